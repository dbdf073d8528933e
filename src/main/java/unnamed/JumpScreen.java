package unnamed;

public class JumpScreen
{
  private int mode;
  private int speed;
  private int distance;
  private int playerRow;
  private int[][] results;
  private int skillScale;
  private int[][] trajectory;
  private int panelHeight;
  private int hudScroll;
  private Sprite[] decorSprites;
  private int[][] decorPositions;
  private int[] skills;
  private boolean secondRound;
  private boolean goodLanding;
  private int criticalPoint;
  private int hillSize;
  private int windFactor;
  private short[][] hillProfile;
  public int state;
  private int roundIndex;
  private int heatIndex;
  private Sprite skySprite;
  private Sprite mountainSprite;
  private Sprite signalSprite;
  private Sprite windSprite;
  private int firstPercent;
  private int secondPercent;
  private int thirdPercent;
  private int fourthPercent;
  private SpriteSheet iconSheet;
  private int[] extraValues;
  public int playerId;
  public int nameIndex;
  public SpriteSheet flagSheet;
  public int option;
  private boolean[] lights = { false, false };
  private int[] signalTimer = { 0, 0 };
  private int[] wind = { 0, 0, 0, 0 };
  private boolean[] flags = { false, false, false, false, false, false };
  private boolean showJudges = false;
  private int[] judgeScores = { 0, 0, 0, 0, 0 };
  private byte[] judgeFlags = { 0, 0, 0, 0, 0 };
  private boolean[] judgeVisible = { false, false, false, false, false };
  private int[] judgeIndices = { 0, 0, 0, 0 };
  private int[] jumperPos = { 0, 0 };
  private int[] camera = { 0, 0 };
  private int[] pathInfo = { 0, 0, 0, 0, 0 };
  private int[] landingInfo = { 0, 0, 0, 0, 0 };
  private int[][] pathOffsets = { { 0, 0 }, { 0, 0 }, { 0, 0 }, { 0, 0 } };
  private int[] pathScale = { 0, 0, 0 };
  private int[][] presetScores;
  public int[] scoreList;
  MenuScreen menu;
  private int width;
  private int height;
  public int[] pointList;
  public int[] orderList;
  
  private void adjustSkills(int round)
  {
    int penalty;
    // Modes 4 and 9 scale the penalty with progress: below 2 gives 0, 2–5 gives 2, 6–10 gives 3,
    // 11–15 gives 4, 16–20 gives 6, and 21 and up gives 8. Modes 3 and 10 always take 5.
    if ((this.mode != 4) && (this.mode != 9))
    {
      penalty = (this.mode != 3) && (this.mode != 10) ? 0 : 5;
    }
    else
    {
      int level = this.menu.progressLevel;
      penalty = level < 2 ? 0 : level < 6 ? 2 : level < 11 ? 3 : level < 16 ? 4 : level < 21 ? 6 : 8;
    }
    for (int index = 0; index < this.skills.length; index++)
    {
      // Entries beyond skillTable keep their previous value, so the penalty is subtracted from
      // that value again.
      if (index < this.menu.skillTable.length) {
        this.skills[index] = (this.menu.skillTable[index][0] + (this.menu.pseudoRandom((index << 1) + 231) & 0x3));
      }
      this.skills[index] -= penalty;
      if ((this.skills[index] > 90) && ((this.menu.pseudoRandom((index << 1) + 211) & 0x3) == 0)) {
        // The mask applies to the seed argument, not to the drawn amount.
        this.skills[index] -= this.menu.pseudoRandom((index * 3 + 17 & 0x3)) + 2;
      }
      if ((this.skills[index] < 75) && ((this.menu.pseudoRandom((index << 1) + 161) & 0x3) == 0)) {
        this.skills[index] += this.menu.pseudoRandom((index * 3 + 13 & 0x3)) + 3;
      }
    }
  }
  
  private void drawBackground(CanvasPainter painter)
  {
    painter.setClip(0, 0, this.width, this.height);
    painter.setColor(15858174);
    painter.fillRect(0, 0, this.width, this.height);
    painter.setColor(14737639);
    painter.fillRect(0, (this.height >> 2) - 80, this.width, (this.height >> 1) + (this.height >> 2) + 80);
    if (this.skySprite != null)
    {
      // The sky scrolls at 1/80 of the camera and the mountains at 3/100, which gives parallax.
      // Tiles start from the first x at or right of -width.
      int x = -(this.camera[0] * 5) / 400;
      int y = -(this.camera[1] * 5) / 400;
      while (x < -this.width) {
        x += this.skySprite.getWidth();
      }
      while (x < this.width)
      {
        painter.drawBitmapAt(this.skySprite, x, y, 0);
        x += this.skySprite.getWidth();
      }
    }
    if (this.mountainSprite != null)
    {
      int x = -(this.camera[0] * 12) / 400;
      int y = (this.height >> 2) - this.camera[1] * 12 / 400;
      while (x < -this.width) {
        x += this.mountainSprite.getWidth();
      }
      while (x < this.width)
      {
        painter.setColor(14737639);
        // Fills the band below each mountain tile, starting two pixels inside it, so no background
        // shows underneath.
        painter.fillRect(x, this.mountainSprite.getHeight() + y - 2, this.mountainSprite.getWidth(), (this.height >> 1) + (this.height >> 5));
        painter.drawBitmapAt(this.mountainSprite, x, y, 0);
        x += this.mountainSprite.getWidth();
      }
    }
    for (int index = 0; index < 3; index++) {
      if ((this.decorSprites != null) && (this.decorSprites[index] != null))
      {
        Sprite sprite = this.decorSprites[index];
        int x = this.decorPositions[index][0];
        int y = this.decorPositions[index][1];
        painter.drawBitmapAt(sprite, x, y, 0);
      }
    }
  }
  
  private void drawMarker(CanvasPainter painter, int x, int y, int frame)
  {
    // The colour alternates with frame parity so the marker blinks. It is drawn as a three-pixel
    // cross centred at x + 1.
    if ((frame & 0x1) == 0) {
      painter.setColor(16711422);
    } else {
      painter.setColor(11316396);
    }
    int top = y - (3 >> 1);
    painter.drawLine(x, y, x + 3 - 1, y);
    int halfWidth = 3 >> 1;
    int halfHeight = 3 >> 1;
    painter.drawLine(x + 1, top, x + 1, 3 + top - 1);
  }
  
  private void computeTrajectory(boolean useLandingSegment)
  {
    try
    {
      // The trajectory points go into the four slots after pathInfo[0], and the first starts from
      // whichever is further left: the jumper or the takeoff point.
      int startX = this.jumperPos[0] < this.hillProfile[this.pathInfo[0]][0] ? this.jumperPos[0] : (int)this.hillProfile[this.pathInfo[0]][0];
      int offset = this.pathOffsets[0][0] * this.pathScale[0] / 100;
      if (offset < 56) {
        offset = 56;
      }
      // On screens narrower than 240 the quarter-width cap wins over the 56 minimum.
      if ((this.width < 240) && (offset > (this.width >> 2) - 5)) {
        offset = (this.width >> 2) - 5;
      }
      this.trajectory[(this.pathInfo[0] + 1)][0] = (startX + offset);
      this.trajectory[(this.pathInfo[0] + 1)][1] = (this.hillProfile[this.pathInfo[0]][1] - (offset * 3 >> 2));
      this.trajectory[(this.pathInfo[0] + 2)][0] = (this.pathOffsets[1][0] * this.pathScale[0] / 100 + this.trajectory[(this.pathInfo[0] + 1)][0]);
      this.trajectory[(this.pathInfo[0] + 2)][1] = (this.trajectory[(this.pathInfo[0] + 1)][1] + this.pathOffsets[1][1] * this.pathScale[1] / 100);
      this.trajectory[(this.pathInfo[0] + 3)][0] = (this.pathOffsets[2][0] * this.pathScale[0] / 100 + this.trajectory[(this.pathInfo[0] + 2)][0]);
      // This y is measured from the takeoff point, not from the previous point.
      this.trajectory[(this.pathInfo[0] + 3)][1] = (this.trajectory[this.pathInfo[0]][1] + this.pathOffsets[2][1] * this.pathScale[1] / 100);
      this.trajectory[(this.pathInfo[0] + 4)][0] = (this.pathOffsets[3][0] * this.landingInfo[0] / 100 - (this.pathScale[2] >> 1));
      int segment = findSegment(this.trajectory[(this.pathInfo[0] + 4)][0]);
      if (useLandingSegment)
      {
        // The landing height is interpolated linearly between profile points landingInfo[2] - 1
        // and landingInfo[2].
        this.trajectory[(this.pathInfo[0] + 4)][1] = ((this.hillProfile[(this.landingInfo[2] - 1)][1] - this.hillProfile[this.landingInfo[2]][1]) * (this.trajectory[(this.pathInfo[0] + 4)][0] - this.hillProfile[this.landingInfo[2]][0]) / (this.hillProfile[(this.landingInfo[2] - 1)][0] - this.hillProfile[this.landingInfo[2]][0]) + this.hillProfile[this.landingInfo[2]][1]);
      }
      else
      {
        int[] point = this.trajectory[(this.pathInfo[0] + 4)];
        int rise = (this.hillProfile[(segment + 1)][1] - this.hillProfile[segment][1]) * (this.trajectory[(this.pathInfo[0] + 4)][0] - this.hillProfile[segment][0]) / (this.hillProfile[(segment + 1)][0] - this.hillProfile[segment][0]);
        point[1] = (this.hillProfile[segment][1] + rise);
      }
    }
    catch (Exception exception) {}
  }
  
  /**
   * Returns the last i with profile[i].x <= x < profile[i+1].x, or 0 when x lies outside the
   * profile.
   */
  private int findSegment(int x)
  {
    int segment = 0;
    for (int index = 0; index < this.hillProfile.length - 1; index++) {
      if ((x >= this.hillProfile[index][0]) && (x < this.hillProfile[(index + 1)][0])) {
        segment = index;
      }
    }
    return segment;
  }
  
  private void drawHud(CanvasPainter painter)
  {
    painter.setClip(0, 0, this.width, this.height);
    String subtitle;
    String title;
    if (this.mode == 1)
    {
      title = this.menu.getText(23);
      subtitle = "";
    }
    else if (this.mode == 2)
    {
      title = this.menu.getText(217);
      subtitle = "";
    }
    else
    {
      title = this.menu.hillNames[this.menu.hillIndex];
      if (this.mode == 7) {
        subtitle = this.menu.getText(this.heatIndex + 149) + " " + this.menu.getText(154);
      } else if (this.mode == 8) {
        subtitle = this.menu.getText(this.roundIndex + 149) + " " + this.menu.getText(154);
      } else if (!this.secondRound) {
        subtitle = this.menu.getText(149) + " " + this.menu.getText(154);
      } else {
        subtitle = this.menu.getText(153) + " " + this.menu.getText(154);
      }
    }
    int iconX = this.menu.lineSpacing >> 2;
    int iconY = this.menu.lineSpacing >> 2;
    this.iconSheet.drawFrame(painter, iconX, iconY, MenuScreen.identityIndex[this.menu.hillData[this.menu.hillIndex][3]]);
    int textX = this.iconSheet.getWidth(0) + (this.menu.lineSpacing >> 2) + iconX;
    int titleY = iconY + (this.iconSheet.getHeight(0) - this.menu.fontHeight >> 1);
    this.menu.drawText(painter, title, textX, titleY, -1, 0, 0, 0);
    int y = titleY + (this.menu.fontHeight + (this.menu.lineSpacing >> 2));
    if (subtitle != "") {
      this.menu.drawText(painter, subtitle, textX, y, 0, 16, 0, 0);
    }
    if ((this.state == 110) || (this.state == 112) || (this.state == 113) || (this.state == 114) || (this.state == 115))
    {
      int lightY = (this.menu.fontHeight >> 1) + titleY;
      if (this.windSprite != null)
      {
        String text = this.wind[2] / 10 + "." + this.wind[2] % 10 + "M/S";
        // While hudScroll is below 40 the wind is shown. From 40 to 79 the speed slides in
        // instead.
        if (this.hudScroll < 40)
        {
          this.menu.drawText(painter, text, this.width - this.menu.measureText(text, -1, false) - (this.menu.lineSpacing >> 2), titleY - this.hudScroll, -1, 16, 0, 0);
          y = this.menu.lineSpacing + (this.menu.lineSpacing >> 2) + titleY;
          int spriteX = this.width - this.windSprite.getWidth() - 3;
          // The wind sprite holds eight stacked frames, and the clip shows the frame chosen by
          // wind[1].
          painter.setClip(spriteX, y - this.hudScroll, this.windSprite.getWidth(), this.windSprite.getHeight() >> 3);
          int spriteY = y - this.wind[1] * (this.windSprite.getHeight() >> 3) - this.hudScroll;
          painter.drawBitmapAt(this.windSprite, spriteX, spriteY, 0);
          lightY = (this.windSprite.getHeight() >> 3 >> 1) + y;
        }
      }
      if ((this.lights[0]) || (this.lights[1]))
      {
        if (this.signalSprite != null)
        {
          int frameHeight = this.signalSprite.getHeight() >> 1;
          y = lightY - (frameHeight >> 1);
          int spriteX = this.width - this.menu.measureText("0.0M/S", 0, false) - (this.menu.fontHeight >> 2) - this.signalSprite.getWidth();
          if ((!this.flags[0]) || (!this.flags[1]))
          {
            painter.setClip(spriteX, y - this.signalTimer[1], this.signalSprite.getWidth(), frameHeight);
            int spriteY = -frameHeight + y - this.signalTimer[1];
            painter.drawBitmapAt(this.signalSprite, spriteX, spriteY, 0);
            if ((this.lights[1]) && (this.signalTimer[1] == 0))
            {
              // The countdown is shown in whole units of 20 timer ticks.
              String countdown = "" + this.signalTimer[0] / 20;
              this.menu.drawText(painter, countdown, spriteX + (this.signalSprite.getWidth() - this.menu.measureText(countdown, 0, true) >> 1), y + (frameHeight - this.menu.fontHeight >> 1), 0, 0, 0, 0);
            }
          }
        }
        else
        {
          if (this.lights[0]) {
            painter.setColor(15597568);
          }
          if (this.lights[1])
          {
            painter.setColor(60928);
            this.menu.drawText(painter, "" + this.signalTimer[0] / 20, 20, 3, 0, 0, 0, 0);
          }
          painter.setClip(0, 0, this.width, this.height);
        }
      }
      if ((this.hudScroll >= 40) && (this.hudScroll < 80))
      {
        String text = this.speed / 10 + "." + this.speed % 10 + " KM/H";
        this.menu.drawText(painter, text, this.width - this.menu.measureText(text, -1, false) - 2, titleY + (40 - this.hudScroll), -1, 16, 0, 0);
      }
    }
    if (this.state < 125)
    {
      painter.setClip(0, 0, this.width, this.height);
      painter.setClip(0, 0, this.width, this.height);
      if (this.menu.screenState != 10)
      {
        if (this.panelHeight > 0)
        {
          if (this.menu.frameCounter > 10)
          {
            int boxHeight = this.menu.lineSpacing * 3;
            int boxY = this.height - this.panelHeight - boxHeight - this.menu.lineSpacing;
            this.menu.drawBorder(painter, 0, boxY, this.width, boxHeight);
            // The four columns sit at 1/8, 3/8, 5/8 and 7/8 of the width. For example, width 240
            // gives 30, 90, 150 and 210.
            int columnX = this.width / 8;
            String label = "";
            String value = "";
            for (int column = 0; column < 4; column++)
            {
              if (column == 0)
              {
                label = this.menu.getText(239);
                value = this.firstPercent + "%";
              }
              else if (column == 1)
              {
                label = this.menu.getText(240);
                value = this.secondPercent + "%";
              }
              else if (column == 2)
              {
                label = this.menu.getText(241);
                value = this.thirdPercent + "%";
              }
              else if (column == 3)
              {
                label = this.menu.getText(242);
                value = this.fourthPercent + "%";
              }
              // Long labels that exceed a quarter of the width are cut to nine characters plus a
              // dot.
              if ((label.length() > 9) && (this.menu.measureText(label, -1, false) > (this.width >> 2) - 2)) {
                label = label.substring(0, 9) + ".";
              }
              this.menu.drawText(painter, label, columnX - (this.menu.measureText(label, -1, false) >> 1), (boxHeight >> 1) + boxY - this.menu.lineSpacing, -1, 16, 0, 0);
              this.menu.drawText(painter, value, columnX - (this.menu.measureText(value, 0, false) >> 1), (boxHeight >> 1) + boxY + 2, 0, 20, 0, 0);
              columnX += (this.width - (this.width << 1) / 8) / 3;
            }
          }
          y = this.height - this.panelHeight;
          painter.setColor(this.menu.cellValues[4]);
          painter.setClip(0, 0, this.width, this.height);
          painter.fillRect(0, y, this.width, this.panelHeight);
          this.menu.drawEntry(painter, y, "", 16, false);
          // Modes 1–4, 7 and 8 show the player's name, modes 5, 9 and 10 show an extra name, and
          // other modes show nothing.
          String name = (this.mode != 4) && (this.mode != 3) && (this.mode != 1) && (this.mode != 2) && (this.mode != 7) && (this.mode != 8)
              ? (this.mode != 5) && (this.mode != 9) && (this.mode != 10) ? "" : this.menu.extraNames[this.nameIndex] : this.menu.playerName;
          this.menu.drawText(painter, name, 5, y + (this.menu.marginY - this.menu.fontHeight >> 1), 0, 4, 0, 0);
        }
        if ((this.panelHeight > 0) && ((this.state == 115) || (this.state == 114) || (this.showJudges) || (this.state == 112)))
        {
          String text;
          if (this.state == 112) {
            text = this.speed / 10 + "." + this.speed % 10 + " KM/H";
          } else {
            // The distance is in half metres, so 251 is shown as 125.5M.
            text = "" + (this.distance >> 1) + "." + ((this.distance & 0x1) == 0 ? 0 : 5) + "M";
          }
          this.menu.drawText(painter, text, this.width - this.menu.measureText(text, 0, true) - 15, (this.menu.marginY - this.menu.fontHeight >> 1) + y, 0, 0, 0, 0);
        }
        if ((this.showJudges) && (this.mode != 1))
        {
          int judgeY = this.height - this.panelHeight + 30 - 3 + 1;
          boolean allVisible = true;
          for (int judge = 0; judge < this.judgeVisible.length; judge++) {
            if (!this.judgeVisible[judge]) {
              allVisible = false;
            }
          }
          if (!allVisible) {
            this.judgeIndices[1] = this.judgeIndices[0];
          }
          int gap;
          int iconWidth;
          if (this.iconSheet != null)
          {
            iconWidth = this.iconSheet.getWidth(0);
            gap = (this.width - iconWidth * 5) / 6;
          }
          else
          {
            gap = 0;
            iconWidth = 0;
          }
          for (int judge = 0; judge < this.judgeScores.length; judge++)
          {
            boolean shown;
            // Judges not yet revealed blink on an eight-frame cycle and disappear from frame 67.
            // Their scores appear one by one from frame 21 to frame 29.
            if ((!this.judgeVisible[judge]) && ((this.menu.frameCounter >= 67) || ((judge == this.judgeIndices[2]) && (judge == this.judgeIndices[3])) || ((this.menu.frameCounter & 0x7) <= 3))) {
              shown = false;
            } else {
              shown = true;
            }
            if (shown) {
              this.iconSheet.drawFrame(painter, (iconWidth + gap) * judge + gap, judgeY, this.judgeFlags[judge]);
            }
            if ((shown) && (this.menu.frameCounter > judge * 2 + 20))
            {
              String score = "" + (this.judgeScores[judge] >> 1) + "." + ((this.judgeScores[judge] & 0x1) == 0 ? 0 : 5);
              if (this.judgeScores[judge] > 0) {
                this.menu.drawText(painter, score, (iconWidth - this.menu.measureText(score, 0, false) >> 1) + ((iconWidth + gap) * judge + gap), this.iconSheet.getHeight(0) + judgeY + 2, 0, 16, 0, 0);
              }
            }
          }
          // After frame 40 the dropped highest and lowest judges are hidden again.
          if (this.menu.frameCounter > 40)
          {
            this.judgeVisible[this.judgeIndices[2]] = false;
            this.judgeVisible[this.judgeIndices[3]] = false;
          }
          // Grows the panel once and restarts the frame count, so the reveal timing starts over.
          if (this.panelHeight < 60)
          {
            this.panelHeight += 60;
            this.menu.frameCounter = 0;
          }
        }
      }
    }
  }
  
  /**
   * Row layout: [0] id, [1]/[2] first distance and points, [3]/[4] second distance and points, [5]
   * total. Distances are in half metres and points in tenths.
   */
  private void computeResults(boolean skipPlayer)
  {
    int baseScore = 60;
    int pointsPerMeter;
    // The per-metre rate is in tenths over half metres, so 18 means 1.8 points a metre. For
    // example, K 120 and 250 half metres give 600 + (250 - 240) * 18 / 2 = 690, which is 69.0
    // points.
    if (this.criticalPoint > 150)
    {
      pointsPerMeter = 12;
      baseScore = 120;
    }
    else if (this.criticalPoint < 100)
    {
      pointsPerMeter = 20;
    }
    else
    {
      pointsPerMeter = 18;
    }
    int weakId = -1;
    int count = this.results.length;
    int fallId;
    // Only the first 30 rows are scored in a large second round. Then one AI id in 0..12 takes a
    // fall penalty and one in 0..9 loses distance.
    if ((this.secondRound) && (count > 30))
    {
      count = 30;
      fallId = this.menu.pseudoRandom(this.criticalPoint + 523) % 13;
      weakId = this.menu.pseudoRandom((this.criticalPoint >> 1) + 123) % 10;
    }
    else
    {
      fallId = -1;
    }
    // Settings 0, 1 and 2 give divisors 100, 97 and 94 for the form below, so a higher setting
    // gives AI jumpers longer jumps.
    int difficultyBonus = this.menu.getSetting(4) == 0 ? 6 : this.menu.getSetting(4) == 1 ? 3 : 0;
    int playerIndex = -1;
    for (int row = 0; row < count; row++)
    {
      int column = 1;
      // The second-round columns are used once the first distance is filled in.
      if (this.results[row][1] != -1) {
        column = 1 + 2;
      }
      int windSpeed;
      int windFrame;
      // Ids above 100 are preset jumps at index id - 150. This test comes before the player check.
      if (this.results[row][0] > 100)
      {
        int preset = this.results[row][0] - 150;
        windSpeed = this.presetScores[preset][6];
        windFrame = this.presetScores[preset][7];
      }
      else
      {
        windSpeed = this.wind[2];
        windFrame = this.wind[1];
      }
      int windScaled = windSpeed * (this.windFactor - 36);
      // Wind is in tenths of m/s, and a remainder above 50 rounds up. For example, speed 15 with
      // windFactor 56 gives 300 and adds 3 half metres. Wind frame 0 and frames 6 and up add
      // nothing.
      int windBonus = windScaled % 100 > 50 ? windScaled / 100 + 1 : windScaled / 100;
      if ((windFrame == 0) || (windFrame >= 6)) {
        windBonus = 0;
      }
      if (this.results[row][0] > 100)
      {
        int preset = this.results[row][0] - 150;
        this.results[row][column] = this.presetScores[preset][0];
        this.results[row][column] += windBonus;
        this.results[row][(column + 1)] = (baseScore * 10 + ((this.results[row][column] - (this.criticalPoint << 1)) * pointsPerMeter >> 1));
        int highest = 0;
        int lowest = 100;
        // Presets hold distance in [0], five judge scores in [1..5], and wind speed and frame in
        // [6] and [7]. Judge scores are in half points, so * 5 turns them into tenths.
        for (int judge = 0; judge < this.judgeScores.length; judge++)
        {
          this.judgeScores[judge] = this.presetScores[preset][(judge + 1)];
          if (this.judgeScores[judge] < lowest) {
            lowest = this.judgeScores[judge];
          }
          if (this.judgeScores[judge] > highest) {
            highest = this.judgeScores[judge];
          }
        }
        // Resetting the matched value to 100 lets only one judge be taken as lowest and one as
        // highest. With all scores equal, judge 0 is dropped as lowest and judge 1 as highest.
        // This needs scores below 100.
        for (int judge = 0; judge < this.judgeScores.length; judge++) {
          if (this.judgeScores[judge] == lowest)
          {
            this.judgeIndices[3] = judge;
            lowest = 100;
          }
          else if (this.judgeScores[judge] == highest)
          {
            this.judgeIndices[2] = judge;
            highest = 100;
          }
        }
        // the highest and the lowest judge score do not count
        for (int judge = 0; judge < this.judgeScores.length; judge++)
        {
          if (judge == this.judgeIndices[2]) {
            this.judgeScores[judge] = 0;
          }
          if (judge == this.judgeIndices[3]) {
            this.judgeScores[judge] = 0;
          }
          this.results[row][(column + 1)] += this.judgeScores[judge] * 5;
        }
      }
      else if (this.results[row][0] == this.playerId)
      {
        this.results[row][column] = this.distance;
        this.results[row][column] += windBonus;
        this.results[row][(column + 1)] = (baseScore * 10 + ((this.results[row][column] - (this.criticalPoint << 1)) * pointsPerMeter >> 1));
        if (!this.goodLanding) {
          this.results[row][(column + 1)] -= (this.menu.pseudoRandom(653) & 0x3) + 7;
        }
        // The player's judge scores and dropped indices are whatever is currently held in
        // judgeScores and judgeIndices.
        for (int judge = 0; judge < this.judgeScores.length; judge++)
        {
          if (judge == this.judgeIndices[2]) {
            this.judgeScores[judge] = 0;
          }
          if (judge == this.judgeIndices[3]) {
            this.judgeScores[judge] = 0;
          }
          this.results[row][(column + 1)] += this.judgeScores[judge] * 5;
        }
        if (skipPlayer)
        {
          this.results[row][(column + 1)] = 0;
          playerIndex = row;
        }
      }
      else if ((this.results[row][0] != -1) && (this.results[row][0] < 100))
      {
        this.results[row][column] = ((this.skills[this.results[row][0]] - (this.menu.pseudoRandom(row * 3 + 376) & 0x3)) * 11 * this.criticalPoint / 500 + (this.menu.pseudoRandom((row << 1) + 331) & 0x3));
        // Form 100 lands at K metres, since distance = form * K / 50 half metres.
        int form = (this.skills[this.results[row][0]] * 70 / 100 + 30) * this.skillScale / (difficultyBonus + 94);
        this.results[row][column] = (form * this.criticalPoint / 50);
        // Jumps past twice hillSize half metres are pulled back to within -2..+1 of that limit.
        if (this.results[row][column] > this.hillSize << 1) {
          this.results[row][column] = ((this.hillSize << 1) - 2 + (this.menu.pseudoRandom(row * 3 + 376) & 0x3));
        }
        if (this.results[row][0] == weakId) {
          this.results[row][column] -= (this.menu.pseudoRandom(row + 45) & 0x3) + 5;
        }
        this.results[row][(column + 1)] = (baseScore * 10 + ((this.results[row][column] - (this.criticalPoint << 1)) * pointsPerMeter >> 1));
        // Style is 460 to 615 tenths, capped at 595. A fall removes 24.0 points.
        int stylePoints = ((this.menu.pseudoRandom(this.results[row][(column + 1)] + 376) & 0x1F) + 92) * 5;
        if (stylePoints > 595) {
          stylePoints = 595;
        }
        if (this.results[row][0] == fallId) {
          stylePoints -= 240;
        }
        this.results[row][(column + 1)] += stylePoints;
      }
      // Negative points are clamped to zero before the -10000 marker for empty rows is written.
      if (this.results[row][(column + 1)] < 0) {
        this.results[row][(column + 1)] = 0;
      }
      if (this.results[row][0] == -1)
      {
        this.results[row][column] = -10000;
        this.results[row][(column + 1)] = -10000;
      }
      // The total is written after the player's points have been zeroed, and the -1 mark goes in
      // only after the loop.
      if (column == 1) {
        this.results[row][5] = this.results[row][2];
      } else {
        this.results[row][5] = (this.results[row][2] + this.results[row][4]);
      }
    }
    if ((skipPlayer) && (playerIndex != -1)) {
      this.results[playerIndex][4] = -1;
    }
    // Mode 7 keeps the row order and only locates the player's row.
    if (this.mode != 7) {
      sortEntries();
    } else {
      for (int row = 0; row < this.results.length; row++) {
        if (this.results[row][0] == this.playerId) {
          this.playerRow = row;
        }
      }
    }
  }
  
  // integer square root by Newton's iteration
  private int sqrt(int value)
  {
    // Newton's method on four times the magnitude gives twice the root, so the result is root >>
    // 1. For example, 25 becomes 100, the estimates run 50, 26, 14, 10, 10, and the result is 5.
    // Magnitudes must stay below 2^29 so the shift does not overflow.
    int scaled = (value < 0 ? -value : value) << 2;
    int root = scaled >> 1;
    int previous = 0;
    // The loop stops once two successive estimates differ by at most one. An input of 0 skips the
    // loop entirely.
    while (abs(root - previous) > 1)
    {
      previous = root;
      root = scaled / root + root >> 1;
    }
    // Inputs 0 to 3 end with a root below 4, so they all return 1 rather than 0 or 1.
    return root >> 2 == 0 ? 1 : root >> 1;
  }
  
  private int abs(int value)
  {
    return value >= 0 ? value : -value;
  }
}

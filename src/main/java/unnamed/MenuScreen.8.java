package unnamed;

// Menu screen: options menu setup, sound feedback, touch and key scrolling,
// score table and list layout.
public class MenuScreen extends GameView
{

    /**
     * Entry i holds i for 0 to 20; levels print through it, so a level beyond 20 throws.
     */
    public static final int[] numberValues = {0, 1, 2, 3, 4, 5, 6, 7, 8, 9, 10, 11, 12, 13, 14, 15, 16, 17, 18, 19, 20};
    public int selectedIndex2;
    public int listTop;
    public String[][] menuTable;
    private int columnWidth2;
    public int[] bonuses;
    public int[] gridWeights;
    public int[] buttonBounds;
    public int[] commandIds;
    private SoundClip[] buttons;
    private int holdTicks;
    private int defaultRows;
    private String[] itemLabels;
    private int defaultWeight;
    private int lastPos;
    private int[] itemAnimFrames;
    private int[] itemWeights;
    private boolean canScrollRight;
    private boolean dragArmed;
    private int layoutMode2;
    private int columnX;
    private int contentY;
    private int visibleCount;
    private int dragStartY;

    @Override
    public void onStart()
    {
        // -1 means no button clip is active, so loadData stops nothing.
        this.activeIndex = -1;
        queueSound(1);
    }

    public void selectItem(int index)
    {
        // Re-selecting the playing index does nothing; -1 always passes and just stops the current
        // clip.
        if (index != this.activeIndex || index == -1)
        {
            loadData();
            // After loadData activeIndex is always -1, so a clip plays only in cursorRow 1 with
            // focus. Indices 0 and 3 pass -1 to play, all others 1.
            if ((this.activeIndex == -1) && (this.cursorRow == 1) && (index != -1) && (this.hasFocus))
            {
                this.buttons[index].play(index != 0 && index != 3 ? 1 : -1);
                this.activeIndex = index;
            }
        }
    }

    @Override
    public void onStop()
    {
        resetKeys();
        // && binds tighter: re-init when mode is 10, or when mode is 11 with bgOffsetY at least
        // 10. Otherwise selectItem(0) starts clip 0, and leaves it alone if it is already active.
        if ((this.mode == 11) && (this.bgOffsetY >= 10) || this.mode == 10)
        {
            loadData();
            this.exitPending = true;
            init();
        } else
        {
            selectItem(0);
        }
    }

    public void playSound(int sound)
    {
        // The clip recorded in frameCount is stopped before any new one starts, so at most one of
        // the three plays.
        gameLoop();
        try
        {
            // Outside cursorRow 2 or 3, or without focus, nothing plays and frameCount becomes -1
            // so gameLoop stops nothing. Any other sound value is still recorded, though only 8, 9
            // and 10 have clips. Exceptions from the clips are swallowed.
            if (this.cursorRow != 3 && this.cursorRow != 2 || !this.hasFocus)
            {
                this.frameCount = -1;
            } else
            {
                if (sound == 8)
                {
                    this.msClip.play();
                }
                if (sound == 9)
                {
                    this.maClip.play();
                }
                if (sound == 10)
                {
                    this.bannerClip.play();
                }
                this.frameCount = sound;
            }
        } catch (Throwable throwable)
        {
        }
    }

    @Override
    public void onPause()
    {
        resetKeys();
        // Unlike onStop, the button clip is stopped on every pause, before the mode check.
        loadData();
        if ((this.mode == 11) && (this.bgOffsetY >= 10) || this.mode == 10)
        {
            this.exitPending = true;
            init();
        }
    }

    public void addBonus(int amount)
    {
        // Smaller amounts earn more: 0 gives 4, 1-2 give 3, 3-9 give 2, 10-19 give 1, and 20 or
        // more give 0. Negative amounts count as below 3. Example: 5 adds 2.
        int bonus = amount == 0 ? 4 : amount < 3 ? 3 : amount < 10 ? 2 : amount < 20 ? 1 : 0;
        int[] values = this.bonuses;
        values[3] = bonus + values[3];
        // Only bonuses[3] is capped, at 100. Stats 40 to 44 take bonuses[0] to [4], so bonuses
        // needs five entries, and saveScores runs on every call.
        if (this.bonuses[3] > 100)
        {
            this.bonuses[3] = 100;
        }
        setStat(40, this.bonuses[0]);
        setStat(41, this.bonuses[1]);
        setStat(42, this.bonuses[2]);
        setStat(43, this.bonuses[3]);
        setStat(44, this.bonuses[4]);
        saveScores();
    }

    /**
     * Puts commandPos on the first slot holding command. It falls back to slot 0 when none
     * matches, including an empty commandIds.
     */
    public void setCursorToCommand(int command)
    {
        for (int i = 0; i < this.commandIds.length; i++)
        {
            if (this.commandIds[i] == command)
            {
                this.commandPos = i;
                return;
            }

        }

        this.commandPos = 0;
    }

    @Override
    public void resetKeys()
    {
        super.resetKeys();
        this.isSelected = false;
        this.touchHeld = false;
        this.dragging = false;
    }

    public SoundClip msClip;
    public SoundClip maClip;
    public SoundClip bannerClip;
    private int commandPos;
    private BitmapWrapper pmImage;
    private int focusIndex;
    private boolean isConfirmed;
    public boolean hasFocus;
    public BitmapWrapper headerImage;
    public BitmapWrapper footerImage;
    public boolean autoSave;
    private boolean exitPending;
    private int currentStage;
    public int cursorRow;

    public void init()
    {
        resetKeys();
        this.pmImage = loadImageByKey("PM");
        this.headerImage = loadImageByKey("MENUB");
        this.isConfirmed = false;
        this.currentStage = 0;
        this.lastKeyCode = this.animTick;
        loadData();
        if (this.sfx != null)
        {
            this.sfx.stop();
        }

        int count = 3 + 1 + 1;
        // Five entries, or six when focusIndex is 1 or 3. commandIds must hold that many, and idx
        // keeps each label paired with its command slot.
        String[] items = new String[this.focusIndex == 3 || this.focusIndex == 1 ? count + 1 : count];
        int idx = 0;
        items[idx] = isVolumeKey(7);
        this.commandIds[idx++] = 43;
        if (this.focusIndex == 1)
        {
            items[idx] = isVolumeKey(207);
            this.commandIds[idx++] = 47;
        } else if (this.focusIndex == 3)
        {
            items[idx] = isVolumeKey(110);
            this.commandIds[idx++] = 46;
        }
        items[idx] = isVolumeKey(15);
        this.commandIds[idx++] = 14;
        if (!this.hasFocus)
        {
            // Without focus the sound row shows a fixed label; with focus, cursorRow 2 and 3
            // select other labels.
            items[idx] = isVolumeKey(10) + ": " + isVolumeKey(14);
        } else
        {
            String label = isVolumeKey(11);
            if (this.cursorRow == 2)
            {
                label = isVolumeKey(12);
            }
            if (this.cursorRow == 3)
            {
                label = isVolumeKey(146);
            }
            items[idx] = label;
        }
        this.commandIds[idx++] = 6;
        items[idx] = isVolumeKey(215) + " " + isVolumeKey(this.autoSave ? 13 : 14);
        this.commandIds[idx++] = 74;
        items[idx] = isVolumeKey(106);
        this.commandIds[idx++] = 44;

        setCursorToCommand(this.commandPos);
        // The margins apply on both sides, hence the shifts by one.
        setItemsAnimated(this.marginX, this.marginBottom, this.width - (this.marginX << 1), this.height - (this.marginBottom << 1), items, 18, 0, 0, 4, 2, 0, 0, this.headerImage, this.footerImage, false, 1, false);
        updateHint(3, 5, -1, false);
        // mode 10 marks this menu as showing; onStop and onPause rebuild it while it is.
        this.mode = 10;
    }

    public void loadData()
    {
        // With no active clip this does nothing.
        if (this.activeIndex != -1)
        {
            this.buttons[this.activeIndex].stop();
            this.activeIndex = -1;
        }
    }

    public void gameLoop()
    {
        // frameCount is not cleared here, so a second call stops the same clip again.
        if (this.frameCount > -1)
        {
            try
            {
                if (this.frameCount == 8)
                {
                    this.msClip.stop();
                }
                if (this.frameCount == 9)
                {
                    this.maClip.stop();
                }
                if (this.frameCount == 10)
                {
                    this.bannerClip.stop();
                }
            } catch (Throwable throwable)
            {
            }
        }
    }

    public int frameCount;
    public int gameMode;
    public int difficultyLevel;
    public int columnCount;
    public byte lineHeight;
    private int bgOffsetY;
    public int animTick;
    public int marginX;
    public int marginBottom;
    public boolean isScrolling;
    public int[] highlightRows = new int[3];
    public boolean isSelected;
    public boolean touchHeld;

    public void shouldPause()
    {
        int[][] pairs;
        if (this.gameMode != 9)
        {
            pairs = new int[this.itemKeys.length][2];
        } else
        {
            pairs = new int[this.altKeys.length][2];
        }
        for (int row = 0; row < pairs.length; row++)
        {
            // itemKeys is read for every row even in gameMode 9, so there it must be at least as
            // long as altKeys.
            pairs[row][0] = this.itemKeys[row];
            if (this.gameMode == 9)
            {
                pairs[row][0] = this.altKeys[row];
            }

            pairs[row][1] = row;
        }
        // The last row is the player, id 49. In gameMode 9 it is retagged 150, and the last two to
        // four rows become extras 150 to 153 according to extraCount, so pairs needs at least two
        // rows there.
        pairs[pairs.length - 1][1] = 49;
        if (this.gameMode == 9)
        {
            pairs[pairs.length - 1][1] = 150;
            pairs[pairs.length - 2][1] = 151;
            if (this.extraCount > 2)
            {
                pairs[pairs.length - 3][1] = 152;
            }

            if (this.extraCount > 3)
            {
                pairs[pairs.length - 4][1] = 153;
            }
        }
        String nameB;
        nameB = "";
        // Bubble sort by score, highest first; equal scores ordered by name
        for (int i = 0; i < pairs.length - 1; i++)
        {
            // Every pass scans the whole array, and n - 1 passes suffice. Ties swap when the lower
            // row's name sorts first by String.compareTo, so equal scores end in ascending name
            // order.
            for (int j = 0; j < pairs.length - 1; j++)
            {
                boolean swapNames = false;
                if (pairs[j + 1][0] == pairs[j][0])
                {
                    String nameA;
                    // Ids above 100 are extras at extraNames[id - 150]; 49 is playerName; any
                    // other id indexes firstLabels.
                    if ((this.gameMode == 9) && (pairs[j + 1][1] > 100))
                    {
                        nameA = this.extraNames[pairs[j + 1][1] - 150];
                    } else
                    {
                        if (pairs[j + 1][1] == 49)
                            nameA = this.playerName;
                        else
                            nameA = this.firstLabels[pairs[j + 1][1]];
                    }
                    if ((this.gameMode == 9) && (pairs[j][1] > 100))
                    {
                        nameB = this.extraNames[pairs[j][1] - 150];
                    } else if (pairs[j][1] == 49)
                    {
                        nameB = this.playerName;

                    } else
                    {
                        nameB = this.firstLabels[pairs[j][1]];
                    }
                    if (nameA.compareTo(nameB) < 0)
                        swapNames = true;
                }
                if (pairs[j + 1][0] > pairs[j][0] || swapNames)
                {
                    int tmpKey = pairs[j + 1][0];
                    pairs[j + 1][0] = pairs[j][0];
                    pairs[j][0] = tmpKey;
                    int tmpValue = pairs[j + 1][1];
                    pairs[j + 1][1] = pairs[j][1];
                    pairs[j][1] = tmpValue;
                }
            }
        }

        if (this.mode == 67)
        {
            // Mode 67 keeps only the top three rows, so pairs needs at least three entries there.
            this.menuTable = new String[3][3];
        } else
        {
            this.menuTable = new String[3][pairs.length];
        }
        int slot = 0;
        // Each column gets a rank counted from 1, a "level+name" label and the score.
        // numberValues[i] is i, so level 7 yields "7+" before the name, and a level above 20
        // throws.
        for (int col = 0; col < this.menuTable[0].length; col++)
        {
            this.menuTable[0][col] = "" + (col + 1);

            // In gameMode 9 the first extra's position goes to delayMs and columnCount, and later
            // extras fill highlightRows, which has room for the three after it.
            if ((this.gameMode == 9) && (pairs[col][1] > 100))
            {
                if (slot == 0)
                {
                    this.delayMs = col;

                    this.columnCount = col;
                    slot++;
                } else
                {
                    this.highlightRows[(slot - 1)] = col;
                    slot++;
                }

                this.menuTable[1][col] = "";

                this.menuTable[1][col] = (this.numberValues[this.extraIndices[(pairs[col][1] - 150)]] + "+");
                String[] labels = this.menuTable[1];
                labels[col] += this.extraNames[(pairs[col][1] - 150)];
            } else if (pairs[col][1] == 49)
            {
                // columnCount, the cursor handleScroll moves, starts on the player's position.
                this.delayMs = col;
                this.menuTable[1][col] = "";

                this.menuTable[1][col] = (this.numberValues[this.difficultyLevel] + "+");
                String[] labels = this.menuTable[1];
                labels[col] += this.playerName;
                this.columnCount = col;
            } else
            {
                this.menuTable[1][col] = "";

                this.menuTable[1][col] = (this.numberValues[this.itemData[pairs[col][1]][1]] + "+");
                String[] labels = this.menuTable[1];
                labels[col] += this.firstLabels[pairs[col][1]];
            }
            this.menuTable[2][col] = "" + pairs[col][0];
        }
    }

    public void stopThread()
    {
        this.gridWeights[1] = 0;
        this.gridWeights[2] = 0;
        this.gridWeights[0] = 0;
        this.canScrollRight = false;
        // A drag divides its movement by dragThreshold, so it must be above zero again before any
        // drag moves.
        this.dragThreshold = 0;
        this.isScrolling = true;
        this.animTick = 0;
    }

    private int lastKeyCode;

    public int dragThreshold;
    protected boolean dragging;
    private int delayMs;
    public int[] itemKeys;
    public int[] altKeys;
    public int extraCount;
    public int[] extraIndices;
    public String[] extraNames;
    public short[][] itemData;
    public String[] firstLabels;
    public String playerName;
    protected int downY;

    public void clearPendingKeys() {
        this.key2 = false;
        this.key8 = false;
        if ((this.touchX > this.buttonBounds[0] - this.lineHeight) && (this.touchX < this.buttonBounds[0] + this.buttonBounds[2] + this.lineHeight)) {
            // A zone fires only when both the current touch and the press position downY lie in
            // it, so a drag crossing the zone does not scroll. A tap fires at once and is
            // consumed. A hold fires on every sixth call through the counter in buttonBounds[4],
            // which both arrows share.
            if (((this.isSelected) || (this.touchDown)) && (this.touchY > this.buttonBounds[1] - (this.lineHeight << 1)) && (this.touchY < this.buttonBounds[1] + this.lineHeight) && (this.downY > this.buttonBounds[1] - (this.lineHeight << 1)) && (this.downY < this.buttonBounds[1] + this.lineHeight)) {
                if (this.isSelected) {
                    this.key2 = true;
                    this.isSelected = false;
                    this.touchDown = false;
                } else {
                    this.buttonBounds[4] += 1;
                    if (this.buttonBounds[4] > 5) {
                        this.buttonBounds[4] = 0;
                        this.key2 = true;
                    }
                }
            }
            if (((this.isSelected) || (this.touchDown)) && (this.touchY > this.buttonBounds[1] + this.buttonBounds[3] - (this.lineHeight << 1)) && (this.touchY < this.buttonBounds[1] + this.buttonBounds[3] + this.lineHeight) && (this.downY > this.buttonBounds[1] + this.buttonBounds[3] - (this.lineHeight << 1)) && (this.downY < this.buttonBounds[1] + this.buttonBounds[3] + this.lineHeight)) {
                if (this.isSelected) {
                    this.key8 = true;
                    this.isSelected = false;
                    this.touchDown = false;
                } else {
                    this.buttonBounds[4] += 1;
                    if (this.buttonBounds[4] > 5) {
                        this.buttonBounds[4] = 0;
                        this.key8 = true;
                    }
                }
            }
        }
        if ((this.touchDown) && (!this.touchHeld)) {
            this.dragArmed = true;
        }
        if ((!this.touchDown) && (this.touchHeld)) {
            this.dragArmed = false;
        }
        if ((this.touchDown) && (this.touchX > this.buttonBounds[0]) && (this.touchX < this.buttonBounds[0] + this.buttonBounds[2]) && (this.touchY > this.buttonBounds[1]) && (this.touchY < this.buttonBounds[1] + this.buttonBounds[3])) {
            // dragArmed stays set from the press until the touch enters the box. A drag that
            // starts outside therefore takes its start point at its first position inside, instead
            // of jumping.
            if ((this.touchDown) && ((!this.touchHeld) || (this.dragArmed))) {
                this.dragStartY = this.touchY;
                this.dragArmed = false;
            }
            if ((this.touchDown) && (this.touchHeld)) {
                int delta = this.dragStartY - this.touchY;
                if ((delta > this.dragThreshold) || (delta < -this.dragThreshold)) {
                    // delta is positive when the finger moves up. Division truncates toward zero:
                    // with threshold 20, a 47 px move gives 2 steps. Since dragStartY restarts at
                    // the current touch, the leftover 7 px are dropped.
                    int steps = delta / this.dragThreshold;
                    this.dragStartY = this.touchY;
                    int[] weights = this.gridWeights;
                    weights[2] += steps;
                    if (this.gridWeights[2] < 0) {
                        this.gridWeights[2] = 0;
                    }
                }
            }
        }
    }

    public void handleScroll()
    {
        this.key2 = false;
        this.key8 = false;
        // Any frame with the finger in an arrow zone sets key2 or key8, with no press-position
        // check or repeat counter. The rate comes from the animTick > 3 gates below. The lower
        // zone here reaches one line height above and two below the box's bottom edge.
        if ((this.touchDown) && (this.touchX > this.buttonBounds[0] - this.lineHeight) && (this.touchX < this.buttonBounds[0] + this.buttonBounds[2] + this.lineHeight))
        {
            if ((this.touchY > this.buttonBounds[1] - (this.lineHeight << 1)) && (this.touchY < this.buttonBounds[1] + this.lineHeight))
            {
                this.key2 = true;
            }
            if ((this.touchY > this.buttonBounds[1] + this.buttonBounds[3] - this.lineHeight) && (this.touchY < this.buttonBounds[1] + this.buttonBounds[3] + (this.lineHeight << 1)))
            {
                this.key8 = true;
            }
        }
        if ((this.touchDown) && (!this.touchHeld))
        {
            this.dragArmed = true;
        }
        if ((!this.touchDown) && (this.touchHeld))
        {
            this.dragArmed = false;
        }
        if ((this.touchDown) && (this.touchX > this.buttonBounds[0]) && (this.touchX < this.buttonBounds[0] + this.buttonBounds[2]) && (this.touchY > this.buttonBounds[1]) && (this.touchY < this.buttonBounds[1] + this.buttonBounds[3]))
        {
            if ((this.touchDown) && ((!this.touchHeld) || (this.dragArmed)))
            {
                this.dragStartY = this.touchY;
                this.dragArmed = false;
            }
            if ((this.touchDown) && (this.touchHeld))
            {
                int delta = this.dragStartY - this.touchY;
                if ((delta > this.dragThreshold) || (delta < -this.dragThreshold))
                {
                    int steps = delta / this.dragThreshold;
                    this.dragStartY = this.touchY;
                    this.gridWeights[2] += steps;
                    if (this.gridWeights[2] < 0)
                    {
                        this.gridWeights[2] = 0;
                    }
                    // A drag moves the cursor by the same steps as the window, kept between 0 and
                    // the last table column.
                    this.columnCount += steps;
                    if (this.columnCount > this.menuTable[0].length - 1)
                    {
                        this.columnCount = (this.menuTable[0].length - 1);
                    }
                    if (this.columnCount < 0)
                    {
                        this.columnCount = 0;
                    }
                }
            }
        }
        if ((this.animTick > 3) && ((this.keyDown) || (this.key8)))
        {
            // The timer is reset only while the cursor is above row gridWeights[2] +
            // gridWeights[0] - 1. At that row animTick stays above 3, so clampScroll below also
            // moves the window down, and cursor and window move together. The check runs before
            // the cursor moves.
            if (this.columnCount < this.gridWeights[2] + this.gridWeights[0] - 1)
            {
                this.animTick = 0;
            }
            if (this.columnCount < this.menuTable[0].length - 1)
            {
                this.columnCount += 1;
            }
        }
        if ((this.animTick > 3) && ((this.keyUp) || (this.key2)))
        {
            // Same for moving up: at row gridWeights[2] + 1 or less the timer is left running, so
            // clampScroll also scrolls the window up.
            if (this.columnCount > this.gridWeights[2] + 1)
            {
                this.animTick = 0;
            }
            if (this.columnCount > 0)
            {
                this.columnCount -= 1;
            }
        }
        clampScroll();
    }

    public void clampScroll()
    {
        // Left and right consume their keys, one column per press, and right also needs
        // canScrollRight. Up and down are not consumed; they repeat while held, each time animTick
        // passes 3.
        if ((this.keyLeft) || (this.key4))
        {
            this.gridWeights[1] -= 1;
            this.key4 = false;
            this.keyLeft = false;
        }
        if (((this.keyRight) || (this.key6)) && (this.canScrollRight))
        {
            this.gridWeights[1] += 1;
            this.key6 = false;
            this.keyRight = false;
        }
        if (((this.keyUp) || (this.key2)) && (this.animTick > 3))
        {
            this.gridWeights[2] -= 1;
            this.animTick = 0;
        }
        if (((this.keyDown) || (this.key8)) && (this.animTick > 3))
        {
            this.gridWeights[2] += 1;
            this.animTick = 0;
        }
        // Only lower bounds are clamped here.
        if (this.gridWeights[1] < 0)
        {
            this.gridWeights[1] = 0;
        }
        if (this.gridWeights[2] < 0)
        {
            this.gridWeights[2] = 0;
        }
    }

    private int defaultSpacing;

    public void updateLayout()
    {
        int prevSelected = this.selectedIndex2;
        if (this.layoutMode2 == 0)
        {
            // In horizontal mode a tap within two line heights of the row becomes keyLeft near the
            // left edge and keyRight near the right edge.
            if ((this.isSelected) && (this.touchY > this.contentY - (this.lineHeight << 1)) && (this.touchY < this.contentY + this.itemHeight + (this.lineHeight << 1)))
            {
                if (this.touchX < this.columnX + (this.lineHeight << 1))
                {
                    this.keyLeft = true;
                } else if (this.touchX > this.columnX - (this.lineHeight << 1) + this.columnWidth2)
                {
                    this.keyRight = true;
                }
            }
            if ((this.keyLeft) || (this.key4))
            {
                this.keyLeft = false;
                this.key4 = false;
                // The click sounds only when the move will change the selection, and never in
                // modes 69 or 10.
                if ((this.itemLabels.length > 1) && (this.selectedIndex2 > 0) && (this.mode != 69) && (this.mode != 10))
                {
                    playSound(8);
                }
                this.selectedIndex2 -= 1;
                // Any move restarts the selected label's marquee from its start in the default
                // direction.
                this.holdTicks = 0;
                this.lastPos = 0;
                this.defaultWeight = this.defaultSpacing;
                if (this.selectedIndex2 < 0)
                {
                    this.selectedIndex2 = 0;
                }
            } else if ((this.keyRight) || (this.key6))
            {
                this.keyRight = false;
                this.key6 = false;
                if ((this.itemLabels.length > 1) && (this.selectedIndex2 < this.itemLabels.length - 1) && (this.mode != 69) && (this.mode != 10))
                {
                    playSound(8);
                }
                this.selectedIndex2 += 1;
                this.holdTicks = 0;
                this.lastPos = 0;
                this.defaultWeight = this.defaultSpacing;
                if (this.selectedIndex2 >= this.itemLabels.length)
                {
                    this.selectedIndex2 = (this.itemLabels.length - 1);
                }
            }
        } else
        {
            if (this.touchDown)
            {
                for (int i = 0; i < this.visibleCount; i++)
                {
                    // Row i covers itemHeight pixels from listTop + i * itemHeight, shifted up by
                    // half of bottomPadding.
                    if ((this.touchY >= this.listTop + this.itemHeight * i - (this.bottomPadding >> 1)) && (this.touchY <= this.listTop + (i + 1) * this.itemHeight - (this.bottomPadding >> 1)))
                    {
                        this.selectedIndex2 = (this.firstVisible + i);
                    }
                }
            } else if ((this.touchHeld) && (!this.touchDown) && (this.touchX > this.columnX) && (this.touchX < this.columnX + this.columnWidth2) && (this.touchY > this.listTop) && (this.touchY < this.listTop + this.visibleCount * this.itemHeight))
            {
                this.key5 = true;
            }
            // The edge taps scroll only when there are more labels than visible rows.
            if ((this.isSelected) && (this.visibleCount < this.itemLabels.length))
            {
                if ((this.touchY < this.listTop) && (this.touchY > this.listTop - (this.lineHeight << 1)))
                {
                    this.key2 = true;
                    this.isSelected = false;
                }
                if ((this.touchY > this.listTop + this.visibleCount * this.itemHeight - this.lineHeight) && (this.touchY < this.listTop + this.visibleCount * this.itemHeight + this.lineHeight))
                {
                    this.key8 = true;
                    this.isSelected = false;
                }
            }
            if ((this.isSelected) && (this.touchX > this.columnX) && (this.touchX < this.columnX + this.columnWidth2) && (this.touchY > this.listTop) && (this.touchY < this.listTop + this.visibleCount * this.itemHeight))
            {
                this.key5 = true;
                this.isSelected = false;
                playSound(8);
            }
            if ((this.keyUp) || (this.key2))
            {
                this.keyUp = false;
                this.key2 = false;
                if ((this.itemLabels.length > 1) && (this.selectedIndex2 > 0) && (this.mode != 69) && (this.mode != 10))
                {
                    playSound(8);
                }
                this.selectedIndex2 -= 1;
                this.holdTicks = 0;
                this.lastPos = 0;
                this.defaultWeight = this.defaultSpacing;
                // firstVisible follows the selection up one row; at the top both reset to 0.
                if (this.selectedIndex2 < this.firstVisible)
                {
                    this.firstVisible -= 1;
                }
                if (this.selectedIndex2 < 0)
                {
                    this.selectedIndex2 = 0;
                    this.firstVisible = 0;
                }
                if (this.selectedIndex2 < this.firstVisible)
                {
                    this.selectedIndex2 = this.firstVisible;
                }
            } else if ((this.keyDown) || (this.key8))
            {
                this.keyDown = false;
                this.key8 = false;
                if ((this.itemLabels.length > 1) && (this.selectedIndex2 < this.itemLabels.length - 1) && (this.mode != 69) && (this.mode != 10))
                {
                    playSound(8);
                }
                this.selectedIndex2 += 1;
                this.holdTicks = 0;
                this.lastPos = 0;
                this.defaultWeight = this.defaultSpacing;
                if (this.selectedIndex2 - this.firstVisible >= this.visibleCount)
                {
                    this.firstVisible += 1;
                }
                if (this.selectedIndex2 >= this.itemLabels.length)
                {
                    this.selectedIndex2 = (this.itemLabels.length - 1);
                    // Past the end the window is pinned so the last visibleCount labels show.
                    this.firstVisible = (this.itemLabels.length - this.visibleCount);
                }
                if (this.selectedIndex2 >= this.firstVisible + this.visibleCount)
                {
                    this.selectedIndex2 = (this.firstVisible + this.visibleCount - 1);
                }
            }
        }
        int[] offsets;
        // Positive offsets ease back to zero: minus width / 10 while larger than that, then halved
        // while above 2, then one step at a time. With width 240: 60, 36, 12, 6, 3, 1, 0.
        for (int i = 0; i < this.bounceOffsets.length; i++)
        {
            if (this.bounceOffsets[i] > this.width / 10)
            {
                offsets = this.bounceOffsets;
                offsets[i] -= this.width / 10;
            } else if (this.bounceOffsets[i] > 2)
            {
                offsets = this.bounceOffsets;
                offsets[i] /= 2;
            } else if (this.bounceOffsets[i] > 0)
            {
                offsets = this.bounceOffsets;
                offsets[i] -= 1;
            }
        }
        if (prevSelected != this.selectedIndex2)
        {
            this.bounceActive[this.selectedIndex2] = true;
        }
        // While active, an offset below -2 triples each tick and one from -2 up to 2 drops by 2.
        // Once it passes -(width / 15) the bounce ends, and inactive negatives shrink back toward
        // zero. With width 240: 0, -2, -4, -12, -36, which ends the bounce. Then -12, -4, -1
        // (truncated), 1, and the first loop takes 1 to 0.
        for (int i = 0; i < this.bounceOffsets.length; i++)
        {
            int n;
            if (this.bounceActive[i])
            {
                if (this.bounceOffsets[i] < -2)
                {
                    n = this.bounceOffsets[i] << 1;
                    offsets = this.bounceOffsets;
                    offsets[i] += n;
                } else if (this.bounceOffsets[i] < 2)
                {
                    offsets = this.bounceOffsets;
                    offsets[i] -= 2;
                }
                if (this.bounceOffsets[i] < -(this.width / 15))
                {
                    this.bounceActive[i] = false;
                }
            } else if (this.bounceOffsets[i] < -2)
            {
                offsets = this.bounceOffsets;
                offsets[i] /= 3;
            } else if (this.bounceOffsets[i] < 0)
            {
                offsets = this.bounceOffsets;
                offsets[i] += 2;
            }
        }
        // holdTicks counts only while the label overflows. After defaultRows ticks it scrolls by
        // defaultWeight and reverses at either end, pausing again. With a label 150 wide, column
        // 100 and weight 2, lastPos runs 0, -2, and so on to -52, then back toward 0.
        if ((this.itemLengths[this.selectedIndex2] > this.columnWidth2) && (this.holdTicks++ > this.defaultRows))
        {
            this.lastPos -= this.defaultWeight;
            if (((this.defaultWeight > 0) && (this.lastPos < -(this.itemLengths[this.selectedIndex2] - this.columnWidth2))) || ((this.defaultWeight < 0) && (this.lastPos > 0)))
            {
                this.defaultWeight = (-this.defaultWeight);
                this.holdTicks = 0;
            }
        }
        for (int i = 0; i < this.itemWeights.length; i++)
        {
            // Every other overflowing label scrolls independently with its own offset, speed and
            // pause counter.
            if ((this.itemLengths[i] > this.columnWidth2) && (this.itemAnimFrames[i]++ > this.defaultRows))
            {
                this.itemOffsets[i] -= this.itemWeights[i];
                if (((this.itemWeights[i] > 0) && (this.itemOffsets[i] < -(this.itemLengths[i] - this.columnWidth2))) || ((this.itemWeights[i] < 0) && (this.itemOffsets[i] > 0)))
                {
                    this.itemWeights[i] = (-this.itemWeights[i]);
                    this.itemAnimFrames[i] = 0;
                }
            }
        }
    }

    private int[] itemLengths;
    private int[] bounceOffsets;
    private boolean[] bounceActive;
    private int firstVisible;
    private int bottomPadding;
    private int itemHeight;
    private int[] itemOffsets;
    public int activeIndex;
}

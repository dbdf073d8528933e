package unnamed;

public class BattleState {

    private int mode;
    private int xOffset;
    private int elapsed;
    private int offset;
    private boolean initialized;
    private boolean active;
    private int firstMenuId;
    private int lastY;
    private int rankLimit;
    private int marginY;
    private int centerX;
    private int[][] secondaryBounds;
    private boolean done;
    private int originY;
    private int[][] markerPositions;
    private int colorIndex;
    private int clickCount;
    private short[][] markerPositions2;
    private BitmapWrapper collisionSprite;
    private int firstFreeCollision;
    private boolean armed;
    private int[][] defaultRows;
    private int defaultRowStart;
    private int[][] midSprites;
    private int firstFreeMid;
    private int[][] backSprites;
    private int firstFreeBack;
    private BitmapWrapper[] frameArray;
    private BitmapWrapper cursorIcon;
    private boolean enabled;
    private int[][] indicators;
    private BitmapWrapper[] buttons;
    private int[][] petSprites;
    private int[] counters;
    private boolean isPaused;
    private boolean isOpen;
    private boolean dialogOpen;
    private boolean holdingAlt;
    private boolean active2;
    private boolean isConfirming;
    private boolean hasHighRank;
    private int speedLevel;
    private int pauseRequest;
    private int hoverSlot;
    private int scaleY;
    private int hp;
    private int prevValue;
    private short[][] itemSlots;
    private int elapsed2;
    private int iconIndex;
    private int idleTimer;
    private short[][] levelThresholds;
    public int state;
    private int blinkTimer;
    private int glowTimer;
    private int flashTimer;
    private int curNote;
    private int bonus;
    private int budget;
    private int iconCount;
    private int barImage;
    private BitmapWrapper points;
    private BitmapWrapper frameHorz;
    private BitmapWrapper[] imageArray;
    private BitmapWrapper bank;
    private BitmapWrapper footerIcon;
    private BitmapWrapper frameVert;
    private BitmapWrapper lineLeft;
    private BitmapWrapper lineRight;
    private int anchorX;
    private int bankCount;
    private int comboCount;
    private int hitCount;
    private int bonus2;
    private BitmapWrapper bank2;
    private String[][] labels;
    private FrameAnimation topPanel;
    private FrameAnimation bottomPanel;
    private BitmapWrapper[] iconPoints;
    private int[][] itemBounds;
    private int[] animFrame;
    private int offset2;
    private BitmapWrapper[] fenceSprites;
    private short[][] fenceBounds;
    private BitmapWrapper[] bumpSprites;
    private short[][] bumpBounds;
    private BitmapWrapper pubAnimSprite;
    private int[] activeNpcIds;
    private BitmapWrapper[] pathImages;
    private BitmapWrapper endSprite;
    private BitmapWrapper iconMid;
    private BitmapWrapper iconTop;
    private int rightIdx;
    private int leftIdx;
    private boolean blinking;
    private boolean shaking;
    private boolean locked;
    private int alternate;
    private int frameCounter;
    public int cameraY;
    private int frame;
    private int cursorIndex;
    private boolean ready;
    private BitmapWrapper[] effectIcons;
    public int baseScore;
    public FrameAnimation canvas;
    public int prevX;
    public int prevY;
    boolean finished;
    int baseOffsetY;
    private boolean[] pairFlags = {false, false};
    private int[] rangePair = {0, 0};
    private int[] cooldowns = {0, 0, 0, 0};
    private boolean[] flags = {false, false, false, false, false, false};
    private int[] animTick = {0, 0, 0, 0, 0};
    private int bestScore = 0;
    private int elapsedTicks = 0;
    private int[] randomParams = {0, 0, 0, 0, 0};
    private boolean started = false;
    private int[] cameraPos = {0, 0, 0, 0, 0};
    private byte[] marks = {0, 0, 0, 0, 0};
    private boolean[] slotFlags = {false, false, false, false, false};
    private int[] slotCounts = {0, 0, 0, 0};
    private int[] anchorPoint = {0, 0};
    private int[] basePoint = {0, 0};
    private int[] offsets = {0, 0};
    private int[] targetPoint = {0, 0};
    private int[] limit = {0, 0};
    private short[] camera = {0, 0, 0};
    private int[] indices = {0, 0, 0, 0, 0};
    private int[] bounds = {0, 0, 0, 0, 0};
    private int[][] curveScales = {{0, 0}, {0, 0}, {0, 0}, {0, 0}};
    private int[] levelConfig = {0, 0, 0};
    private int[] iconBottomOffset = new int[2];
    private int[] iconMidOffset = new int[2];
    private int[] iconTopOffset = new int[2];
    private int[][] npcBounds;
    private boolean[] flagsBuffer;
    public int[] stats;
    public int[] bonusStats;
    MenuScreen game;
    private int width;
    private int height;
    public final int effectSlots;
    public int[] effectBase;
    public int[] effectX;
    public int[] effectY;
    public int[] effectDx;
    public int[] colors;
    public int[] effectTimers2;
    public final int capacity;
    public int[] fxKind;
    public int[] dropOffsets;
    public int[] counts;
    public int[] flags3;
    public int[] counts2;
    public boolean[] fxLoop;

    public BattleState(MenuScreen menuScreen) {
        npcBounds = new int[4][8];
        flagsBuffer = new boolean[4];
        stats = new int[]{0, 0, 0, 0};
        bonusStats = new int[]{0, 0, 0, 0};
        this.game = menuScreen;
        width = menuScreen.screenWidth;
        height = menuScreen.screenHeight;
        effectSlots = 200;
        effectBase = new int[effectSlots];
        effectX = new int[effectSlots];
        effectY = new int[effectSlots];
        effectDx = new int[effectSlots];
        colors = new int[effectSlots];
        effectTimers2 = new int[effectSlots];

        capacity = 200;
        fxKind = new int[capacity];
        dropOffsets = new int[capacity];
        counts = new int[capacity];
        flags3 = new int[capacity];
        counts2 = new int[capacity];
        fxLoop = new boolean[capacity];
    }

    /**
     * Per-tier base limits as {x, y}; adjustTierLimits caps tier t at one and a half times these
     * via (v * 3) >> 1, e.g. 30 gives 45 and 2 gives 3.
     */
    private static final int[][] difficultyTable = {{2, 2}, {5, 1}, {30, 20}, {100, 100}};
    /**
     * Returns the last row i with row[i][0] <= basePoint[0] < row[i + 1][0]. It returns 0 when
     * basePoint[0] is before the first row or at or past the last, and when the table has fewer
     * than two rows.
     */
    private int findLevelIndex(boolean base) {
        int seg = 0;
        if (base) {
            for (int i = 0; i < markerPositions.length - 1; i++) {
                if (basePoint[0] >= markerPositions[i][0] && basePoint[0] < markerPositions[i + 1][0]) {
                    seg = i;
                }
            }
        } else {
            for (int i = 0; i < levelThresholds.length - 1; i++) {
                if (basePoint[0] >= levelThresholds[i][0] && basePoint[0] < levelThresholds[i + 1][0]) {
                    seg = i;
                }
            }
        }
        return seg;
    }

    /**
     * Only tiers from max(1, seg - indices[0]) - 1 through 3 change, so a base point far enough
     * along leaves every tier alone. Each delta is divided by (4 - tier): tier 0 moves by a
     * quarter and tier 3 by the full delta. Truncation means dx = 3 leaves tier 0 unchanged.
     */
    private void adjustTierLimits(int dx, int dy) {
        int seg = findLevelIndex(Boolean.TRUE);
        int start = seg - indices[0];

        // Example: seg 5 and indices[0] 3 give start 2, so tiers 1, 2 and 3 are updated; a start
        // above 4 runs no iteration.
        for (int i = (start < 1) ? 1 : start; i - 1 < 4; i++) {
            int tier = i - 1;
            // A result strictly between 0 and the cap is kept; anything else is set to 1 or to the
            // cap.
            if (curveScales[tier][0] + dx / (4 - tier) > 0 && curveScales[tier][0] + dx / (4 - tier) < (difficultyTable[tier][0] * 3) >> 1) {
                curveScales[tier][0] += dx / (4 - tier);
            } else if (curveScales[tier][0] + dx <= 0) {
                curveScales[tier][0] = 1;
            } else {
                curveScales[tier][0] = (difficultyTable[tier][0] * 3) >> 1;
            }

            if (curveScales[tier][1] + dy / (4 - tier) > 0 && curveScales[tier][1] + dy / (4 - tier) < (difficultyTable[tier][1] * 3) >> 1) {
                curveScales[tier][1] += dy / (4 - tier);
            } else if (curveScales[tier][1] + dy / (4 - tier) <= 0) {
                curveScales[tier][1] = 1;
            } else {
                curveScales[tier][1] = (difficultyTable[tier][1] * 3) >> 1;
            }
        }

        // Runs once after every tier is settled, so the recompute sees the final scales.
        computeCurvePoints(false);
    }

    private boolean awaitingInput;

    // Frame-indexed animation offsets; the drawn value moves toward them one step per frame.
    private static final int[] speedSteps = {0, 1, 2, 3, 3, 4, 5, 6, 7, 8, 9, 10, 11, 12, 13, 14, 15, 16, 17, 18, 19, 20, 21, 22, 23, 24, 25, 26, 27, 28, 30, 30, 31, 32, 33, 34, 35, 36, 37, 38, 39, 40, 41, 42, 43, 44, 45, 46, 47, 48, 49, 50, 51, 52, 53, 54};
    /**
     * Indexed by the same frame as speedSteps and held at 31 from index 32 on.
     */
    private static final int[] delaySteps = {0, 0, 0, 0, 3, 6, 7, 8, 9, 9, 9, 10, 11, 12, 13, 14, 15, 16, 17, 18, 19, 20, 21, 22, 23, 24, 25, 26, 27, 28, 30, 30, 31, 31, 31, 31, 31, 31, 31, 31, 31, 31, 31, 31, 31, 31, 31, 31, 31, 31, 31, 31, 31, 31, 31, 31};
    private int smoothedSpeed;
    private int smoothedDelay;
    /**
     * Draw order is back to front: layers 3 and 2, map layers, looping effects, panels and icons,
     * other effects, particles, layer 1, then bars.
     */
    private void drawScene(CanvasPainter g, int x, int y) {
        int camX = x - this.camera[0];
        int camY = y - this.camera[1];
        this.drawMenuRows(g, camX, camY, 3);
        this.drawMenuRows(g, camX, camY, 2);
        this.drawMapLayers(g, camX, camY);
        int camX1 = this.basePoint[0] + camX - this.offsets[0];
        int camY1 = this.basePoint[1] + camY - this.offsets[1];
        int basePoint = camX - this.offsets[0];
        int basePoint1 = camY - this.offsets[1];
        int n = 0;
        int n1 = 0;
        // A change of 1 or 2 from the last drawn value moves one step per frame, and a jump of 3
        // or more is taken at once. Example: smoothed 3, table 5 draws 4. Once frame is past the
        // table, the smoothed value is left as it was.
        if (this.frame < speedSteps.length) {
            n = speedSteps[this.frame];
            if (n != this.smoothedSpeed) {
                int n2 = n - this.smoothedSpeed;
                if (n2 > 0 && n2 < 3) {
                    n = this.smoothedSpeed + 1;
                } else {
                    if (n2 < 0) {
                        if (n2 > -3) {
                            n = this.smoothedSpeed - 1;
                        }
                    }
                }
            }

            this.smoothedSpeed = n;
        }

        if (this.frame < delaySteps.length) {
            n1 = delaySteps[this.frame];
            // In state 115 the raw table value is used unsmoothed. Otherwise gaps of up to 6 move
            // one step per frame, e.g. smoothed 9 and table 15 give 10.
            if (n1 != this.smoothedDelay && this.state != 115) {
                int n2 = n1 - this.smoothedDelay;
                if (n2 > 0 && n2 < ((this.state == 115) ? 3 : 7)) {
                    n1 = this.smoothedDelay + 1;
                } else {
                    if (n2 < 0) {
                        if (n2 > ((this.state == 115) ? -3 : -7)) {
                            n1 = this.smoothedDelay - 1;
                        }
                    }
                }
            }

            this.smoothedDelay = n1;
        }

        // Looping effects are drawn here, behind the panels; the others are drawn after the
        // panels, in front of them.
        if (this.flags[1]) {
            for (int si = 0; si < this.capacity; si++) {
                if (this.counts2[si] > 0 && this.fxLoop[si]) {
                    int fx1 = this.fxKind[si] >> 8;
                    int fy1 = this.dropOffsets[si] >> 8;
                    // Only counts2 of 6 or more draws. 6 gives index 2 and effectIcons[2], and 10
                    // or more clamps to 4 and effectIcons[0], so effectIcons needs at least three
                    // entries.
                    int imgIdx1 = (this.counts2[si] >> 1) - 1;

                    if (imgIdx1 < 0) {
                        imgIdx1 = 0;
                    }

                    if (imgIdx1 > 4) {
                        imgIdx1 = 4;
                    }

                    if (imgIdx1 > 1) {
                        BitmapWrapper fxIcon1 = this.effectIcons[4 - imgIdx1];
                        int x1 = this.fxKind[si] + camX - this.offsets[0];
                        int y1 = this.dropOffsets[si] + camY - this.offsets[1];
                        g.drawBitmapAt(fxIcon1, x1, y1, 0);
                    }
                }
            }
        }

        if (this.bottomPanel != null) {
            if (this.state != 114) {
                // The canvas uses the smoothed delay frame, while bottomPanel uses the speed
                // frame. The canvas sits one pixel lower and is skipped in state 114.
                if (this.active2 && this.canvas != null) {
                    this.canvas.drawFrame(g, camX1 - 34, camY1 - 34 + 1, n1);
                }
            }

            // Only the left side is culled: an icon is skipped once its right edge is off screen
            // to the left.
            if (this.iconTop != null && this.iconTopOffset[0] + basePoint + this.iconTop.getWidth() > 0) {
                g.setClip(0, 0, this.width, this.height);
                g.drawBitmapAt(this.iconTop, this.iconTopOffset[0] + basePoint, this.iconTopOffset[1] + basePoint1, 0);
            }

            if (this.iconMid != null && this.iconMidOffset[0] + basePoint + this.iconMid.getWidth() > 0) {
                g.drawBitmapAt(this.iconMid, this.iconMidOffset[0] + basePoint, this.iconMidOffset[1] + basePoint1, 0);
            }

            if (this.endSprite != null && this.iconBottomOffset[0] + basePoint + this.endSprite.getWidth() > 0) {
                g.setClip(0, 0, this.width, this.height);
                g.drawBitmapAt(this.endSprite, basePoint + this.iconBottomOffset[0], basePoint1 + this.iconBottomOffset[1], 0);
            }

            // Drawn after the icons so the panel covers them.
            this.bottomPanel.drawFrame(g, camX1 - 34, camY1 - 34, n);
        }

        g.setClip(0, 0, this.width, this.height);
        if (this.flags[1]) {
            for (int si = 0; si < this.capacity; si++) {
                if (this.counts2[si] > 0 && !this.fxLoop[si]) {
                    int fx1 = this.fxKind[si] >> 8;
                    int fy1 = this.dropOffsets[si] >> 8;
                    int imgIdx1 = (this.counts2[si] >> 1) - 1;
                    if (imgIdx1 < 0) {
                        imgIdx1 = 0;
                    }
                    if (imgIdx1 > 4) {
                        imgIdx1 = 4;
                    }
                    if (imgIdx1 > 1) {
                        BitmapWrapper fxIcon1 = this.effectIcons[4 - imgIdx1];
                        int x1 = this.fxKind[si] + camX - this.offsets[0];
                        int y1 = this.dropOffsets[si] + camY - this.offsets[1];
                        g.drawBitmapAt(fxIcon1, x1, y1, 0);
                    }
                }
            }
        }

        if (this.flags[1]) {
            for (int pi = 0; pi < this.effectSlots; pi++) {
                if (this.effectTimers2[pi] > 0) {
                    g.setColor(this.effectBase[pi]);
                    // Particles are 2x2 squares filled with their effectBase color.
                    g.fillRect(this.effectX[pi] + camX - this.offsets[0], this.effectY[pi] + camY - this.offsets[1], 2, 2);
                }
            }
        }

        this.drawMenuRows(g, camX, camY, 1);
        if (this.state == 110) {
            if (this.flags[1] && !this.flags[2]) {
                // camY1 - -17 places the bar 17 pixels below the base point. Bar 4 needs
                // basePoint[0] + 84 to stay short of limit[0].
                if (this.basePoint[0] + 56 + 28 < this.limit[0]) {
                    this.drawBar(g, camX1, camY1 - -17, 4);
                }
            }

            if (this.bestScore > 0) {
                this.drawBar(g, camX1, camY1 - -17, 1);
            }
        }

        if (this.state == 112 && this.flags[4]) {
            this.drawBar(g, camX1, camY1 - -17, 2);
        }

        if (this.state == 113 && this.flags[5]) {
            this.drawBar(g, camX1, camY1 - -17, 3);
        }

    }

    /**
     * screenHeight is used as the height of one entry and multiplied by TOTAL_ENTRIES. Returns
     * {top of the content area, its height}.
     */
    private int[] drawSidePanel(CanvasPainter g, int screenHeight, int TOTAL_ENTRIES, boolean isRtl) {
        int[] xy = new int[2];
        int slot = (mode == 4) ? 0x46 : (mode == 8) ? 0xd1 : (mode == 11) ? 0xd2 : (mode == 7) ? 0xd3 : (mode == 9) ? 0xd4 : (mode == 10) ? 0xd5 : 0x16;
        int u = 3 * game.lineHeight;
        int u2 = game.lineHeight;
        int u3 = game.marginY + game.lineHeight;
        int u4 = game.marginY + game.lineHeight;
        int h = screenHeight * TOTAL_ENTRIES + (game.gap >> 1) + (u + u2 + u3 + u4);
        // When the content does not fit, the margins keep their fixed size and the content height
        // is whatever remains.
        if (h > height) {
            xy[0] = u3 + u;
            xy[1] = height - xy[0] - u2 - u4;
        } else {
            // center the panel vertically
            int D = (height - h) >> 1;
            // Example: height 320 and h 200 give D 60, added to both the top and bottom margins.
            u += D;
            u2 += D;
            xy[0] = u3 + u;
            xy[1] = height - xy[0] - u2 - u4;
        }

        game.drawBorder(g, 0, u, width, height - u - u2);
        int num = game.isVolumeKey(slot);
        game.drawRow(g, u, num, 0, false);
        // u2 is reused as the y of the footer row.
        u2 = height - u2 - game.marginY;
        num = game.isVolumeKey(145);
        game.drawRow(g, u2, num, 16, true);
        return xy;
    }

    private int getLevelValue(boolean base) {
        int seg = findLevelIndex(base);
        // Column 2 of the row findLevelIndex picks, so row 0 when the base point lies outside
        // every row.
        return base ? markerPositions[seg][2] : levelThresholds[seg][2];
    }

    /**
     * Tier 2 moves by half the deltas and tier 3 by the full deltas, with no clamping, so values
     * can reach 0 or below. The >> 1 rounds toward negative infinity: dx = -3 removes -2.
     */
    private void shrinkTierLimits(int dx, int dy) {
        curveScales[2][0] = curveScales[2][0] - (dx >> 1);
        curveScales[2][1] = curveScales[2][1] - (dy >> 1);
        curveScales[3][0] = curveScales[3][0] - dx;
        curveScales[3][1] = curveScales[3][1] - dy;
        computeCurvePoints(false);
    }

    /**
     * Each indicator is {x, y, code}: the ones digit picks the color and the tens digit picks the
     * shape or square size. Example: code 21 fills a 2x2 square in 0xdddeff.
     */
    private void drawIndicators(CanvasPainter g) {
        g.setClip(0, 0, this.width, this.height);

        for (int idx = 0; idx < indicators.length; idx++) {
            switch (indicators[idx][2] % 10) {
                case 0:
                    g.setColor(0xfefefe);
                    break;

                case 1:
                    g.setColor(0xdddeff);
                    break;

                case 2:
                    g.setColor(0xadaeaa);
                    break;

                case 3:
                    g.setColor(0xdedefa);
                    break;

                case 4:
                    g.setColor(0xbdbeff);
                    break;

                default:
                    g.setColor(0xfefefe);
            }

            // tens digit: 3 draws a small cross, otherwise the square size
            if (indicators[idx][2] / 10 == 3 && indicators[idx][2] % 10 < 3) {
                g.drawLine(indicators[idx][0], indicators[idx][1], indicators[idx][0] + 2, indicators[idx][1]);
                g.drawLine(indicators[idx][0] + 1, indicators[idx][1] - 1, indicators[idx][0] + 1, indicators[idx][1] + 1);
            } else if (indicators[idx][2] / 10 == 3) {
                g.drawLine(indicators[idx][0], indicators[idx][1], indicators[idx][0] + 2, indicators[idx][1] + 2);
                g.drawLine(indicators[idx][0], indicators[idx][1] + 2, indicators[idx][0] + 2, indicators[idx][1]);
            } else {
                g.fillRect(indicators[idx][0], indicators[idx][1], indicators[idx][2] / 10, indicators[idx][2] / 10);
            }
        }
    }

    /**
     * The ground fill under each slot starts three quarters down its image, e.g. height 40 gives
     * 30, and runs to the screen bottom.
     */
    private void drawMapLayers(CanvasPainter g, int camX, int camY) {
        int basePoint = camX - this.offsets[0];
        int basePoint1 = camY - this.offsets[1];
        g.setColor(0xd8dae4);

        // Starts at the first slot found visible last frame and stops after the first slot whose
        // image id is at least indices[3].
        for (int idx = this.elapsed2; idx < this.itemSlots.length; idx++) {
            int basePoint2 = this.itemSlots[idx][1] + camX - this.offsets[0];
            int basePoint3 = this.itemSlots[idx][2] + camY - this.offsets[1];
            int n = this.imageArray[this.itemSlots[idx][0]].getWidth();
            int n1 = 3 * this.imageArray[this.itemSlots[idx][0]].getHeight() >> 2;
            if (this.itemSlots[idx][0] >= 0 && basePoint2 > 0 - n && basePoint2 <= this.width) {
                g.fillRect(basePoint2, basePoint3 + n1, n, this.height - (basePoint3 + n1));
            }

            if (this.itemSlots[idx][0] >= this.indices[3]) {
                // ends the loop
                idx += 10000;
            }
        }

        // Bump row 0 is drawn before the markers and slots, and the remaining rows after them; row
        // 0 is also dropped once more than half a screen off to the left.
        int x = this.bumpBounds[0][1] + basePoint;
        int y = this.bumpBounds[0][2] + basePoint1;
        if (x > 0 - (this.width >> 1)) {
            if (x <= this.width) {
                if (this.bumpBounds[0][0] >= 0) {
                    if (this.bumpSprites[this.bumpBounds[0][0]] != null) {
                        if (x > 0 - this.bumpSprites[this.bumpBounds[0][0]].getWidth()) {
                            g.drawBitmapAt(this.bumpSprites[this.bumpBounds[0][0]], x, y, 0);
                        }
                    }
                }
            }
        }

        for (int idx = 0; idx < this.markerPositions2.length; idx++) {
            int x1 = this.markerPositions2[idx][0] + basePoint;
            int y1 = this.markerPositions2[idx][1] + basePoint1;
            // A marker at (-1, -1) is an empty slot and is not drawn.
            if (this.markerPositions2[idx][0] != -1 || this.markerPositions2[idx][1] != -1) {
                if (x1 > 0 - this.collisionSprite.getWidth()) {
                    if (x1 <= this.width) {
                        g.drawBitmapAt(this.collisionSprite, x1, y1, 0);
                    }
                }
            }
        }

        int idx = this.elapsed2;
        boolean visible = false;

        // draw the visible run of slots and remember where it starts
        while (idx < this.itemSlots.length) {
            int basePoint2 = this.itemSlots[idx][1] + camX - this.offsets[0];
            int basePoint3 = this.itemSlots[idx][2] + camY - this.offsets[1];
            if (this.itemSlots[idx][0] >= 0 && basePoint2 > 0 - this.imageArray[this.itemSlots[idx][0]].getWidth() && basePoint2 <= this.width) {
                if (!visible) {
                    // elapsed2 only moves forward here, so slots left of it are never drawn again
                    // by either loop.
                    this.elapsed2 = idx;
                }

                visible = true;
                g.drawBitmapAt(this.imageArray[this.itemSlots[idx][0]], basePoint2, basePoint3, 0);
                // With a cursor icon, it is drawn at bounds[0], bounds[3] when that x lies between
                // the previous slot's x and the next slot's right edge. Without one, a red line is
                // drawn across the slot holding bounds[0].
                if (this.cursorIcon != null) {
                    if (idx > 0) {
                        if (this.itemSlots[idx - 1][1] < this.bounds[0]) {
                            if (this.itemSlots[idx + 1][1] + this.imageArray[this.itemSlots[idx + 1][0]].getWidth() > this.bounds[0]) {
                                int x2 = this.bounds[0] + camX - this.offsets[0];
                                int y2 = this.bounds[3] + camY - this.offsets[1];
                                g.drawBitmapAt(this.cursorIcon, x2, y2, 0);
                            }
                        }
                    }
                } else if (idx > 0 && this.itemSlots[idx][1] < this.bounds[0] && this.itemSlots[idx][1] + this.imageArray[this.itemSlots[idx][0]].getWidth() > this.bounds[0]) {
                    int x2 = this.bounds[0] + camX - this.offsets[0];
                    int y2 = this.bounds[3] + camY - this.offsets[1];
                    int n2 = this.imageArray[this.itemSlots[idx][0]].getHeight();
                    g.setColor(0xdf0202);
                    // The line drops about five eighths of the slot height: height 40 gives 40 -
                    // 10 - 5 = 25.
                    g.drawLine(x2, y2, x2 - this.imageArray[this.itemSlots[idx][0]].getWidth(), y2 + n2 - (n2 >> 2) - (n2 >> 3));
                }
            } else if (visible) {
                break;
            }

            idx++;
        }

        int x1 = camX - this.offsets[0];
        int y1 = camY - this.offsets[1];
        if (this.state == 112 || this.state == 113) {
            g.setColor(0xb2b2f2);
            g.setClip(0, 0, this.width, this.height);
            idx = this.iconIndex - this.indices[0];
            if (idx >= 0 && idx < this.pathImages.length) {
                int basePoint2 = this.basePoint[0];
                int seg = findSegment(basePoint2);
                if (seg > this.indices[0]) {
                    // Reads row seg + 1, so seg must be below the last row; a zero-width segment
                    // is treated as width 1 to avoid dividing by zero.
                    int n3 = levelThresholds[seg + 1][0] - levelThresholds[seg][0];
                    int n4 = levelThresholds[seg + 1][1] - levelThresholds[seg][1];
                    if (n3 == 0) {
                        n3 = 1;
                    }

                    // height of the segment at the base point
                    int n5;
                    // Example: rows (100, 50) and (200, 90) at x 150 give 50 + 40 * 50 / 100 = 70.
                    n5 = n4 * (basePoint2 - levelThresholds[seg][0]) / n3 + levelThresholds[seg][1];
                    if (this.pathImages[idx] != null) {
                        g.drawBitmapAt(this.pathImages[idx], x1 + basePoint2 - 30, y1 + n5, 0);
                    }
                }
            }
        }

        if (this.state == 115) {
            // The counters advance on one game frame in four and wrap from 10 back to 1.
            if ((this.game.animFrame & 3) == 1) {
                for (idx = 0; idx < this.animFrame.length; idx++) {
                    this.animFrame[idx]++;
                    if (this.animFrame[idx] > 10) {
                        this.animFrame[idx] = 1;
                    }
                }
            }
        }

        for (idx = 1; idx < this.bumpBounds.length; idx++) {
            int x2 = this.bumpBounds[idx][1] + basePoint;
            int y2 = this.bumpBounds[idx][2] + basePoint1;
            if (this.bumpBounds[idx][0] >= 0) {
                if (this.bumpSprites[this.bumpBounds[idx][0]] != null) {
                    if (x2 > 0 - this.bumpSprites[this.bumpBounds[idx][0]].getWidth()) {
                        if (x2 <= this.width) {
                            g.drawBitmapAt(this.bumpSprites[this.bumpBounds[idx][0]], x2, y2, 0);
                            if (this.state != 114) {
                                // Example: speedLevel 50 gives 100 - 10, so rankLimit must be
                                // above 90 for the NPC animation.
                                if (this.rankLimit > (this.speedLevel << 1) - ((this.speedLevel << 1) / 10)) {
                                    for (int n6 = 0; n6 < 3; n6++) {
                                        if (this.bumpBounds[idx][0] == this.activeNpcIds[n6]) {
                                            int n7 = y2 + 10;
                                            int n8 = this.pubAnimSprite.getHeight() >> 1;
                                            // The sprite holds two frames stacked vertically; the
                                            // clip shows one half, and an odd counter shifts the
                                            // image up to show the lower frame.
                                            int n9 = this.animFrame[n6] & 1;
                                            g.setClip(x2, n7, this.pubAnimSprite.getWidth(), n8);
                                            g.drawBitmapAt(this.pubAnimSprite, x2, n7 - n9 * n8, 0);
                                            // Markers fall within the sprite width and between a
                                            // quarter and three quarters of the frame height; the
                                            // sprite must be at least 4 pixels tall or the modulo
                                            // divides by zero.
                                            drawMarker(g, x2 + this.game.randomInt(idx * 3 + 321) % this.pubAnimSprite.getWidth(), (n8 >> 2) + n7 + this.game.randomInt(idx * 5 + 251) % (n8 >> 1), this.game.randomInt(idx * 5 + 251));
                                            drawMarker(g, x2 + this.game.randomInt(idx * 3 + 521) % this.pubAnimSprite.getWidth(), (n8 >> 2) + n7 + this.game.randomInt(idx * 5 + 211) % (n8 >> 1), this.game.randomInt(idx * 5 + 451));
                                        }
                                    }
                                }
                            }

                            // Restores the full clip after the NPC frame narrowed it.
                            g.setClip(0, 0, this.width, this.height);
                        }
                    }
                }
            }
        }

        // Every fence's ground fill uses the width of fenceSprites[0] and starts halfway down its
        // height.
        int n = this.fenceSprites[0].getHeight() >> 1;
        int width = this.fenceSprites[0].getWidth();
        g.setColor(0xd3d7e6);
        int fenceIdx = 0;

        // fences scroll at 134% of the camera speed
        while (fenceIdx < this.fenceBounds.length) {
            // camX and offsets[0] are scaled separately with integer division, e.g. camX 50 gives
            // 67.
            int x2 = camX * 134 / 100 + this.fenceBounds[fenceIdx][1] - this.offsets[0] * 134 / 100;
            int y2 = camY * 134 / 100 + this.fenceBounds[fenceIdx][2] - this.offsets[1] * 134 / 100;
            if (this.fenceBounds[fenceIdx][0] >= 0) {
                if (this.fenceSprites[this.fenceBounds[fenceIdx][0]] != null) {
                    if (x2 > 0 - this.fenceSprites[this.fenceBounds[fenceIdx][0]].getWidth()) {
                        if (x2 <= this.width) {
                            if (y2 + n < this.height) {
                                g.fillRect(x2, y2 + n, width, this.height - (y2 + n));
                            }

                            g.drawBitmapAt(this.fenceSprites[this.fenceBounds[fenceIdx][0]], x2, y2, 0);
                        }
                    }
                }
            }

            fenceIdx++;
        }
    }

    /**
     * Layer 3 draws backSprites at 50% of camera movement, layer 2 draws midSprites at 85%, and
     * any other layer draws defaultRows at 145%. The visibility margin is the widest frame, except
     * on layer 3.
     */
    private void drawMenuRows(CanvasPainter g, int camX, int camY, int layer) {
        int n = 0;
        int n1 = 0;
        int n2 = 0;
        int n3 = 0;
        int n4 = 145;

        for (int idx = 0; idx < this.frameArray.length; idx++) {
            if (this.frameArray[idx].getWidth() > n2) {
                n2 = this.frameArray[idx].getWidth();
            }
        }

        // n4 is the layer's parallax factor in percent
        if (layer == 3) {
            n = this.firstFreeBack;
            n1 = this.backSprites.length;
            if (this.frameArray[3] != null) {
                n2 = this.frameArray[3].getWidth();
                n3 = 3 * this.frameArray[3].getHeight() >> 2;
            }
            n4 = 50;
        } else if (layer == 2) {
            n = this.firstFreeMid;
            n1 = this.midSprites.length;
            n4 = 85;
        } else {
            n = this.defaultRowStart;
            n1 = this.defaultRows.length;
        }

        g.setColor(0xd8dae4);
        int length = this.frameArray.length;

        for (int idx = n; idx < n1; idx++) {
            int image;
            int x;
            int y;
            if (layer == 3) {
                image = this.backSprites[idx][0];
                x = this.backSprites[idx][1];
                y = this.backSprites[idx][2];
            } else if (layer == 2) {
                image = this.midSprites[idx][0];
                x = this.midSprites[idx][1];
                y = this.midSprites[idx][2];
            } else {
                image = this.defaultRows[idx][0];
                x = this.defaultRows[idx][1];
                y = this.defaultRows[idx][2];
            }

            // Image ids outside frameArray are skipped rather than drawn.
            if (image > -1 && image < length) {
                int basePoint = x + (camX - this.offsets[0]) * n4 / 100;
                int basePoint1 = y + (camY - this.offsets[1]) * n4 / 100;
                if (layer == 3) {
                    // The back layer fills from three quarters down frameArray[3] to below the
                    // screen bottom.
                    g.fillRect(basePoint, basePoint1 + n3, n2, this.height - basePoint1);
                }

                if (basePoint > 0 - n2 && basePoint <= this.width) {
                    g.drawBitmapAt(this.frameArray[image], basePoint, basePoint1, 0);
                }
            }
        }
    }
}

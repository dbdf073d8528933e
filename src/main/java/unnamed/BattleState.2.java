package unnamed;

import java.lang.reflect.Array;

public class BattleState {

    private static final int[][] difficultyTable = {{2, 2}, {5, 1}, {30, 20}, {100, 100}};
    private int speedLevel;
    public FrameAnimation canvas;
    public int effectCount;
    public int[] cameraPos;
    public int[] effectBase;
    public int[] dropOffsets;
    MenuScreen game;
    private int mode;
    private int[] groupX = {0, 0};
    private int[] basePoint = {0, 0};
    private int[] cameraOffset = {0, 0};
    private int[][] markerPositions;
    private short[][] markerPositions2;
    private int[] limit = {0, 0};
    private BitmapWrapper collisionSprite;
    private int[] indices = {0, 0, 0, 0, 0};
    private int[] bounds = {0, 0, 0, 0, 0};
    private int flags2;
    private boolean enabled;
    private int width;
    private int height;
    private int[][] defaultRows;
    private int defaultRowStart;
    private int[][] midSprites;
    private int firstFreeMid;
    private int[][] backSprites;
    private int firstFreeBack;
    private BitmapWrapper[] frameArray;
    private BitmapWrapper cursorIcon;
    private BitmapWrapper[] bankIcons;
    private int elapsed;
    private short[][] itemSlots;
    private short[][] levelThresholds;
    private BitmapWrapper imageA;
    private BitmapWrapper imageB;
    private BitmapWrapper[] imageArray;
    private BitmapWrapper curNote;
    private BitmapWrapper bonus2;
    private BitmapWrapper barImage;
    private BitmapWrapper barsDotSprite;
    private BitmapWrapper imageF;
    private FrameAnimation flagLayer;
    private FrameAnimation bottomPanel;
    private BitmapWrapper[] buttons;
    private int[][] bumpTable;
    private int[] blinkFrames;
    private int pubStartX;
    private int[] iconBottomOffset = new int[2];
    private int[] iconMidOffset = new int[2];
    private int[] iconTopOffset = new int[2];
    private BitmapWrapper[] fenceSprites;
    private short[][] fenceBounds;
    private BitmapWrapper[] bumpSprites;
    private short[][] bumpBounds;
    private BitmapWrapper pubAnimSprite;
    private int[] activeNpcIds;
    private BitmapWrapper[] imageJ;
    private BitmapWrapper endSprite;
    private BitmapWrapper iconMid;
    private BitmapWrapper iconTop;
    private BitmapWrapper[] effectIcons;

    private void buildTrack() {
        int totalLength = speedLevel * 42;
        DataReader dr = game.loadLevel("L1");
        short levelNum = dr.readShort();
        this.imageArray = new BitmapWrapper[levelNum];
        short spriteCols = dr.readShort();
        short patternLength = dr.readShort();
        short alternatePattern = dr.readShort();
        this.indices[1] = dr.readShort();
        this.indices[2] = dr.readShort();
        // Rows hold x, y and the segment's gr value. Each pass of the segment loop advances
        // levelGental once, and the gr == alternatePattern branch advances it once more, while
        // writes go to levelGental + 1. So levelNum + 2 rows leave room for exactly one such
        // segment.
        this.levelThresholds = (short[][]) Array.newInstance(Short.TYPE, new int[]{levelNum + 2, 3});
        for (int i = 0; i < this.levelThresholds.length; i++) {
            this.levelThresholds[0][0] = 0;
            this.levelThresholds[0][1] = 0;
            this.levelThresholds[0][2] = 0;
        }
        this.levelThresholds[0][0] = 0;
        this.levelThresholds[0][1] = 0;
        // Tile slot capacity. Example: speedLevel 10 gives totalLength 420, and with patternLength
        // 20 that is 840 / 20 = 42 slots. markerPositions2 then gets 7 rows and bumpBounds and
        // fenceBounds 21 each. A patternLength of 0 throws ArithmeticException.
        int numBlocks = (totalLength << 1) / patternLength;
        this.itemSlots = (short[][]) Array.newInstance(Short.TYPE, new int[]{numBlocks, 3});
        this.markerPositions2 = (short[][]) Array.newInstance(Short.TYPE, new int[]{numBlocks / 6, 2});
        for (int i2 = 0; i2 < this.markerPositions2.length; i2++) {
            this.markerPositions2[i2][0] = (short) -1;
            this.markerPositions2[i2][1] = (short) -1;
        }
        this.bumpSprites = new BitmapWrapper[(spriteCols + 10)];
        this.bumpBounds = (short[][]) Array.newInstance(Short.TYPE, new int[]{numBlocks / 2, 3});
        for (int i3 = 0; i3 < this.bumpBounds.length; i3++) {
            this.bumpBounds[i3][0] = (short) -1;
            this.bumpBounds[i3][1] = 0;
            this.bumpBounds[i3][2] = 0;
        }
        this.fenceSprites = new BitmapWrapper[spriteCols];
        this.fenceBounds = (short[][]) Array.newInstance(Short.TYPE, new int[]{numBlocks / 2, 3});
        for (int i4 = 0; i4 < this.fenceBounds.length; i4++) {
            this.fenceBounds[i4][0] = (short) -1;
            this.fenceBounds[i4][1] = 0;
            this.fenceBounds[i4][2] = 0;
        }
        this.imageJ = new BitmapWrapper[spriteCols];
        for (int i5 = 0; i5 < this.itemSlots.length; i5++) {
            this.itemSlots[i5][0] = (short) -1;
            this.itemSlots[i5][1] = 0;
            this.itemSlots[i5][2] = 0;
        }
        this.itemSlots[0][0] = (short) 0;
        this.itemSlots[0][1] = (short) 0;
        this.itemSlots[0][2] = (short) 0;
        int markerIndex = 0;
        int levelGental = 0;
        int cJ = 0;
        int cSp = 0;
        int levelSteeper = 0;
        int cAB = 0;
        int cBB = 0;
        int cF = 0;
        for (int c = 0; c < levelNum; c++) {
            // Base names switch to L10R once flags2 exceeds 9; the second name carries the flags2
            // number. A null result falls back to the L1R sprite.
            String prefix = "L" + this.flags2 + "R";
            String nn = dr.readString();
            if (this.flags2 > 9) {
                this.imageArray[c] = this.game.loadImage(new StringBuilder("L10R").append(nn).toString(), new StringBuilder(prefix).append(nn).toString());
            } else {
                this.imageArray[c] = this.game.loadImage(new StringBuilder("L1R").append(nn).toString(), new StringBuilder(prefix).append(nn).toString());
            }
            if (this.imageArray[c] == null) {
                this.imageArray[c] = this.game.loadSprite(new StringBuilder("L1R").append(nn).toString());
            }
            int gr = dr.readShort();
            short L1 = dr.readShort();
            short L2 = dr.readShort();
            short lvl = dr.readShort();
            if (gr > alternatePattern) {
                if (this.mode == 8) {
                    this.bumpSprites[cJ] = this.game.loadSprite(new StringBuilder("BS").append(nn).toString());
                } else {
                    this.bumpSprites[cJ] = this.game.loadSprite(new StringBuilder("B").append(nn).toString());
                }
            }
            // Reads the width of bumpSprites[cJ], which is only loaded when gr > alternatePattern.
            // So indices[2] must be above alternatePattern, or this dereferences null. The nine
            // extra sprites fill cJ + 1..cJ + 9, which is why bumpSprites has spriteCols + 10
            // entries.
            if (gr == this.indices[2]) {
                this.indices[4] = this.bumpSprites[cJ].getWidth();
                this.bumpSprites[cJ + 1] = this.game.loadSprite("B50");
                this.bumpSprites[cJ + 2] = this.game.loadSprite("B51");
                this.bumpSprites[cJ + 3] = this.game.loadSprite("B52");
                this.bumpSprites[cJ + 4] = this.game.loadSprite("B53");
                this.bumpSprites[cJ + 5] = this.game.loadSprite("B53");
                this.bumpSprites[cJ + 6] = this.game.loadSprite("B53");
                this.bumpSprites[cJ + 7] = this.game.loadSprite("B54");
                this.bumpSprites[cJ + 8] = this.game.loadSprite("B55");
                this.bumpSprites[cJ + 9] = this.game.loadSprite("B56");
                this.pubAnimSprite = this.game.loadSprite("PUBANIM");
                this.activeNpcIds = new int[3];
                this.activeNpcIds[0] = cJ + 4;
                this.activeNpcIds[1] = cJ + 5;
                this.activeNpcIds[2] = cJ + 6;
            }
            if (gr > alternatePattern) {
                if (this.flags2 > 9) {
                    this.fenceSprites[cF] = this.game.loadSprite(new StringBuilder("L10F").append(nn).toString());
                } else {
                    this.fenceSprites[cF] = this.game.loadSprite(new StringBuilder("F").append(nn).toString());
                }
            }
            if (gr > alternatePattern) {
                this.imageJ[cSp] = this.game.loadSprite(new StringBuilder("S").append(nn).toString());
                cSp++;
            }
            if (lvl == 0) {
                this.levelThresholds[levelGental + 1][0] = (short) (this.levelThresholds[levelGental][0] + this.imageArray[c].getWidth());
                this.levelThresholds[levelGental + 1][1] = (short) (L2 + this.levelThresholds[levelGental][1] - L1);
                this.levelThresholds[levelGental][2] = (short) gr;
                this.itemSlots[levelSteeper][0] = (short) c;
                this.itemSlots[levelSteeper][1] = this.levelThresholds[levelGental][0];
                // Slot layout is image index, x, and y minus L1.
                this.itemSlots[levelSteeper][2] = (short) (this.levelThresholds[levelGental][1] - L1);
                levelSteeper++;
                if (gr > alternatePattern) {
                    this.bumpBounds[cAB][0] = (short) cJ;
                    if (this.bumpSprites[this.bumpBounds[cAB][0]] != null) {
                        this.bumpBounds[cAB][1] = this.itemSlots[levelSteeper - 1][1];
                        this.bumpBounds[cAB][2] = (short) (this.itemSlots[levelSteeper - 1][2] - 24);
                    }
                    cJ++;
                    cAB++;
                }
                if (gr > alternatePattern) {
                    this.fenceBounds[cBB][0] = (short) cF;
                    if (this.fenceSprites[this.fenceBounds[cBB][0]] != null) {
                        this.fenceBounds[cBB][1] = this.itemSlots[levelSteeper - 1][1];
                        this.fenceBounds[cBB][2] = (short) (this.itemSlots[levelSteeper - 1][2] + 34);
                        // Fence coordinates are scaled by 134 / 100, e.g. 100 becomes 134. In
                        // landscape (width > height) y gets 14 more.
                        this.fenceBounds[cBB][1] = (short) ((this.fenceBounds[cBB][1] * 134) / 100);
                        this.fenceBounds[cBB][2] = (short) ((this.fenceBounds[cBB][2] * 134) / 100);
                    }
                    if (this.width > this.height) {
                        this.fenceBounds[cBB][2] += 14;
                    }
                    cF++;
                    cBB++;
                }
                // Pulls the segment's end back by a quarter of its width, e.g. 0..400 becomes
                // 0..300, and tags the next row gr + 1. The following row keeps the old end and
                // sits 70 higher.
                if (gr == alternatePattern) {
                    short oldW = this.levelThresholds[levelGental + 1][0];
                    this.levelThresholds[levelGental + 1][0] -= (this.levelThresholds[levelGental + 1][0] - this.levelThresholds[levelGental][0]) >> 2;
                    short[] sArr2 = this.levelThresholds[levelGental + 1];
                    gr++;
                    sArr2[2] = (short) gr;
                    this.limit[1] = (this.levelThresholds[levelGental + 1][0] - this.levelThresholds[levelGental][0]) * 26;
                    this.limit[0] = this.levelThresholds[levelGental + 1][0] - this.limit[1];
                    levelGental++;
                    int rise = 70;
                    if (70 < 50) {
                        rise = 50;
                    }
                    this.levelThresholds[levelGental + 1][0] = oldW;
                    this.levelThresholds[levelGental + 1][1] = (short) (rise + this.levelThresholds[levelGental][1]);
                    this.indices[0] = levelGental;
                    // The last marker row is reserved for this segment and stays at -1 until it
                    // runs. The next threshold's x is moved to end one collision-sprite width
                    // after the marker, so collisionSprite (loadAssets(1)) must be loaded first.
                    int last = this.markerPositions2.length - 1;
                    this.markerPositions2[last][0] = (short) (this.levelThresholds[levelGental][0] - this.collisionSprite.getWidth() - (this.imageArray[c].getWidth() >> 1));
                    this.markerPositions2[last][1] = this.levelThresholds[levelGental][1];
                    this.levelThresholds[levelGental + 1][0] = (short) (this.markerPositions2[last][0] + this.collisionSprite.getWidth());
                    // Marking markerIndex -1 stops the every-fifth-tile marker writes for all
                    // later segments.
                    markerIndex = -1;
                    this.indices[3] = c + 1;
                }
            } else {
                // Repeat count for a sloped segment. Example: totalLength 420, lvl 50 and a
                // 64-wide image give 210 / 64 + 1 = 4 tiles. Each tile rises by L2 - L1.
                int steps = totalLength * lvl / 100 / this.imageArray[c].getWidth() + 1;
                this.levelThresholds[levelGental + 1][0] = (short) (this.levelThresholds[levelGental][0] + this.imageArray[c].getWidth() * steps);
                this.levelThresholds[levelGental + 1][1] = (short) (this.levelThresholds[levelGental][1] + (L2 - L1) * steps);
                this.levelThresholds[levelGental][2] = (short) gr;
                int c5 = 0;
                for (int sx = 0; sx < steps; sx++) {
                    this.itemSlots[levelSteeper][0] = (short) c;
                    this.itemSlots[levelSteeper][1] = (short) (this.levelThresholds[levelGental][0] + this.imageArray[c].getWidth() * sx);
                    this.itemSlots[levelSteeper][2] = (short) (this.levelThresholds[levelGental][1] + (L2 - L1) * sx - L1);
                    levelSteeper++;
                    // Every fifth tile stores a marker at its x and half the tile height below its
                    // top, until markerPositions2 is full. Rows never reached stay at -1.
                    if (levelSteeper % 5 == 0 && markerIndex > -1 && markerIndex < this.markerPositions2.length) {
                        this.markerPositions2[markerIndex][0] = this.itemSlots[levelSteeper - 1][1];
                        this.markerPositions2[markerIndex][1] = (short) (this.itemSlots[levelSteeper - 1][2] + (this.imageArray[c].getHeight() >> 1));
                        markerIndex++;
                    }
                    if (gr > alternatePattern) {
                        if (gr == this.indices[2]) {
                            // Successive tiles of this segment walk through bumpSprites[cJ..cJ +
                            // 9]. c5 is clamped at 9, so every tile past the tenth reuses cJ + 9.
                            this.bumpBounds[cAB][0] = (short) (cJ + c5);
                            c5++;
                            if (c5 > 9) {
                                c5 = 9;
                            }
                            if (this.bumpSprites[this.bumpBounds[cAB][0]] != null) {
                                this.bumpBounds[cAB][1] = this.itemSlots[levelSteeper - 1][1];
                                // Bottom-aligns the sprite to the tile top: y minus the sprite
                                // height plus 1.
                                this.bumpBounds[cAB][2] = (short) (this.itemSlots[levelSteeper - 1][2] - this.bumpSprites[this.bumpBounds[cAB][0]].getHeight() + 1);
                            }
                        } else {
                            this.bumpBounds[cAB][0] = (short) cJ;
                            if (this.bumpSprites[this.bumpBounds[cAB][0]] != null) {
                                this.bumpBounds[cAB][1] = this.itemSlots[levelSteeper - 1][1];
                                this.bumpBounds[cAB][2] = (short) (this.itemSlots[levelSteeper - 1][2] - 24);
                            }
                        }
                        cAB++;
                    }
                    if (gr > alternatePattern) {
                        this.fenceBounds[cBB][0] = (short) cF;
                        if (this.fenceSprites[this.fenceBounds[cBB][0]] != null) {
                            this.fenceBounds[cBB][1] = this.itemSlots[levelSteeper - 1][1];
                            this.fenceBounds[cBB][2] = (short) (this.itemSlots[levelSteeper - 1][2] + 34);
                            this.fenceBounds[cBB][1] = (short) ((this.fenceBounds[cBB][1] * 134) / 100);
                            this.fenceBounds[cBB][2] = (short) ((this.fenceBounds[cBB][2] * 134) / 100);
                        }
                        if (this.width > this.height) {
                            this.fenceBounds[cBB][2] += 14;
                        }
                        cBB++;
                    }
                }
                if (gr > alternatePattern) {
                    cJ++;
                }
                if (gr > alternatePattern) {
                    cF++;
                }
                if (gr == this.indices[2]) {
                    this.blinkFrames = new int[3];
                    for (int k = 0; k < this.blinkFrames.length; k++) {
                        // Each entry is nextRandom(...) % 3 + 1, which is 1..3 whenever nextRandom
                        // is non-negative.
                        this.blinkFrames[k] = this.game.nextRandom(k + 457) % 3 + 1;
                    }
                    // One column per buttons[0] width across the segment, plus one. Example: span
                    // 300 and width 64 give 5 columns. It needs buttons from loadAssets(2) and at
                    // least one bumpBounds row already written (cAB > 0).
                    this.bumpTable = (int[][]) Array.newInstance(Integer.TYPE, new int[]{((this.levelThresholds[levelGental + 1][0] - this.levelThresholds[levelGental][0]) / this.buttons[0].getWidth()) + 1, 3});
                    int bx = this.levelThresholds[levelGental][0];
                    for (int col = 0; col < this.bumpTable.length; col++) {
                        this.bumpTable[col][0] = 0;
                        this.bumpTable[col][1] = bx;
                        this.bumpTable[col][2] = this.bumpBounds[cAB - 1][2] + 2;
                        this.bumpTable[col][2] -= this.buttons[this.bumpTable[col][0]].getHeight() / 6;
                        if (col == 0) {
                            this.pubStartX = this.bumpTable[col][1];
                        }
                        bx += this.buttons[this.bumpTable[col][0]].getWidth();
                    }
                }
            }
            levelGental++;
        }
        // Closing slot after the last tile, so numBlocks must exceed the tile count. Its x and y
        // come from the threshold row after indices[0], which only the gr == alternatePattern
        // segment sets.
        this.itemSlots[levelSteeper][0] = (short) (levelNum - 1);
        this.itemSlots[levelSteeper][1] = (short) (this.levelThresholds[this.indices[0] + 1][0] - this.imageArray[levelNum - 1].getWidth());
        this.itemSlots[levelSteeper][2] = this.levelThresholds[this.indices[0] + 1][1];
        this.basePoint[0] = this.levelThresholds[1][0];
        this.basePoint[1] = this.levelThresholds[1][1];
        if (this.flags2 > 9) {
            this.endSprite = this.game.loadImage("L10R10", "L" + this.flags2 + "R10");
        } else {
            this.endSprite = this.game.loadImage("L1R10", "L" + this.flags2 + "R10");
        }
        if (this.endSprite == null) {
            this.endSprite = this.game.loadSprite("L1R10");
        }
        this.iconBottomOffset[0] = this.basePoint[0] - 21;
        this.iconBottomOffset[1] = this.basePoint[1] - 55;
        this.iconMid = this.game.loadSprite("L1R09");
        this.iconMidOffset[0] = this.basePoint[0] + 25;
        this.iconMidOffset[1] = this.basePoint[1] - 50;
        this.iconTop = this.game.loadSprite("L1R08");
        this.iconTopOffset[0] = this.basePoint[0] + 45;
        this.iconTopOffset[1] = this.basePoint[1] - 35;
        // For flags2 above 9 the mid and top icons are dropped after loading.
        if (this.flags2 > 9) {
            this.iconMid = null;
            this.iconTop = null;
        }
        // Places basePoint at 30% of the width and 60% of the height. In landscape it shifts left
        // by (width - height) / 8, e.g. 320x240 gives 10.
        this.cameraOffset[0] = ((this.width * 3) / 10) - this.basePoint[0];
        this.cameraOffset[1] = ((this.height * 12) / 20) - this.basePoint[1];
        if (this.width > this.height) {
            int[] iArr = this.cameraOffset;
            iArr[0] = iArr[0] - ((this.width - this.height) >> 3);
        }
        this.groupX[0] = this.basePoint[0];
        this.groupX[1] = this.basePoint[1];
        // Start point sits speedLevel * 14 past the reserved segment's x. Its height is
        // interpolated within the segment found for it. A zero-width segment there would divide by
        // zero.
        this.bounds[0] = this.levelThresholds[this.indices[0]][0] + (this.speedLevel * 14);
        int seg = findSegment(this.bounds[0]);
        this.bounds[2] = seg;
        // height of the segment at bounds[0], interpolated linearly
        this.bounds[1] = (this.bounds[0] - this.levelThresholds[seg][0]) * (this.levelThresholds[seg + 1][1] - this.levelThresholds[seg][1]) / (this.levelThresholds[seg + 1][0] - this.levelThresholds[seg][0]) + this.levelThresholds[seg][1];
        this.bounds[4] = this.levelThresholds[this.indices[0]][0] + (this.elapsed * 14);
        int slot = 0;
        // Finds the slot strictly containing bounds[0]. If none does, bounds[3] and bounds[0] are
        // left as they are.
        while (slot < this.itemSlots.length - 1) {
            if (this.bounds[0] <= this.itemSlots[slot][1] || this.bounds[0] >= this.itemSlots[slot + 1][1]) {
                slot++;
                continue;
            }
            this.bounds[3] = (this.bounds[0] - this.itemSlots[slot][1]) * (this.itemSlots[slot + 1][2] - this.itemSlots[slot][2]) / (this.itemSlots[slot + 1][1] - this.itemSlots[slot][1]) + this.itemSlots[slot][2];
            if (this.cursorIcon != null) {
                // Pulls the start back by 4/5 of the cursor width plus 6. Example: width 30 gives
                // 24 + 6 = 30. The fallback without a cursor is 40.
                this.bounds[0] -= ((this.cursorIcon.getWidth() << 2) / 5) + 6;
            } else {
                this.bounds[0] -= 40;
            }
            break;
        }
        // difficultyTable has 4 rows, so the last row index is indices[0] + 4, the row
        // shiftMarkers snaps to the track. Only the row count of difficultyTable is read in this
        // class.
        this.markerPositions = (int[][]) Array.newInstance(Integer.TYPE, new int[]{this.indices[0] + difficultyTable.length + 1, 2});
        this.defaultRows = (int[][]) Array.newInstance(Integer.TYPE, new int[]{numBlocks, 3});
        this.midSprites = (int[][]) Array.newInstance(Integer.TYPE, new int[]{numBlocks, 3});
        this.backSprites = (int[][]) Array.newInstance(Integer.TYPE, new int[]{numBlocks * 3, 3});
        computeSpriteBounds();
    }

    /**
     * Scrolls every marker left by three times the drag, e.g. dragX 5 gives 15. Then it re-snaps
     * the row at indices[0] + 4 onto the track by linear interpolation between threshold rows.
     */
    private void shiftMarkers(int dragX) {
        for (int i = 0; i < this.markerPositions.length; i++) {
            int[] iArr = this.markerPositions[i];
            iArr[0] = iArr[0] - (dragX * 3);
        }
        int lev = findSegment(this.markerPositions[this.indices[0] + 4][0]);
        int[] iArr2 = this.markerPositions[this.indices[0] + 4];
        int rise = ((this.levelThresholds[lev + 1][1] - this.levelThresholds[lev][1]) * (this.markerPositions[this.indices[0] + 4][0] - this.levelThresholds[lev][0])) / (this.levelThresholds[lev + 1][0] - this.levelThresholds[lev][0]);
        iArr2[1] = this.levelThresholds[lev][1] + rise;
    }

    /**
     * Percentage by rank: 100 for rank 0 or below, then 80, 60, 50, 45, 40, 36, 32, 29, 26, and 24
     * down to 16 for ranks 10..14. From rank 15 (15) it drops by 1 per rank, reaching 0 at rank 30
     * and going negative after.
     */
    private int difficultyScale(int rank) {
        int result = 100;
        if (rank == 1 || rank == 2) {
            result = 100 - (rank * 20);
        } else if (rank >= 3 && rank <= 5) {
            result = 50 - ((rank - 3) * 5);
        } else if (rank == 6 || rank == 7) {
            result = 36 - ((rank - 6) * 4);
        } else if (rank == 8 || rank == 9) {
            result = 29 - ((rank - 8) * 3);
        } else if (rank >= 10 && rank <= 14) {
            result = 24 - ((rank - 10) * 2);
        } else if (rank > 0) {
            result = 15 - (rank - 15);
        }
        return result;
    }

    /**
     * Fills three scenery layers from the tile slots: defaultRows at 145%, midSprites at about 85%
     * and backSprites at 50% of slot coordinates. Needs frameArray from loadAssets(1).
     */
    private void computeSpriteBounds() {
        int x2 = this.bounds[0];
        for (int i = 0; i < this.levelThresholds.length; i++) {
            if (this.levelThresholds[i][2] == this.indices[2]) {
                x2 = this.levelThresholds[i][0];
                break;
            }
        }
        int before = this.levelThresholds[this.indices[0]][0];
        int len = this.itemSlots.length;
        if (len >= this.defaultRows.length) {
            len = this.defaultRows.length;
        }
        for (int i2 = 0; i2 < this.defaultRows.length; i2++) {
            this.defaultRows[i2][0] = -1;
            this.defaultRows[i2][1] = -1;
            this.defaultRows[i2][2] = -1;
        }
        for (int i3 = 0; i3 < this.midSprites.length; i3++) {
            this.midSprites[i3][0] = -1;
            this.midSprites[i3][1] = -1;
            this.midSprites[i3][2] = -1;
        }
        for (int i4 = len; i4 < this.backSprites.length; i4++) {
            this.backSprites[i4][0] = -1;
            this.backSprites[i4][1] = -1000;
            this.backSprites[i4][2] = -1000;
        }
        for (int i5 = 0; i5 < len; i5++) {
            if (this.itemSlots[i5][1] != -1 && this.itemSlots[i5][0] != -1) {
                int roll = this.game.nextRandom((i5 * 3) + 234) & 7;
                int[] iArr = this.defaultRows[i5];
                int variant;
                // roll is 0..7, so variant 1 comes up for 5, 6 and 7. A second +1 is added at 445
                // when the sprite also lies right of the reserved segment's scaled x.
                if (roll > 4) {
                    variant = 1;
                } else {
                    variant = 0;
                }
                variant += 0;
                iArr[0] = variant;
                // Example: slot x 100 scales to 145, minus nextRandom(...) % 20.
                this.defaultRows[i5][1] = ((this.itemSlots[i5][1] * 145) / 100) - (this.game.nextRandom((i5 << 1) + 251) % (40 >> 1));
                int[] iArr1 = this.defaultRows[i5];
                int scaledY = (this.itemSlots[i5][2] * 145) / 100;
                int quarterSpan = 40 >> 2;
                int fullSpan = 40 + 40 + 10;
                iArr1[2] = scaledY + 90 - (this.game.nextRandom(273) % (40 >> 1));
                int[] iArr2 = this.defaultRows[i5];
                int current = iArr2[0];
                iArr2[0] = (roll > 4 && this.defaultRows[i5][1] > (before * 145) / 100 ? 1 : 0) + current;
                if (this.width > this.height) {
                    int[] iArr4 = this.defaultRows[i5];
                    iArr4[2] = iArr4[2] + 14;
                }
            }
            if (this.itemSlots[i5][1] != -1 && this.itemSlots[i5][0] != -1) {
                // Variant is 1 or 2 and indexes frameArray, so frameArray needs at least 3
                // entries.
                this.midSprites[i5][0] = (this.game.nextRandom((i5 * 3) + 234) & 1) + 1;
                this.midSprites[i5][1] = ((this.itemSlots[i5][1] * 86) / 100) - (this.game.nextRandom((i5 << 1) + 251) % (40 >> 1));
                this.midSprites[i5][2] = ((this.itemSlots[i5][2] * 85) / 100) - (this.frameArray[this.midSprites[i5][0]].getHeight() / 3) + (this.game.nextRandom(i5 + 273) % (this.frameArray[this.midSprites[i5][0]].getHeight() / 5));
                if (this.midSprites[i5][1] > (before * 85) / 100) {
                    int[] iArr5 = this.midSprites[i5];
                    iArr5[2] = iArr5[2] - (40 >> 1);
                }
                if (this.width < 130 && this.itemSlots[i5][1] > x2) {
                }
            }
            // The last three slots get back-layer sprites even without an image index. Each slot
            // writes three rows starting at i5 * 3, spaced 10 apart in x.
            if (this.itemSlots[i5][1] != -1 && (this.itemSlots[i5][0] != -1 || i5 > len - 4)) {
                int m = i5 * 3;
                for (int v = 0; v < 3; v++) {
                    this.backSprites[m][0] = 3;
                    int[] iArr10 = this.backSprites[m];
                    int scaledX = ((this.itemSlots[i5][1] * 50) / 100) - (this.game.nextRandom((i5 << 1) + 251 + v) % (40 / 3));
                    int quarterSpan = 40 >> 2;
                    iArr10[1] = scaledX + v * 10;
                    this.backSprites[m][2] = ((this.itemSlots[i5][2] * 50) / 100) + (this.frameArray[this.backSprites[i5][0]].getHeight() / 3) - (this.game.nextRandom(i5 + 273) % (this.frameArray[this.backSprites[i5][0]].getHeight() >> 1));
                    if (this.backSprites[m][1] > (before * 50) / 100) {
                        int[] iArr11 = this.backSprites[m];
                        iArr11[2] = iArr11[2] + (this.frameArray[this.backSprites[i5][0]].getHeight() / 3);
                    }
                    m++;
                }
            }
        }
    }

    /**
     * Bubble-sorts each list ascending by y (column 2), moving whole rows. Cleared rows (y -1 or
     * -1000) sort toward the front.
     */
    private void sortSpriteLists() {
        int pass = 0;
        while (pass < 3) {
            int[][] list = this.defaultRows;
            if (pass == 0) {
                list = this.defaultRows;
            } else if (pass == 1) {
                list = this.midSprites;
            } else if (pass == 2) {
                list = this.backSprites;
            }
            for (int g = 0; g < list.length; g++) {
                for (int d = 0; d < list.length - 1; d++) {
                    if (list[d][2] > list[d + 1][2]) {
                        int temp0 = list[d][0];
                        int temp1 = list[d][1];
                        int temp2 = list[d][2];
                        list[d][0] = list[d + 1][0];
                        list[d][1] = list[d + 1][1];
                        list[d][2] = list[d + 1][2];
                        list[d + 1][0] = temp0;
                        list[d + 1][1] = temp1;
                        list[d + 1][2] = temp2;
                    }
                }
            }
            pass++;
        }
        // firstFreeBack ends as the last index below length - 1 whose type is -1. If none is found
        // it keeps its earlier value; the same holds for the two loops below.
        for (int i = 0; i < this.backSprites.length - 1; i++) {
            if (this.backSprites[i][0] == -1) {
                this.firstFreeBack = i;
            }
            // Repeatedly halves the vertical gap to a following sprite that starts less than 56 to
            // the right and more than 14 lower. Example: a gap of 60 becomes 30, then 15, then 7,
            // and the loop ends once the gap is at most 14.
            while (this.backSprites[i + 1][1] < this.backSprites[i][1] + 56 && this.backSprites[i + 1][2] > this.backSprites[i][2] + 14) {
                this.backSprites[i + 1][2] = this.backSprites[i][2] + ((this.backSprites[i + 1][2] - this.backSprites[i][2]) >> 1);
            }
        }
        for (int i2 = 0; i2 < this.defaultRows.length - 1; i2++) {
            if (this.defaultRows[i2][0] == -1) {
                this.defaultRowStart = i2;
            }
        }
        for (int i3 = 0; i3 < this.midSprites.length - 1; i3++) {
            if (this.midSprites[i3][0] == -1) {
                this.firstFreeMid = i3;
            }
        }
    }

    /**
     * Loads one asset group per mode. buildTrack reads collisionSprite and frameArray from group 1
     * and buttons from group 2.
     */
    private void loadAssets(int mode) {
        int skinIndex;
        switch (mode) {
            case 0:
                if (this.enabled) {
                    this.imageA = this.game.loadSprite("SKY2");
                } else if ((this.game.nextRandom(3567) & 1) == 0) {
                    this.imageA = this.game.loadSprite("SKY1");
                } else {
                    this.imageA = this.game.loadSprite("SKY3");
                }
                if (this.imageA == null) {
                    this.imageA = this.game.loadSprite("SKY1");
                }
                // Index is flags2 % 9, i.e. 0..8. A missing image falls back to MOUNT1.
                this.imageB = this.game.loadSprite(new StringBuilder("MOUNT").append(this.flags2 % 9).toString());
                if (this.imageB == null) {
                    this.imageB = this.game.loadSprite("MOUNT1");
                    return;
                }
                return;
            case 1:
                this.bottomPanel = new FrameAnimation(this.game);
                this.canvas = new FrameAnimation(this.game);
                if (this.game.roll(60) == 0) {
                    skinIndex = (this.game.nextRandom(356) % 5) + 1;
                } else {
                    skinIndex = this.game.roll(61) + 1;
                }
                this.canvas.load("PLSKIS1", this.game.loadImage("PLSKIS1", new StringBuilder("PLSKIS").append(skinIndex).toString()));
                if (this.game.roll(60) == 0) {
                    skinIndex = (this.game.nextRandom(356) % 5) + 1;
                } else {
                    skinIndex = this.game.roll(61) + 1;
                }
                this.bottomPanel.load("PL1", this.game.loadImage("PL1", new StringBuilder("PL").append(skinIndex).toString()));
                this.collisionSprite = this.game.loadSprite("COL1");
                this.cursorIcon = this.game.loadSprite("KPOINT");
                this.frameArray = new BitmapWrapper[4];
                for (int i2 = 1; i2 <= 4; i2++) {
                    this.frameArray[i2 - 1] = this.game.loadSprite(new StringBuilder("TREE").append(i2).toString());
                }
                for (int i3 = 1; i3 <= 4; i3++) {
                    if (this.frameArray[i3 - 1] == null) {
                        this.frameArray[i3 - 1] = this.game.loadSprite("TREE2");
                    }
                }
                return;
            case 2:
                this.bankIcons = new BitmapWrapper[3];
                for (int i4 = 1; i4 <= this.bankIcons.length; i4++) {
                    this.bankIcons[i4 - 1] = this.game.loadOptionalSprite(new StringBuilder("CL").append(i4).toString());
                    // When enabled, the icons are loaded and then cleared.
                    if (this.enabled) {
                        this.bankIcons[i4 - 1] = null;
                    }
                }
                this.buttons = new BitmapWrapper[1];
                this.buttons[0] = this.game.loadSprite("PUB1");
                return;
            case 3:
                this.curNote = this.game.loadSprite("LIGHTSH");
                this.bonus2 = this.game.loadSprite("WIND");
                this.barImage = this.game.loadSprite("BARS1");
                this.barsDotSprite = this.game.loadSprite("BARSDOT");
                return;
            case 4:
                this.imageF = this.game.loadSprite("P");
                this.flagLayer = new FrameAnimation(this.game);
                this.flagLayer.load("FLAGS", this.game.loadImage("FLAGS", "FLAGS"));
                return;
            case 5:
                this.effectIcons = new BitmapWrapper[5];
                for (int i5 = 1; i5 <= this.effectIcons.length; i5++) {
                    this.effectIcons[i5 - 1] = this.game.loadOptionalSprite("P1_" + i5);
                }
                // A missing icon reuses the previous one. The first entry is never filled this way
                // and may stay null.
                for (int i6 = 1; i6 < this.effectIcons.length; i6++) {
                    if (this.effectIcons[i6] == null) {
                        this.effectIcons[i6] = this.effectIcons[i6 - 1];
                    }
                }
                return;
            default:
                return;
        }
    }

}

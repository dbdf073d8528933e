package unnamed;

import java.lang.reflect.Array;

/**
 * Per-battle state: the effect ring buffers, the meter bars and the state-driven overlay that
 * draw() paints over the scene.
 */
public class BattleState {
    private int mode;
    private int centerOffset;
    private int bandWidth;
    private int colorIndex;
    private int[][] entries;
    private int[][] markerPositions;
    private int animFrame;
    private int animTick;
    private BitmapWrapper collisionSprite;
    private int flags2;
    private boolean enabled;
    private BitmapWrapper[] frameArray;
    private BitmapWrapper cursorIcon;
    private boolean isOpen;
    private BitmapWrapper[] bankIcons;
    private int[] baseScores;
    private boolean dialogOpen;
    private boolean active;
    private boolean holdingAlt;
    private boolean hasHighRank;
    private int speedLevel;
    private int elapsed;
    private int centerX;
    private int originY;
    private short[][] itemSlots;
    private int elapsed2;
    private short[][] levelThresholds;
    public int state;
    private int countA;
    private int countB;
    private int lastY;
    private int counterE;
    private int clickCount;
    private int elapsedTicks;
    private BitmapWrapper imageA;
    private BitmapWrapper imageB;
    private BitmapWrapper[] imageArray;
    private BitmapWrapper curNote;
    private BitmapWrapper bonus2;
    private BitmapWrapper barImage;
    private BitmapWrapper footerIcon;
    private BitmapWrapper barsDotSprite;
    private BitmapWrapper imageF;
    private String[][] labelRows;
    private FrameAnimation flagLayer;
    private FrameAnimation bottomPanel;
    private BitmapWrapper[] buttons;
    private BitmapWrapper[] fenceSprites;
    private BitmapWrapper[] bumpSprites;
    private BitmapWrapper[] activeNpcIds;
    private BitmapWrapper endSprite;
    private BitmapWrapper iconMid;
    private BitmapWrapper iconTop;
    private boolean done;
    public int playerId;
    private BitmapWrapper[] extraSprites;
    public int stage;
    public FrameAnimation overlay;
    public int effectCount;
    public int pauseRequest;
    int baseOffsetY;
    private int[] effectTimers = {0, 0, 0, 0, 0};
    private int bestScore = 0;
    private int lastEffect = 0;
    private int[] dropCounts = {0, 0, 0, 0, 0};
    private boolean awaitingInput = false;
    private byte[] barStyles = {0, 0, 0, 0, 0};
    private int[] cameraOffset = {0, 0};
    private short[] camera = {0, 0, 0};
    public int[] cooldowns;
    public int[] cameraPos;
    Game game;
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

    /**
     * Drops every loaded array and bitmap. The three FrameAnimation fields are reset before their
     * reference is cleared, so their own playback state does not outlive this object. Only
     * drawBarAt guards against a null barImage, so the other draw paths need their fields loaded
     * again first.
     */
    public void release() {
        entries = null;
        baseScores = null;
        levelThresholds = null;
        itemSlots = null;
        markerPositions = null;
        if (imageA != null) {
            imageA = null;
        }
        if (imageB != null) {
            imageB = null;
        }
        if (bottomPanel != null) {
            bottomPanel.reset();
            bottomPanel = null;
        }
        if (overlay != null) {
            overlay.reset();
            overlay = null;
        }
        if (imageArray != null) {
            imageArray = null;
        }
        if (curNote != null) {
            curNote = null;
        }
        if (bonus2 != null) {
            bonus2 = null;
        }
        if (barImage != null) {
            barImage = null;
        }
        if (footerIcon != null) {
            footerIcon = null;
        }
        if (barsDotSprite != null) {
            barsDotSprite = null;
        }
        if (imageF != null) {
            imageF = null;
        }
        if (flagLayer != null) {
            flagLayer.reset();
            flagLayer = null;
        }
        if (collisionSprite != null) {
            collisionSprite = null;
        }
        if (bankIcons != null) {
            bankIcons = null;
        }
        if (buttons != null) {
            buttons = null;
        }
        if (cursorIcon != null) {
            cursorIcon = null;
        }
        if (frameArray != null) {
            frameArray = null;
        }
        if (extraSprites != null) {
            extraSprites = null;
        }
        if (bumpSprites != null) {
            bumpSprites = null;
        }
        if (fenceSprites != null) {
            fenceSprites = null;
        }
        if (activeNpcIds != null) {
            activeNpcIds = null;
        }
        if (endSprite != null) {
            endSprite = null;
        }
        if (iconMid != null) {
            iconMid = null;
        }
        if (iconTop != null) {
            iconTop = null;
        }
    }

    /**
     * Commands 0 to 5 pass their own number to loadAssets. Command 8 and anything above 9 are
     * ignored.
     */
    public void onCommand(int command) {
        switch (command) {
            case 0:
            case 1:
            case 2:
            case 3:
            case 4:
            case 5:
                loadAssets(command);
                break;
            case 6:
                buildTrack();
                break;
            case 7:
                sortSpriteLists();
                break;
            // Maps the current mode to its first state: 1→120, 2→110, 3→125, 4→127, 7→160, 8→150,
            // 9→170, 10→175, 11→180. Modes 7, 8 and 11 also clear their two counters.
            // selectItem(3) runs even when no mode matches.
            case 9:
                if (mode == 1) {
                    changeState(120);
                }
                if (mode == 2) {
                    changeState(110);
                } else if (mode == 3) {
                    changeState(125);
                } else if (mode == 4) {
                    changeState(127);
                }
                if (mode == 9) {
                    changeState(170);
                } else if (mode == 10) {
                    changeState(175);
                }
                if (mode == 8) {
                    countA = 0;
                    countB = 0;
                    changeState(150);
                }
                if (mode == 11) {
                    lastY = 0;
                    counterE = 0;
                    changeState(180);
                }
                if (mode == 7) {
                    clickCount = 0;
                    elapsedTicks = 0;
                    changeState(160);
                }
                game.selectItem(3);
                break;
        }
    }

    /**
     * Adds three notes to the ring buffer indexed by effectCount, one per pass. When the buffer is
     * full, the oldest slots are overwritten. effectCount must already lie in [0, effectSlots),
     * and cameraPos must hold at least four entries.
     */
    public void queueNotes(int startX, int startY, int dxRange, int dyRange) {
        int baseA = cameraPos[0];
        int baseB = cameraPos[1];
        int baseC = cameraPos[2];
        int baseD = cameraPos[3];
        int remaining = 3;
        while (remaining-- > 0) {
            int roll = game.randomInt(256);
            // The roll is split into quarters of 0..255, and each quarter selects one of the four
            // cameraPos values set in configure.
            if (roll < 64) {
                effectBase[effectCount] = baseA;
            } else if (roll < 128) {
                effectBase[effectCount] = baseB;
            } else if (roll < 192) {
                effectBase[effectCount] = baseC;
            } else {
                effectBase[effectCount] = baseD;
            }
            effectX[effectCount] = startX;
            effectY[effectCount] = startY;
            int rand1 = game.randomInt(dxRange);
            // A positive range is pushed past the range, and a non-positive range is pushed
            // further below it. With dxRange 8 and rand1 3, dx is 11 and the stored step is 11 >>
            // 2 = 2. The shift rounds negatives down, so -11 gives -3.
            int dx = dxRange > 0 ? rand1 + dxRange : dxRange - rand1;
            effectDx[effectCount] = dx >> 2;
            int rand2 = game.randomInt(dyRange);
            int dy = dyRange > 0 ? rand2 + dyRange : dyRange - rand2;
            colors[effectCount] = dy >> 1;
            // Lifetime is 5 plus the random draw. With randomInt(10) returning 0 to 9, that gives
            // 5 to 14 ticks.
            effectTimers2[effectCount] = game.randomInt(10) + 5;
            effectCount++;
            // Wrap here, after the increment, so the next write never indexes past effectSlots.
            if (effectCount >= effectSlots) {
                effectCount = 0;
            }
        }
    }

    /**
     * Same ring scheme as queueNotes, with two entries per call, indexed by pauseRequest and
     * wrapping at capacity. Every entry starts with a fixed count of 10.
     */
    public void queueEffects(int startX, int startY, int dxRange, int dyRange, boolean loop) {
        int remaining = 2;
        while (remaining-- > 0) {
            fxKind[pauseRequest] = startX;
            dropOffsets[pauseRequest] = startY;
            fxLoop[pauseRequest] = loop;
            int rand1 = game.randomInt(dxRange);
            int dx = dxRange > 0 ? rand1 + dxRange : dxRange - rand1;
            counts[pauseRequest] = dx >> 2;
            int rand2 = game.randomInt(dyRange);
            int dy = dyRange > 0 ? rand2 + dyRange : dyRange - rand2;
            // Integer division truncates toward zero, so the vertical step is not rounded the same
            // way as the shifted horizontal step. For example, -11 / 3 gives -3 but -11 >> 2 also
            // gives -3, while -13 / 3 gives -4 and -13 >> 2 gives -4 only by chance of the values
            // chosen.
            flags3[pauseRequest] = dy / 3;
            counts2[pauseRequest] = 10;
            pauseRequest++;
            if (pauseRequest >= capacity) {
                pauseRequest = 0;
            }
        }
    }

    public void configure(int mode, int speedLevel, int elapsed, int flags2, boolean enabled, int playerId, int centerX, int originY) {
        this.mode = mode;
        this.speedLevel = speedLevel;
        this.elapsed = elapsed;
        this.centerX = centerX;
        this.originY = originY;
        this.playerId = playerId;
        this.flags2 = flags2;
        this.enabled = enabled;

        // These four fixed values are the only ones queueNotes can copy into effectBase.
        cameraPos[0] = 16711422;
        cameraPos[1] = 14540543;
        cameraPos[2] = 11382442;
        cameraPos[3] = 14606074;

        // Sprite, effect, particle and cloud state is reset before the tables below are rebuilt.
        resetSprites();
        resetEffects();
        initParticles();
        initClouds();

        // isOpen is true only when the low four bits of the draw are 9 to 15. It controls whether
        // draw() paints the indicators.
        if ((game.randomInt(game.animTick + 678) & 0xF) > 8) {
            isOpen = true;
        } else {
            isOpen = false;
        }

        elapsed2 = 0;
        int[] dims;

        // These four modes get one row more than itemData, together with a random first style. The
        // other modes have exactly one row per item. Array.newInstance with {n, 6} yields an n×6
        // int table.
        if (mode == 4 || mode == 3 || mode == 9 || mode == 10) {
            dims = new int[]{game.itemData.length + 1, 6};
            entries = (int[][]) Array.newInstance(int.class, dims);
            baseScores = new int[game.itemData.length + 1];
            barStyles[0] = (byte) game.randomIndex(62);
        } else {
            dims = new int[]{game.itemData.length, 6};
            entries = (int[][]) Array.newInstance(int.class, dims);
            baseScores = new int[game.itemData.length];
            // A player id inside itemData takes its style from column 1 of that item. Any other id
            // falls back to a random style from 0 to 11.
            if (this.playerId >= 0 && this.playerId < game.itemData.length) {
                barStyles[0] = (byte) game.itemData[this.playerId][1];
            } else {
                barStyles[0] = (byte) (game.randomInt(1456) % 12);
            }
        }

        // Slots 1 to 4 take consecutive entries of this list starting at a random offset, so they
        // differ from each other. A slot that equals an earlier slot is replaced by the entry five
        // further along. Example: with offset 3, slot 2 becomes index 5 (7). If slot 0 is also 7,
        // slot 2 becomes index 10 (18).
        int[] styleIds = new int[]{0, 2, 3, 4, 5, 7, 11, 12, 14, 17, 18};
        int styleOffset = game.randomInt(mode * 3 + 456) % styleIds.length;
        for (int slot = 1; slot < barStyles.length; slot++) {
            barStyles[slot] = (byte) styleIds[(slot + styleOffset) % styleIds.length];
            for (int prev = 0; prev < slot; prev++) {
                if (barStyles[slot] == barStyles[prev]) {
                    barStyles[slot] = (byte) styleIds[(slot + styleOffset + 5) % styleIds.length];
                }
            }
        }

        animFrame = 0;
        animTick = 0;
        awaitingInput = false;
        hasHighRank = false;

        baseOffsetY = 0;
        centerOffset = 0;
        bandWidth = 0;

        // Three independent draws, so several presets can match and the last one that matches
        // wins. If none match, all three values stay 0. The first preset subtracts from the 0 set
        // just above, leaving -2.
        if (game.randomIndex(4) == 0) {
            baseOffsetY -= 2;
            centerOffset = 40;
            bandWidth = 5;
        }
        if (game.randomIndex(4) == 1) {
            baseOffsetY = 1;
            centerOffset = 0;
            bandWidth = 0;
        }
        if (game.randomIndex(4) == 2) {
            baseOffsetY = 3;
            centerOffset = -30;
            bandWidth = -4;
        }
    }

    /**
     * Only acts while cursorRow is 2 or 3 and the game has focus. Buttons 4 to 7 each drive one
     * clip: pressing plays it and releasing resets it. Other button numbers are ignored.
     */
    public void pressButton(int button, boolean pressed) {
        if (!(game.cursorRow == 3 || game.cursorRow == 2) || !game.hasFocus) {
            return;
        }

        if (button == 4) {
            if (pressed) {
                game.beepClip.play(-1);
            } else {
                game.beepClip.reset();
            }
        } else if (button == 5) {
            if (pressed) {
                game.jumpClip.play(-1);
            } else {
                game.jumpClip.reset();
            }
        } else if (button == 6) {
            if (pressed) {
                game.primaryButton.play(-1);
            } else {
                game.primaryButton.reset();
            }
        } else if (button == 7) {
            if (pressed) {
                game.downButton.play(-1);
            } else {
                game.downButton.reset();
            }
        }
    }

    public void draw(CanvasPainter painter) {
        painter.setClip(0, 0, width, height);
        boolean offscreen = true;
        if (offscreen) {
            // Layer order is background, scene, optional indicators and then the panel, so the
            // state overlay below lands on top. The panel is skipped in game mode 10 and in state
            // 117.
            drawBackground(painter);
            drawScene(painter, cameraOffset[0], cameraOffset[1]);
            if (isOpen) {
                drawIndicators(painter);
            }
            if (game.mode != 10 && state != 117) {
                drawPanel(painter);
            }
        } else {
            painter.setColor(game.cellValues[0]);
            painter.fillRect(0, 0, width, height);
            painter.setClip(0, 0, width, height);
        }

        if (state == 110) {
            if (dialogOpen) {
                game.handleEvent(painter);
            }
        } else if (state == 112 || state == 113) {
            // no-op
        } else if (state == 116) {
            if (dialogOpen) {
                game.handleEvent(painter);
            } else if (holdingAlt) {
                game.handleEvent(painter);
                // The dirty flag makes the audio reset happen only once, on the first frame after
                // it was cleared. Later frames only draw.
                if (!game.dirty) {
                    game.audio.reset();
                    game.dirty = true;
                }
                if (game.dirty) {
                    game.audio.draw(painter, true);
                }
            }
        } else if (state == 117) {
            if (game.mode != 10) {
                String caption = "";
                if (mode == 2) {
                    caption = game.getString(20);
                } else if (mode == 3) {
                    caption = game.getString(22);
                } else if (mode == 10) {
                    caption = game.getString(135);
                }

                // The box is centred vertically. Example: height 320, listTop 100, lineHeight 20
                // give left = 90 and boxH = (160 − 90) × 2 = 140, so the box spans 90 to 230
                // around row 160. Modes other than 2, 3 and 10 draw an empty caption.
                int left = game.listTop - (game.lineHeight >> 1);
                int boxH = ((height >> 1) - left) << 1;
                game.drawBorder(painter, 0, left - 0, width, boxH + 0);
                FrameAnimation.drawGradientLine(painter, 0, left - 0, width, boxH + 0, 11583978, 11583978, false);
                game.drawEntry(painter, left - 0 - game.marginY, caption, 0, false);
                game.drawFrame(painter);
            }
        } else if (state == 171) {
            game.handleEvent(painter);
        } else if (state == 125 || state == 127 || state == 150 || state == 160 || state == 180 || state == 170 || state == 175) {
            // While scrolling, the table is drawn once more at quarter height with half the
            // height, in addition to the pass at the position drawSidePanel returns. States 127
            // and 170 show menuTable, state 160 uses a grid of labelRows, and the rest show
            // labelRows as a table.
            int[] weights;
            if (state == 127 || state == 170) {
                weights = new int[]{0, 1100, 0};
                if (game.isScrolling) {
                    int halfH = height >> 1;
                    game.drawTable(painter, game.menuTable, game.marginX >> 1, height >> 2, width - game.marginX, halfH, true, true, game.columnCount, 0, weights);
                }
                int[] sideSize = drawSidePanel(painter, game.menuTable[0].length, game.dragThreshold, false);
                game.drawTable(painter, game.menuTable, game.marginX >> 1, sideSize[0], width - game.marginX, sideSize[1], true, true, game.columnCount, 0, weights);
            } else if (state == 125 || state == 150 || state == 180 || state == 175) {
                weights = new int[]{0, 1100, 0};
                if (game.isScrolling) {
                    int halfH = height >> 1;
                    game.drawTable(painter, labelRows, game.marginX >> 1, height >> 2, width - game.marginX, halfH, true, true, game.columnCount, 0, weights);
                }
                int[] sideSize = drawSidePanel(painter, labelRows[0].length, game.dragThreshold, false);
                game.drawTable(painter, labelRows, game.marginX >> 1, sideSize[0], width - game.marginX, sideSize[1], true, true, game.columnCount, 0, weights);
            } else if (state == 160) {
                weights = new int[]{0, 1100, 0};
                if (game.isScrolling) {
                    int halfH = height >> 1;
                    game.drawGrid(painter, labelRows, game.marginX >> 1, height >> 2, width - game.marginX, halfH, true, true, game.columnCount, 4);
                }
                int[] sideSize = drawSidePanel(painter, labelRows[0].length, game.dragThreshold, false);
                game.drawGrid(painter, labelRows, game.marginX >> 1, sideSize[0], width - game.marginX, sideSize[1], true, true, game.columnCount, 4);
            }
        } else if (state == 126 || state == 128 || state == 151 || state == 161 || state == 181 || state == 173 || state == 176) {
            // Priority order: an unlocked achievement first, then the active message, then the
            // result grid. The message is set only while no dialog is shown, so an open one is not
            // replaced.
            if (game.achievementUnlocked) {
                game.handleEvent(painter);
                if (!game.dirty) {
                    game.audio.reset();
                    game.dirty = true;
                }
                if (game.dirty) {
                    game.audio.draw(painter, true);
                }
            } else if (active) {
                if (!game.dialogShown) {
                    game.setMessage(game.getString(194), game.getString(148), null);
                }
                game.handleEvent(painter);
            } else if (state == 126 || state == 128 || state == 151 || state == 181 || state == 173 || state == 176) {
                if (game.isScrolling) {
                    int halfH = height >> 1;
                    game.drawGrid(painter, labelRows, 0, height >> 2, width, halfH, true, true, colorIndex, 1);
                }
                int[] sideSize = drawSidePanel(painter, labelRows[0].length, game.dragThreshold, true);
                game.drawGrid(painter, labelRows, 0, sideSize[0], width, sideSize[1], true, true, colorIndex, 1);
            } else if (state == 161) {
                if (game.isScrolling) {
                    int halfH = height >> 1;
                    game.drawGrid(painter, labelRows, 0, height >> 2, width, halfH, true, true, game.columnCount, 4);
                }
                int[] sideSize = drawSidePanel(painter, labelRows[0].length, game.dragThreshold, true);
                game.drawGrid(painter, labelRows, 0, sideSize[0], width, sideSize[1], true, true, game.columnCount, 4);
            }
        } else if (state == 121 || state == 122 || state == 123) {
            game.handleEvent(painter);
        }

        // Drawn last so this line stays above every overlay in mode 1.
        if (mode == 1) {
            game.drawText(painter, game.getString(208), game.lineHeight >> 1, height - game.lineHeight - 2, 0, 4, 0, 0);
        }
    }

    public void drawBar(CanvasPainter painter, int x, int y, int kind) {
        drawBarAt(painter, x, y, kind, true);
    }

    /**
     * barImage holds three strips of equal height: the base bar, the band highlight and the icons.
     * The clip windows pick which part of each strip appears. If barImage is null, nothing is
     * drawn.
     */
    public void drawBarAt(CanvasPainter painter, int x, int y, int kind, boolean withIcon) {
        if (barImage != null) {
            int barH = barImage.getHeight() / 3;
            int barW = barImage.getWidth();
            int halfW = barImage.getWidth() >> 1;
            int quarterW = barImage.getWidth() >> 2;

            painter.setClip(x - halfW, y, barW, barH);
            painter.drawBitmapAt(barImage, x - halfW, y, 0);
            int segEnd;
            int segW;
            int segX;
            int dotX;
            int dotX1;
            if (kind == 1 || kind == 5) {
                // End-anchored band: it ends at 95% of the width and is 30 + bandWidth percent
                // wide. With barW 200 and bandWidth 5, segEnd is 190, segW is 70 and segX is 120.
                // The same geometry applies to kinds 3 and 7.
                segEnd = (barW * 19) / 20;
                segW = ((30 + bandWidth) * barW) / 100;
                segX = segEnd - segW;

                painter.setClip(x - halfW + segX, y, segW, barH);
                painter.drawBitmapAt(barImage, x - halfW, y - barH, 0);

                // Takes one quarter-wide cell of the icon strip. Kinds 1/5, 2/6, 3/7 and 4/8 use
                // cells 1, 2, 3 and 0 respectively.
                painter.setClip(x - halfW, y, quarterW, barH);
                painter.drawBitmapAt(barImage, x - halfW - quarterW, y - (barH << 1), 0);

                painter.setClip(x - (barW >> 1), y, barW, barH);
                // The marker is measured in percent of the width. Kinds 1 and 3 skip it while
                // their score is 0, and kinds 5 and 7 read cooldowns instead.
                if (barsDotSprite != null && (bestScore > 0 || kind == 5)) {
                    int markX = (barImage.getWidth() * bestScore) / 100;
                    if (kind == 5) {
                        markX = (barImage.getWidth() * cooldowns[0]) / 100;
                    }

                    dotX = x - (barW >> 1) + segEnd - barsDotSprite.getWidth() - (barsDotSprite.getWidth() >> 1);
                    painter.drawBitmapAt(barsDotSprite, dotX, y - (barH << 1), 0);
                    if (withIcon) {
                        // Outside the band the marker is drawn from the dot sprite's second row.
                        // Inside the band it is drawn from the first row.
                        if (markX < segX || markX > segEnd) {
                            dotX1 = x - (barW >> 1) + markX - (barsDotSprite.getWidth() >> 1);
                            painter.drawBitmapAt(barsDotSprite, dotX1, y - barH, 0);
                        } else {
                            dotX1 = x - (barW >> 1) + markX - (barsDotSprite.getWidth() >> 1);
                            painter.drawBitmapAt(barsDotSprite, dotX1, y, 0);
                        }
                    }
                    if (markX >= segX && markX <= segEnd && kind == 1 && mode == 1) {
                        int textW = game.measureText(game.getString(105), 0, false);
                        game.drawText(painter, game.getString(105), x - (textW >> 1), y + barH, 0, 20, 0, 0);
                    }
                }
            }

            if (kind == 2 || kind == 6) {
                // Centred band in per mille of the width: it runs from 370 − c to 630 + c, so it
                // always stays symmetric about the middle. With barW 200 and c = 40, segX is 66,
                // segEnd is 134 and segW is 68. With c = −30 these become 80, 120 and 40.
                segEnd = ((630 + centerOffset) * barW) / 1000;
                segW = ((260 + (centerOffset << 1)) * barW) / 1000;
                segX = ((370 - centerOffset) * barW) / 1000;

                painter.setClip(x - halfW + segX, y, segW, barH);
                painter.drawBitmapAt(barImage, x - halfW, y - barH, 0);

                painter.setClip(x - halfW, y, quarterW, barH);
                painter.drawBitmapAt(barImage, x - halfW - (quarterW << 1), y - (barH << 1), 0);

                painter.setClip(x - halfW, y, barW, barH);
                if (barsDotSprite != null) {
                    // This marker is also measured in per mille, not percent. Kind 6 reads
                    // cooldowns[1].
                    int markX = (barImage.getWidth() * effectTimers[0]) / 1000;
                    if (kind == 6) {
                        markX = (barImage.getWidth() * cooldowns[1]) / 1000;
                    }

                    dotX = x - (barsDotSprite.getWidth() >> 1);
                    painter.drawBitmapAt(barsDotSprite, dotX, y - (barH << 1), 0);
                    if (withIcon) {
                        if (markX < segX || markX > segEnd) {
                            dotX1 = x - (barW >> 1) + markX - (barsDotSprite.getWidth() >> 1);
                            painter.drawBitmapAt(barsDotSprite, dotX1, y - barH, 0);
                        } else {
                            dotX1 = x - (barW >> 1) + markX - (barsDotSprite.getWidth() >> 1);
                            painter.drawBitmapAt(barsDotSprite, dotX1, y, 0);
                        }
                    }
                    // done is only ever set to true in this method. Once the marker has entered a
                    // centred band, it stays set across later frames and kinds.
                    if (markX >= segX && markX <= segEnd) {
                        done = true;
                    }
                    // In mode 1, once done is set, the text appears only while the value sits
                    // within 50 per mille of either band edge or beyond it. With c = 0, that means
                    // above 580 or below 420.
                    if (kind == 2 && mode == 1 && done && (effectTimers[0] > (630 + centerOffset) - 50 || effectTimers[0] < (370 - centerOffset) + 50)) {
                        int textW = game.measureText(game.getString(105), 0, false);
                        game.drawText(painter, game.getString(105), x - (textW >> 1), y + barH, 0, 20, 0, 0);
                    }
                }
            }

            if (kind == 3 || kind == 7) {
                segEnd = (barW * 95) / 100;
                segW = ((30 + bandWidth) * barW) / 100;
                segX = segEnd - segW;

                painter.setClip(x - halfW + segX, y, segW, barH);
                painter.drawBitmapAt(barImage, x - halfW, y - barH, 0);

                painter.setClip(x - halfW, y, quarterW, barH);
                painter.drawBitmapAt(barImage, x - halfW - (quarterW * 3), y - (barH << 1), 0);

                painter.setClip(x - halfW, y, barW, barH);
                if (barsDotSprite != null && (lastEffect > 0 || kind == 7)) {
                    int markX = (barImage.getWidth() * lastEffect) / 100;
                    if (kind == 7) {
                        markX = (cooldowns[2] * barW) / 100;
                    }

                    dotX = x - (barW >> 1) + segEnd - barsDotSprite.getWidth() - (barsDotSprite.getWidth() >> 1);
                    painter.drawBitmapAt(barsDotSprite, dotX, y - (barH << 1), 0);
                    if (withIcon) {
                        if (markX < segX || markX > segEnd) {
                            dotX1 = x - (barW >> 1) + markX - (barsDotSprite.getWidth() >> 1);
                            painter.drawBitmapAt(barsDotSprite, dotX1, y - barH, 0);
                        } else {
                            dotX1 = x - (barW >> 1) + markX - (barsDotSprite.getWidth() >> 1);
                            painter.drawBitmapAt(barsDotSprite, dotX1, y, 0);
                        }
                    }
                    if (markX >= segX && markX <= segEnd && kind == 3 && mode == 1) {
                        int textW = game.measureText(game.getString(105), 0, false);
                        game.drawText(painter, game.getString(105), x - (textW >> 1), y + barH, 0, 20, 0, 0);
                    }
                }
            }

            if (kind == 4 || kind == 8) {
                segEnd = ((630 + centerOffset) * barW) / 1000;
                segW = ((260 + (centerOffset << 1)) * barW) / 1000;
                segX = ((370 - centerOffset) * barW) / 1000;

                painter.setClip(x - halfW + segX, y, segW, barH);
                painter.drawBitmapAt(barImage, x - halfW, y - barH, 0);

                painter.setClip(x - halfW, y, quarterW, barH);
                // Kinds 4 and 8 read dropCounts[0] or cooldowns[3] with the same centred band as
                // kinds 2 and 6.
                painter.drawBitmapAt(barImage, x - halfW, y - (barH << 1), 0);

                painter.setClip(x - halfW, y, barW, barH);
                if (barsDotSprite != null) {
                    int markX = (barImage.getWidth() * dropCounts[0]) / 1000;
                    if (kind == 8) {
                        markX = (barImage.getWidth() * cooldowns[3]) / 1000;
                    }

                    dotX = x - (barsDotSprite.getWidth() >> 1);
                    painter.drawBitmapAt(barsDotSprite, dotX, y - (barH << 1), 0);
                    if (withIcon) {
                        if (markX < segX || markX > segEnd) {
                            dotX1 = x - (barW >> 1) + markX - (barsDotSprite.getWidth() >> 1);
                            painter.drawBitmapAt(barsDotSprite, dotX1, y - barH, 0);
                        } else {
                            dotX1 = x - (barW >> 1) + markX - (barsDotSprite.getWidth() >> 1);
                            painter.drawBitmapAt(barsDotSprite, dotX1, y, 0);
                        }
                    }
                    if (markX >= segX && markX <= segEnd) {
                        done = true;
                    }
                    if (kind == 4 && mode == 1 && done && (dropCounts[0] > (630 + centerOffset) - 50 || dropCounts[0] < (370 - centerOffset) + 50)) {
                        int textW = game.measureText(game.getString(105), 0, false);
                        game.drawText(painter, game.getString(105), x - (textW >> 1), y + barH, 0, 20, 0, 0);
                    }
                }
            }
        }
    }

}

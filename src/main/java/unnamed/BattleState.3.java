package unnamed;

public class BattleState {
    private static final int[][] difficultyTable = {{2, 2}, {5, 1}, {30, 20}, {100, 100}};
    private int mode;
    private boolean bonus;
    private boolean airborne;
    private int offset;
    private int rawScore;
    private int colorIndex;
    private int[][] entries;
    private int frameCounter;
    private int[][] markerPositions;
    private int[][] indicators;
    private BitmapWrapper[] bankIcons;
    private int[][] bankSlots;
    private boolean active2;
    private boolean holdingAlt;
    private boolean isConfirming;
    private int speedLevel;
    private int elapsed;
    private int hp;
    private int hoverSlot;
    private int iconIndex;
    private int marginY;
    private short[][] levelThresholds;
    public int state;
    private BitmapWrapper bonus2;
    private int pctQ;
    private int blinkTimer;
    private int glowTimer;
    private int flashTimer;
    private int bubbleTimer;
    private int bubbleCount;
    public int playerId;
    private int frame;
    private int smoothedDelay;
    public int cameraY;
    public FrameAnimation canvas;
    public int pauseRequest;
    private int[] counters = {0, 0};
    private int[] randomParams = {0, 0, 0, 0};
    private boolean[] flags = {false, false, false, false, false, false};
    private int[] effectTimers = {0, 0, 0, 0, 0};
    private int bestScore = 0;
    private int[] dropCounts = {0, 0, 0, 0, 0};
    private boolean awaitingInput = false;
    private int[] barValues = {0, 0, 0, 0, 0};
    private boolean[] barDone = {false, false, false, false, false};
    private int[] barIndex = {0, 0, 0, 0};
    private int[] basePoint = {0, 0};
    private int[] offsets = {0, 0};
    private short[] camera = {0, 0, 0};
    private int[] indices = {0, 0, 0, 0, 0};
    private int[] bounds = {0, 0, 0, 0, 0};
    private int[][] curveScales = {{0, 0}, {0, 0}, {0, 0}, {0, 0}};
    private int[] curveFactors = {0, 0, 0};
    public int[] cooldowns;
    MenuScreen game;
    private int width;
    private int height;
    public int[] effectBase;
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

    private void initParticles() {
        indicators = new int[300][3];
        for (int i = 0; i < indicators.length; i++) {
            indicators[i][0] = game.randomInt(i * 5 + 947) % width;
            indicators[i][1] = game.randomInt(i * 13 + 1579) % height;
            // Speed is 0..4 plus 10, 20 or 30. y advances by speed/10, which is 1 to 3 px per
            // tick.
            indicators[i][2] = game.randomInt(2 * i + 354) % 5;
            indicators[i][2] = indicators[i][2] + (game.randomInt(354) % 3 + 1) * 10;
        }
    }

    private void setPhase(int phase) {
        MenuScreen menuScreen = game;
        game.pendingReset = false;
        menuScreen.pendingRetry = false;
        game.pendingQuit = false;
        game.isSelected = false;
        // Records the state being left before changeState replaces it.
        bubbleCount = state;
        if (phase == 0) {
            bubbleTimer = 0;
            changeState(121);
            return;
        }
        if (phase == 1) {
            bubbleTimer = 1;
            changeState(121);
            return;
        }
        if (phase == 2) {
            bubbleTimer = 2;
            changeState(121);
            return;
        }
        if (phase == 3) {
            bubbleTimer = 3;
            changeState(121);
        } else if (phase == 4) {
            bubbleTimer = 4;
            if (active2) {
                changeState(122);
            } else {
                changeState(121);
            }
        }
    }

    private void moveParticles() {
        int dx;
        // randomParams[1] of 1..3 drifts right and 5..7 drifts left; any other value gives no
        // drift.
        if (randomParams[1] > 4 && randomParams[1] < 8) {
            dx = -1;
        } else {
            dx = 0;
        }
        if (randomParams[1] > 0 && randomParams[1] < 4) {
            dx = 1;
        }
        // With width 240, dx 1 and randomParams[2] 20, shift is 96. Respawn x then runs from -96
        // up, so particles drifting right fill in from off-screen.
        int shift = (width << 1) * dx * randomParams[2] / 100;
        // iterate particle slots in-place
        for (int i = 0; i < indicators.length; i++) {
            if (!flags[1]) {
                indicators[i][0] += (randomParams[2] * dx) / 10;
                indicators[i][1] += indicators[i][2] / 10;
                // Slow particles (speed below 30) under two thirds of the height, when randomInt %
                // 20 is 0 or 1, are pushed off the bottom and respawn in this same pass.
                if (indicators[i][1] > (2 * height) / 3
                    && indicators[i][2] / 10 < 3
                    && game.randomInt(indicators[i][0] + 8765) % 20 < 2) {
                    indicators[i][1] += height;
                }
                // Wrapping by width+6 keeps x within -5..width+5.
                if (indicators[i][0] < -5) indicators[i][0] += width + 6;
                if (indicators[i][0] > width + 5) indicators[i][0] -= width + 6;
                if (indicators[i][0] < -5 - (dx == 1 ? shift : 0)
                    || indicators[i][0] > width - (dx == -1 ? shift : 0)
                    || indicators[i][1] > height) {
                    indicators[i][0] = game.randomInt(i * 5 + 1347)
                        % (width + abs(shift)) - (dx == 1 ? shift : 0);
                    // Respawned y lies in -10..5, just above the top.
                    indicators[i][1] = (game.randomInt(i * 5 + 1147) & 15) - 10;
                    indicators[i][2] = game.randomInt(2 * i + 354) % 5;
                    indicators[i][2] = indicators[i][2]
                        + (game.randomInt(i + 354) % 3 + 1) * 10;
                }
            } else {
                if (hp > 0) indicators[i][0] -= hp >> 1;
                indicators[i][1] += indicators[i][2] / 10;
                if (indicators[i][1] > (2 * height) / 3
                    && indicators[i][2] / 10 < 3
                    && game.randomInt(indicators[i][0] + 8765) % 20 < 2) {
                    indicators[i][1] += height;
                }
                if (indicators[i][0] < -5) indicators[i][0] += width + 6;
                if (indicators[i][1] > height) {
                    if (hp > 2) {
                        indicators[i][0] = game.randomInt(i * 5 + 1347)
                            % (width + width * (hp >> 1) / 2);
                    } else {
                        indicators[i][0] = game.randomInt(i + 1447) % width;
                    }
                    indicators[i][1] = (game.randomInt(i * 5 + 1147) & 15) - 10;
                    indicators[i][2] = game.randomInt(2 * i + 354) % 5;
                    indicators[i][2] = indicators[i][2]
                        + (game.randomInt(i + 354) % 3 + 1) * 10;
                }
            }
        }
    }

    private void beginStage(int stage) {
        // Marks dirty and sets the state before release() runs.
        game.isDirty = true;
        game.setState(stage);
        release();
    }

    private void initClouds() {
        bankSlots = new int[3][3];
        for (int i = 0; i < bankSlots.length; i++) {
            bankSlots[i][0] = game.randomInt(i * 5 + 347) % width;
            bankSlots[i][1] = game.randomInt(i * 3 + 579) % (height / 6);
            bankSlots[i][2] = (game.randomInt(2 * i + 354) & 1) + 1;
        }
    }

    private void moveClouds() {
        // advance each cloud: speed 2 steps left every second tick,
        // speed 1 every fourth tick.
        for (int i = 0; i < bankSlots.length; i++) {
            // Speed must be 1 or 2. 0 throws ArithmeticException, and 3 or 4 make the modulus 1,
            // so the cloud never moves.
            if (game.animTick % (4 / bankSlots[i][2]) == 1) {
                bankSlots[i][0]--;
            }
        }
        for (int i = 0; i < bankSlots.length; i++) {
            // A cloud respawns only once its whole icon is past the left edge. Slots without an
            // icon never respawn.
            if (bankIcons != null && bankIcons[i] != null
                && bankSlots[i][0] + bankIcons[i].getWidth() < 0) {
                bankSlots[i][0] = width + game.randomInt(i * 3 + 579) % (width >> 2);
                bankSlots[i][1] = game.randomInt(game.animTick + i * 3 + 579)
                    % (height / 6);
                bankSlots[i][2] = (game.randomInt(2 * i + 354) & 1) + 1;
            }
        }
    }

    private void resetFocus() {
        computeBaseScores(-1);
    }

    private void updatePlayer() {
        int level = findLevelIndex(false);
        iconIndex = getLevelValue(false);
        int newY;
        int newX;
        if (hp > 0) {
            // Moves hp units along the line from basePoint toward the next threshold point. With
            // basePoint (0,0), next point (30,40) and hp 10, the length is 50, so newY = 8 and the
            // next step gives newX = (8-40)*30/40+30 = 6.
            newY = hp
                * (levelThresholds[level + 1][1] - basePoint[1])
                / sqrt(
                    (levelThresholds[level + 1][1] - basePoint[1])
                        * (levelThresholds[level + 1][1] - basePoint[1])
                        + (levelThresholds[level + 1][0] - basePoint[0])
                            * (levelThresholds[level + 1][0] - basePoint[0])
                )
                + basePoint[1];
            if (levelThresholds[level + 1][1] - basePoint[1] != 0) {
                newX = (newY - levelThresholds[level + 1][1])
                    * (levelThresholds[level + 1][0] - basePoint[0])
                    / (levelThresholds[level + 1][1] - basePoint[1])
                    + levelThresholds[level + 1][0];
            } else {
                newX = basePoint[0] + hp;
            }
            // Overshooting the next point continues along the following segment. On the last
            // segment the extrapolated point is kept.
            if (newX > levelThresholds[level + 1][0] && level + 2 < levelThresholds.length) {
                newY = (levelThresholds[level + 2][1] - levelThresholds[level + 1][1])
                    * (newX - levelThresholds[level + 1][0])
                    / (levelThresholds[level + 2][0] - levelThresholds[level + 1][0])
                    + levelThresholds[level + 1][1];
            }
            // Integer truncation can leave x unchanged on steep segments, so step hp px along x on
            // the current segment instead.
            if (newX == basePoint[0]) {
                newX = hp + newX;
                newY = (newX - levelThresholds[level][0])
                    * (levelThresholds[level + 1][1] - levelThresholds[level][1])
                    / (levelThresholds[level + 1][0] - levelThresholds[level][0])
                    + levelThresholds[level][1];
            }
            int segY = (newX - levelThresholds[level][0])
                * (levelThresholds[level + 1][1] - levelThresholds[level][1])
                / (levelThresholds[level + 1][0] - levelThresholds[level][0])
                + levelThresholds[level][1];
            // newY is never less than the current segment's value at newX.
            if (segY - newY > 0) newY = segY;
        } else {
            newX = basePoint[0];
            newY = basePoint[1];
        }
        // At the final level in state 110 the move is purely horizontal.
        if (level + 1 >= indices[0] && state == 110) {
            newX = basePoint[0] + hp;
            newY = basePoint[1];
        }
        if (basePoint[0] <= levelThresholds[indices[0]][0]) {
            // hp ramps from 3 at x 0 to 18 at the threshold x. With threshold x 100 and x 50, hp =
            // 3+750/100 = 10. The threshold x must be nonzero.
            hp = 3 + basePoint[0] * 15 / levelThresholds[indices[0]][0];
        }
        if (iconIndex == indices[2] && hp > 5 && state == 115) {
            int idxA = 0;
            int idxB = 0;
            for (int idx = 0; idx < levelThresholds.length; idx++) {
                if (idxB == 0 && levelThresholds[idx][2] == indices[1]) {
                    idxB = idx;
                }
                if (idxA == 0 && levelThresholds[idx][2] == indices[2]) {
                    idxA = idx;
                }
            }
            if (indices[4] > 0) {
                int window = indices[4] * 4;
                if (basePoint[0] - levelThresholds[idxA][0] > 0) {
                    // hp loses 13 across a window of indices[4]*4 px past idxA. With indices[4] 5
                    // and 10 px past: 18-130/20 = 12.
                    hp = 18 - (basePoint[0] - levelThresholds[idxA][0]) * 13 / window;
                }
            } else {
                hp = 18 - (basePoint[0] - levelThresholds[idxB][0]) * 18
                    / (levelThresholds[idxA + 1][0]
                        - ((levelThresholds[idxA + 1][0] - levelThresholds[idxA][0]) >> 1)
                        - levelThresholds[idxB][0]);
            }
        }
        if (level + 1 == indices[0] && newX > levelThresholds[indices[0]][0]) {
            newY = basePoint[1];
        }
        // Crossing the threshold x in state 110 switches to 112. bestScore above 98 allows this
        // from any level.
        if ((level == indices[0] || level + 1 == indices[0] || bestScore > 98)
            && newX > levelThresholds[indices[0]][0]
            && state == 110) {
            cooldowns[0] = 98;
            newY = basePoint[1];
            bestScore = 0;
            flags[2] = false;
            changeState(112);
        }
        iconIndex = getLevelValue(false);
        if (state == 110) {
            // Frames 0..2 count up once per tick, and frames 17 and above are left unchanged.
            // iconIndex 3 gives 5 plus the fifths of the segment passed, capped at 10. 8 and 9
            // give 11 plus the fifths passed toward indices[0], capped at 15. 9 measures from the
            // previous row. Other values leave frame unchanged.
            if (frame < 3) {
                frame++;
            } else if (frame < 17) {
                switch (iconIndex) {
                    case 0:
                        frame = 3;
                        break;
                    case 1:
                        frame = 4;
                        break;
                    case 2:
                        frame = 5;
                        break;
                    case 3:
                        frame = 5;
                        {
                            int span = levelThresholds[findLevelIndex(false) + 1][0]
                                - levelThresholds[findLevelIndex(false)][0];
                            int step;
                            for (step = 0;
                                step < 6
                                && basePoint[0]
                                    > levelThresholds[findLevelIndex(false)][0] + span / 5 * step;
                                step++) {
                            }
                            frame += step;
                        }
                        if (frame > 10) frame = 10;
                        break;
                    case 8:
                    case 9:
                        frame = 11;
                        {
                            short startX;
                            if (iconIndex == 9) {
                                startX = levelThresholds[findLevelIndex(false) - 1][0];
                            } else {
                                startX = levelThresholds[findLevelIndex(false)][0];
                            }
                            int span = levelThresholds[indices[0]][0] - startX;
                            int step;
                            for (step = 0;
                                step < 6 && basePoint[0] > span / 5 * step + startX;
                                step++) {
                            }
                            frame += step;
                        }
                        if (frame > 15) frame = 15;
                        break;
                }
            }
        }
        if (state == 110 && newX > 0) {
            if (hp < 6) {
                // Below hp 6 the camera lags by (6-hp)/6 of the move. With hp 3 and a 10 px move,
                // camera[0] drops by 5. camera holds shorts, so compound assignment narrows
                // without error.
                camera[0] -= (newX - basePoint[0]) * (6 - hp) / 6;
                camera[1] -= (newY - basePoint[1]) * (6 - hp) / 6;
            } else if (camera[0] < 0 || camera[1] < 0) {
                // At higher hp the camera recovers a quarter of each move and is clamped at 0
                // below.
                if (camera[0] < 0) camera[0] += newX - basePoint[0] >> 2;
                if (camera[1] < 0) camera[1] += newY - basePoint[1] >> 2;
            }
            if (camera[0] > 0) camera[0] = 0;
            if (camera[1] > 0) camera[1] = 0;
        }
        offsets[0] += newX - basePoint[0];
        offsets[1] += newY - basePoint[1];
        basePoint[0] = newX;
        basePoint[1] = newY;
        marginY = level;
        hoverSlot = computeVerticalOffset();
        // Snaps to the terrain only in states 113..115, and only when the gap exceeds 3 px.
        if ((state == 113 || state == 114 || state == 115) && (hoverSlot > 3 || hoverSlot < -3)) {
            basePoint[1] += hoverSlot;
            offsets[1] += hoverSlot;
        }
        // Terrain y 17 px behind the player. Consecutive threshold x values must differ or the
        // division throws.
        int groundY = (basePoint[0] - 17 - levelThresholds[level][0])
            * (levelThresholds[level + 1][1] - levelThresholds[level][1])
            / (levelThresholds[level + 1][0] - levelThresholds[level][0])
            + levelThresholds[level][1];
        if (state == 114) {
            if (hp > 9) {
                queueNotes(basePoint[0] - -17, groundY + 14, (hp >> 1) - 13, -4);
            }
        } else if (state >= 112 && iconIndex < indices[2]) {
            queueNotes(basePoint[0] - 17, groundY, -13, -4);
            if (smoothedDelay == 30) {
                queueNotes(basePoint[0] - 17, groundY + 14, -13, 1);
            }
        }
        advanceEffects();
        if (state == 114) {
            if (hp > 9) {
                for (int j = 0; j < 5; j++) {
                    if (iconIndex > indices[1] - 1) {
                        int px = basePoint[0] - -9 - (game.randomInt(432) & 7) + j;
                        int py = (game.randomInt(j * 13 + 463) & 7) + groundY - j - (18 - hp);
                        int pSize = (hp >> 1) - 3;
                        queueEffects(
                            px,
                            py,
                            (game.randomInt(4132) & 3) + pSize,
                            (game.randomInt(432) & 3) - 6,
                            false
                        );
                    } else {
                        int px = basePoint[0] - -9 - (game.randomInt(j * 432) & 15) + j;
                        int py = groundY + 14 + (game.randomInt(j * 13 + 463) & 15) - j - (18 - hp);
                        int pSize = (hp >> 1) - 3;
                        queueEffects(
                            px,
                            py,
                            (game.randomInt(413) & 3) + pSize,
                            (game.randomInt(432) & 3) - 4,
                            false
                        );
                    }
                }
            }
        } else if (state >= 112 && iconIndex < indices[2]) {
            if (smoothedDelay == 30) {
                int xEnd = basePoint[0] - -17;
                int yStart = groundY - 14;
                int xStart = basePoint[0] - 28;
                int yEnd = groundY - 28;
                for (int n = 0; n < 7; n++) {
                    // The spread covers the 45 px between xStart and xEnd.
                    int dx = game.randomInt(n * 232 + 21) % (xEnd - xStart);
                    int py = dx * (yStart - yEnd) / (xEnd - xStart) + yStart - 5;
                    int sz = hp - 25;
                    queueEffects(
                        xStart + dx,
                        py,
                        (game.randomInt(4632) & 3) + sz,
                        -10 - hp,
                        true
                    );
                }
                int xEnd2 = basePoint[0] - -17;
                int xStart2 = basePoint[0] - 28;
                int yStart2 = groundY + 14;
                // groundY is lowered by 4 only for the second burst.
                groundY -= 4;
                int yEnd2 = yStart2 - 4;
                for (int n = 0; n < 10; n++) {
                    int dx = game.randomInt(n * 232 + 21) % (xEnd2 - xStart2);
                    int py = dx * (groundY - yEnd2) / (xEnd2 - xStart2) + groundY + 15;
                    int sz = hp - 30;
                    queueEffects(
                        xStart2 + dx,
                        py,
                        (game.randomInt(4632) & 3) + sz,
                        hp,
                        false
                    );
                }
            } else {
                queueEffects(basePoint[0] - 22 - 20, groundY - 15, hp - 20, (hp >> 1) - 20, false);
                int xa = basePoint[0] - 22 - 30;
                int ya = -10 - (game.randomInt(341) & 7);
                int wa = hp + ya;
                int ha = -10 - (game.randomInt(347) & 7);
                queueEffects(xa, groundY - 20, wa, (hp >> 1) + ha, false);
            }
        }
        advanceSprites();
    }

    private void updateRunning() {
        int level = findLevelIndex(true);
        // marginY keeps the previous iconIndex.
        marginY = iconIndex;
        iconIndex = level;
        int newY = hp
            * (markerPositions[level + 1][1] - basePoint[1])
            / sqrt(
                (markerPositions[level + 1][1] - basePoint[1])
                    * (markerPositions[level + 1][1] - basePoint[1])
                    + (markerPositions[level + 1][0] - basePoint[0])
                        * (markerPositions[level + 1][0] - basePoint[0])
            )
            + basePoint[1];
        // Zero divisors are replaced by 1 so vertical or flat segments do not throw.
        int newX = (newY - markerPositions[level + 1][1])
            * (markerPositions[level + 1][0] - basePoint[0])
            / (markerPositions[level + 1][1] - basePoint[1] == 0
                ? 1
                : markerPositions[level + 1][1] - basePoint[1])
            + markerPositions[level + 1][0];
        if (newX > markerPositions[level + 1][0] && level + 2 < markerPositions.length) {
            newY = (markerPositions[level + 2][1] - markerPositions[level + 1][1])
                * (newX - markerPositions[level + 1][0])
                / (markerPositions[level + 2][0] != markerPositions[level + 1][0]
                    ? markerPositions[level + 2][0] - markerPositions[level + 1][0]
                    : 1)
                + markerPositions[level + 1][1];
        }
        if (newX == basePoint[0]) {
            newX = hp + newX;
            int seg = (newX - markerPositions[level][0])
                * (markerPositions[level + 1][1] - markerPositions[level][1])
                / (markerPositions[level + 1][0] - markerPositions[level][0]);
            newY = markerPositions[level][1] + seg;
        }
        offsets[0] += newX - basePoint[0];
        offsets[1] += newY - basePoint[1];
        basePoint[0] = newX;
        basePoint[1] = newY;
        hoverSlot = computeVerticalOffset();
        offset = 0;
        // indices[0]+4 must be a valid row of markerPositions.
        if (markerPositions[indices[0] + 4][0] > bounds[4]) {
            offset = 84;
        } else if (markerPositions[indices[0] + 4][0] < bounds[0]) {
            offset = 0;
        } else {
            // Maps the marker x from bounds[0]..bounds[4] onto 0..84. With bounds 1000..2000 and
            // the marker at 1500: 50*84/100 = 42. bounds[4] must differ from bounds[0] whenever
            // the marker lies between them.
            offset = (markerPositions[indices[0] + 4][0] - bounds[0]) * 100
                / (bounds[4] - bounds[0])
                * 84
                / 100;
        }
        // flags[4] clears 308 px before the marker plus offset, and state 113 follows at 224 px.
        if (basePoint[0] > markerPositions[indices[0] + 4][0] + offset - 308
            && state == 112) {
            flags[4] = false;
        }
        if (basePoint[0] > markerPositions[indices[0] + 4][0] + offset - 224
            && state == 112) {
            changeState(113);
        }
        // Once past the threshold and not airborne, a gap below 1 snaps the player to the terrain
        // and enters 114.
        if (hoverSlot < 1 && basePoint[0] > levelThresholds[indices[0]][0] && !airborne) {
            basePoint[1] += hoverSlot;
            offsets[1] += hoverSlot;
            cooldowns[2] = 99;
            changeState(114);
        }
    }

    private int computeVerticalOffset() {
        int seg = findSegment(basePoint[0]);
        // Returns the terrain y at the player's x minus the current y.
        int delta = (basePoint[0] - levelThresholds[seg][0])
            * (levelThresholds[seg + 1][1] - levelThresholds[seg][1])
            / (levelThresholds[seg + 1][0] - levelThresholds[seg][0]);
        return levelThresholds[seg][1] + delta - basePoint[1];
    }

    private void prepareRound() {
        // Rebuilt from the table every round so frameCounter scaling never compounds.
        curveScales[0][0] = difficultyTable[0][0];
        curveScales[1][0] = difficultyTable[1][0];
        curveScales[2][0] = difficultyTable[2][0];
        curveScales[3][0] = difficultyTable[3][0];
        curveScales[0][1] = difficultyTable[0][1];
        curveScales[1][1] = difficultyTable[1][1];
        curveScales[2][1] = difficultyTable[2][1];
        curveScales[3][1] = difficultyTable[3][1];
        // Copies thresholds up to indices[0]. The last point is the current position.
        for (int i = 0; i <= indices[0]; i++) {
            if (i == indices[0]) {
                markerPositions[i][0] = basePoint[0];
                markerPositions[i][1] = basePoint[1];
            } else {
                markerPositions[i][0] = levelThresholds[i][0];
                markerPositions[i][1] = levelThresholds[i][1];
            }
        }
        curveFactors[0] = bounds[0] - levelThresholds[indices[0]][0];
        curveFactors[1] = bounds[1] - levelThresholds[indices[0]][1];
        curveFactors[2] = levelThresholds[indices[0]][0] - basePoint[0];
        // Percent by which elapsed exceeds speedLevel, scaled by 100/90. With elapsed 130 and
        // speedLevel 100 this is 30*100/30/3 = 33. speedLevel must be nonzero.
        int speedDelta = (elapsed * 100 / speedLevel - 100) * 100 / 30 / 3;
        frameCounter = 100;
        if (mode == 3) {
            // With mode 3, bonuses[4] 90 and a random part of 0: 33*(90+8-70)/104+100 = 108.
            // curveScales[2] then becomes {32, 21} and curveScales[3][0] becomes 108, while
            // curveScales[3][1] keeps its table value.
            frameCounter = speedDelta
                * (game.bonuses[4] + 8 + (game.randomInt(4131) & 3) - 70)
                / 104
                + 100;
        } else if (mode == 9 || mode == 10) {
            frameCounter = speedDelta
                * (game.itemCounts[cameraY] - 3 + (game.randomInt(4131) & 3) - 70)
                / 104
                + 100;
        } else {
            frameCounter = speedDelta
                * (game.bonuses[4] - 3 + (game.randomInt(4131) & 3) - 70)
                / 104
                + 100;
        }
        curveScales[2][0] = difficultyTable[2][0] * frameCounter / 100;
        curveScales[2][1] = difficultyTable[2][1] * frameCounter / 100;
        curveScales[3][0] = difficultyTable[3][0] * frameCounter / 100;
        computeCurvePoints(true);
    }

    private void updateScore() {
        int span = bounds[0] - levelThresholds[indices[0]][0];
        int dist = basePoint[0] - bounds[0];
        int half = speedLevel << 1;
        // rawScore is 0 at the threshold point and 2*speedLevel at bounds[0]. With speedLevel 50,
        // span 400 and the player 100 px short of bounds[0]: 100*-100/400+100 = 75. span must be
        // nonzero.
        rawScore = dist * half / span + half;
        // Records only in active2, and only above both 2*speedLevel and the stored value.
        if (active2 && rawScore > speedLevel << 1 && rawScore > game.keyCodes[game.selectedIndex]) {
            holdingAlt = true;
            // isConfirming is set only when the stored value first passes twice itemStats[..][1].
            if (rawScore > game.itemStats[game.selectedIndex][1] << 1
                && game.keyCodes[game.selectedIndex] < game.itemStats[game.selectedIndex][1] << 1) {
                isConfirming = true;
            }
            // The short cast truncates values above 32767.
            game.keyCodes[game.selectedIndex] = (short) rawScore;
            game.audio.release();
            game.dirty = true;
        }
        // dropCounts[3] and effectTimers[3] must be nonzero.
        pctQ = (dropCounts[3] - dropCounts[4]) * 100 / dropCounts[3];
        // Peaks at 100 when bestScore is 85; 80 gives 95.
        blinkTimer = 100 - abs(85 - bestScore);
        glowTimer = (effectTimers[3] - effectTimers[4]) * 100 / effectTimers[3];
        flashTimer = 100 - abs(85 - cooldowns[2]);
        // Near-misses round up to 100.
        if (pctQ > 98) pctQ = 100;
        if (blinkTimer > 96) blinkTimer = 100;
        if (glowTimer > 98) glowTimer = 100;
        if (flashTimer > 96) flashTimer = 100;
        if (!active2) flashTimer = 0;
    }

    private void computeRankings() {
        awaitingInput = true;
        int base;
        if (effectTimers[3] != 0) {
            // The shift applies after the division. With effectTimers[4] 3 and [3] 10: 30/10 = 3,
            // shifted to 6, so base is 34.
            base = 40 - ((effectTimers[4] * 10) / effectTimers[3] << 1);
        } else {
            base = 40;
        }
        if (state == 114) {
            base -= (game.randomInt(454) & 1) + 18;
        } else if (!bonus) {
            base -= (game.randomInt(234) & 3) + 2;
        }
        int start = base - (game.randomInt(1431) & 1);
        for (int i = 0; i < barValues.length; i++) {
            barValues[i] = start - 2 + (game.randomInt(i * 3 + 431) & 3);
            // The four percentages sum to at most 400. Sums above 360, 370, 380 and 390 add 1 to 4
            // to each bar.
            if (pctQ + blinkTimer + glowTimer + flashTimer > 390) {
                barValues[i] = barValues[i] + 4;
            } else if (pctQ + blinkTimer + glowTimer + flashTimer > 380) {
                barValues[i] = barValues[i] + 3;
            } else if (pctQ + blinkTimer + glowTimer + flashTimer > 370) {
                barValues[i] = barValues[i] + 2;
            } else if (pctQ + blinkTimer + glowTimer + flashTimer > 360) {
                barValues[i] = barValues[i] + 1;
            }
            if (barValues[i] > 40) {
                barValues[i] = 40;
            } else if (barValues[i] < 0) {
                barValues[i] = 0;
            }
        }
        int max = 0;
        int min = 100;
        for (int i = 0; i < barValues.length; i++) {
            if (barValues[i] < min) min = barValues[i];
            if (barValues[i] > max) max = barValues[i];
        }
        // The first minimum goes to barIndex[3] and the first maximum to barIndex[2]. The sentinel
        // 100 never matches again because bars are clamped to 0..40. If all bars are equal, min
        // takes row 0 and max takes row 1.
        for (int i = 0; i < barValues.length; i++) {
            if (barValues[i] == min) {
                barIndex[3] = i;
                min = 100;
            } else if (barValues[i] == max) {
                barIndex[2] = i;
                max = 100;
            }
        }
        for (int i = 0; i < barDone.length; i++) {
            barDone[i] = true;
        }
    }

    private void sortEntries() {
        // Bubble sort, descending by column 5. Ties sort by name ascending, but only when both ids
        // are nonnegative. Ids above 100 index extraNames offset by 150.
        for (int pass = 0; pass < entries.length; pass++) {
            for (int j = 0; j < entries.length - 1; j++) {
                int swap;
                if (entries[j + 1][5] == entries[j][5]
                    && entries[j + 1][0] >= 0
                    && entries[j][0] >= 0) {
                    String nameA;
                    if (entries[j + 1][0] > 100) {
                        int index = entries[j + 1][0] - 150;
                        nameA = game.extraNames[index];
                    } else {
                        nameA = entries[j + 1][0] == playerId
                            ? game.playerName
                            : game.firstLabels[entries[j + 1][0]];
                    }
                    String nameB;
                    if (entries[j][0] > 100) {
                        int index = entries[j][0] - 150;
                        nameB = game.extraNames[index];
                    } else {
                        nameB = entries[j][0] == playerId
                            ? game.playerName
                            : game.firstLabels[entries[j][0]];
                    }
                    if (nameA.compareTo(nameB) < 0) {
                        swap = 1;
                    } else {
                        swap = 0;
                    }
                } else {
                    swap = 0;
                }
                if (entries[j + 1][5] > entries[j][5] || swap != 0) {
                    // Swaps whole rows using entries[0].length, so all rows must be that long.
                    for (int k = 0; k < entries[0].length; k++) {
                        int tmp = entries[j + 1][k];
                        entries[j + 1][k] = entries[j][k];
                        entries[j][k] = tmp;
                    }
                }
            }
        }
        int highlightCount = 0;
        // colorIndex is left unchanged when no row matches. In modes 9 and 10 the first row with
        // an id above 100 gets colorIndex, and later ones fill highlightRows in order.
        for (int row = 0; row < entries.length; row++) {
            if (mode == 9 || mode == 10) {
                if (entries[row][0] > 100) {
                    if (highlightCount == 0) {
                        colorIndex = row;
                        highlightCount++;
                    } else {
                        game.highlightRows[highlightCount - 1] = row;
                        highlightCount++;
                    }
                }
            } else if (entries[row][0] == playerId) {
                colorIndex = row;
            }
        }
    }
}

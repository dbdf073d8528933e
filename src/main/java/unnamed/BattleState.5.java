package unnamed;

public class BattleState
{

    MenuScreen midlet;
    public int state;
    private int mode;
    public int cameraY;
    public int[] cameraPos;
    public int[] effectBase, effectY, effectDx;
    public int pauseRequest;
    private int anchorX, hp, idleTimer, prevValue, budget, countA,
            countB, counterE, lastY, clickCount, elapsedTicks;
    public final int capacity;
    public int[] effectTimers2, fxKind, counts, flags3, counts2;
    int baseOffsetY;
    private boolean airborne;
    private int iconIndex, offset, bandWidth;
    private int threshold, animTick, tutorialStep, colorIndex;
    private int iconCount, bubbleCount;
    private int frame;
    private boolean[] buttonStates =
    { false, false };
    private int[] counters =
    { 0, 0 };
    private int[] randomParams =
    { 0, 0, 0, 0 };
    private boolean[] flags =
    { false, false, false, false, false, false };
    private boolean isPaused, checkBoundary, alternate, holdingAlt;
    private int[] effectTimers =
    { 0, 0, 0, 0, 0 };
    private int speedLevel, idleSeconds;
    private int bestScore = 0;
    private int lastEffect2 = 0;
    private int[] dropCounts =
    { 0, 0, 0, 0, 0 };
    private BitmapWrapper curNote, bonus2;
    private int hoverSlot, centerOffset;
    private boolean done, isOpen, compact, bonus, dialogOpen;
    private boolean awaitingInput = false;
    private int[] basePoint =
    { 0, 0 };
    private int[] offsets =
    { 0, 0 };
    private int[] limit =
    { 0, 0 };
    public int[] cooldowns;
    private short[] camera =
    { 0, 0, 0 };
    private BitmapWrapper[] fenceSprites;
    private int[] indices =
    { 0, 0, 0, 0, 0 };
    private boolean armed, initialized;
    boolean finished;
    private int[][] markerPositions, entries;

    public void update()
    {
        // States 110, 112 and 113 turn touch holds into actions themselves, so the select flag is
        // left for them.
        if (midlet.isSelected && state != 110 && state != 112 && state != 113)
        {
            midlet.actionPressed = true;
            midlet.isSelected = false;
        }
        // Tutorial screens 121 and 122 freeze the background. Clouds move on odd ticks only.
        if (state != 121 && state != 122)
        {
            if (isOpen)
            {
                moveParticles();
            }
            if ((midlet.animTick & 0x1) == 0x1)
            {
                moveClouds();
            }
        }
        if (mode == 1 && midlet.selectPressed)
        {
            midlet.selectPressed = false;
            if (midlet.sfx != null)
            {
                midlet.sfx.stop();
            }
            // Stat 64 equal to 1 is moved to 2 and saved, so this branch leads to stage 54 only
            // once. Later exits go to stage 14.
            if (midlet.getStat(64) == 0x1)
            {
                midlet.setStat(64, 2);
                midlet.saveProgress();
                beginStage(54);
            } else
            {
                beginStage(14);
            }
            // Resources are released before returning, because the rest of the update must not run
            // after leaving.
            release();
            // leaving the stage skips the rest of the update
            return;
        } else if (state == 100)
        {
            if (midlet.isSelected || midlet.holding)
            {
                midlet.actionPressed = true;
                midlet.isSelected = false;
            }
            // A pending select or hold becomes an action for state 110.
            changeState(110);
        } else if (state == 116)
        {
            if (midlet.isSelected)
            {
                midlet.actionPressed = true;
                midlet.isSelected = false;
            }
            // Open dialogs must be dismissed before the mode picks the next state.
            if (midlet.hasNoAds && midlet.columnWidth > 1)
            {
                midlet.backScreen = 11;
                beginStage(70);
            } else if (dialogOpen)
            {
                if (midlet.backPressed || midlet.firePressed
                        || midlet.actionPressed)
                {
                    midlet.backPressed = midlet.firePressed = midlet.actionPressed = false;
                    dialogOpen = false;
                    midlet.dialogShown = false;
                }
            } else if (holdingAlt)
            {
                if (midlet.backPressed || midlet.firePressed
                        || midlet.actionPressed)
                {
                    midlet.backPressed = midlet.firePressed = midlet.actionPressed = false;
                    holdingAlt = false;
                    midlet.dialogShown = false;
                }
            } else if (mode == 2)
            {
                changeState(117);
            } else if (mode == 3)
            {
                changeState(126);
            } else if (mode == 4)
            {
                changeState(128);
            } else if (mode == 7)
            {
                changeState(161);
            } else if (mode == 8)
            {
                changeState(151);
            } else if (mode == 9 || mode == 10)
            {
                changeState(172);
            } else if (mode == 11)
            {
                changeState(181);
            } else
            {
                beginStage(54);
            }
        } else if (state == 117)
        {
            midlet.updateLayout();
            if (midlet.backPressed || midlet.firePressed || midlet.actionPressed)
            {
                midlet.backPressed = midlet.firePressed = midlet.actionPressed = false;
                // Index 0 stays within this battle. Any other index leaves through beginStage.
                if (midlet.selectedIndex2 == 0)
                {
                    if (mode == 3)
                    {
                        changeState(125);
                    } else if (mode == 10)
                    {
                        changeState(175);
                    } else
                    {
                        changeState(110);
                    }
                } else if (mode == 3)
                {
                    beginStage(8);
                } else if (mode == 10)
                {
                    beginStage(78);
                } else
                {
                    beginStage(55);
                }
            }
        } else if (state == 110)
        {
            // A hold is converted once. touchHeld stops the same hold from firing on every tick.
            if (midlet.holding && !midlet.touchHeld)
            {
                midlet.actionPressed = true;
                midlet.holding = true;
                midlet.touchHeld = true;
                midlet.isSelected = false;
            }
            // Regenerated every 31 ticks, and only until launch sets flags[0].
            if (midlet.animTick % 31 == 0 && !flags[0])
            {
                // The base is twice randomParams[0] plus a random remainder by 3, e.g.
                // randomParams[0] = 2 gives 4..6. Results outside 0..7 are reset to 0 below.
                randomParams[1] = randomParams[0] << 1;
                randomParams[1] += midlet.randomInt(midlet.animTick + 23451) % 3;
                // Runs only while randomParams[3] is still 0 and counters[0] is under a random
                // limit of 20, 40, 60 or 80.
                if (randomParams[3] == 0
                        && counters[0] < (1 + (midlet
                                .randomInt(100 * 5 + 63) & 3)) * 20)
                {
                    if (randomParams[0] == 0)
                    {
                        randomParams[1] = 0;
                    } else if (randomParams[0] == 1)
                    {
                        randomParams[1] = 7;
                    } else if (randomParams[0] == 2)
                    {
                        randomParams[1] = 6;
                    }
                }
                // Adding 100 makes randomParams[3] fail the < 100 test, so this override fires at
                // most once until randomParams[3] drops below 100 again.
                if (randomParams[3] < 100 && randomParams[0] == 3
                        && (midlet.randomInt(100 * 5 + 63) & 7) > 5)
                {
                    randomParams[1] = 3;
                    randomParams[3] += 100;
                }
                if (randomParams[1] >= 8 || randomParams[1] < 0)
                {
                    randomParams[1] = 0;
                }
                if (randomParams[1] >= 6 || randomParams[1] == 0)
                {
                    randomParams[3]++;
                }
                int pr = midlet.randomInt(100 * 23 + 47);
                if ((pr & 1) == 0)
                {
                    // randomParams[2] takes a random walk of up to 5 per step and stays within
                    // 1..29.
                    randomParams[2] += midlet
                            .randomInt(midlet.animTick + 234) % 6;
                    if (randomParams[2] > 29)
                    {
                        randomParams[2] = 29;
                    }
                } else
                {
                    randomParams[2] -= midlet.randomInt(midlet.animTick + 2345)
                            % 6;
                    if (randomParams[2] < 1)
                    {
                        randomParams[2] = 1;
                    }
                }
            }
            // counters[0] falling below 0 ends the first phase. The second phase starts with a
            // 220-tick countdown.
            if (buttonStates[0] && counters[0] < 0)
            {
                buttonStates[0] = false;
                buttonStates[1] = true;
                counters[0] = 220;
                pressButton(4, false);
            }
            if (buttonStates[0] || buttonStates[1])
            {
                counters[0]--;
            }
            if (flags[1])
            {
                // While launched, counters[1] climbs to half the note height. counters[0] is
                // raised by one to cancel the decrement above, so the countdown holds. A null note
                // or a finished climb clears buttonStates[1].
                if (curNote != null && counters[1] <= curNote.getHeight() >> 1)
                {
                    counters[1]++;
                    counters[0]++;
                } else
                {
                    buttonStates[1] = false;
                }
            }
            if (buttonStates[1] && counters[0] == 0 && !flags[1])
            {
                midlet.animTick = 0;
                flags[1] = true;
                flags[0] = true;
                // Launch starts at 500 or 501 in a random direction at speed baseOffsetY + 9, e.g.
                // baseOffsetY 3 gives ±12. Resetting animTick keeps the position still for the
                // first 10 ticks because of the animTick > 10 test below.
                dropCounts[0] = 500 + (midlet.randomInt(571) & 1);
                dropCounts[1] = ((midlet.randomInt(571) & 1) == 0 ? -1 : 1)
                        * (baseOffsetY + 9);
                dropCounts[2] = 10;
                if (midlet.autoSave)
                {
                    finished = false;
                    midlet.saveGame();
                }
            }
            if (dialogOpen)
            {
                counters[0]++;
                if (midlet.firePressed || midlet.actionPressed)
                {
                    midlet.firePressed = midlet.actionPressed = false;
                    dialogOpen = false;
                }
            }
            if ((midlet.firePressed || midlet.actionPressed) && !flags[1])
            {
                midlet.firePressed = midlet.actionPressed = false;
                if (!flags[1] && buttonStates[1])
                {
                    // Same launch as above, triggered by a press instead of the countdown reaching
                    // exactly 0.
                    midlet.animTick = 0;
                    flags[1] = true;
                    flags[0] = true;
                    dropCounts[0] = 500 + (midlet.randomInt(571) & 1);
                    dropCounts[1] = ((midlet.randomInt(571) & 1) == 0 ? -1
                            : 1)
                            * (baseOffsetY + 9);
                    dropCounts[2] = 10;
                    if (midlet.autoSave)
                    {
                        finished = false;
                        midlet.saveGame();
                    }
                }
            }
            // dropCounts[0] moves only after launch, before the crossing, and while basePoint[0]
            // is at least 84 short of limit[0].
            if (flags[1] && flags[0] && !flags[2]
                    && basePoint[0] + 56 + 28 <= limit[0])
            {
                dropCounts[2]++;
                dropCounts[3]++;
                if (midlet.animTick > 10)
                {
                    dropCounts[0] += dropCounts[1];
                }
                // dropCounts[4] counts ticks spent outside the centre band. centerOffset 50 makes
                // the band 320..680.
                if (dropCounts[0] > centerOffset + 630
                        || dropCounts[0] < 370 - centerOffset)
                {
                    dropCounts[4]++;
                }
                // Out-of-range positions are put back 10 inside the limit, not onto it.
                if (dropCounts[0] > 990)
                {
                    dropCounts[0] = 980;
                }
                if (dropCounts[0] < 10)
                {
                    dropCounts[0] = 20;
                }
                if (midlet.firePressed || midlet.actionPressed)
                {
                    midlet.firePressed = midlet.actionPressed = false;
                    // A press reverses direction at baseOffsetY + 10, one more than the launch
                    // speed, and restarts dropCounts[2] at 0.
                    dropCounts[1] = (dropCounts[1] > 0 ? -1 : 1)
                            * (baseOffsetY + 10);
                    dropCounts[2] = 0;
                }

            }
            if (mode == 1 && tutorialStep == 0
                    && basePoint[0] + 56 >= limit[0])
            {
                setPhase(1);
            }
            if (basePoint[0] >= limit[0])
            {
                flags[2] = true;
            }
            // prevValue keeps the previous tick's score, which is what a press stores in
            // cooldowns[3].
            prevValue = bestScore;
            if (flags[2])
            {
                // Overshoot past limit[0] as a percentage of limit[1]: basePoint[0] = limit[0] +
                // 30 with limit[1] = 60 gives 50. limit[1] must not be zero, or the division
                // throws ArithmeticException.
                bestScore = (basePoint[0] - limit[0]) * 100 / limit[1];
            }
            // Saves once after the score passes 40. Each launch clears finished so the next throw
            // can save again.
            if (midlet.autoSave && bestScore > 40 && !finished)
            {
                midlet.saveGame();
                finished = true;
            }
            if ((midlet.firePressed || midlet.actionPressed) && flags[1])
            {
                midlet.firePressed = midlet.actionPressed = false;
                cooldowns[3] = prevValue;
                // Advancing needs both the crossing and a score over 40. Otherwise a press only
                // records the score.
                if (flags[2] && bestScore > 40)
                {
                    changeState(112);
                }
            }
        } else if (state == 112)
        {
            if (mode == 1 && tutorialStep == 1
                    && effectTimers[3] > 10)
            {
                setPhase(2);
            }
            // Camera pan has three phases. Phase 1 moves 7 per tick until past -56. Phase 2
            // returns 2 per tick and becomes phase 3 once above tr. The camera snaps to 0 only if
            // it passed 0.
            if (camera[0] < -56)
            {
                camera[2] = 2;
            }
            if (camera[2] == 1)
            {
                camera[0] -= 7;
                camera[1] += 7;
            }
            if (camera[2] == 2)
            {
                camera[0] += 2;
                camera[1] -= 2;
            }
            // With speedLevel over 120 the return stops at -42 instead of 0.
            int tr = speedLevel > 120 ? -42 : 0;
            if (camera[2] == 2 && camera[0] > tr)
            {
                camera[2] = 3;
                if (camera[0] > 0)
                {
                    camera[0] = 0;
                    camera[1] = 0;
                }
            }
            if (midlet.holding && !midlet.touchHeld)
            {
                midlet.actionPressed = true;
                midlet.holding = true;
                midlet.touchHeld = true;
                midlet.isSelected = false;
            }
            if (animTick < 40)
            {
                animTick += 2;
            }
            if (animTick > 40)
            {
                animTick = 40;
            }
            effectTimers[2]++;
            if (midlet.animTick > 10)
            {
                effectTimers[0] += effectTimers[1];
            }
            // Every 16 ticks, the markers shift when the value lies more than 10 outside the
            // centre band.
            if ((midlet.animTick & 0xF) == 0x1
                    && (effectTimers[0] > centerOffset + 630 + 10 || effectTimers[0] < 370
                            - centerOffset - 10))
            {
                shiftMarkers(5);
            }
            if (effectTimers[0] > centerOffset + 630
                    || effectTimers[0] < 370 - centerOffset)
            {
                effectTimers[4]++;
                flags[3] = false;
            }
            if (effectTimers[0] > 990)
            {
                effectTimers[0] = 980;
            }
            if (effectTimers[0] < 10)
            {
                effectTimers[0] = 20;
            }
            if (frame < 20)
            {
                frame++;
            }
            if (flags[4])
            {
                effectTimers[3]++;
                cooldowns[1] += effectTimers[0];
                // Maps effectTimers[0] onto bands of 85 starting at 200, clamped to 0..7, e.g. 540
                // gives 4 and 880 would give 8 before the clamp.
                int grr = (effectTimers[0] - 200) / 85;
                if (effectTimers[0] < 200 || grr < 0)
                {
                    grr = 0;
                }
                if (effectTimers[0] > 800 || grr > 7)
                {
                    grr = 7;
                }
                int drr = grr;
                // frame follows the band only while it is already in 17..24. grr + 17 always stays
                // inside that range.
                if (frame >= 17 && frame <= 24)
                {
                    frame = drr += 17;
                }
                if (midlet.firePressed || midlet.actionPressed)
                {
                    midlet.firePressed = midlet.actionPressed = false;
                    if (mode == 1)
                    {
                        done = false;
                    }
                    effectTimers[1] = (effectTimers[1] > 0 ? -1 : 1)
                            * (baseOffsetY + 9);
                    effectTimers[2] = 0;
                }
            } else 
            {
                if(mode == 1 && tutorialStep == 2)
                {
                    setPhase(3);
                }
            }
        } else if (state == 113)
        {
            if (animTick < 80)
            {
                animTick += 2;
            }
            if (camera[2] == 3)
            {
                camera[0] += 2;
                camera[1] -= 2;
            }
            if (camera[2] == 3 && camera[0] > 0)
            {
                camera[0] = 0;
                camera[1] = 0;
                camera[2] = 4;
            }
            if (midlet.holding && !midlet.touchHeld)
            {
                midlet.actionPressed = true;
                midlet.isSelected = false;
                midlet.holding = false;
            }
            // As in state 110, cooldowns[2] receives the previous tick's value, not the one
            // computed below.
            prevValue = lastEffect2;
            if (!airborne)
            {
                // Position inside a window of width 224 - offset that ends at the marker's x plus
                // offset, scaled to percent. Marker x 500, offset 24 and basePoint[0] 450 give
                // (450 - 300) * 100 / 200 = 75. offset must never equal 224.
                lastEffect2 = (basePoint[0] - ((markerPositions[indices[0] + 4][0]
                        + offset - 224)))
                        * 100 / (224 - offset);
            }
            if (lastEffect2 < 0)
            {
                lastEffect2 = 1;
            }
            // Values 0..19 give frame 24 and 80..99 give 28. Values of 100 or more step past 28.
            frame = (lastEffect2 / 20) + 24;
            if ((midlet.firePressed || midlet.actionPressed) && !airborne)
            {
                midlet.firePressed = midlet.actionPressed = false;
                flags[5] = false;
                cooldowns[2] = prevValue;
                if (midlet.autoSave)
                {
                    midlet.saveGame();
                }
                // The bonus needs a value strictly inside the band that ends at 95. bandWidth 10
                // makes it 56..94.
                if (lastEffect2 > 95 - (bandWidth + 30) && lastEffect2 < 95)
                {
                    bonus = true;
                } else
                {
                    bonus = false;
                }
                airborne = true;
                anchorX = idleSeconds;
            }
            if (airborne)
            {
                // lastEffect2 is not recomputed once airborne, so each tick adds 25 until it
                // passes 73, e.g. 30, 55, 80. The jump is then applied once with idleSeconds.
                // Until then anchorX keeps the value captured at the press.
                if (lastEffect2 > 73)
                {
                    basePoint[0] += (idleSeconds >> 2);
                    int bounce = computeVerticalOffset();
                    basePoint[1] += (bounce + 2);
                    offsets[0] += idleSeconds >> 2;
                    offsets[1] += (bounce + 2);
                    frame = 29;
                    changeState(115);
                    // Returning skips the updateRunning call at the end for this tick.
                    return;
                } else
                {
                    lastEffect2 += 25;
                    basePoint[0] += anchorX >> 4;
                    basePoint[1] += anchorX >> 2;
                    offsets[0] += anchorX >> 4;
                    offsets[1] += anchorX >> 2;
                }
            }
        } else if (state == 115)
        {
            if (animTick < 80)
            {
                animTick += 2;
            }
            // Reaching indices[1] advances the tutorial only at step 3.
            if (iconIndex >= indices[1])
            {
                if (mode == 1 && tutorialStep == 3)
                {
                    setPhase(4);
                }
            }
            if (iconIndex == (indices[1] - 1) || iconIndex == indices[1]
                    || iconIndex == (indices[1] + 1))
            {
                frame = 30;
            }
            if (iconIndex == indices[2])
            {
                if (hp > 5)
                {
                    // threshold must exceed 90% of twice speedLevel, e.g. speedLevel 50 gives 100
                    // - 10 = 90.
                    if (threshold > ((speedLevel << 1) - (speedLevel << 1) / 10))
                    {
                        if (initialized)
                        {
                            // initialized makes pressButton(6, true) fire once.
                            initialized = false;
                            pressButton(6, true);
                        }
                        // Animation steps every fourth tick. Frames 35, 52 and 55 end the sequence
                        // at 55, and frame 33 may branch to 50 or 52.
                        if (alternate && (midlet.animTick & 3) == 0x1)
                        {
                            frame++;
                            if (frame == 35 || frame == 52 || frame == 55)
                            {
                                alternate = false;
                                frame = 55;
                            }
                            if (hp > 3 && !alternate)
                            {
                                alternate = true;
                                frame = 33;
                            }
                            int ddr = midlet
                                    .randomInt((midlet.animTick + 342 + hp));
                            if (frame == 33)
                            {
                                if (ddr % 3 == 1)
                                {
                                    frame = 50;
                                }
                                if (ddr % 3 == 2)
                                {
                                    frame = 52;
                                }
                            }

                        }
                    } else
                    {
                        frame = 35;
                    }
                } else
                {
                    if ((midlet.animTick & 3) == 0x1)
                    {
                        hp--;
                    }
                    frame = 55;
                }
            }
            if (!awaitingInput)
            {
                if (midlet.firePressed || midlet.actionPressed)
                {
                    midlet.firePressed = midlet.actionPressed = false;
                    computeRankings();
                    midlet.animTick = 0;
                }
            }
            // Rankings are also computed without a press once iconIndex reaches indices[2], as
            // long as awaitingInput is false.
            if (iconIndex == indices[2] && !awaitingInput)
            {
                computeRankings();
                midlet.animTick = 0;
            }
            if (hp < 1)
            {
                // After hp runs out, the result state follows 61 ticks later.
                idleTimer++;
                if (idleTimer > 60)
                {
                    idleTimer = 0;
                    changeState(116);
                }
            }
            if (awaitingInput && (midlet.firePressed || midlet.actionPressed))
            {
                midlet.firePressed = midlet.actionPressed = false;
                changeState(116);
            }
        } else if (state == 114)
        {
            if (animTick < 80)
            {
                animTick += 2;
            }
            if (midlet.autoSave && hp > 10)
            {
                midlet.saveGame();
            }
            if (iconIndex == indices[2])
            {
                if (frame < 49)
                {
                    frame++;
                } else
                {
                    frame = 49;
                }
            } else if (hp > 1)
            {
                // Frames run up to 42 every tick, then up to 48 every fourth tick, then drop back
                // 6, so they loop over 42..48.
                if (frame < 42)
                {
                    frame++;
                } else if (frame < 48)
                {
                    if ((midlet.animTick & 3) == 0x1)
                    {
                        frame++;
                    }
                } else
                {
                    frame -= 6;
                }
            }
            if (iconIndex == indices[1] && hp > 0)
            {
                if (!awaitingInput)
                {
                    computeRankings();
                }
                // This runs on every tick iconIndex sits on the mark, so hp keeps falling by 3
                // here or 5 below while above 0.
                hp = hp - 3;
            }
            if (iconIndex == indices[2] && hp > 0)
            {
                hp = hp - 5;
            }
            if (hp < 1)
            {
                idleTimer++;
                if (idleTimer > 60)
                {
                    idleTimer = 0;
                    changeState(116);
                }
            }
            if (awaitingInput && (midlet.firePressed || midlet.actionPressed))
            {
                midlet.firePressed = midlet.actionPressed = false;
                changeState(116);
            }
        } else if (state == 125
                || state == 127
                || state == 150
                || state == 160
                || state == 180
                || state == 170
                || state == 175)
        {
            midlet.clearPendingKeys();
            midlet.clampScroll();
            if (midlet.firePressed || midlet.backPressed || midlet.actionPressed)
            {
                midlet.backPressed = midlet.firePressed = midlet.actionPressed = false;
                if (state == 170
                        || state == 175)
                {
                    changeState(171);
                } else
                {
                    changeState(110);
                }
            }
        } else if (state == 120)
        {
            setPhase(0);
        } else if (state == 121)
        {
            // Presses in the first 10 ticks are discarded, so a key still held from the previous
            // screen does not skip the text.
            if (midlet.animTick < 10)
            {
                midlet.firePressed = midlet.selectPressed = midlet.actionPressed = false;
            }
            if (midlet.firePressed || midlet.selectPressed || midlet.actionPressed)
            {
                midlet.firePressed = midlet.selectPressed = midlet.actionPressed = false;
                if (tutorialStep == -1 || tutorialStep == 0)
                {
                    tutorialStep = 0;
                    changeState(110);
                    // state is also set directly, and bubbleCount records 110 as the state to
                    // resume.
                    state = 110;
                    bubbleCount = 110;
                } else
                {
                    // Later tutorial steps resume the state saved in bubbleCount without calling
                    // changeState.
                    state = bubbleCount;
                }
            }
        } else if (state == 122
                || state == 123)
        {
            if (midlet.animTick < 10)
            {
                midlet.firePressed = midlet.selectPressed = midlet.actionPressed = false;
            }
            if (midlet.firePressed || midlet.selectPressed || midlet.actionPressed)
            {
                midlet.firePressed = midlet.selectPressed = midlet.actionPressed = false;
                // Tutorial steps below 3 go back to the tutorial text. Otherwise the battle is
                // left the same way as the select exit above.
                if (tutorialStep < 3)
                {
                    changeState(121);
                } else if (midlet.getStat(64) == 0x1)
                {
                    midlet.setStat(64, 2);
                    midlet.saveProgress();
                    beginStage(54);
                } else
                {
                    beginStage(14);
                }
            }
        } else if (state == 126
                || state == 128
                || state == 151
                || state == 161
                || state == 181
                || state == 173
                || state == 176)
        {
            if (!armed && !midlet.achievementUnlocked)
            {
                midlet.clearPendingKeys();
                midlet.clampScroll();
                midlet.updateLayout();
            }
            if (midlet.firePressed || midlet.selectPressed || midlet.actionPressed)
            {
                midlet.firePressed = midlet.selectPressed = midlet.actionPressed = false;
                midlet.dirty = false;
                midlet.dialogShown = false;
                // One press closes one layer: the achievement popup first, then the armed state,
                // then the screen itself.
                if (midlet.achievementUnlocked)
                {
                    midlet.achievementUnlocked = false;
                } else
                {
                    if (armed)
                    {
                        armed = false;
                    } else if (!compact && colorIndex < 30 || state == 181)
                    {
                        compact = true;
                        if (state == 151)
                        {
                            countB++;
                            if (countA > 4)
                            {
                                // Only countA 10..14 shuffles the order. Other counts above 4 keep
                                // entries 0, 1, 2.
                                if (countA > 9 && countA < 15)
                                {
                                    int rrd = midlet
                                            .randomInt(entries[0][0] + 5423) % 3;
                                    // Rotation of the first three entries, e.g. rrd = 1 gives
                                    // entries 1, 2, 0.
                                    midlet.gridSpans[0] = entries[rrd][0];
                                    midlet.gridSpans[1] = entries[((rrd + 1) % 3)][0];
                                    midlet.gridSpans[2] = entries[((rrd + 2) % 3)][0];
                                } else
                                {
                                    midlet.gridSpans[0] = entries[0][0];
                                    midlet.gridSpans[1] = entries[1][0];
                                    midlet.gridSpans[2] = entries[2][0];
                                }
                                beginStage(86);
                            } else
                            {
                                changeState(150);
                            }
                        } else if (state == 181)
                        {
                            counterE++;
                            // Each visit costs 3, so budget 10 ends on the third visit (10 - 9 =
                            // 1). lastY over 99 also ends it.
                            int btot = budget - counterE * 3;
                            if (btot < 2 || lastY > 99)
                            {
                                if (lastY > 99 && btot > 2)
                                {
                                    int rrd = midlet.randomInt(entries[0][0] + 5423) % 3;
                                    midlet.gridSpans[0] = entries[rrd][0];
                                    midlet.gridSpans[1] = entries[((rrd + 1) % 3)][0];
                                    midlet.gridSpans[2] = entries[((rrd + 2) % 3)][0];
                                } else
                                {
                                    midlet.gridSpans[0] = entries[0][0];
                                    midlet.gridSpans[1] = entries[1][0];
                                    midlet.gridSpans[2] = entries[2][0];
                                }
                                beginStage(89);
                            } else
                            {
                                changeState(180);
                            }
                        } else if (state == 161)
                        {
                            elapsedTicks++;
                            if (clickCount > 3)
                            {
                                if (clickCount > 9)
                                {
                                    // 100 means none found, and entries of -1 are skipped. Without
                                    // a second candidate, entries[0][0] is used.
                                    int cmp = 100, cmp2 = 100;
                                    for (int i = 0; i < entries.length; i++)
                                    {
                                        if (entries[i][0] > -1
                                                && entries[i][0] < cmp)
                                        {
                                            cmp = entries[i][0];
                                        } else if (entries[i][0] > -1
                                                && entries[i][0] < cmp2)
                                        {
                                            cmp2 = entries[i][0];
                                        }

                                    }
                                    int second = cmp2 == 100 ? entries[0][0] : cmp2;
                                    midlet.gridLimits[0] = cmp;
                                    midlet.gridLimits[1] = second;
                                } else
                                {
                                    // With 4..9 clicks, the entry with the larger [5] goes first.
                                    if (entries[0][5] > entries[1][5])
                                    {
                                        midlet.gridLimits[0] = entries[0][0];
                                        midlet.gridLimits[1] = entries[1][0];
                                    } else
                                    {
                                        midlet.gridLimits[0] = entries[1][0];
                                        midlet.gridLimits[1] = entries[0][0];
                                    }
                                }
                                beginStage(84);
                            } else
                            {
                                changeState(160);
                            }
                        } else if (state == 173
                                || state == 176)
                        {
                            pauseRequest = 0;
                            changeState(171);
                        } else
                        {
                            changeState(110);
                        }
                    } else if (state == 126)
                    {
                        changeState(117);
                    } else if (state == 128)
                    {
                        beginStage(64);
                    } else if (state == 173)
                    {
                        beginStage(81);
                    } else if (state == 176)
                    {
                        changeState(117);
                    } else
                    {
                        beginStage(54);
                    }
                }
            }
        }
        // Checked outside the chain above, so state 171 is handled however it was reached.
        if (state == 171)
        {
            if (midlet.firePressed || midlet.selectPressed || midlet.actionPressed)
            {
                midlet.firePressed = midlet.selectPressed = midlet.actionPressed = false;
                changeState(110);
            }
        }
        // Movement updates run only after launch. The early returns above skip them for that tick.
        if (flags[1])
        {
            if (state == 110
                    || state == 115
                    || state == 114)
            {
                updatePlayer();
            }
            if (state == 112
                    || state == 113)
            {
                updateRunning();
            }
        }
    }

}

package unnamed;

/**
 * Menu and front-end screens of the game. Progress and options live in numbered settings that are
 * read and written through getSetting and setSetting.
 */
public class MenuScreen extends GameView {
    /**
     * Setting 2 stores an index into this table.
     */
    protected static String[] LANGUAGES = {"en-GB", "fr-FR", "de-DE", "es-ES", "pt-PT", "it-IT", "pl-PL"};
    public int[] menuIds;
    public ScrollTextLayout textBox;
    public JumpGame game;
    public int gameMode;
    public int listTop;
    public String[] hillNames;
    public short[][] hillData;
    public String[] jumperNames;
    public short[][] jumperData;
    public int selectedHill;
    public boolean messageShown;
    public boolean storedFlag;
    public int[] hillRecords;
    public short[] cupHills;
    public boolean[] cupFlags;
    public String[] multiplayerNames;
    public int[] multiplayerStyles;
    public int[] multiplayerLevels;
    public int[] multiplayerScores;
    public int multiplayerCount;
    public boolean soundOn;
    public int soundMode;
    public SoundClip publicSound;
    public SoundClip jumpSound;
    public SoundClip beepSound;
    public SoundClip landingSound;
    public SoundClip soundMb;
    public SoundClip soundMa;
    public SoundClip soundMs;
    public boolean vibrationOn;
    public boolean selectionMade;
    public byte fontHeight;
    public byte headerHeight;
    public int frameCounter;
    public int marginX;
    public int marginY;
    public boolean pendingFire;
    int[] listJumperIds;
    public boolean ignoreNextSelect;
    public int selectedIndex;
    public Sprite menuLeftSprite;
    public Sprite menuRightSprite;
    protected int touchStartX;
    protected int touchStartY;
    public boolean wasTouchDown;
    public boolean tapped;
    protected long touchStartTime;
    protected boolean longPress;
    private SoundClip[] menuSounds;
    private int nextScreen;
    public int[] cupRecords;
    public String playerName;
    public int playerLevel;
    public int listIndex;
    public String[][] listTexts;
    public int listRowHeight;
    public boolean[] listChecked;
    protected boolean purchased;
    public int storeState;
    public int storeOrigin;
    public MenuCompanion companion;
    public boolean companionReady;
    public boolean pendingUp;
    public boolean pendingDown;
    public boolean pendingLeft;
    public boolean pendingRight;
    private int previousScreen;
    private boolean pauseRequested;
    private int pausePanel;
    private ScrollTextLayout helpBox;
    private int dialogYesScreen;
    private int dialogNoScreen;
    private String nameTemplate;
    private int launchMode;
    private boolean confirmPending;
    private String helpTitle;
    private int unlockedHills;
    private short[] cupValues;
    private boolean selectedCupFlag;
    private int multiplayerSlot;
    private int multiplayerNextScreen;
    private int animationStep;
    private boolean showUpper;
    private int minSelection;
    private int savedLanguage;
    private int language;
    private Sprite menuTitle;
    private Sprite menuFrame;
    private Sprite previewSprite;
    private Sprite hillSprite;
    private int loadStep;
    private Sprite menuBackground;
    private boolean softKeysEnabled;
    private boolean clearOnInput;
    private char[] nameBuffer;
    private int cursorPos;
    private int currentChar;
    private int savedFrameCounter;
    private int keyRepeatTimer;
    private int keyCharIndex;
    /**
     * Packed into bits 0–3 of setting 45.
     */
    public boolean[] trophies = new boolean[4];
    /**
     * Packed into bits 0–10 of setting 12.
     */
    public boolean[] achievements = new boolean[11];
    /**
     * One setting per entry, settings 13–33, in half metres, with -1 when unset.
     */
    public short[] bestDistances = new short[21];
    public int[] careerValues;
    private int[] editState;
    public int[] listScroll;
    public int[] listRect;
    private char[][] keyChars;

    /**
     * Runs once per frame and dispatches on screen. It clears the per-frame press flags, turns
     * touch into taps and soft keys, and then drives the loaded JumpGame (screen 11), the pause
     * menu (screen 10) or one of the menu screens. Several screen checks run one after another in
     * the same frame, so each handler clears the keys it used. Otherwise a flag left set would act
     * again on the screen it just switched to.
     */
    @Override
    public void update() {
        // Counts frames for the timed screens, such as splash waits, store timeouts and animation
        // steps.
        frameCounter++;
        // Press flags are reset at the start of every frame. Below this point they are set again
        // only from the pending* queue and from taps.
        keyPressed = false;
        leftPressed = false;
        rightPressed = false;
        upPressed = false;
        downPressed = false;
        firePressed = false;
        keyStar = false;
        keyPound = false;
        key0 = false;
        key1 = false;
        key2 = false;
        key3 = false;
        key4 = false;
        key5 = false;
        key6 = false;
        key7 = false;
        key8 = false;
        key9 = false;
        if (screen == 10) {
            if (leftSoftKey) {
                leftSoftKey = false;
                rightSoftKey = false;
                pauseRequested = false;
                softKeysEnabled = false;
                screen = 11;
                // A loadStep of 11 is past both the loading steps and the one-time sprite release,
                // so resuming goes straight to game.update. frameCounter is restored to its value
                // from before the pause so frame-based timing carries on.
                loadStep = 11;
                if (game.state == 117) {
                    game.setState(117);
                }
                frameCounter = savedFrameCounter;
                startMusic(3);
            }
        } else if (screen == 11) {
            if (leftSoftKey) {
                leftSoftKey = false;
                // While loadStep is below 10 the game is still loading, and the pause menu stays
                // closed.
                if (loadStep >= 10) {
                    showPauseMenu();
                }
            }
        } else {
            leftSoftKey = false;
        }
        if (screen == 10) {
            // The right soft key resumes only from the top pause panel with no quit confirmation
            // open. Elsewhere it means back and is handled further down.
            boolean canResume = pausePanel == 0 && !confirmPending;
            if (rightSoftKey && canResume) {
                rightSoftKey = false;
                pauseRequested = false;
                softKeysEnabled = false;
                screen = 11;
                loadStep = 11;
                if (game.state == 117) {
                    game.setState(117);
                }
                frameCounter = savedFrameCounter;
                startMusic(3);
            }
        } else if (screen == 11 && rightSoftKey) {
            rightSoftKey = false;
            if (loadStep >= 10) {
                showPauseMenu();
            }
        }
        // Key presses queued from touch input
        if (pendingLeft) {
            pendingLeft = false;
            leftPressed = true;
        }
        if (pendingRight) {
            pendingRight = false;
            rightPressed = true;
        }
        if (pendingUp) {
            pendingUp = false;
            upPressed = true;
        }
        if (pendingDown) {
            pendingDown = false;
            downPressed = true;
        }
        if (pendingFire) {
            pendingFire = false;
            firePressed = true;
        }
        int curX = touchX;
        int curY = touchY;
        // On the frame the finger goes down, the position and time are recorded for the tap and
        // long-press tests.
        if (!wasTouchDown && touchDown) {
            touchStartX = curX;
            touchStartY = curY;
            touchStartTime = System.currentTimeMillis();
        }
        // A release close to the press point counts as a tap
        if (wasTouchDown && !touchDown && curX < touchStartX + 10 && curX > touchStartX - 10 && curY < touchStartY + 10
                && curY > touchStartY - 10) {
            tapped = true;
            // This turns touchStartTime into start minus now, which is the hold time as a negative
            // number. Pressed at 10000 ms and released at 12500 ms, it becomes -2500, and the
            // long-press test below reads that as a hold of more than two seconds.
            touchStartTime -= System.currentTimeMillis();
        }
        // A tap in the bottom band (below height - marginY) acts as the left soft key in the left
        // third and as the right soft key in the right third. touchDown is cleared so the same
        // touch is not read again.
        if (touchX < this.width / 3 && touchY > height - marginY && tapped) {
            leftSoftKey = true;
            touchDown = false;
            tapped = false;
        }
        if (touchX > (this.width << 1) / 3 && touchY > height - marginY && tapped) {
            rightSoftKey = true;
            touchDown = false;
            tapped = false;
        }
        // A tap becomes a long press only when the finger stayed down longer than 2000 ms.
        // Otherwise it stays an ordinary tap.
        if (tapped && touchStartTime < -2000L) {
            tapped = false;
            longPress = true;
        }
        // Soft-key presses are passed to pressSoftKey on menu screens 8 and above except 11 and
        // 69, and on screen 3 once a language has been chosen (setting 1 is 1). This happens only
        // while softKeysEnabled is set. Code 10 is the right key and 9 the left.
        if ((leftSoftKey || rightSoftKey || firePressed || key5)
                && (screen >= 8 && screen != 11 && screen != 69 || screen == 3 && getSetting(1) == 1)) {
            if (rightSoftKey && softKeysEnabled) {
                pressSoftKey(10);
            }
            if ((leftSoftKey || firePressed || key5) && softKeysEnabled) {
                pressSoftKey(9);
            }
        }
        if (screen == 11) {
            // During play, a press (not a release) in the bottom-right corner, three font heights
            // tall, works as the right soft key at once. wasTouchDown is cleared along with
            // touchDown so the release is never seen as a tap.
            if (touchX > (this.width << 1) / 3 && touchY > height - fontHeight * 3 && touchDown && !wasTouchDown) {
                touchDown = false;
                wasTouchDown = false;
                rightSoftKey = true;
            }
            // The pause menu cannot open while loading (loadStep below 10) or while the game is in
            // state 117. The early return skips the end-of-frame updates of tapped, wasTouchDown
            // and the soft-key flags.
            if (rightSoftKey && loadStep >= 10 && game.state != 117) {
                rightSoftKey = false;
                showPauseMenu();
                return;
            }
            if (game != null) {
                // This loads one game step per frame, steps 0–9, while keeping the loading text
                // animated.
                if (loadStep < 10) {
                    game.load(loadStep);
                    loadStep++;
                    textBox.update();
                } else {
                    // Step 10 runs once and drops the menu sprites so their memory can be
                    // reclaimed during play; System.gc is only a hint. Resuming from pause sets
                    // loadStep to 11, so this never repeats.
                    if (loadStep == 10) {
                        // Free the menu graphics once the game has loaded
                        menuBackground = null;
                        menuTitle = null;
                        menuFrame = null;
                        previewSprite = null;
                        System.gc();
                        loadStep++;
                    }
                    game.update();
                }
            }
        } else if (screen == 10) {
            // pausePanel 0 is the top pause menu, 1 is the help topic list, and any value above 10
            // is an open help text. The menu is updated only for the two list panels; the help
            // text scrolls through helpBox instead.
            if (pausePanel < 10) {
                updateMenu();
            }
            // Quit confirmation. Confirming releases the game, stops all sound and returns to the
            // main menu; cancelling reopens the top pause panel.
            if (confirmPending) {
                if (leftSoftKey || firePressed || key5) {
                    key5 = false;
                    firePressed = false;
                    leftSoftKey = false;
                    selectionMade = true;
                    confirmPending = false;
                    game.release();
                    if (audio != null) {
                        audio.stopAll();
                    }
                    setScreen(8);
                }
                if (rightSoftKey) {
                    rightSoftKey = false;
                    confirmPending = false;
                    pausePanel = 0;
                    showPauseMenu();
                    setSoftKeys(3, 5, -1, false);
                }
            } else if (pausePanel == 1) {
                if (leftSoftKey || firePressed || key5) {
                    key5 = false;
                    firePressed = false;
                    leftSoftKey = false;
                    setSoftKeys(-1, 5, -1, false);
                    int titleId = 34;
                    if (this.menuIds[this.selectedIndex] == 36) {
                        titleId = 18;
                    } else if (this.menuIds[this.selectedIndex] == 38) {
                        titleId = 164;
                    } else if (this.menuIds[this.selectedIndex] == 39) {
                        titleId = 174;
                    }
                    helpTitle = getText(titleId);
                    String helpText = getHelpText(this.menuIds[this.selectedIndex]);
                    // For a help text, pausePanel stops being a panel number and holds the text
                    // height in pixels: lines × (fontHeight + 5) + fontHeight. With 12 lines and
                    // fontHeight 14 that is 12 × 19 + 14 = 242. It is then capped at the screen
                    // height minus both vertical margins and 2. The pausePanel > 10 branch relies
                    // on this height being above 10, which keeps it apart from panels 0 and 1.
                    pausePanel = wrapText(helpText, this.width - (marginX << 1), 16, 0).length * (fontHeight + 5) + fontHeight;
                    if (pausePanel > height - (marginY << 1) - 2) {
                        pausePanel = height - (marginY << 1) - 2;
                    }
                    helpBox.layout(helpText, marginX, marginY, this.width - (marginX << 1), height - (marginY << 1), 16, 0, 1, 0);
                }
                if (rightSoftKey) {
                    rightSoftKey = false;
                    confirmPending = false;
                    pausePanel = 0;
                    showPauseMenu();
                    setSoftKeys(3, 5, -1, false);
                }
            } else if (pausePanel > 10) {
                helpBox.update();
                if (rightSoftKey) {
                    rightSoftKey = false;
                    confirmPending = false;
                    pausePanel = 1;
                    // This rebuilds the topic list. The ids must stay paired with the titles the
                    // topic branch picks: 36 → text 18, 37 → 34, 39 → 174 and 38 → 164. menuIds is
                    // shared by every menu, so both places overwrite its first four entries.
                    String[] items = new String[4];
                    items[0] = getText(18);
                    this.menuIds[0] = 36;
                    items[1] = getText(34);
                    this.menuIds[1] = 37;
                    items[2] = getText(174);
                    this.menuIds[2] = 39;
                    items[3] = getText(164);
                    this.menuIds[3] = 38;
                    createMenu(marginX, marginY, this.width - marginX, height - (marginY << 1), items, 18, 0, 0, 4, 2, 0, 0,
                            menuLeftSprite, menuRightSprite, false, 1, false);
                    setSoftKeys(3, 5, -1, false);
                }
            } else if (!leftSoftKey && !firePressed && !key5) {
                if (rightSoftKey) {
                    rightSoftKey = false;
                    pauseRequested = false;
                    softKeysEnabled = false;
                    screen = 11;
                    loadStep = 11;
                    if (game.state == 117) {
                        game.setState(117);
                    }
                    frameCounter = savedFrameCounter;
                    startMusic(3);
                }
            } else {
                key5 = false;
                firePressed = false;
                leftSoftKey = false;
                // Sound cycles off → mode 1 → mode 2 → off, and mode 3 steps to mode 1. Only
                // soundMode is written to setting 3, so turning sound off stores 1.
                switch (this.menuIds[this.selectedIndex]) {
                    case 6:
                        {
                            if (!soundOn) {
                                soundOn = true;
                                soundMode = 1;
                                startMusic(3);
                            } else if (soundMode == 3) {
                                if (audio != null) {
                                    audio.stopAll();
                                }
                                soundMode = 1;
                            } else if (soundMode == 1) {
                                stopMusic();
                                soundMode = 2;
                            } else if (soundMode == 2) {
                                stopMusic();
                                if (audio != null) {
                                    audio.stopAll();
                                }
                                soundMode = 1;
                                soundOn = false;
                            }
                            setSetting(3, soundMode);
                            saveSettings();
                            String label;
                            if (!soundOn) {
                                label = getText(10) + ": " + getText(14);
                            } else {
                                label = getText(11);
                                if (soundMode == 2) {
                                    label = getText(12);
                                }
                                if (soundMode == 3) {
                                    label = getText(146);
                                }
                            }
                            setMenuItemText(this.selectedIndex, label);
                            break;
                        }
                    case 14:
                        {
                            pausePanel = 1;
                            String[] items = new String[4];
                            items[0] = getText(18);
                            this.menuIds[0] = 36;
                            items[1] = getText(34);
                            this.menuIds[1] = 37;
                            items[2] = getText(174);
                            this.menuIds[2] = 39;
                            items[3] = getText(164);
                            this.menuIds[3] = 38;
                            createMenu(marginX, marginY, this.width - marginX, height - (marginY << 1), items, 18, 0, 0, 4, 2, 0,
                                    0, menuLeftSprite, menuRightSprite, false, 1, false);
                            break;
                        }
                    // Ids 43 and 46 both resume play, and 46 also puts the game into state 100.
                    case 43:
                    case 46:
                        rightSoftKey = false;
                        pauseRequested = false;
                        softKeysEnabled = false;
                        screen = 11;
                        startMusic(3);
                        frameCounter = savedFrameCounter;
                        loadStep = 11;
                        if (this.menuIds[this.selectedIndex] == 46) {
                            game.setState(100);
                            break;
                        }
                        if (game.state == 117) {
                            game.setState(117);
                        }
                        break;
                    case 44:
                        // Asks for confirmation. The soft keys switch to the yes/no pair until it
                        // is answered.
                        confirmPending = true;
                        setSoftKeys(0, 2, -1, false);
                        break;
                    case 47:
                        selectionMade = true;
                        game.release();
                        if (audio != null) {
                            audio.stopAll();
                        }
                        // Setting 64 is 1 only after the first game launched from name entry. That
                        // first exit raises it to 2 and opens screen 54; later exits open screen
                        // 14.
                        if (getSetting(64) == 1) {
                            setSetting(64, 2);
                            saveSettings();
                            setScreen(54);
                            break;
                        }
                        setScreen(14);
                        break;
                    case 74:
                        vibrationOn = !vibrationOn;
                        setMenuItemText(this.selectedIndex, getText(215) + " " + getText(vibrationOn ? 13 : 14));
                        setSetting(63, vibrationOn ? 1 : 0);
                        saveSettings();
                        if (vibrationOn) {
                            vibrate();
                        }
                        break;
                    default:
                        break;
                }
            }
        } else if (screen != 16 && screen != 17) {
            if (screen == 4) {
                // Loading runs one step every third frame, because the counter must exceed 2 and
                // is then reset. Step 11 instead waits for more than 60 frames. Steps 10 and 11
                // only wait, and step 12 opens the main menu.
                int delay = loadStep == 11 ? 60 : 2;
                if (frameCounter > delay) {
                    frameCounter = 0;
                    // Start-up loading, one step per frame
                    if (loadStep == 0) {
                        purchased = false;
                        storeState = 0;
                        previousScreen = 0;
                        nameTemplate = "A";
                        // This builds "A" plus four underscores, five characters in all.
                        for (int i = 1; i < 5; i++) {
                            nameTemplate = nameTemplate + "_";
                        }
                        // Setting 0 marks that the defaults were written. A zero means first run:
                        // everything below is initialized and then saved once.
                        if (getSetting(0) == 0) {
                            // First run: write the default settings
                            setSetting(0, 1);
                            // Both high-score tables get the same eight entries, from 10000 down
                            // to 3000, with names padded to five characters.
                            for (int table = 0; table < 2; table++) {
                                setHighScore(10000, "ALEX ", table);
                                setHighScore(9000, "BELLA", table);
                                setHighScore(8000, "CARL ", table);
                                setHighScore(7000, "DORA ", table);
                                setHighScore(6000, "EMMA ", table);
                                setHighScore(5000, "FRANK", table);
                                setHighScore(4000, "GINA ", table);
                                setHighScore(3000, "HUGO ", table);
                            }
                            setSetting(4, 0);
                            setSetting(5, 0);
                            setSetting(11, 0);
                            setSetting(60, 0);
                            // Per-slot multiplayer data is stored as styles in settings 132–135,
                            // levels in 136–139 and scores in 245–248, with scores starting at 70.
                            for (int i = 0; i < 4; i++) {
                                setSetting(i + 132, 0);
                                setSetting(i + 136, 1);
                                setSetting(i + 245, 70);
                            }
                            setSetting(12, 0);
                            for (int i = 0; i < achievements.length; i++) {
                                achievements[i] = false;
                            }
                            setSetting(49, 0);
                            // bestDistances maps to settings 13–33, and -1 marks a hill without a
                            // distance.
                            for (int i = 0; i < bestDistances.length; i++) {
                                bestDistances[i] = -1;
                                setSetting(i + 13, -1);
                            }
                            setSetting(45, 0);
                            for (int i = 0; i < trophies.length; i++) {
                                trophies[i] = false;
                            }
                            setSetting(46, 0);
                            storedFlag = false;
                            setSetting(63, 1);
                            vibrationOn = true;
                            setSetting(64, 0);
                            careerValues[0] = 0;
                            careerValues[1] = 0;
                            careerValues[2] = 0;
                            careerValues[3] = 0;
                            careerValues[4] = 70;
                            setSetting(40, careerValues[0]);
                            setSetting(41, careerValues[1]);
                            setSetting(42, careerValues[2]);
                            setSetting(43, careerValues[3]);
                            setSetting(44, careerValues[4]);
                            // hillRecords uses settings 70–119 and cupRecords uses 190–239; each
                            // holds 50 entries.
                            hillRecords = new int[50];
                            for (int i = 0; i < hillRecords.length; i++) {
                                hillRecords[i] = 0;
                                setSetting(i + 70, 0);
                            }
                            setSetting(69, 0);
                            cupRecords = new int[50];
                            for (int i = 0; i < cupRecords.length; i++) {
                                cupRecords[i] = 0;
                                setSetting(i + 190, 0);
                            }
                            multiplayerLevels = new int[4];
                            multiplayerStyles = new int[4];
                            for (int i = 0; i < multiplayerLevels.length; i++) {
                                multiplayerStyles[i] = 0;
                                setSetting(i + 132, 0);
                                multiplayerLevels[i] = 1;
                                setSetting(i + 136, 1);
                            }
                            this.multiplayerNames = new String[4];
                            // unlockedHills is a bit mask with bit i for hill i. A fresh install
                            // stores 3, which unlocks hills 0 and 1.
                            setSetting(47, 3);
                            unlockedHills = 3;
                            // Custom jumper names take 490 settings starting at 260: ten
                            // characters for each of 49 jumpers (260–749), with -1 meaning unused.
                            for (int i = 0; i < 490; i++) {
                                setSetting(i + 260, -1);
                            }
                            playerLevel = 1;
                            setSetting(62, 1);
                        } else {
                            // Achievements and trophies are packed one bit each: bit i of setting
                            // 12 is achievement i, and bit i of setting 45 is trophy i.
                            int achievementBits = getSetting(12);
                            for (int i = 0; i < achievements.length; i++) {
                                achievements[i] = (1 << i & achievementBits) != 0;
                            }
                            int trophyBits = getSetting(45);
                            for (int i = 0; i < trophies.length; i++) {
                                trophies[i] = (1 << i & trophyBits) != 0;
                            }
                            for (int i = 0; i < bestDistances.length; i++) {
                                bestDistances[i] = (short) getSetting(i + 13);
                            }
                            setSetting(46, 0);
                            storedFlag = getSetting(46) == 1;
                            vibrationOn = getSetting(63) == 1;
                            careerValues[0] = getSetting(40);
                            careerValues[1] = getSetting(41);
                            careerValues[2] = getSetting(42);
                            careerValues[3] = getSetting(43);
                            careerValues[4] = getSetting(44);
                            hillRecords = new int[50];
                            for (int i = 0; i < hillRecords.length; i++) {
                                hillRecords[i] = getSetting(i + 70);
                            }
                            unlockedHills = getSetting(47);
                            cupRecords = new int[50];
                            for (int i = 0; i < cupRecords.length; i++) {
                                cupRecords[i] = getSetting(i + 190);
                            }
                            multiplayerCount = getSetting(249);
                            multiplayerLevels = new int[4];
                            multiplayerStyles = new int[4];
                            multiplayerScores = new int[4];
                            for (int i = 0; i < multiplayerLevels.length; i++) {
                                multiplayerLevels[i] = getSetting(i + 136);
                                multiplayerStyles[i] = getSetting(i + 132);
                                multiplayerScores[i] = getSetting(i + 245);
                            }
                            this.multiplayerNames = new String[4];
                            // Multiplayer names live in settings 145 + slot × 10 + i, ten
                            // characters per slot, which gives 145–184 for the four slots. '\0'
                            // characters are skipped. nameBuffer only serves as scratch here, so
                            // its previous contents are lost.
                            for (int slot = 0; slot < 4; slot++) {
                                this.multiplayerNames[slot] = "";
                                for (int i = 0; i < 10; i++) {
                                    if (i >= 0 && i < 10) {
                                        nameBuffer[i] = (char) getSetting(slot * 10 + 145 + i);
                                        if (nameBuffer[i] != '\0') {
                                            this.multiplayerNames[slot] = this.multiplayerNames[slot] + nameBuffer[i];
                                        }
                                    }
                                }
                            }
                            playerLevel = getSetting(62);
                        }
                        saveSettings();
                    }
                    if (loadStep == 1) {
                        companion = new MenuCompanion(this);
                        companionReady = false;
                    }
                    if (loadStep == 2) {
                        setSoftKeys(-1, -1, -1, true);
                        // Each hill record is a name followed by six shorts. Fields 0, 1 and 5 are
                        // shown with an "M" on the hill screens.
                        DataReader reader = openData("JI");
                        short count = reader.readShort();
                        hillNames = new String[count];
                        hillData = new short[count][6];
                        for (int i = 0; i < count; i++) {
                            hillNames[i] = reader.readString();
                            hillData[i][0] = reader.readShort();
                            hillData[i][1] = reader.readShort();
                            hillData[i][2] = reader.readShort();
                            hillData[i][3] = reader.readShort();
                            hillData[i][4] = reader.readShort();
                            hillData[i][5] = reader.readShort();
                        }
                    }
                    if (loadStep == 3) {
                        DataReader reader = openData("PI");
                        short count = reader.readShort();
                        this.jumperNames = new String[count];
                        // The file stores field 1 before field 0 for each jumper. The reload that
                        // restores the names must read them in this same order.
                        jumperData = new short[count][2];
                        for (int i = 0; i < count; i++) {
                            this.jumperNames[i] = reader.readString();
                            jumperData[i][1] = reader.readShort();
                            jumperData[i][0] = reader.readShort();
                        }
                        // The 490 slots hold 49 names, so only the first 49 jumpers can carry an
                        // edited name, or fewer if the file has fewer.
                        int editable = 49;
                        if (this.jumperNames.length < 49) {
                            editable = this.jumperNames.length;
                        }
                        // Replace the names the player has edited
                        for (int jumper = 0; jumper < editable; jumper++) {
                            // A first slot of -1 means this jumper's name was never edited. Only
                            // codes above 31 are appended, so the -1 padding after a short name is
                            // dropped: slots 66, 79, 66, -1, ... give "BOB".
                            if (getSetting(jumper * 10 + 260) != -1) {
                                this.jumperNames[jumper] = "";
                                for (int i = 0; i < 10; i++) {
                                    int code = getSetting(jumper * 10 + 260 + i);
                                    if (code > 31) {
                                        this.jumperNames[jumper] = this.jumperNames[jumper] + (char) code;
                                    }
                                }
                            }
                        }
                        // Each cup entry is a hill index, a value and a flag byte, where only 1
                        // counts as true.
                        DataReader cupReader = openData("WCI");
                        short cupCount = cupReader.readShort();
                        cupHills = new short[cupCount];
                        cupFlags = new boolean[cupCount];
                        cupValues = new short[cupCount];
                        for (int i = 0; i < cupCount; i++) {
                            cupHills[i] = cupReader.readShort();
                            cupValues[i] = cupReader.readShort();
                            cupFlags[i] = cupReader.readByte() == 1;
                        }
                        // A stored mask of 0 is rebuilt here. Every hill gets its bit, then the
                        // hills used by the cup table lose it again. With five hills and cup hills
                        // 3 and 4, the mask goes from 0b11111 to 0b00111, which is 7. The mask is
                        // an int and Java takes shift counts modulo 32, so only hill indexes 0–31
                        // have a bit of their own.
                        if (unlockedHills == 0) {
                            for (int i = 0; i < hillNames.length; i++) {
                                unlockedHills += 1 << i;
                            }
                            for (int i = 0; i < cupHills.length; i++) {
                                if ((unlockedHills & 1 << cupHills[i]) > 0) {
                                    unlockedHills -= 1 << cupHills[i];
                                }
                            }
                            setSetting(47, unlockedHills);
                            saveSettings();
                        }
                    }
                    if (loadStep == 4) {
                        // Setting 60 records whether the player has entered a name. Without one,
                        // the default text is copied into the ten-character buffer, cut at ten
                        // characters and padded with spaces.
                        if (getSetting(60) == 0) {
                            playerName = getText(130);
                            int i;
                            for (i = 0; i < playerName.length(); i++) {
                                if (i >= 0 && i < 10) {
                                    nameBuffer[i] = playerName.charAt(i);
                                }
                            }
                            for (; i < 10; i++) {
                                if (i >= 0 && i < 10) {
                                    nameBuffer[i] = ' ';
                                }
                            }
                        } else {
                            for (int i = 0; i < 10; i++) {
                                if (i >= 0 && i < 10) {
                                    nameBuffer[i] = (char) getSetting(i + 50);
                                    if (nameBuffer[i] != '\0') {
                                        playerName = playerName + nameBuffer[i];
                                    }
                                }
                            }
                        }
                    }
                    if (loadStep == 5) {
                        // Slots 1 and 2 are not loaded here and stay null.
                        menuSounds = new SoundClip[4];
                        menuSounds[0] = loadSound("MMENU");
                        menuSounds[3] = loadSound("MINGAME");
                    }
                    if (loadStep == 6) {
                        publicSound = loadSound("WPUBLIC", 0);
                    }
                    if (loadStep == 7) {
                        beepSound = loadSound("WBEEP", 0);
                        jumpSound = loadSound("WJUMP", 0);
                    }
                    if (loadStep == 8) {
                        landingSound = loadSound("WLANDING", 0);
                    }
                    if (loadStep == 9) {
                        soundMb = loadSound("WMB", 0);
                        soundMa = loadSound("WMA", 0);
                        soundMs = loadSound("WMS", 0);
                    }
                    if (loadStep == 12) {
                        setScreen(8);
                    }
                    loadStep++;
                }
            } else if (screen == 3) {
                updateMenu();
                if (leftSoftKey || firePressed || key5) {
                    key5 = false;
                    firePressed = false;
                    leftSoftKey = false;
                    selectionMade = true;
                    // On this menu the ids are language indexes, saved in setting 2, and setting 1
                    // marks that a choice was made. A savedLanguage of -1 means first start, which
                    // continues to screen 6; otherwise the choice returns to screen 9.
                    language = this.menuIds[this.selectedIndex];
                    setSetting(1, 1);
                    setSetting(2, language);
                    saveSettings();
                    if (savedLanguage == -1) {
                        savedLanguage = language;
                        loadLanguage(false);
                        selectionMade = false;
                        setScreen(6);
                    } else {
                        savedLanguage = language;
                        loadLanguage(false);
                        previousScreen = 3;
                        setScreen(9);
                    }
                }
                // Backing out is only possible when a language was set before. On first start a
                // choice is required.
                if (rightSoftKey) {
                    rightSoftKey = false;
                    if (savedLanguage != -1) {
                        language = savedLanguage;
                        previousScreen = 3;
                        setScreen(9);
                    }
                }
            } else if (screen == 1) {
                if (frameCounter > 80) {
                    setScreen(2);
                }
            } else if (screen == 2) {
                if (frameCounter > 80) {
                    if (getSetting(1) == 0) {
                        savedLanguage = -1;
                        // If the current index points at a null entry, the first non-null language
                        // is used instead.
                        if (LANGUAGES[language] == null) {
                            language = 0;
                            while (language < LANGUAGES.length && LANGUAGES[language] == null) {
                                language++;
                            }
                        }
                        setScreen(3);
                        return;
                    }
                    language = getSetting(2);
                    savedLanguage = language;
                    loadLanguage(false);
                    setScreen(6);
                }
            } else if (screen == 33 || screen == 79) {
                if (screen == 79 && multiplayerSlot == 0) {
                    // Choosing the number of players
                    if (editState[0] == 0) {
                        if (leftPressed || key4) {
                            key4 = false;
                            leftPressed = false;
                            multiplayerCount--;
                            if (multiplayerCount < 2) {
                                multiplayerCount = 2;
                            }
                        }
                        if (rightPressed || key6) {
                            key6 = false;
                            rightPressed = false;
                            multiplayerCount++;
                            if (multiplayerCount > 4) {
                                multiplayerCount = 4;
                            }
                        }
                        if (leftSoftKey || firePressed) {
                            firePressed = false;
                            leftSoftKey = false;
                            editState[0] = 3;
                        }
                        if (rightSoftKey) {
                            rightSoftKey = false;
                            previousScreen = 78;
                            setScreen(54);
                        }
                    }
                    if (editState[0] == 3) {
                        if (leftPressed || key4) {
                            key4 = false;
                            leftPressed = false;
                            // Setting 4 cycles through 0–2 in both directions: left from 0 gives
                            // 2, and right from 2 gives 0.
                            int option = getSetting(4) - 1;
                            setSetting(4, option < 0 ? 2 : option);
                        }
                        if (rightPressed || key6) {
                            key6 = false;
                            rightPressed = false;
                            int option = getSetting(4) + 1;
                            setSetting(4, option > 2 ? 0 : option);
                        }
                        if (leftSoftKey || firePressed) {
                            key5 = false;
                            firePressed = false;
                            leftSoftKey = false;
                            multiplayerSlot = 1;
                            editState[0] = 0;
                            setScreen(79);
                        }
                        if (rightSoftKey) {
                            rightSoftKey = false;
                            editState[0] = 0;
                        }
                    }
                } else if (editState[0] == 0) {
                    // Name entry: multi-tap on the number keys
                    int keyRow = -1;
                    if (key0) {
                        key0 = false;
                        keyRow = 0;
                    }
                    if (key1) {
                        key1 = false;
                        keyRow = 1;
                    }
                    if (key2) {
                        key2 = false;
                        keyRow = 2;
                    }
                    if (key3) {
                        key3 = false;
                        keyRow = 3;
                    }
                    if (key4) {
                        key4 = false;
                        keyRow = 4;
                    }
                    if (key5) {
                        key5 = false;
                        keyRow = 5;
                    }
                    if (key6) {
                        key6 = false;
                        keyRow = 6;
                    }
                    if (key7) {
                        key7 = false;
                        keyRow = 7;
                    }
                    if (key8) {
                        key8 = false;
                        keyRow = 8;
                    }
                    if (key9) {
                        key9 = false;
                        keyRow = 9;
                    }
                    if (keyStar) {
                        keyStar = false;
                        keyRow = 10;
                    }
                    if (keyRow >= 0) {
                        playClick();
                        if (clearOnInput) {
                            clearOnInput = false;
                            for (int i = 0; i < nameBuffer.length; i++) {
                                nameBuffer[i] = ' ';
                            }
                        }
                        // keyCharIndex packs the key row × 10 plus the position in that row.
                        // Pressing the same key again steps to the next character, a different key
                        // starts at the first character of its row, and stepping past the row
                        // length wraps to its start. With a four-character row on key 2, three
                        // presses give 20, 21, 22. Because of this packing, a row can hold at most
                        // ten characters.
                        if (keyCharIndex / 10 == keyRow) {
                            keyCharIndex++;
                        } else {
                            keyCharIndex = keyRow * 10;
                        }
                        // keyRepeatTimer counts frames since the last digit press and is -1 when
                        // idle. Once it passes 15, the character is accepted, the cursor moves
                        // right and the next press starts a new multi-tap sequence.
                        keyRepeatTimer = 1;
                        if (keyCharIndex % 10 >= keyChars[keyCharIndex / 10].length) {
                            keyCharIndex = keyCharIndex / 10 * 10;
                        }
                        nameBuffer[cursorPos] = keyChars[keyCharIndex / 10][keyCharIndex % 10];
                    }
                    if (keyRepeatTimer > 15) {
                        keyCharIndex = 0;
                        keyRepeatTimer = -1;
                        cursorPos++;
                        if (cursorPos > 9) {
                            cursorPos = 9;
                        }
                    }
                    if (keyRepeatTimer > 0) {
                        keyRepeatTimer++;
                    }
                    if (leftPressed) {
                        leftPressed = false;
                        cursorPos--;
                        keyRepeatTimer = -1;
                    }
                    if (rightPressed) {
                        rightPressed = false;
                        cursorPos++;
                        keyRepeatTimer = -1;
                    }
                    if (cursorPos > 9) {
                        cursorPos = 9;
                    } else if (cursorPos < 0) {
                        cursorPos = 0;
                    }
                    // Up and down cycle through one order of character codes: '0'–'9' (48–57),
                    // then '@' (64) standing for a blank, then 'A'–'Z' (65–90), wrapping from 'Z'
                    // back to '0'. Codes 58–63 are skipped in both directions.
                    currentChar = nameBuffer[cursorPos];
                    // A blank is shown as '@' while cycling through characters
                    if (32 == currentChar) {
                        currentChar = 64;
                    }
                    if (upPressed) {
                        upPressed = false;
                        if (clearOnInput) {
                            clearOnInput = false;
                            for (int i = 0; i < nameBuffer.length; i++) {
                                nameBuffer[i] = ' ';
                            }
                        } else {
                            currentChar--;
                        }
                        if (currentChar < 48) {
                            currentChar = 90;
                        }
                        if (currentChar > 57 && currentChar < 64) {
                            currentChar = 57;
                        }
                    } else if (downPressed) {
                        downPressed = false;
                        if (clearOnInput) {
                            clearOnInput = false;
                            for (int i = 0; i < nameBuffer.length; i++) {
                                nameBuffer[i] = ' ';
                            }
                        } else {
                            currentChar++;
                        }
                        if (currentChar > 90) {
                            currentChar = 48;
                        }
                        if (currentChar > 57 && currentChar < 64) {
                            currentChar = 64;
                        }
                    }
                    // '@' is written as a space, so the buffer never holds '@'. Blanks are what
                    // the leading-blank scan and the trimming look for.
                    if (currentChar != 64) {
                        nameBuffer[cursorPos] = (char) currentChar;
                    } else {
                        nameBuffer[cursorPos] = ' ';
                    }
                    if (leftSoftKey || firePressed) {
                        firePressed = false;
                        leftSoftKey = false;
                        editState[0] = 1;
                    }
                } else if (editState[0] == 1) {
                    // The level runs from 0 to 20, wraps at both ends and skips 6. Right from 5
                    // gives 7, left from 7 gives 5, and left from 0 gives 20.
                    if (leftPressed || key4) {
                        key4 = false;
                        leftPressed = false;
                        if (editState[2] > 0) {
                            editState[2]--;
                        } else {
                            editState[2] = 20;
                        }
                        if (editState[2] == 6) {
                            editState[2]--;
                        }
                    }
                    if (rightPressed || key6) {
                        key6 = false;
                        rightPressed = false;
                        if (editState[2] < 20) {
                            editState[2]++;
                        } else {
                            editState[2] = 0;
                        }
                        if (editState[2] == 6) {
                            editState[2]++;
                        }
                    }
                    if (leftSoftKey || firePressed) {
                        key5 = false;
                        firePressed = false;
                        leftSoftKey = false;
                        editState[0] = 2;
                    }
                } else if (editState[0] == 2) {
                    if (leftPressed || key4) {
                        key4 = false;
                        leftPressed = false;
                        // The style runs from 0 to 4 and wraps. The preview shows sprites "MJUM1"
                        // to "MJUM5".
                        if (editState[1] > 0) {
                            editState[1]--;
                        } else {
                            editState[1] = 4;
                        }
                        previewSprite = loadSprite("MJUM1", "MJUM" + (editState[1] + 1));
                    }
                    if (rightPressed || key6) {
                        key6 = false;
                        rightPressed = false;
                        if (editState[1] < 4) {
                            editState[1]++;
                        } else {
                            editState[1] = 0;
                        }
                        previewSprite = loadSprite("MJUM1", "MJUM" + (editState[1] + 1));
                    }
                    if (leftSoftKey || firePressed) {
                        key5 = false;
                        firePressed = false;
                        leftSoftKey = false;
                        editState[0] = 3;
                        if (screen == 79) {
                            leftSoftKey = true;
                        }
                    }
                } else if (editState[0] == 3) {
                    if (leftPressed || key4) {
                        key4 = false;
                        leftPressed = false;
                        int option = getSetting(4) - 1;
                        setSetting(4, option < 0 ? 2 : option);
                    }
                    if (rightPressed || key6) {
                        key6 = false;
                        rightPressed = false;
                        int option = getSetting(4) + 1;
                        setSetting(4, option > 2 ? 0 : option);
                    }
                    if (leftSoftKey || firePressed) {
                        key5 = false;
                        firePressed = false;
                        leftSoftKey = false;
                        if (screen == 33) {
                            setSetting(61, editState[1]);
                            setSetting(62, editState[2]);
                            playerLevel = editState[2];
                            setSetting(60, 1);
                            playerName = "";
                            int firstChar;
                            // Counts leading blanks; a count of 10 means the name is empty.
                            for (firstChar = 0; firstChar < 10 && ' ' == nameBuffer[firstChar]; firstChar++) {}
                            if (firstChar != 10) {
                                for (int i = 0; i < 10; i++) {
                                    setSetting(i + 50, nameBuffer[i]);
                                    if (nameBuffer[i] != '\0') {
                                        playerName = playerName + nameBuffer[i];
                                    }
                                }
                            } else {
                                // An empty name falls back to the default one
                                playerName = getText(130);
                                int i;
                                for (i = 0; i < playerName.length(); i++) {
                                    setSetting(i + 50, playerName.charAt(i));
                                }
                                for (; i < 10; i++) {
                                    setSetting(i + 50, 32);
                                }
                            }
                            saveSettings();
                            // A setting 64 of 0 means no game has been played yet. The first one
                            // starts at once in launch mode 1, and setting 64 becomes 1.
                            if (getSetting(64) == 0) {
                                launchMode = 1;
                                setSetting(64, 1);
                                setScreen(11);
                            } else {
                                setScreen(54);
                            }
                        } else if (screen == 79) {
                            this.multiplayerNames[multiplayerSlot - 1] = "";
                            // Only mode 9 stores the setup in settings. Mode 10 keeps its players
                            // in memory.
                            if (gameMode == 9) {
                                setSetting(249, multiplayerCount);
                                setSetting(multiplayerSlot - 1 + 132, editState[1]);
                                setSetting(multiplayerSlot - 1 + 136, editState[2]);
                                setSetting(multiplayerSlot - 1 + 245, 70);
                            }
                            multiplayerStyles[multiplayerSlot - 1] = editState[1];
                            multiplayerLevels[multiplayerSlot - 1] = editState[2];
                            multiplayerScores[multiplayerSlot - 1] = 70;
                            playerName = "";
                            int firstChar;
                            for (firstChar = 0; firstChar < 10 && ' ' == nameBuffer[firstChar]; firstChar++) {}
                            if (firstChar != 10) {
                                for (int i = 0; i < 10; i++) {
                                    if (gameMode == 9) {
                                        setSetting((multiplayerSlot - 1) * 10 + 145 + i, nameBuffer[i]);
                                    }
                                    if (nameBuffer[i] != '\0') {
                                        int slot = multiplayerSlot - 1;
                                        this.multiplayerNames[slot] = this.multiplayerNames[slot] + nameBuffer[i];
                                    }
                                }
                            } else {
                                playerName = getText(130);
                                if (gameMode == 9) {
                                    int i;
                                    for (i = 0; i < playerName.length(); i++) {
                                        setSetting((multiplayerSlot - 1) * 10 + 145 + i, playerName.charAt(i));
                                    }
                                    for (; i < 10; i++) {
                                        setSetting((multiplayerSlot - 1) * 10 + 145 + i, 32);
                                    }
                                }
                            }
                            saveSettings();
                            // Screen 79 repeats once per player: with three players, slots 1, 2
                            // and 3 are edited and then setup ends. The slots stop at 4 whatever
                            // the count.
                            multiplayerSlot++;
                            if (multiplayerSlot < 5 && multiplayerSlot <= multiplayerCount) {
                                setScreen(79);
                            } else {
                                // nameBuffer held the multiplayer names, so the player's own name
                                // is reloaded from settings 50–59.
                                for (int i = 0; i < 10; i++) {
                                    if (i >= 0 && i < 10) {
                                        nameBuffer[i] = (char) getSetting(i + 50);
                                        if (nameBuffer[i] != '\0') {
                                            playerName = playerName + nameBuffer[i];
                                        }
                                    }
                                }
                                if (gameMode == 9) {
                                    // Setting 140 marks a saved mode-9 setup. The next start of
                                    // that mode loads it instead of asking again.
                                    setSetting(140, 1);
                                }
                                saveSettings();
                                setScreen(multiplayerNextScreen);
                            }
                            saveSettings();
                        }
                    }
                }
                // The right soft key steps back one stage (3 → 2 → 1 → 0). At stage 0 on screen 79
                // it goes back one player slot, and from slot 0 it leaves for screen 54.
                if (rightSoftKey) {
                    rightSoftKey = false;
                    if (editState[0] > 0) {
                        editState[0]--;
                    } else if (screen == 79) {
                        if (multiplayerSlot > 0) {
                            multiplayerSlot--;
                            setScreen(79);
                        } else {
                            previousScreen = 78;
                            setScreen(54);
                        }
                    } else {
                        previousScreen = 54;
                        setScreen(8);
                    }
                }
            }
        }
        // This is checked after the chain above, so a screen switched to earlier in the same frame
        // can also be handled here in that frame. Clearing the keys above prevents a double
        // select.
        if (screen == 78) {
            updateMenu();
            if (leftSoftKey || firePressed || key5) {
                key5 = false;
                firePressed = false;
                leftSoftKey = false;
                selectionMade = true;
                switch (this.menuIds[this.selectedIndex]) {
                    case 60:
                        gameMode = 10;
                        launchMode = 10;
                        multiplayerSlot = 0;
                        multiplayerNextScreen = 58;
                        setScreen(79);
                        break;
                    case 61:
                        selectionMade = true;
                        launchMode = 9;
                        gameMode = 9;
                        // Without a saved setup (setting 140 is 0), the player setup runs first.
                        if (getSetting(140) == 0) {
                            multiplayerSlot = 0;
                            multiplayerNextScreen = 55;
                            setScreen(79);
                            break;
                        }
                        multiplayerCount = getSetting(249);
                        for (int i = 0; i < multiplayerLevels.length; i++) {
                            multiplayerLevels[i] = getSetting(i + 136);
                            multiplayerStyles[i] = getSetting(i + 132);
                            multiplayerScores[i] = getSetting(i + 245);
                        }
                        this.multiplayerNames = new String[4];
                        for (int slot = 0; slot < 4; slot++) {
                            this.multiplayerNames[slot] = "";
                            for (int i = 0; i < 10; i++) {
                                if (i >= 0 && i < 10) {
                                    nameBuffer[i] = (char) getSetting(slot * 10 + 145 + i);
                                    if (nameBuffer[i] != '\0') {
                                        this.multiplayerNames[slot] = this.multiplayerNames[slot] + nameBuffer[i];
                                    }
                                }
                            }
                        }
                        setScreen(55);
                        break;
                    default:
                        break;
                }
            }
            if (rightSoftKey) {
                rightSoftKey = false;
                selectionMade = true;
                previousScreen = screen;
                setScreen(54);
            }
        } else if (screen == 6) {
            textBox.update();
            // The right soft key declines sound, and any other select turns it on in mode 1. Both
            // continue to the loading screen.
            if (leftSoftKey || firePressed || key5 || rightSoftKey) {
                if (rightSoftKey) {
                    soundOn = false;
                } else {
                    soundOn = true;
                    soundMode = 1;
                }
                rightSoftKey = false;
                key5 = false;
                firePressed = false;
                leftSoftKey = false;
                setScreen(4);
            }
        } else if (screen == 5) {
            // Leaves after 100 frames or on a fire press.
            if (key5 || firePressed || frameCounter > 100) {
                setScreen(8);
            }
        } else if (screen == 7) {
            // Waits four frames before moving to nextScreen.
            if (frameCounter > 4) {
                setScreen(nextScreen);
            }
        } else if (screen == 8) {
            updateMenu();
            if (leftSoftKey || firePressed || key5) {
                key5 = false;
                firePressed = false;
                leftSoftKey = false;
                switch (this.menuIds[this.selectedIndex]) {
                    case 9:
                        selectionMade = true;
                        setScreen(this.menuIds[this.selectedIndex]);
                        break;
                    case 13:
                    case 14:
                    case 37:
                    case 50:
                        selectionMade = true;
                        setScreen(this.menuIds[this.selectedIndex]);
                        break;
                    case 22:
                        storeOrigin = 22;
                        // The dialog's yes target is 70 after a purchase and 69 otherwise.
                        showDialog(getText(32), getText(4), getText(0), getText(2), purchased ? 70 : 69, screen, false);
                        previousScreen = 22;
                        break;
                    case 54:
                        selectionMade = true;
                        if (getSetting(60) == 0) {
                            setScreen(33);
                            break;
                        }
                        setScreen(54);
                        break;
                    case 60:
                        selectionMade = true;
                        launchMode = 3;
                        gameMode = 3;
                        setScreen(58);
                        break;
                    case 71:
                        if (purchased) {
                            selectionMade = true;
                            storeOrigin = 8;
                            setScreen(70);
                            break;
                        }
                        showDialog(getText(160), getText(4), getText(0), getText(2), 71, 8, false);
                        previousScreen = 71;
                        break;
                    default:
                        break;
                }
            }
            // The right soft key on the main menu stops music, cleans up and exits the
            // application.
            if (rightSoftKey) {
                rightSoftKey = false;
                stopMusic();
                cleanUp();
                exit();
            }
        } else {
            if (screen == 31) {
                // Reset all progress
                key5 = false;
                firePressed = false;
                leftPressed = false;
                // The unlock mask (setting 47), cup records, multiplayer data and custom jumper
                // names are left as they are.
                careerValues[0] = 0;
                careerValues[1] = 0;
                careerValues[2] = 0;
                careerValues[3] = 0;
                careerValues[4] = 70;
                setSetting(40, careerValues[0]);
                setSetting(41, careerValues[1]);
                setSetting(42, careerValues[2]);
                setSetting(43, careerValues[3]);
                setSetting(44, careerValues[4]);
                for (int i = 0; i < bestDistances.length; i++) {
                    bestDistances[i] = -1;
                    setSetting(i + 13, -1);
                }
                for (int i = 0; i < achievements.length; i++) {
                    achievements[i] = false;
                }
                setSetting(12, 0);
                for (int i = 0; i < trophies.length; i++) {
                    trophies[i] = false;
                }
                setSetting(45, 0);
                setSetting(60, 0);
                setSetting(64, 0);
                setSetting(69, 0);
                for (int i = 0; i < hillRecords.length; i++) {
                    setSetting(i + 70, 0);
                    hillRecords[i] = 0;
                }
                setSetting(48, 0);
                setSetting(49, 0);
                saveSettings();
                setScreen(9);
                return;
            }
            if (screen == 73) {
                // Restore the original jumper names
                for (int i = 0; i < 490; i++) {
                    setSetting(i + 260, -1);
                }
                // The jumper file is read again so the names in memory revert too. The field order
                // must match the one used at start-up.
                DataReader reader = openData("PI");
                short count = reader.readShort();
                this.jumperNames = new String[count];
                jumperData = new short[count][2];
                for (int i = 0; i < count; i++) {
                    this.jumperNames[i] = reader.readString();
                    jumperData[i][1] = reader.readShort();
                    jumperData[i][0] = reader.readShort();
                }
                saveSettings();
                previousScreen = 73;
                setScreen(9);
                return;
            }
            if (screen == 9) {
                int previousIndex = this.selectedIndex;
                updateMenu();
                if (rightSoftKey) {
                    selectionMade = true;
                    previousScreen = 9;
                    setScreen(8);
                }
                if (leftSoftKey || firePressed || key5) {
                    key5 = false;
                    firePressed = false;
                    leftSoftKey = false;
                    switch (this.menuIds[this.selectedIndex]) {
                        case 3:
                            selectionMade = true;
                            setScreen(3);
                            break;
                        case 6:
                            {
                                if (!soundOn) {
                                    soundOn = true;
                                    soundMode = 1;
                                    startMusic(3);
                                } else if (soundMode == 3) {
                                    if (audio != null) {
                                        audio.stopAll();
                                    }
                                    soundMode = 1;
                                } else if (soundMode == 1) {
                                    stopMusic();
                                    soundMode = 2;
                                } else if (soundMode == 2) {
                                    stopMusic();
                                    if (audio != null) {
                                        audio.stopAll();
                                    }
                                    soundMode = 1;
                                    soundOn = false;
                                }
                                setSetting(3, soundMode);
                                saveSettings();
                                String label;
                                if (!soundOn) {
                                    label = getText(10) + ": " + getText(14);
                                } else {
                                    label = getText(11);
                                    if (soundMode == 2) {
                                        label = getText(12);
                                    }
                                    if (soundMode == 3) {
                                        label = getText(146);
                                    }
                                }
                                setMenuItemText(this.selectedIndex, label);
                                break;
                            }
                        case 31:
                            previousScreen = 31;
                            showDialog(getText(112), getText(111), getText(0), getText(2), 31, screen, false);
                            break;
                        case 40:
                            selectionMade = true;
                            setScreen(40);
                            break;
                        case 72:
                            selectionMade = true;
                            setScreen(72);
                            break;
                        case 73:
                            previousScreen = 73;
                            showDialog(getText(225), getText(224), getText(0), getText(2), 73, screen, false);
                            break;
                        case 74:
                            vibrationOn = !vibrationOn;
                            setMenuItemText(this.selectedIndex, getText(215) + " " + getText(vibrationOn ? 13 : 14));
                            setSetting(63, vibrationOn ? 1 : 0);
                            saveSettings();
                            if (vibrationOn) {
                                vibrate();
                            }
                            break;
                        case 80:
                            previousScreen = 80;
                            showDialog(getText(134), getText(111), getText(0), getText(2), 80, screen, false);
                            break;
                        default:
                            break;
                    }
                }
            } else if (screen == 40) {
                updateMenu();
                if (rightSoftKey) {
                    selectionMade = true;
                    previousScreen = 40;
                    setScreen(9);
                }
                if (leftSoftKey || firePressed || key5) {
                    key5 = false;
                    firePressed = false;
                    leftSoftKey = false;
                    // Only the first three entries map to setting 4, which matches its 0–2 range.
                    if (this.selectedIndex >= 0 && this.selectedIndex < 3) {
                        setSetting(4, this.selectedIndex);
                        saveSettings();
                    }
                    selectionMade = true;
                    previousScreen = 40;
                    setScreen(9);
                }
            } else if (screen == 13) {
                textBox.update();
                if (rightSoftKey) {
                    selectionMade = true;
                    previousScreen = screen;
                    closeInfo();
                    setScreen(14);
                }
            } else if (screen == 14) {
                updateMenu();
                if (leftSoftKey || firePressed || key5) {
                    key5 = false;
                    firePressed = false;
                    leftSoftKey = false;
                    selectionMade = true;
                    if (this.menuIds[this.selectedIndex] == 57) {
                        launchMode = 1;
                        setSetting(64, 2);
                        setScreen(11);
                    } else {
                        setScreen(this.menuIds[this.selectedIndex]);
                    }
                }
                if (rightSoftKey) {
                    selectionMade = true;
                    previousScreen = screen;
                    setScreen(8);
                }
            } else if (screen >= 36 && screen <= 39) {
                textBox.update();
                if (rightSoftKey) {
                    selectionMade = true;
                    previousScreen = screen;
                    setScreen(14);
                }
            } else if (screen == 15) {
                textBox.update();
                if (rightSoftKey) {
                    selectionMade = true;
                    previousScreen = screen;
                    setScreen(8);
                }
            } else if (screen == 70) {
                textBox.update();
                // The screen stays open until the right soft key is pressed or, when it was not
                // opened from the main menu, until 140 frames pass. It then returns to the main
                // menu or to screen 69.
                if (!rightSoftKey && (storeOrigin == 8 || frameCounter <= 140)) {
                    if (leftSoftKey) {
                        playClick();
                        if (tryOpenLink()) {
                            setScreen(71);
                        }
                    }
                } else {
                    previousScreen = 71;
                    selectionMade = true;
                    setScreen(storeOrigin == 8 ? 8 : 69);
                }
            } else if (screen == 69) {
                textBox.update();
                updateMenu();
                // After a purchase, nothing is accepted for 80 frames. The screen exits the
                // application once 70 frames pass (80 after a purchase) or when the right soft key
                // opens the link.
                if (!purchased || frameCounter > 80) {
                    if (rightSoftKey && tryOpenLink() || frameCounter > (purchased ? 80 : 70)) {
                        stopMusic();
                        exit();
                    } else if (leftSoftKey) {
                        playClick();
                        if (tryOpenLink()) {
                            setScreen(71);
                        }
                    }
                }
            } else if (screen == 54) {
                updateMenu();
                if (leftSoftKey || firePressed || key5) {
                    key5 = false;
                    firePressed = false;
                    leftSoftKey = false;
                    switch (this.menuIds[this.selectedIndex]) {
                        case 35:
                            selectionMade = true;
                            setScreen(this.menuIds[this.selectedIndex]);
                            break;
                        case 61:
                            selectionMade = true;
                            gameMode = 4;
                            if (getSetting(60) == 0) {
                                setScreen(33);
                                break;
                            }
                            setScreen(55);
                            break;
                        case 78:
                            selectionMade = true;
                            setScreen(78);
                            break;
                        case 83:
                            {
                                // Start on a random unlocked hill
                                selectionMade = true;
                                gameMode = 7;
                                int unlockedCount = 0;
                                for (int i = 0; i < hillNames.length; i++) {
                                    if ((unlockedHills & 1 << i) > 0) {
                                        unlockedCount++;
                                    }
                                }
                                if (unlockedCount > 0) {
                                    // Draws a number below unlockedCount, then walks the hills and
                                    // compares the running count of unlocked hills against
                                    // selectedIndex, which is overwritten with the hill index on a
                                    // match. A result past the last hill falls back to 0, and so
                                    // does having no unlocked hill.
                                    this.selectedIndex = random(unlockedCount + 435) % unlockedCount;
                                    int seen = 0;
                                    for (int i = 0; i < hillNames.length; i++) {
                                        if ((unlockedHills & 1 << i) > 0) {
                                            seen++;
                                        }
                                        if (seen == this.selectedIndex) {
                                            this.selectedIndex = i;
                                        }
                                    }
                                    if (this.selectedIndex > hillNames.length - 1) {
                                        this.selectedIndex = 0;
                                    }
                                } else {
                                    this.selectedIndex = 0;
                                }
                                setScreen(66);
                                break;
                            }
                        case 85:
                            {
                                selectionMade = true;
                                gameMode = 8;
                                int unlockedCount = 0;
                                for (int i = 0; i < hillNames.length; i++) {
                                    if ((unlockedHills & 1 << i) > 0) {
                                        unlockedCount++;
                                    }
                                }
                                if (unlockedCount > 0) {
                                    this.selectedIndex = random(unlockedCount + 435) % unlockedCount;
                                    int seen = 0;
                                    for (int i = 0; i < hillNames.length; i++) {
                                        if ((unlockedHills & 1 << i) > 0) {
                                            seen++;
                                        }
                                        if (seen == this.selectedIndex) {
                                            this.selectedIndex = i;
                                        }
                                    }
                                    if (this.selectedIndex > hillNames.length - 1) {
                                        this.selectedIndex = 0;
                                    }
                                } else {
                                    this.selectedIndex = 0;
                                }
                                setScreen(66);
                                break;
                            }
                        case 87:
                            selectionMade = true;
                            gameMode = 11;
                            setScreen(58);
                            break;
                        default:
                            break;
                    }
                }
                if (rightSoftKey) {
                    selectionMade = true;
                    previousScreen = screen;
                    setScreen(8);
                }
            } else if (screen == 55) {
                updateMenu();
                if (leftSoftKey || firePressed || key5) {
                    key5 = false;
                    firePressed = false;
                    leftSoftKey = false;
                    switch (this.menuIds[this.selectedIndex]) {
                        case 11:
                        case 59:
                            {
                                // The cup position comes from setting 69 in single play and
                                // setting 189 in mode 9. It indexes cupHills and cupFlags, so it
                                // must be below cupHills.length.
                                int cupIndex = getSetting(69);
                                if (gameMode == 9) {
                                    cupIndex = getSetting(189);
                                }
                                selectedHill = cupHills[cupIndex];
                                selectedCupFlag = cupFlags[cupIndex];
                                // Id 11 launches in the current game mode, and id 59 in launch
                                // mode 2.
                                if (this.menuIds[this.selectedIndex] == 11) {
                                    launchMode = gameMode;
                                } else {
                                    launchMode = 2;
                                }
                                setScreen(11);
                                break;
                            }
                        case 35:
                            selectionMade = true;
                            setScreen(this.menuIds[this.selectedIndex]);
                            break;
                        case 65:
                            selectionMade = true;
                            setScreen(65);
                            break;
                        default:
                            break;
                    }
                }
                if (rightSoftKey) {
                    selectionMade = true;
                    previousScreen = screen;
                    // Modes 9 and 10 return to the multiplayer menu; other modes return to screen
                    // 54.
                    if (gameMode != 9 && gameMode != 10) {
                        setScreen(54);
                    } else {
                        previousScreen = 61;
                        setScreen(78);
                    }
                }
            } else if (screen == 50) {
                updateMenu();
                if (leftSoftKey || firePressed || key5) {
                    key5 = false;
                    firePressed = false;
                    leftSoftKey = false;
                    selectionMade = true;
                    setScreen(this.menuIds[this.selectedIndex]);
                }
                if (rightSoftKey) {
                    selectionMade = true;
                    previousScreen = screen;
                    setScreen(8);
                }
            } else if (screen != 58 && screen != 53) {
                if (screen != 64 && screen != 65 && screen != 81) {
                    if (screen != 67 && screen != 86 && screen != 84 && screen != 89) {
                        if (screen == 88) {
                            updateListSelection();
                            // The row comes from (touchY - list top) / row height + first visible
                            // row. With the list top at 40, rows 20 high and scroll 3, a tap at y
                            // = 95 selects row 2 + 3 = 5. The tap is then handled as a fire press
                            // on that row.
                            if (tapped && touchY > listRect[1] && touchY < listRect[1] + listRect[3]) {
                                listIndex = (touchY - listRect[1]) / listRowHeight + listScroll[2];
                                tapped = false;
                                firePressed = true;
                            }
                            int checkedCount = 0;
                            for (int i = 0; i < listChecked.length; i++) {
                                if (listChecked[i]) {
                                    checkedCount++;
                                }
                            }
                            // Starting needs at least two checked entries. With fewer, the left
                            // soft key is hidden and ignored.
                            if (checkedCount < 2) {
                                setSoftKeys(-1, 5, -1, false);
                            } else {
                                setSoftKeys(3, 5, -1, false);
                            }
                            if (firePressed || key5) {
                                key5 = false;
                                firePressed = false;
                                // ignoreNextSelect swallows exactly one fire or left-soft-key
                                // press and is then cleared.
                                if (ignoreNextSelect) {
                                    ignoreNextSelect = false;
                                } else if (listIndex >= 0 && listIndex < listChecked.length) {
                                    listChecked[listIndex] = !listChecked[listIndex];
                                }
                            }
                            if (leftSoftKey) {
                                leftSoftKey = false;
                                if (ignoreNextSelect) {
                                    ignoreNextSelect = false;
                                } else if (checkedCount >= 2) {
                                    selectionMade = true;
                                    setScreen(11);
                                }
                            }
                            if (rightSoftKey) {
                                rightSoftKey = false;
                                selectionMade = true;
                                setScreen(58);
                            }
                        } else if (screen == 66) {
                            textBox.update();
                            updateMenu();
                            if (leftSoftKey || firePressed) {
                                firePressed = false;
                                leftSoftKey = false;
                                selectionMade = true;
                                // Mode 11 goes through the jumper list (screen 88) before play,
                                // while other modes start directly.
                                if (screen == 66) {
                                    launchMode = gameMode;
                                }
                                if (launchMode == 11) {
                                    setScreen(88);
                                } else {
                                    setScreen(11);
                                }
                            }
                            if (rightSoftKey) {
                                selectionMade = true;
                                previousScreen = screen;
                                // Modes 7, 8 and 11 return to screen 54, with previousScreen set
                                // to the menu id that started them (83, 85 or 87).
                                if (gameMode != 7 && gameMode != 8 && gameMode != 11) {
                                    if (screen == 66) {
                                        setScreen(65);
                                    }
                                } else {
                                    if (gameMode == 7) {
                                        previousScreen = 83;
                                    }
                                    if (gameMode == 8) {
                                        previousScreen = 85;
                                    }
                                    if (gameMode == 11) {
                                        previousScreen = 87;
                                    }
                                    setScreen(54);
                                }
                            }
                        } else if (screen != 52 && screen != 51) {
                            if (screen == 35) {
                                // Advances the animation every fourth frame (counter values 1, 5,
                                // 9, ...), cycling through 1–5.
                                if ((frameCounter & 3) == 1) {
                                    animationStep++;
                                    if (animationStep > 5) {
                                        animationStep = 1;
                                    }
                                }
                                int previousIndex = this.selectedIndex;
                                if (key2 || upPressed) {
                                    upPressed = false;
                                    key2 = false;
                                    if (!showUpper) {
                                        showUpper = true;
                                    }
                                }
                                if (key8 || downPressed) {
                                    upPressed = false;
                                    key2 = false;
                                    if (showUpper) {
                                        showUpper = false;
                                    }
                                }
                                if (key4 || leftPressed) {
                                    leftPressed = false;
                                    key4 = false;
                                    // The selection is kept between minSelection + 1 and 3.
                                    if (this.selectedIndex > minSelection + 1) {
                                        this.selectedIndex--;
                                    }
                                }
                                if (key6 || rightPressed) {
                                    rightPressed = false;
                                    key6 = false;
                                    if (this.selectedIndex < 3) {
                                        this.selectedIndex++;
                                    }
                                }
                                if (rightSoftKey || key5 || firePressed) {
                                    firePressed = false;
                                    key5 = false;
                                    rightSoftKey = false;
                                    selectionMade = true;
                                    previousScreen = screen;
                                    setScreen(54);
                                }
                                if (leftSoftKey) {
                                    leftSoftKey = false;
                                }
                            }
                        } else {
                            int previousIndex = this.selectedIndex;
                            setListArea(marginX, listTop, this.width - (marginX << 1), height - listTop - marginY);
                            updateMenu();
                            if (this.selectedIndex != previousIndex) {
                                if (screen == 52) {
                                    // These sprites use the same two-digit naming: index 8 loads
                                    // "ACH_09" and index 9 loads "ACH_10". The descriptions use
                                    // every second text id, starting at 72 on this screen and at
                                    // 119 on the other list.
                                    if (this.selectedIndex < 9) {
                                        previewSprite = loadSprite("ACH_0" + (this.selectedIndex + 1));
                                    } else {
                                        previewSprite = loadSprite("ACH_" + (this.selectedIndex + 1));
                                    }
                                    textBox.setText(getText((this.selectedIndex << 1) + 72));
                                } else {
                                    previewSprite = loadSprite("MTRO" + (this.selectedIndex + 1));
                                    textBox.setText(getText((this.selectedIndex << 1) + 119));
                                }
                            }
                            textBox.update();
                            if (rightSoftKey) {
                                selectionMade = true;
                                previousScreen = screen;
                                setScreen(50);
                            }
                        }
                    } else {
                        updateMenu();
                        updateScrolling();
                        updateDragging();
                        if (leftSoftKey || firePressed || key5) {
                            key5 = false;
                            firePressed = false;
                            leftSoftKey = false;
                            // With a confirmation pending, the first select moves editState[0] to
                            // 1, and only the next select leaves.
                            if (confirmPending && editState[0] == 0) {
                                editState[0] = 1;
                            } else {
                                selectionMade = true;
                                setScreen(54);
                            }
                        }
                    }
                } else {
                    updateScrolling();
                    updateDragging();
                    if (leftSoftKey || firePressed || key5) {
                        key5 = false;
                        firePressed = false;
                        leftSoftKey = false;
                        // On screens 64 and 81, a select first closes the pending confirmation,
                        // then the shown message, and only then moves on.
                        if (screen != 64 && screen != 81) {
                            if (screen == 65) {
                                selectionMade = true;
                                if (screen == 65) {
                                    setScreen(66);
                                }
                            }
                        } else if (confirmPending) {
                            confirmPending = false;
                            ignoreNextSelect = false;
                        } else if (messageShown) {
                            messageShown = false;
                        } else {
                            selectionMade = true;
                            // A cup position that has reached the number of cup hills means the
                            // cup is finished. Screen 55 would index past cupHills with it, so
                            // screen 67 is shown instead.
                            if (gameMode == 4 && getSetting(69) >= cupHills.length) {
                                setScreen(67);
                            } else if (gameMode == 9 && getSetting(189) >= cupHills.length) {
                                setScreen(67);
                            } else {
                                setScreen(55);
                            }
                        }
                    }
                    if (screen == 65 && rightSoftKey) {
                        rightSoftKey = false;
                        selectionMade = true;
                        setScreen(55);
                    }
                }
            } else {
                int previousIndex = this.selectedIndex;
                // Browsing to another hill drops a pending locked-hill confirmation.
                if (confirmPending && (key4 || key6 || leftPressed || rightPressed)) {
                    confirmPending = false;
                }
                // Taps beside the hill picture browse left and right
                if (tapped && touchY > headerHeight && touchY < headerHeight + (headerHeight << 1)) {
                    if (touchX < this.width / 3) {
                        key4 = true;
                        tapped = false;
                    }
                    if (touchX > this.width - this.width / 3) {
                        key6 = true;
                        tapped = false;
                    }
                }
                setListArea(marginX, headerHeight, this.width - marginX, height - marginY - headerHeight);
                updateMenu();
                if (this.selectedIndex != previousIndex) {
                    String text;
                    if (screen == 53) {
                        // bestDistances holds half metres, and the low bit adds ".5": a stored 231
                        // is shown as "115.5M". A value of -1 means no distance and shows a blank.
                        // This text always reads entry 0.
                        String recordLine = getText(58) + " " + (int) hillData[this.selectedIndex][1] + "M\\N";
                        text = recordLine + "" + getText(138)
                                + (bestDistances[0] == -1 ? " "
                                : " " + (bestDistances[0] >> 1) + ((bestDistances[0] & 1) == 1 ? ".5" : ".0") + "M")
                                + "\\N ";
                        setSoftKeys(-1, 5, -1, false);
                    } else {
                        String[] info = wrapText(getText(this.selectedIndex + 36), 500, 16, 0);
                        String line1 = getText(57) + " " + (int) hillData[this.selectedIndex][0] + "M\\N";
                        String line2 = line1 + getText(60) + " " + (int) hillData[this.selectedIndex][5] + "M\\N";
                        String line3 = line2 + getText(58) + " " + (int) hillData[this.selectedIndex][1] + "M\\N";
                        String line4 = line3 + "\\N";
                        // info[0] to info[2] are the first three wrapped lines of the hill text.
                        // The text needs at least three lines and a first line that parses as an
                        // int; otherwise parseInt or the array access throws. A record of -1 means
                        // none; any other value is in hundredths, so 12345 is shown as "123.45M".
                        int record = Integer.parseInt(info[0]);
                        String line5 = (record != -1 ? line4 + getText(63) + " " + record / 100 + "." + record % 100 + "M\\N"
                                : line4 + getText(63) + " - \\N") + getText(64) + " " + info[1] + "\\N";
                        text = line5 + getText(65) + " " + info[2] + "\\N";
                        // The start soft key is shown only for unlocked hills.
                        if ((unlockedHills & 1 << this.selectedIndex) > 0) {
                            setSoftKeys(3, 5, -1, false);
                        } else {
                            setSoftKeys(-1, 5, -1, false);
                        }
                    }
                    textBox.setText(text);
                    // Sprite names use two digits, so index 8 loads "MJ09" and index 12 loads
                    // "MJ13". A missing sprite falls back to one of the first five, "MJ0" + (index
                    // % 5 + 1), so index 12 tries "MJ03". The last fallback is "MJ01".
                    if (this.selectedIndex < 9) {
                        hillSprite = loadSprite("MJ0" + (this.selectedIndex + 1));
                    } else {
                        hillSprite = loadSprite("MJ" + (this.selectedIndex + 1));
                    }
                    if (hillSprite == null) {
                        hillSprite = loadSprite("MJ0" + (this.selectedIndex % 5 + 1));
                    }
                    if (hillSprite == null) {
                        hillSprite = loadSprite("MJ01");
                    }
                }
                textBox.update();
                if (screen == 53) {
                    if (rightSoftKey) {
                        selectionMade = true;
                        previousScreen = screen;
                        setScreen(50);
                    }
                } else {
                    if (leftSoftKey || firePressed) {
                        firePressed = false;
                        leftSoftKey = false;
                        selectionMade = true;
                        selectedHill = this.selectedIndex;
                        // Selecting a locked hill arms a confirmation, and the next select clears
                        // it. Unlocked hills start play, going through the jumper list first in
                        // mode 11.
                        if (confirmPending) {
                            confirmPending = false;
                        } else if ((unlockedHills & 1 << this.selectedIndex) > 0) {
                            setScreen(11);
                        } else {
                            confirmPending = true;
                        }
                        if ((unlockedHills & 1 << this.selectedIndex) > 0) {
                            if (launchMode != 11 && gameMode != 11) {
                                setScreen(11);
                            } else {
                                launchMode = gameMode;
                                setScreen(88);
                            }
                        }
                    }
                    if (rightSoftKey) {
                        selectionMade = true;
                        previousScreen = screen;
                        // The back target follows launchMode: the main menu for mode 3, the
                        // multiplayer menu for mode 10, and screen 54 otherwise.
                        if (launchMode == 3) {
                            setScreen(8);
                        } else if (launchMode == 10) {
                            setScreen(78);
                        } else if (launchMode == 11) {
                            setScreen(54);
                        } else {
                            setScreen(54);
                        }
                    }
                }
            }
        }
        if (screen == 72) {
            // Jumper name editor
            if (this.selectedIndex == 0) {
                updateListSelection();
            }
            if (this.selectedIndex == 1) {
                int keyRow = -1;
                if (key0) {
                    key0 = false;
                    keyRow = 0;
                }
                if (key1) {
                    key1 = false;
                    keyRow = 1;
                }
                if (key2) {
                    key2 = false;
                    keyRow = 2;
                }
                if (key3) {
                    key3 = false;
                    keyRow = 3;
                }
                if (key4) {
                    key4 = false;
                    keyRow = 4;
                }
                if (key5) {
                    key5 = false;
                    keyRow = 5;
                }
                if (key6) {
                    key6 = false;
                    keyRow = 6;
                }
                if (key7) {
                    key7 = false;
                    keyRow = 7;
                }
                if (key8) {
                    key8 = false;
                    keyRow = 8;
                }
                if (key9) {
                    key9 = false;
                    keyRow = 9;
                }
                if (keyStar) {
                    keyStar = false;
                    keyRow = 10;
                }
                if (keyRow >= 0) {
                    playClick();
                    if (clearOnInput) {
                        clearOnInput = false;
                        for (int i = 0; i < nameBuffer.length; i++) {
                            nameBuffer[i] = ' ';
                        }
                    }
                    if (keyCharIndex / 10 == keyRow) {
                        keyCharIndex++;
                    } else {
                        keyCharIndex = keyRow * 10;
                    }
                    keyRepeatTimer = 1;
                    if (keyCharIndex % 10 >= keyChars[keyCharIndex / 10].length) {
                        keyCharIndex = keyCharIndex / 10 * 10;
                    }
                    nameBuffer[cursorPos] = keyChars[keyCharIndex / 10][keyCharIndex % 10];
                }
                if (keyRepeatTimer > 15) {
                    keyCharIndex = 0;
                    keyRepeatTimer = -1;
                    cursorPos++;
                    if (cursorPos > 9) {
                        cursorPos = 9;
                    }
                }
                if (keyRepeatTimer > 0) {
                    keyRepeatTimer++;
                }
                if (leftPressed) {
                    leftPressed = false;
                    cursorPos--;
                    keyRepeatTimer = -1;
                }
                if (rightPressed) {
                    rightPressed = false;
                    cursorPos++;
                    keyRepeatTimer = -1;
                }
                if (cursorPos > 9) {
                    cursorPos = 9;
                } else if (cursorPos < 0) {
                    cursorPos = 0;
                }
                currentChar = nameBuffer[cursorPos];
                if (32 == currentChar) {
                    currentChar = 64;
                }
                // Up and down step through allowedChars, and a character not in that list counts
                // as its first entry. '@' (64) stands for a blank, as in name entry.
                int charIndex = 0;
                for (int i = 0; i < allowedChars.length; i++) {
                    if (currentChar == allowedChars[i]) {
                        charIndex = i;
                    }
                }
                int newIndex;
                if (upPressed) {
                    upPressed = false;
                    newIndex = charIndex - 1;
                    if (newIndex < 0) {
                        newIndex = allowedChars.length - 1;
                    }
                } else {
                    newIndex = charIndex;
                }
                if (downPressed) {
                    downPressed = false;
                    newIndex++;
                    if (newIndex > allowedChars.length - 1) {
                        newIndex = 0;
                    }
                }
                currentChar = allowedChars[newIndex];
                if (currentChar != 64) {
                    nameBuffer[cursorPos] = (char) currentChar;
                } else {
                    nameBuffer[cursorPos] = ' ';
                }
            }
            if (leftSoftKey || key5 || firePressed) {
                firePressed = false;
                key5 = false;
                leftSoftKey = false;
                selectionMade = true;
                if (this.selectedIndex == 0) {
                    // Start editing the chosen jumper's name
                    this.selectedIndex = 1;
                    cursorPos = 0;
                    // listJumperIds maps list rows to jumper indexes. Names longer than the buffer
                    // are cut, and shorter ones are padded with spaces.
                    String name = this.jumperNames[listJumperIds[listIndex]];
                    int length = name.length();
                    if (nameBuffer.length < length) {
                        length = nameBuffer.length;
                    }
                    for (int i = 0; i < nameBuffer.length; i++) {
                        if (i < length) {
                            nameBuffer[i] = name.charAt(i);
                        } else {
                            nameBuffer[i] = ' ';
                        }
                    }
                } else {
                    // Store the edited name
                    this.selectedIndex = 0;
                    int jumperId = listJumperIds[listIndex];
                    // This finds the last non-space position so trailing blanks are trimmed. "ANN"
                    // followed by seven spaces gives nameLength 3; an all-blank buffer gives 0 and
                    // an empty name.
                    int last = nameBuffer.length - 1;
                    int nameLength = 0;
                    for (int i = last; i >= 0; i--) {
                        if (nameBuffer[i] != ' ' && nameLength == 0) {
                            nameLength = i + 1;
                        }
                    }
                    String name = "";
                    for (int i = 0; i < nameLength; i++) {
                        name = name + nameBuffer[i];
                    }
                    for (int i = 0; i < 10 && ' ' == nameBuffer[i]; i++) {}
                    int storedLength = 10;
                    // All ten of the jumper's slots are reset to -1 before the new characters are
                    // written, so a shorter name leaves no old letters behind. An empty name
                    // writes nothing after the reset. Start-up only replaces names whose first
                    // slot is not -1, so that jumper shows its name from the data file again.
                    for (int i = 0; i < 10; i++) {
                        setSetting(jumperId * 10 + 260 + i, -1);
                    }
                    if (name.length() < 10) {
                        storedLength = name.length();
                    }
                    for (int i = 0; i < storedLength; i++) {
                        setSetting(jumperId * 10 + 260 + i, nameBuffer[i]);
                    }
                    this.jumperNames[jumperId] = name;
                    // List entries read "prefix+name". Everything before the first '+' is kept and
                    // the new name replaces the rest. An entry without '+' is kept whole and gets
                    // "+name" appended.
                    String entry = listTexts[1][listIndex];
                    String prefix = "";
                    for (int i = 0; i < entry.length() && entry.charAt(i) != '+'; i++) {
                        prefix = prefix + entry.charAt(i);
                    }
                    listTexts[1][listIndex] = prefix + "+" + name;
                    saveSettings();
                }
            }
            if (rightSoftKey) {
                rightSoftKey = false;
                if (this.selectedIndex == 1) {
                    this.selectedIndex = 0;
                } else {
                    firePressed = false;
                    leftSoftKey = false;
                    selectionMade = true;
                    setScreen(9);
                }
            }
        }
        // Yes/no dialog: a select goes to dialogYesScreen, and the right soft key goes to
        // dialogNoScreen.
        if (screen == 30) {
            textBox.update();
            if (leftSoftKey || firePressed || key5) {
                key5 = false;
                firePressed = false;
                leftSoftKey = false;
                selectionMade = true;
                setScreen(dialogYesScreen);
            }
            if (rightSoftKey) {
                rightSoftKey = false;
                setScreen(dialogNoScreen);
            }
        }
        // On these screens a tap counts as a select. It reaches them on the next frame as
        // firePressed, through pendingFire.
        if (tapped && (screen == 64 || screen == 67 || screen == 84 || screen == 86 || screen == 89)) {
            pendingFire = true;
            leftSoftKey = true;
            tapped = false;
        }
        // Only the text-entry screens and screen 35 keep an unused tap for a later frame;
        // everywhere else it is dropped.
        if (screen != 33 && screen != 72 && screen != 79 && screen != 35) {
            tapped = false;
        }
        // This must come after all touch handling, because next frame's press and release edges
        // compare against this value.
        wasTouchDown = touchDown;
        // Soft-key presses not handled this frame are cleared here.
        leftSoftKey = false;
        rightSoftKey = false;
    }
}

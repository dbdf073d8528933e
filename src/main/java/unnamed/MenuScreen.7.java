package unnamed;

public class MenuScreen extends GameView {
    public static final int[] identity = {0, 1, 2, 3, 4, 5, 6, 7, 8, 9, 10, 11, 12, 13, 14, 15, 16, 17, 18, 19, 20};
    protected static String[] LOCALE_TAGS = {"en-GB", "fr-FR", "de-DE", "es-ES", "pt-PT", "it-IT", "pl-PL"};
    public int[] commandIds;
    public ScrollTextLayout renderer;
    public BattleState inputHandler;
    public int gameMode;
    public int contentTop;
    public int bottomY;
    public String[] itemNames;
    public short[][] itemStats;
    public String[] firstLabels;
    public short[][] itemData;
    public int selectedIndex;
    public int achievementIndex;
    public boolean achievementUnlocked;
    public String achievementKey;
    public boolean hintShown;
    public int[] itemKeys;
    public short[] itemFlags;
    public boolean[] itemEnabled;
    public String[] slotNames;
    public int[] slotValues;
    public int[] slotTotals;
    public int[] slotCounts;
    public int slotCount;
    public boolean hasFocus;
    public int cursorRow;
    public boolean autoSave;
    public boolean isDirty;
    public byte fontHeight;
    public byte charWidth;
    public byte lineHeight;
    public FrameAnimation icon;
    public int animTick;
    public int marginX;
    public int marginBottom;
    public int marginY;
    int[] keyBuffer;
    public boolean dialogShown;
    public int selectedIndex2;
    public BitmapWrapper headerImage;
    public BitmapWrapper footerImage;
    private int buttonCount;
    public int[] bonusBuffer;
    public String playerName;
    public int difficultyLevel;
    public int columnCount;
    public String[][] menuTable;
    public boolean[] highlighted;
    protected boolean hasNoAds;
    public int displayType;
    public ParticleEmitter audio;
    public boolean dirty;
    private BitmapWrapper cursorIcon;
    private String[] labelNames;
    private int commandPos;
    private boolean screenFlag;
    private ScrollTextLayout secondaryRenderer;
    private String caption;
    private int focusIndex;
    private boolean isConfirmed;
    private String achievementText;
    private int ownedMask;
    private int playerRank;
    private short[] itemCosts;
    private boolean isTimedOut;
    private int layoutMode;
    private int slotIndex;
    private int introStep;
    private boolean introRunning;
    private String[] labelTable;
    private int lastSelect;
    private int languageIndex;
    private BitmapWrapper logoImage;
    private BitmapWrapper backgroundImage;
    private BitmapWrapper extraImage;
    private BitmapWrapper bgTitleImage;
    private BitmapWrapper topImage;
    private BitmapWrapper levelImage;
    private int bgOffsetX;
    private int bgOffsetY;
    private BitmapWrapper pmImage;
    private boolean splashDone;
    private int contentX;
    private BitmapWrapper highlightImage;
    private boolean editingName;
    private char[] charSlots;
    private int charIndex;
    private int currentChar;
    private boolean[][] cellFlags;
    private int layoutPad;
    public int[] cellValues = {0, 0, 0, 0, 0, 0, 0, 0, 0, 0};
    public boolean[] bonusFlags = new boolean[4];
    public boolean[] achievementDone = new boolean[11];
    public short[] keyCodes = new short[21];
    public int[] highlightRows = new int[3];
    public int[][] cellValuesGrid;
    public int[] standings;
    public int[] gridLimits;
    public int[] bonuses;
    private int[] gridSpans;
    private int arrowOffset;

    public void setState(int state) {
        // clear variables
        initialized = false;
        mode = state;

        logoImage = null;
        labelNames = null;
        topImage = null;
        levelImage = null;
        if (icon != null) {
            icon.clear();
            icon = null;
        }
        if (mode == 11) {
            backgroundImage = null;
            pmImage = null;
        }

        extraImage = null;
        bgTitleImage = null;
        resetKeys();
        System.gc();
        try {
            Thread.sleep(100);
        } catch (Exception r) {
        }
        System.gc();

        if (mode != 10 && mode != 11) {
            animTick = 0;
        }
        bgOffsetY = 0;
        bgOffsetX = 0;
        screenFlag = false;
        updateHint(-1, -1, -1, false);
        if (isDirty) {
            pmImage = loadImageByKey("PM");
            isDirty = false;
            buttonCount = state;
            mode = 7;
            updateHint(-1, -1, 8, true);

            initialized = true;
        } else {
            dialogShown = false;
            contentTop = contentX + marginY;
            dirty = false;
            if (mode == 3 || mode == 6 || mode == 8 || mode == 9 || mode == 13 || mode == 14 || mode > 30) {
                layoutPad = -1;
                arrowOffset = -1;
                achievementUnlocked = false;
                for (int i = 0; i < highlightRows.length; i++) {
                    highlightRows[i] = -1;
                }
                menuTable = null;
                cellFlags = null;

                if ((backgroundImage == null || mode == 8) && mode != 3) {
                    backgroundImage = loadImageByKey("BG");
                }
                if (pmImage == null) {
                    pmImage = loadImageByKey("PM");
                }
                headerImage = loadImageByKey("MENUB");
                System.gc();

            }

            if (mode > 2 && bgTitleImage == null) {
                bgTitleImage = loadImageByKey("BGL");
            }

            if (mode >= 8) {
                if (getStat(60) == 0) {
                    playerName = isVolumeKey(130);
                    int i;
                    for (i = 0; i < playerName.length(); i++) {
                        if (i >= 0 && i < 10) {
                            charSlots[i] = playerName.charAt(i);
                        }

                    }
                    for (; i < 10; i++) {
                        if (i >= 0 && i < 10) {
                            charSlots[i] = ' ';
                        }

                    }
                } else {
                    playerName = "";
                    for (int i = 0; i < 10; i++) {
                        if (i >= 0 && i < 10) {
                            charSlots[i] = (char) getStat(i + 50);
                            if (charSlots[i] != '\u0000') {
                                playerName = playerName + charSlots[i];
                            }
                        }

                    }
                }
            }
            if (mode != 10) {
                achievementUnlocked = false;
            }

            if (mode == 11) {
                bgOffsetY = 0;
                if (inputHandler == null) {
                    inputHandler = new BattleState(this);
                }
                bonuses[0] = getStat(40);
                bonuses[1] = getStat(41);
                bonuses[2] = getStat(42);
                backgroundImage = null;
                System.gc();
                if (pmImage == null) {
                    pmImage = loadImageByKey("PM");
                }
                bgTitleImage = loadImageByKey("BGL");
                icon = new FrameAnimation(this);
                icon.load("FLAGSS", loadImage("FLAGSS", "FLAGSS"));
                int idx = randomInt(567 + selectedIndex) % 7;
                if (focusIndex == 7) {
                    idx = 0;
                }
                if (focusIndex == 8) {
                    idx = 1;
                }
                idx += 183;
                String tipText = isVolumeKey(idx);
                wrapText(tipText,
                        width - (marginX << 1) - marginX, 16, 0);
                renderer.startScrolling(tipText,
                        marginX + (marginX >> 1), contentTop,
                        width - (marginX << 1) - marginX,
                        height - marginBottom - (contentTop),
                        16, 0, 1, 0);

                if (focusIndex == 1) {
                    inputHandler.configure(
                            focusIndex, 200, 224, 1, (randomInt(123) & 0x7) > 4, -1, 930, 220);
                } else if (focusIndex == 4 || focusIndex == 9 || focusIndex == 10) {
                    inputHandler.configure(
                            focusIndex, itemStats[selectedIndex][0], itemStats[selectedIndex][1],
                            itemStats[selectedIndex][2],
                            this.isTimedOut, (columnCount - 1), itemStats[selectedIndex][4],
                            itemStats[selectedIndex][5]);
                } else {
                    inputHandler.configure(
                            focusIndex, itemStats[selectedIndex][0], itemStats[selectedIndex][1],
                            itemStats[selectedIndex][2],
                            (randomInt(123) & 0x7) > 4, (columnCount - 1), itemStats[selectedIndex][4],
                            itemStats[selectedIndex][5]);
                }
            } else if (mode == 12) {
                setState(11);
            } else if (mode == 4) {
                cursorIcon = loadImageByKey("PD");
                charSlots = new char[10];
                playerName = "";
                charIndex = 0;
                currentChar = 0;
                renderer = new ScrollTextLayout(this);
                backgroundImage = loadImageByKey("BGP");

            } else if (mode == 3) {
                // language selection
                int countLangs = 0;
                if (LOCALE_TAGS[0] != null) {
                    countLangs++;
                }
                if (LOCALE_TAGS[1] != null) {
                    countLangs++;
                }
                if (LOCALE_TAGS[2] != null) {
                    countLangs++;
                }
                if (LOCALE_TAGS[3] != null) {
                    countLangs++;
                }
                if (LOCALE_TAGS[4] != null) {
                    countLangs++;
                }
                if (LOCALE_TAGS[5] != null) {
                    countLangs++;
                }

                if (countLangs < 2) {
                    languageIndex = 0;
                    for (int i = 0; i < LOCALE_TAGS.length; i++) {
                        if (LOCALE_TAGS[i] != null) {
                            languageIndex = i;
                        }
                    }
                    lastSelect = languageIndex;
                    setStat(1, 1);
                    setStat(2, languageIndex);
                    saveScores();
                    loadStrings(false);
                    setState(6);
                    return;
                }
                String[] labels = new String[countLangs];
                int idx = 0;
                if (LOCALE_TAGS[0] != null) {
                    commandIds[0] = 0;
                    labels[0] = labelTable[4 * 0];
                    idx++;
                }
                if (LOCALE_TAGS[1] != null) {
                    commandIds[idx] = 1;
                    labels[idx] = labelTable[4 * 1];
                    idx++;
                }
                if (LOCALE_TAGS[2] != null) {
                    commandIds[idx] = 2;
                    labels[idx] = labelTable[4 * 2];
                    idx++;
                }
                if (LOCALE_TAGS[3] != null) {
                    commandIds[idx] = 3;
                    labels[idx] = labelTable[4 * 3];
                    idx++;
                }
                if (LOCALE_TAGS[4] != null) {
                    commandIds[idx] = 4;
                    labels[idx] = labelTable[4 * 4];
                    idx++;
                }
                if (LOCALE_TAGS[5] != null) {
                    commandIds[idx] = 5;
                    labels[idx] = labelTable[4 * 5];
                }

                setCursorToCommand(languageIndex);
                if (lastSelect != -1) {
                    setItems(marginX, contentTop + (lineHeight >> 2),
                            width - (marginX << 1),
                            height - (contentTop + (lineHeight >> 2)) - marginBottom,
                            labels, 18, 0, 0, 4, 2, commandPos, 0,
                            headerImage, footerImage, false, 1);
                    updateHint(3, 5, -1, true);
                } else {
                    setItems(marginX, contentTop + (lineHeight >> 2),
                            width - (marginX << 1),
                            height - (contentTop + (lineHeight >> 2)) - marginBottom,
                            labels, 18, 0, 0, 4, 2, commandPos, 0,
                            headerImage, footerImage, false, 1);
                    updateHint(3, -1, -1, true);
                }

            } else if (mode == 1) {

                logoImage = loadImageByKey("LC2M");
                if (logoImage == null) {
                    loadConfig();
                }

            } else if (mode == 2) {
                splashDone = false;
                animTick = 0;

                renderer = new ScrollTextLayout(this);
                secondaryRenderer = new ScrollTextLayout(this);

                DataReader dis = loadMidi("C");

                cellValues[0] = dis.readInt();
                cellValues[1] = dis.readInt();
                cellValues[2] = dis.readInt();
                cellValues[3] = dis.readInt();
                cellValues[4] = dis.readInt();
                cellValues[5] = dis.readInt();
                cellValues[6] = dis.readInt();
                cellValues[7] = dis.readInt();
                cellValues[8] = dis.readInt();
                cellValues[9] = dis.readInt();

                if (0 != 0 && ((String) null).length() != 0) {
                    for (int i = 0; i < LOCALE_TAGS.length; i++) {
                        if (((String) null).indexOf(LOCALE_TAGS[i]) == -1
                                && (i > 0 || ((String) null).indexOf("en-US") == -1)) {
                            LOCALE_TAGS[i] = null;
                        }
                    }
                }

                if (LOCALE_TAGS[0] != null && (0 == 0 || ((String) null).length() == 0)) {
                    LOCALE_TAGS[0] = "en-US";
                }
                LOCALE_TAGS[6] = null;

                languageIndex = 0;
                commandIds = new int[16];
                loadConfig();
                loadStrings(true);
                marginBottom = 36;
                marginX = 10;
                marginY = 24;
                this.highlightImage = loadImageByKey("PMI");
                bgTitleImage = loadImageByKey("BGL");
                if (bgTitleImage != null) {
                    contentX = bgTitleImage.getHeight();
                    contentX += 8;
                } else {
                    contentX = lineHeight + 8;
                }
                contentTop = contentX + marginY;
                logoImage = loadImageByKey("L1");
            } else if (mode == 33) {

                gridSpans[0] = 0;
                gridSpans[1] = 0;
                gridSpans[2] = 0;
                bottomY = measureText(wrapText(
                        isVolumeKey(66), width, 16, 0)[1], 0, false);
                charIndex = 0;
                editingName = true;

                topImage = loadImageByKey("MJUM" + (gridSpans[1] + 1));
                icon = new FrameAnimation(this);
                icon.load("FLAGS", loadImage("FLAGS", "FLAGS"));

                playerName = isVolumeKey(130);
                for (int i = 0; i < charSlots.length; i++) {
                    charSlots[i] = ' ';
                }
                for (int i = 0; i < playerName.length(); i++) {
                    if (i >= 0 && i < 10) {
                        charSlots[i] = playerName.charAt(i);
                    }
                }
                updateHint(3, 5, -1, false);

            } else if (mode == 6) {

                if (getStat(3) == 0) {
                    cursorRow = 1;
                    setStat(3, cursorRow);
                } else {
                    cursorRow = getStat(3);
                }
                renderer.startScrolling(isVolumeKey(1), marginX >> 1, contentTop,
                        width - marginX,
                        height - marginBottom - (contentTop),
                        0, 0, 1, 0);
                updateHint(0, 2, -1, true);
            } else if (mode == 5) {
                renderer = new ScrollTextLayout(this);
                if (backgroundImage == null) {
                    setState(8);
                }
                selectItem(0);
            } else if (mode == 8) {
                achievementIndex = -1;
                selectItem(0);
                if (getStat(60) == 0) {
                    difficultyLevel = 8;
                    if (languageIndex == 1) {
                        difficultyLevel = 4;
                    } else if (languageIndex == 2) {
                        difficultyLevel = 6;
                    } else if (languageIndex == 5) {
                        difficultyLevel = 12;
                    }
                }

                // set options
                int zz = 2 + 1 + 3;
                boolean extra = isExtraItemEnabled();
                String[] labels = new String[extra ? (zz + 1) : zz];
                int i = 0;
                labels[i] = isVolumeKey(22);
                commandIds[i++] = 60;

                labels[i] = isVolumeKey(27);
                commandIds[i++] = 54;

                labels[i] = isVolumeKey(28);
                commandIds[i++] = 50;

                labels[i] = isVolumeKey(9);
                commandIds[i++] = 9;

                labels[i] = isVolumeKey(15);
                commandIds[i++] = 14;
                if (extra) {
                    labels[i] = formatTitle();
                    commandIds[i++] = 71;
                }

                labels[i] = isVolumeKey(4);
                commandIds[i++] = 22;
                renderer.startScrolling(isVolumeKey(32),
                        0, 0,
                        width, height,
                        16, 0, 1, 0);
                setCursorToCommand(commandPos);
                setItemsAnimated(marginX, contentTop + (lineHeight >> 2),
                        width - (marginX << 1),
                        height - (contentTop + (lineHeight >> 2))
                                - marginBottom - (lineHeight >> 2),
                        labels, 18, 0, 0, 4, 2, commandPos, 0, headerImage, footerImage,
                        false, 1, true);
                updateHint(3, -1, -1, false);
            } else if (mode == 9) {
                // set options
                int zz = 0 + 1 + 1 + 1;

                int langCount = 0;
                for (int ii = 0; ii < LOCALE_TAGS.length; ii++) {
                    if (LOCALE_TAGS[ii] != null) {
                        langCount++;
                    }
                }

                if (langCount > 1) {
                    zz++;
                }
                zz++;
                if (!this.hasNoAds) {
                    zz++;
                }

                zz++;

                String[] labels = new String[zz + 1];
                int i = 0;
                labels[i] = isVolumeKey(245);
                commandIds[i++] = 40;
                labels[i] = isVolumeKey(178);
                commandIds[i++] = 72;

                labels[i] = isVolumeKey(224);
                commandIds[i++] = 73;

                if (!hasFocus) {
                    labels[i] = isVolumeKey(10) + ": " + isVolumeKey(14);
                } else {
                    String txt = isVolumeKey(11);
                    if (cursorRow == 2) {
                        txt = isVolumeKey(12);
                    }
                    if (cursorRow == 3) {
                        txt = isVolumeKey(146);
                    }
                    labels[i] = txt;
                }
                commandIds[i++] = 6;

                labels[i] = isVolumeKey(215) + ' ';
                labels[i] += isVolumeKey(autoSave ? 13 : 14);
                commandIds[i++] = 74;
                if (langCount > 1) {
                    languageIndex = getStat(2);
                    labels[i] = labelTable[(languageIndex << 2) + 1];
                    commandIds[i++] = 3;
                }

                if (!hasNoAds) {
                    labels[i] = isVolumeKey(111);
                    commandIds[i++] = 31;
                }

                labels[i] = isVolumeKey(133);
                commandIds[i++] = 80;

                setCursorToCommand(commandPos);
                setItemsAnimated(marginX, contentTop + (lineHeight >> 2),
                        width - (marginX << 1),
                        height - (contentTop + (lineHeight >> 2))
                                - marginBottom - (lineHeight >> 2),
                        labels, 18, 0, 0, 4, 2, commandPos, 0, headerImage, footerImage,
                        false, 1, true);
                updateHint(3, 5, -1, false);
            } else if (mode == 40) {
                // set options
                int zz = 2 + 1;
                String[] labels = new String[zz];

                int i = 0;
                labels[i] = isVolumeKey(236);
                commandIds[i++] = 0;
                labels[i] = isVolumeKey(237);
                commandIds[i++] = 1;
                labels[i] = isVolumeKey(238);
                commandIds[i++] = 2;

                selectedIndex2 = getStat(4);
                setItemsAnimated(marginX, contentTop + (lineHeight >> 2),
                        width - (marginX << 1),
                        height - (contentTop + (lineHeight >> 2))
                                - marginBottom - (lineHeight >> 2),
                        labels, 18, 0, 0, 4, 2, selectedIndex2, 0, headerImage, footerImage,
                        false, 1, true);
                updateHint(3, 5, -1, false);
            } else if (mode == 13) {
                String acks = isVolumeKey(116)
                        + " 1.0.0\\N\\N";
                String[] result = wrapText(isVolumeKey(29),
                        width, 16, 1);
                boolean t = false;
                for (int i = 0; i < result.length; i++) {
                    if (measureText(result[i], 0, false) > width - (marginX << 1)) {
                        t = true;
                    }
                }
                if (t) {
                    // put a line break after every '@' so long words fit
                    String err = isVolumeKey(29);
                    String z2 = acks;
                    for (int y = 0; y < err.length(); y++) {
                        if (err.charAt(y) == '@') {
                            z2 = z2 + '@' + '\\' + 'N';
                        } else {
                            z2 = z2 + err.charAt(y);
                        }
                    }
                    acks = z2;
                } else {
                    acks = acks + isVolumeKey(29);
                }
                acks = replaceSegment(acks, "<V>", "NORTHWIND", false);
                updateHint(-1, 5, -1, false);
                renderer.startScrolling(acks, marginX,
                        contentTop + (lineHeight >> 1),
                        width - (marginX << 1),
                        height - marginBottom - contentTop
                                - lineHeight,
                        16, 0, 1, 0);
            } else if (mode == 14) {
                // set options
                int zz = 3 + 2 + 1;
                String[] labels = new String[zz];

                int i = 0;
                labels[i] = isVolumeKey(18);
                commandIds[i++] = 36;

                labels[i] = isVolumeKey(34);
                commandIds[i++] = 37;

                labels[i] = isVolumeKey(174);
                commandIds[i++] = 39;

                labels[i] = isVolumeKey(164);
                commandIds[i++] = 38;

                labels[i] = isVolumeKey(23);
                commandIds[i++] = 57;

                labels[i] = isVolumeKey(16);
                commandIds[i++] = 13;

                setCursorToCommand(commandPos);
                setItemsAnimated(marginX, contentTop + (lineHeight >> 2),
                        width - (marginX << 1),
                        height - (contentTop + (lineHeight >> 2))
                                - marginBottom - (lineHeight >> 2),
                        labels, 18, 0, 0, 4, 2, commandPos, 0,
                        headerImage, footerImage,
                        false, 1, true);
                updateHint(3, 5, -1, false);
            } else if (mode >= 36 && mode <= 39) {
                updateHint(-1, 5, -1, false);
                String s = buildHint(mode);
                renderer.startScrolling(s, marginX,
                        contentTop + (lineHeight >> 1),
                        width - (marginX << 1),
                        height - marginBottom - (contentTop)
                                - lineHeight,
                        16, 0, 1, 0);
            } else if (mode == 15) {
                updateHint(-1, 5, -1, false);
                renderer.startScrolling(isVolumeKey(18), width / 10,
                        contentTop + (marginBottom),
                        width - (width / 5),
                        height - (contentTop) - (marginBottom << 1),
                        16, 0, 1, 0);
            } else if (mode == 70) {
                String s = isVolumeKey(161);
                int i = s.indexOf('*');
                int i2 = s.indexOf('#');
                boolean extra = isExtraItemEnabled();
                // keep the part between '*' and '#' only when the extra item is shown
                s = s.substring(0, i) + s.substring((extra ? i : i2) + 1, extra ? i2 : s.length());
                renderer.startScrolling(s,
                        marginX, contentTop,
                        width - (marginX << 1), height - marginBottom - (contentTop), 16,
                        0, 1, 0);
                caption = s;
                updateHint(extra ? 163 : -1, displayType == 8 ? 5 : 4, -1, false);

                loadData();
            } else if (mode == 69) {
                loadData();
                logoImage = loadImageByKey("LC2M");
                renderer.startScrolling("c 2011 NORTHWIND, INC"
                                + "\\NWWW.NORTHWIND.EXAMPLE", 1,
                        1 + logoImage.getHeight(), width - 2, height - logoImage.getHeight() - marginBottom - 2,
                        20, 0, 1, 0);
                splashDone = false;
                if (!this.hasNoAds && isExtraItemEnabled()) {
                    updateHint(-1, 4, -1, false);
                    String[] labels = {formatTitle()};
                    int s = 4 - measureText("< ", 0, false);
                    int y = height - marginBottom
                            + ((marginBottom - fontHeight) >> 1);
                    int x = width - 20 - measureText(isVolumeKey(4), 0, false);
                    setItems(s, y, measureText("< ", 0, false) + x,
                            fontHeight, labels, 0, 0, 8, 12, 0,
                            commandPos, 0, null, null, false, 0);
                }
            } else if (mode == 71) {
                loadData();
                try {
                    stop();
                } catch (Throwable e) {
                    stop();
                }
            } else if (mode == 54) {
                selectItem(0);
                // set options
                int zz = 2 + 1 + 1 + 1 + 1;
                String[] labels = new String[zz];
                int i = 0;
                labels[i] = isVolumeKey(70);
                commandIds[i++] = 61;

                labels[i] = isVolumeKey(211);
                commandIds[i++] = 83;
                labels[i] = isVolumeKey(209);
                commandIds[i++] = 85;
                labels[i] = isVolumeKey(210);
                commandIds[i++] = 87;

                labels[i] = isVolumeKey(135);
                commandIds[i++] = 78;

                labels[i] = isVolumeKey(177);
                commandIds[i++] = 35;
                setCursorToCommand(commandPos);
                setItemsAnimated(marginX, contentTop + (lineHeight >> 2),
                        width - (marginX << 1),
                        height - (contentTop + (lineHeight >> 2))
                                - marginBottom - (lineHeight >> 2),
                        labels, 18, 0, 0, 4, 2, commandPos, 0,
                        headerImage, footerImage,
                        false, 1, true);
                updateHint(3, 5, -1, false);

            } else if (mode == 55) {
                selectItem(0);
                String[] labels = new String[3];
                int i = 0;
                labels[i] = isVolumeKey(27);
                commandIds[i++] = 11;
                labels[i] = isVolumeKey(176);
                commandIds[i++] = 65;
                labels[i] = isVolumeKey(20);
                commandIds[i++] = 59;
                setCursorToCommand(commandPos);
                setItemsAnimated(marginX, contentTop + (lineHeight >> 2),
                        width - (marginX << 1),
                        height - (contentTop + (lineHeight >> 2))
                                - marginBottom - (lineHeight >> 2),
                        labels, 18, 0, 0, 4, 2, commandPos, 0,
                        headerImage, footerImage,
                        false, 1, true);

                updateHint(3, 5, -1, false);
            } else if (mode == 50) {
                int zz = 1 + 2;
                String[] labels = new String[zz];
                int i = 0;
                labels[i] = isVolumeKey(24);
                commandIds[i++] = 51;
                labels[i] = isVolumeKey(25);
                commandIds[i++] = 52;
                labels[i] = isVolumeKey(26);
                commandIds[i++] = 53;
                setCursorToCommand(commandPos);
                setItemsAnimated(marginX, contentTop + (lineHeight >> 2),
                        width - (marginX << 1),
                        height - (contentTop + (lineHeight >> 2))
                                - marginBottom - (lineHeight >> 2),
                        labels, 18, 0, 0, 4, 2, commandPos, 0,
                        headerImage, footerImage,
                        false, 1, true);
                updateHint(3, 5, -1, false);
            } else if (mode == 65) {
                icon = new FrameAnimation(this);
                icon.load("FLAGS", loadImage("FLAGS", "FLAGS"));
                int length = 0;
                if (mode == 65 && gameMode == 4) {
                    length = itemFlags.length;
                    columnCount = getStat(69);
                } else if (gameMode == 9) {
                    length = itemFlags.length;
                    columnCount = getStat(189);
                }

                menuTable = new String[3][length];
                short stamp = 0;
                short item = 0;
                for (int i = 0; i < menuTable[0].length; i++) {
                    menuTable[0][i] = "" + (i + 1);
                    if (mode == 65 && gameMode == 4) {
                        item = itemFlags[i];
                        stamp = itemCosts[i];
                    } else if (gameMode == 9) {
                        item = itemFlags[i];
                        stamp = itemCosts[i];
                    }
                    menuTable[1][i] = itemNames[item];
                    if (menuTable[1][i].length() > 14) {
                        String s = menuTable[1][i];
                        menuTable[1][i] = "";
                        for (int j = 0; j < 14; j++) {
                            menuTable[1][i] += s.charAt(j);
                        }
                        menuTable[1][i] += '.';
                    }
                    menuTable[1][i] += '\\' + "N"
                            + (stamp / 100) + '.' + (stamp % 100) + '.'
                            + ((stamp % 100 < 5) ? "2012" : "2011");
                    menuTable[2][i] = "" + identity[itemStats[item][3]];
                }

                stopThread();
                updateHint(3, 5, -1, false);
            } else if (mode == 64) {
                selectItem(0);
                icon = new FrameAnimation(this);
                icon.load("FLAGSS", loadImage("FLAGSS", "FLAGSS"));

                for (int i = 0; i < itemKeys.length; i++) {
                    setStat(70 + i, itemKeys[i]);
                }
                int n = hintShown ? 1 : 0;
                setStat(46, n);

                short item = itemFlags[getStat(69) - 1];
                if ((ownedMask & (1 << item)) == 0) {
                    ownedMask += (1 << item);
                }
                setStat(47, ownedMask);
                int previousRank = playerRank;
                updateScore();
                if (previousRank > 0 && playerRank == 0) {
                    setMessage(isVolumeKey(201), isVolumeKey(202), null);
                    isConfirmed = true;
                }
                if (previousRank == 0 && playerRank > 0) {
                    String x1 = replaceSegment(menuTable[1][0] + "-", "+", "-", true);
                    String x2 = replaceSegment(replaceSegment(isVolumeKey(204), "<N>", x1, false),
                            "<P>", menuTable[2][0], false);
                    setMessage(isVolumeKey(203), x2, null);
                    isConfirmed = true;
                }

                achievementUnlocked = false;
                achievementText = "";

                String title = "\\N\\N" + isVolumeKey(216) + ' ';

                if (columnCount == 0) {
                    if (!achievementDone[0] && getStat(4) == 0
                            && getStat(69) == itemFlags.length) {
                        achievementText
                                += "\\N" + isVolumeKey(71);
                        achievementUnlocked = true;
                        achievementDone[0] = true;
                        achievementKey = "ACH_01";
                    }

                    if (!achievementDone[1]
                            && getStat(4) == 2
                            && getStat(69) == itemFlags.length) {
                        achievementText
                                += "\\N" + isVolumeKey(73);
                        achievementUnlocked = true;
                        achievementDone[1] = true;
                        achievementKey = "ACH_02";
                    }
                }

                if (achievementUnlocked) {
                    int k = 0;
                    for (int i = 0; i < achievementDone.length; i++) {
                        k += (achievementDone[i] ? (1 << i) : 0);
                    }
                    setStat(12, k);
                    saveScores();
                }

                stopThread();
                saveScores();
                updateHint(3, -1, -1, false);

            } else if (mode == 81) {

                selectItem(0);
                icon = new FrameAnimation(this);
                icon.load("FLAGSS", loadImage("FLAGSS", "FLAGSS"));
                for (int i = 0; i < bonusBuffer.length; i++) {
                    setStat(190 + i, bonusBuffer[i]);
                }
                short item = itemFlags[getStat(189) - 1];
                if ((ownedMask & (1 << item)) == 0) {
                    ownedMask += (1 << item);
                }
                setStat(47, ownedMask);
                saveScores();

                updateScore();
                stopThread();

                updateHint(3, -1, -1, false);
            } else if (mode == 78) {
                String[] labels = new String[2];
                int i = 0;
                labels[i] = isVolumeKey(22);
                commandIds[i++] = 60;

                labels[i] = isVolumeKey(70);
                commandIds[i++] = 61;

                setCursorToCommand(commandPos);
                setItemsAnimated(marginX, contentTop + (lineHeight >> 2),
                        width - (marginX << 1),
                        height - (contentTop + (lineHeight >> 2))
                                - marginBottom - (lineHeight >> 2),
                        labels, 18, 0, 0, 4, 2, commandPos, 0,
                        headerImage, footerImage,
                        false, 1, true);
                updateHint(3, 5, -1, false);
            } else if (mode == 80) {

                for (int i = 0; i < 4; i++) {
                    setStat(132 + i, 0);
                    setStat(136 + i, 1);
                    setStat(245 + i, 70);
                }
                setStat(140, 0);
                setStat(189, 0);
                for (int ii = 0; ii < bonusBuffer.length; ii++) {
                    setStat(190 + ii, 0);
                }

                saveScores();
                setState(9);
                return;
            } else if (mode == 67) {

                gridSpans[0] = 0;
                isConfirmed = false;
                icon = new FrameAnimation(this);
                icon.load("FLAGSS", loadImage("FLAGSS", "FLAGSS"));

                topImage = loadImageByKey("MTRO1");
                columnCount = -10;
                updateScore();
                stopThread();
                if (columnCount > -1) {
                    layoutMode = columnCount + 1;
                } else {
                    layoutMode = 0;
                }

                int mremax = itemKeys[itemKeys
                        .length
                        - 1];
                if (mremax > getStat(250)) {
                    setStat(250, mremax);
                }

                if (layoutMode == 1) {
                    bonusFlags[0] = true;
                    audio.createParticles();
                    dirty = true;
                }

                int k = 0;
                for (int i = 0; i < bonusFlags.length; i++) {
                    k += (bonusFlags[i] ? (1 << i) : 0);
                }
                setStat(45, k);

                // clear the stored run
                if (gameMode == 9) {
                    for (int i = 0; i < bonusBuffer.length; i++) {
                        setStat(190 + i, 0);
                        bonusBuffer[i] = 0;
                    }
                    setStat(189, 0);
                } else {
                    for (int i = 0; i < itemKeys.length; i++) {
                        setStat(70 + i, 0);
                        itemKeys[i] = 0;
                    }
                    setStat(69, 0);
                }

                saveScores();
                updateHint(3, -1, -1, false);

            } else if (mode == 88) {

                columnCount = 0;
                icon = new FrameAnimation(this);
                icon.load("FLAGSS", loadImage("FLAGSS", "FLAGSS"));
                highlighted = new boolean[firstLabels.length];
                for (int i = 0; i < highlighted.length; i++) {
                    highlighted[i] = false;
                }
                menuTable = new String[3][firstLabels.length];
                for (int i = 0; i < menuTable[0].length; i++) {
                    menuTable[0][i] = "" + (i + 1);
                    menuTable[1][i] = "";
                    menuTable[1][i] = identity[itemData[i][1]] + "+";
                    menuTable[1][i] += firstLabels[i];
                    menuTable[2][i] = setKeyState(itemData[i][1], true);
                }

                stopThread();
                updateHint(-1, 5, -1, false);
            } else if (mode == 35) {

                topImage = loadImage("MJUM1",
                        "MJUM" + (getStat(61) + 1));
                levelImage = loadImageByKey("MJS");

                icon = new FrameAnimation(this);
                icon.load("FLAGS", loadImage("FLAGS", "FLAGS"));

                introRunning = true;
                introStep = 1;

                gridSpans[0] = -1;

                bonuses[0] = getStat(40);
                bonuses[1] = getStat(41);
                bonuses[2] = getStat(42);
                updateHint(-1, 5, -1, false);
            } else if (mode == 79) {

                bottomY = measureText(wrapText(isVolumeKey(66),
                        width, 16, 0)[1], 0, false);
                gridSpans[0] = 0;
                gridSpans[1] = 0;
                gridSpans[2] = 0;
                charIndex = 0;
                editingName = true;

                topImage = loadImageByKey("MJUM" + (gridSpans[1] + 1));
                icon = new FrameAnimation(this);
                icon.load("FLAGS", loadImage("FLAGS", "FLAGS"));
                if (slotIndex == 0) {
                    slotNames = new String[4];
                    slotCounts = new int[4];
                    slotTotals = new int[4];
                    slotValues = new int[4];

                    slotNames = new String[4];
                    slotCount = 2;
                }

                if (slotIndex > 0) {
                    charIndex = 0;
                    if (slotIndex > 1) {
                        if (slotNames[slotIndex - 1] == null) {
                            playerName = isVolumeKey(130) + slotIndex;
                        } else {
                            playerName = slotNames[slotIndex - 1];
                        }
                    }
                    for (int i = 0; i < charSlots.length; i++) {
                        charSlots[i] = ' ';
                    }
                    for (int i = 0; i < playerName.length(); i++) {
                        if (i >= 0 && i < 10) {
                            charSlots[i] = playerName.charAt(i);
                        }
                    }
                }
                updateHint(3, 5, -1, false);
            } else if (mode == 86 || mode == 84 || mode == 89) {
                icon = new FrameAnimation(this);
                icon.load("FLAGSS", loadImage("FLAGSS", "FLAGSS"));

                gridSpans[0] = 0;
                isConfirmed = false;
                columnCount = -1;
                layoutMode = 0;
                achievementUnlocked = false;

                String unlockedText = "";
                String title = "\\N\\N" + isVolumeKey(216) + ' ';
                if (mode == 86 || mode == 89) {

                    topImage = loadImageByKey("MTRO3");

                    if (mode == 89) {
                        topImage = loadImageByKey("MTRO4");
                    }

                    int qq = 0;
                    for (int i = 0; i < standings.length; i++) {
                        if (standings[i] > -1) {
                            qq++;
                        }
                    }

                    menuTable = new String[3][qq];
                    for (int i = 0; i < menuTable[0].length; i++) {
                        menuTable[0][i] = "" + (i + 1);
                        // 49 marks the player's own entry
                        if (standings[i] == 49) {
                            playerRank = i;
                            int nameIdx = identity[difficultyLevel];
                            menuTable[1][i] = nameIdx + "\\N" + playerName;
                            columnCount = i;
                            if (i == 0 && mode == 86) {
                                bonusFlags[2] = true;
                                audio.createParticles();
                                dirty = true;
                                if (!achievementDone[4]) {
                                    unlockedText
                                            += "\\N" + isVolumeKey(79);
                                    achievementUnlocked = true;
                                    achievementDone[4] = true;
                                    achievementKey = "ACH_05";
                                }
                            }

                            if (i == 0 && mode == 89) {
                                bonusFlags[3] = true;
                                audio.createParticles();
                                dirty = true;
                            }

                            String dat = "";
                            int total = 0;
                            for (int jj = 0; jj < cellValuesGrid[49].length; jj++) {
                                int iii = cellValuesGrid[49][jj];
                                if (iii > -1) {
                                    total += iii;
                                    dat += (iii / 10) + "." + (iii % 10) + " ";
                                }
                            }

                            menuTable[2][i] = (total / 10) + "." + (total % 10);
                            menuTable[2][i] += "\\N" + dat;

                            int e = (total / 10)
                                    + ((total % 10) >= 5 ? 1 : 0);
                            if (mode == 86 && e > getStat(252)) {
                                setStat(252, e);
                            }

                            if (mode == 89 && e > getStat(253)) {
                                setStat(253, e);
                            }
                        } else if (standings[i] > -1) {
                            int nameIdx = identity[itemData[standings[i]][1]];
                            menuTable[1][i] = nameIdx + "\\N" + firstLabels[standings[i]];
                            String dat = "";
                            int total = 0;
                            for (int jj = 0; jj < cellValuesGrid[standings[i]].length; jj++) {
                                int iii = cellValuesGrid[standings[i]][jj];
                                if (iii > 0) {
                                    total += iii;
                                    dat += (iii / 10) + "." + (iii % 10) + " ";
                                }
                            }
                            menuTable[2][i] = (total / 10) + "." + (total % 10);
                            menuTable[2][i] += "\\N" + dat;
                        }
                    }

                }

                if (mode == 84) {
                    topImage = loadImageByKey("MTRO2");
                    menuTable = new String[3][2];
                    for (int i = 0; i < menuTable[0].length; i++) {
                        menuTable[0][i] = "" + (i + 1);
                        if (gridLimits[i] == 49) {
                            playerRank = i;
                            int nameIdx = identity[difficultyLevel];
                            menuTable[1][i] = nameIdx + "\\N" + playerName;
                            columnCount = i;
                            if (i == 0) {
                                bonusFlags[1] = true;
                                audio.createParticles();
                                dirty = true;
                                if (!achievementDone[5]) {
                                    unlockedText
                                            += "\\N" + isVolumeKey(81);
                                    achievementUnlocked = true;
                                    achievementDone[5] = true;
                                    achievementKey = "ACH_06";
                                }
                            }

                            String dat = "";
                            int total = 0;
                            for (int jj = 0; jj < cellValuesGrid[49].length; jj++) {
                                int iii = cellValuesGrid[49][jj];
                                if (iii > -1) {
                                    total += iii;
                                    dat += (iii / 10) + "." + (iii % 10) + " ";
                                }
                            }

                            menuTable[2][i] = (total / 10) + "." + (total % 10);
                            menuTable[2][i] += "\\N" + dat;

                            int e = (total / 10)
                                    + ((total % 10) >= 5 ? 1 : 0);
                            if (e > getStat(251)) {
                                setStat(251, e);
                            }

                        } else {
                            int nameIdx = identity[itemData[gridLimits[i]][1]];
                            menuTable[1][i] = nameIdx + "\\N" + firstLabels[gridLimits[i]];
                            String dat = "";
                            int total = 0;
                            for (int jj = 0; jj < cellValuesGrid[gridLimits[i]].length; jj++) {
                                int iii = cellValuesGrid[gridLimits[i]][jj];
                                if (iii > -1) {
                                    total += iii;
                                    dat += (iii / 10) + "." + (iii % 10) + " ";
                                }
                            }
                            menuTable[2][i] = (total / 10) + "." + (total % 10);
                            menuTable[2][i] += "\\N" + dat;
                        }
                    }
                }

                if (columnCount > -1) {
                    layoutMode = columnCount + 1;
                }

                stopThread();
                int k = 0;
                for (int i = 0; i < bonusFlags.length; i++) {
                    k += (bonusFlags[i] ? (1 << i) : 0);
                }
                setStat(45, k);

                if (achievementUnlocked) {
                    int i = 0;
                    for (int j = 0; j < achievementDone.length; j++) {
                        i += (achievementDone[j] ? (1 << j) : 0);
                    }
                    setStat(12, i);
                }
                saveScores();
                updateHint(3, -1, -1, false);

            }

            if (mode != 58 && mode != 66 && mode != 53) {
                if (mode == 52 || mode == 51) {
                    int contY = contentTop + lineHeight;
                    String[] labels;
                    String desc;
                    if (mode == 52) {
                        topImage = loadImageByKey("ACH_01");
                        if (achievementIndex == -1) {
                            labels = new String[achievementDone.length];
                            for (int i = 0; i < labels.length; i++) {
                                labels[i] = isVolumeKey((i << 1) + 71);
                                commandIds[i] = 52;
                            }
                            desc = isVolumeKey(72);
                        } else {
                            labels = new String[]{isVolumeKey((achievementIndex << 1) + 71)};
                            desc = isVolumeKey((achievementIndex << 1) + 72);
                        }
                    } else {
                        topImage = loadImageByKey("MTRO1");
                        labels = new String[1 + 1 + 1 + 1];
                        int i = 0;
                        labels[i] = isVolumeKey(118);
                        commandIds[i++] = 52;
                        labels[i] = isVolumeKey(120);
                        commandIds[i++] = 52;
                        labels[i] = isVolumeKey(122);
                        commandIds[i++] = 52;
                        labels[i] = isVolumeKey(124);
                        commandIds[i++] = 52;
                        desc = "";
                    }

                    if (topImage != null) {
                        contY = contY + (topImage.getHeight() >> 1) + lineHeight;
                    }

                    int listY;
                    if (height < 160) {
                        listY = contY - (lineHeight >> 1);
                    } else {
                        listY = contY;
                    }
                    setItems(marginX >> 1, listY, width - marginX, lineHeight,
                            labels, 18, 0, 0, 0, 1, 0, 0, null, null,
                            true, 0);

                    int contDesc = (lineHeight << 1) + listY + (lineHeight >> 1);
                    if (height < 160) {
                        contDesc -= lineHeight >> 1;
                    }

                    int descHeight = (mode == 52
                            ? wrapText(isVolumeKey(90), width - (marginX << 1), 16, 0)
                            : wrapText(desc, width - (marginX << 1), 16, 0)).length
                            * (fontHeight + 5);

                    bottomY = height - marginBottom - (lineHeight >> 1)
                            - contDesc - descHeight;
                    if (bottomY < -4) {
                        bottomY = 0;
                    }
                    renderer.startScrolling(desc,
                            marginX, contDesc + (bottomY >> 1),
                            width - (marginX << 1), height - marginBottom
                                    - (contDesc + (bottomY >> 1))
                                    - (bottomY >> 1),
                            16, 0, 1, 0);
                    updateHint(-1, 5, -1, false);
                }
            } else {
                isConfirmed = false;
                topImage = loadImageByKey("MLOCK");
                dialogShown = false;

                icon = new FrameAnimation(this);
                icon.load("FLAGS", loadImage("FLAGS", "FLAGS"));

                // indent the item names past the flag icon
                int s = (icon.getWidth(0)) / (charWidth) + 2;
                String spaces = "";
                for (int i = 0; i < s; i++) {
                    spaces += ' ';
                }

                int contY = contentTop;
                contY += (lineHeight);

                if (mode == 58 || mode == 53) {
                    selectedIndex2 = 0;
                }
                if (selectedIndex2 < 9) {
                    levelImage = loadImageByKey("MJ0" + (selectedIndex2 + 1));
                } else {
                    levelImage = loadImageByKey("MJ" + (selectedIndex2 + 1));
                }
                if (levelImage == null) {
                    levelImage = loadImageByKey("MJ0" + (1 + (selectedIndex2 % 5)));
                }
                if (levelImage == null) {
                    levelImage = loadImageByKey("MJ01");
                }

                if (levelImage != null) {
                    contY += levelImage.getHeight();
                    contY += (lineHeight);
                }

                if (mode == 58 || mode == 53) {
                    selectedIndex2 = 0;
                    selectedIndex = selectedIndex2;

                    setCursorToCommand(commandPos);
                    String[] labels = new String[itemNames.length];
                    for (int i = 0; i < itemNames.length; i++) {
                        labels[i] = spaces + itemNames[i];
                    }
                    setItems(marginX >> 1, contY, width - (marginX), lineHeight,
                            labels, 18, 0, 0, 0, 1, 0, 0, null, null,
                            true, 0);
                } else if (mode == 66) {
                    if (mode == 66 && gameMode == 4) {
                        selectedIndex2 = itemFlags[getStat(69)];
                        isTimedOut = itemEnabled[getStat(69)];
                    }
                    selectedIndex = selectedIndex2;
                    String[] labels = {spaces + itemNames[selectedIndex2]};
                    setItems(marginX >> 1, contY,
                            width - (marginX), lineHeight, labels,
                            18, 0, 0, 0, 1, 0, 0, null, null, true, 0);
                }

                int contDesc = contY + (lineHeight << 1);
                contDesc += lineHeight >> 1;

                String chapterDesc;
                if (mode == 53) {
                    String lock = isVolumeKey(58) + " " + itemStats[0][1] + "M\\N";
                    chapterDesc = lock
                            + ""
                            + isVolumeKey(138)
                            + (keyCodes[0] == -1 ? " "
                            : " " + (keyCodes[0] >> 1)
                            + ((keyCodes[0] & 1) == 1 ? ".5" : ".0")
                            + "M")
                            + "\\N ";

                    updateHint(-1, 5, -1, false);
                } else {
                    String digest = "";
                    String[] lines = wrapText(
                            isVolumeKey(selectedIndex + 36),
                            500, 16, 0);
                    String stat = isVolumeKey(57) + ' ' + itemStats[selectedIndex][0] + "M\\N";
                    stat += isVolumeKey(60) + ' ' + itemStats[selectedIndex][5] + "M\\N";
                    stat += isVolumeKey(58) + ' ' + itemStats[selectedIndex][1] + "M\\N";
                    digest += stat + "\\N";
                    int maxScore = Integer.parseInt(lines[0]);
                    digest += maxScore == -1 ? (isVolumeKey(63) + " - \\N")
                            : (isVolumeKey(63) + ' ' + (maxScore / 100) + '.'
                            + (maxScore % 100) + "M\\N");
                    digest += isVolumeKey(64) + ' ' + lines[1] + "\\N";
                    digest += isVolumeKey(65) + ' ' + lines[2] + "\\N";
                    if ((ownedMask & (1 << selectedIndex)) <= 0
                            && mode == 58) {
                        chapterDesc = digest;
                        updateHint(-1, 5, -1, false);
                    } else {
                        chapterDesc = digest;
                        updateHint(3, 5, -1, false);
                    }
                }

                int s2 = wrapText(chapterDesc,
                        width - (marginX << 1), 16, 0).length
                        * (fontHeight + 5);

                bottomY = height - marginBottom - (lineHeight >> 1)
                        - contDesc - s2;
                if (bottomY < -4) {
                    bottomY = 0;
                }
                renderer.startScrolling(chapterDesc,
                        marginX, contDesc + (bottomY >> 1),
                        width - (marginX << 1), height - marginBottom
                                - ((contDesc)
                                + (bottomY >> 1))
                                - (bottomY >> 1),
                        16, 0, 1, 0);

            }

            if (mode == 72) {
                System.gc();

                icon = new FrameAnimation(this);
                icon.load("FLAGSS", loadImage("FLAGSS", "FLAGSS"));
                selectedIndex2 = 0;

                columnCount = 0;

                String[] names = sortStrings(firstLabels);
                menuTable = new String[3][firstLabels.length];
                for (int i = 0; i < menuTable[0].length; i++) {
                    int order = keyBuffer[i];
                    menuTable[0][i] = "" + (i + 1);
                    menuTable[1][i] = "";
                    menuTable[1][i] = identity[itemData[order][1]] + "+";
                    menuTable[1][i] += names[i];
                    menuTable[2][i] = setKeyState(itemData[order][1], true);
                }

                stopThread();
                updateHint(3, 5, -1, false);

            } else if (mode == 22) {
                stop();
            }
            initialized = true;

        }
    }
}

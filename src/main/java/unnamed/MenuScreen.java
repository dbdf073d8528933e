package unnamed;

import android.app.Activity;

public class MenuScreen extends GameView {
	private static char[] CHARSET = {'.', '@', 'A', 'B', 'C', 'D', 'E', 'F', 'G', 'H', 'I', 'J', 'K', 'L', 'M', 'N', 'O',
			'P', 'Q', 'R', 'S', 'T', 'U', 'V', 'W', 'X', 'Y', 'Z', '0', '1', '2', '3', '4', '5', '6', '7', '8', '9',
			'a', '\u00c2', '\u00c7', '\u00cc', '\u00c9', 'e', '\u00cb', '\u00ce', 'i', '\u00d4', '\u00b3', 'u',
			'\u00d9', '\u00c4', '\u00d6', '\u00df', '\u00c1', '\u00cd', '\u00d2', '\u00d3', '\u00da', '\u00dc',
			'\u00e2', 'o', '\u00e6', 'n', '\u00a5', '\u00b9', '\u00ca', '\u00a3', '\u00d1', '\u008c', '\u008f',
			'\u00af'};
	/**
	 * This has 21 entries, the same count as levelScores.
	 */
	public static final int[] INDEX_TABLE = {0, 1, 2, 3, 4, 5, 6, 7, 8, 9, 10, 11, 12, 13, 14, 15, 16, 17, 18, 19, 20};
	private static final int[] DARK_COLORS = {1059912, 1053205, 12375266, 6488583, 1055304};
	private static final int[] LIGHT_COLORS = {5746940, 4476243, 16777215, 14362681, 5733628};
	protected static String[] localeCodes = {"en-GB", "fr-FR", "de-DE", "es-ES", "pt-PT", "it-IT", "pl-PL"};
	public int[] progress;
	public ScrollTextLayout renderer;
	public ParticleEmitter emitter;
	public int selection;
	public int contentTop;
	public int contentBottom;
	public String[] titles;
	public short[][] titleData;
	public String[] descriptions;
	public short[][] descriptionData;
	public int itemCount;
	public int pageIndex;
	public boolean paused;
	public String statusText;
	public boolean soundEnabled;
	public int[] unlockLevels;
	public short[] itemCosts;
	public boolean[] unlocked;
	public String[] itemNames;
	public int[] itemValues;
	public int[] itemTypes;
	public int[] itemLevels;
	public int itemTotal;
	public boolean initialized;
	public int frameCount;
	public int tick;
	public SoundClip primaryButton;
	public SoundClip jumpClip;
	public SoundClip downButton;
	public SoundClip msClip;
	public SoundClip maClip;
	public SoundClip beepClip;
	public SoundClip bannerClip;
	public int soundVolume;
	public boolean musicEnabled;
	public boolean vibrationEnabled;
	public byte gap;
	public byte altSpaceWidth;
	public byte lineHeight;
	public FrameAnimation animation;
	public int animTick;
	public int marginX;
	public int marginBottom;
	public int marginTop;
	public boolean loaded;
	int[] touchPoints;
	int dragStartX;
	public boolean showHelp;
	public boolean showCredits;
	public int selectedIndex;
	public int listTop;
	public BitmapWrapper headerImage;
	public BitmapWrapper footerImage;
	protected int offsetX;
	protected int offsetY;
	public boolean touchHeld;
	public boolean touchReleased;
	protected long lastTapTime;
	protected boolean doubleTap;
	private SoundClip[] buttons;
	private int buttonCount;
	private BitmapWrapper font;
	private BitmapWrapper boldFont;
	private byte[] advances;
	private short[] offsetsX;
	private byte glyphWidth;
	private short[] boldCharIndex;
	private byte boldRowStep;
	private byte smallSpaceWidth;
	private short[] offsetsY;
	public int[] rewards;
	public String playerName;
	public int difficultyLevel;
	public int gameMode;
	public String[][] textTable;
	public int achievementCount;
	public boolean achievementUnlocked;
	public boolean[] achievementDone;
	protected boolean hasNoAds;
	public int menuFrame;
	public int menuState;
	public GameData gameData;
	public boolean bonusEnabled;
	public boolean highlightFlag;
	public boolean darkTheme;
	public boolean exitPending;
	public boolean deferredTap;
	private BitmapWrapper arrowImage;
	private String[] keyLabels;
	private int achievementIndex;
	private boolean achievementPopupActive;
	private int ownedMask;
	private ScrollTextLayout backgroundRenderer;
	private int okScreen;
	private int cancelScreen;
	private boolean hideOnExit;
	private boolean isTouchMode;
	private String caption;
	private String errorMessage;
	private String achievementText;
	private int bonusMode;
	private boolean isConfirmed;
	private String errorText;
	private int unlockFlagA;
	private int unlockFlagB;
	private short[] bonusCosts;
	private boolean isTimedOut;
	private int delayMs;
	private int backScreen;
	private int autoSave;
	private int globalTimer;
	private boolean hintShown;
	private int highlightTimer;
	private BitmapWrapper boldFont2;
	private BitmapWrapper boldFontAlt;
	private byte[] advancesSmall;
	private short[] boldCharOffsets;
	private String[] labels;
	private String[] labelTable;
	private int labelCount;
	private int languageIndex;
	private int[] tableOffsets;
	private DataReader stringReader;
	private BitmapWrapper highlightImage;
	private BitmapWrapper shadowImage;
	private BitmapWrapper bgTitleImage;
	private BitmapWrapper badgeImage;
	private BitmapWrapper barImage;
	private BitmapWrapper cursorIcon;
	private int flashTimer;
	private int itemTimer;
	private BitmapWrapper pmImage;
	private String hintLeft;
	private String hintRight;
	private String centerSoftkey;
	private boolean actionReady;
	private int playerTimer;
	private BitmapWrapper backgroundImage;
	private int firstVisible;
	private int itemHeight;
	private int fontStyle;
	private int itemHeight2;
	private int fontSize;
	private int bottomPadding;
	private int alignment;
	private int cellSpacing;
	private int[] itemLengths;
	private int[] itemIconIndexes;
	private String[] itemLabels;
	private int iconOffsetX;
	private int iconOffsetY;
	private int columnGap;
	private boolean isSingleRow;
	private int holdTicks;
	private int dragPos;
	private int defaultWeight;
	private int lastPos;
	private int[] itemAnimFrames;
	private int[] itemWeights;
	private int[] itemOffsets;
	private int[] bounceOffsets;
	private boolean[] bounceActive;
	private boolean dialogShown;
	private char[] nameChars;
	private int nameLength;
	private int cursorPos;
	private boolean[][] gridFlags;
	private boolean gridReady;
	private int[] caretPositions;
	private char[] inputChars;
	private int charIndex;
	private int currentChar;
	private boolean dragArmed;
	private int lastKeyCode;
	private String[] itemDisplayLabels;
	private int gridRows;
	private int gridCols;
	private BitmapWrapper titleImage;
	private int contentTimer;
	private int columnX;
	private int contentY;
	private int columnWidth2;
	private int contentHeight2;
	private int visibleCount;
	private int layoutMode2;
	private int animFrame;
	private int drawCount;
	public int[] cellValues = {0, 0, 0, 0, 0, 0, 0, 0, 0, 0};
	private int[] hintDirections = {0, 0};
	public boolean[] menuFlags = new boolean[4];
	public boolean[] bonusFlags = new boolean[11];
	public short[] levelScores = new short[21];
	public int[] counters = new int[3];
	public int[][] gridCells;
	public int[] gridSpans;
	public int[] gridLimits;
	public int[] bonuses;
	private int[] gridSizes;
	public int[] gridWeights;
	public int[] buttonBounds;
	private int defaultSpacing;
	private int defaultRows;
	private int arrowOffset;
	// Multi-tap text entry
	private char[][] charTable;

	public MenuScreen(Activity ctx) {
		super(ctx);
		this.gridCells = new int[50][6];
		this.gridSpans = new int[3];
		this.gridLimits = new int[2];
		this.bonuses = new int[]{0, 0, 0, 0, 0};
		this.gridSizes = new int[]{0, 0, 0};
		this.gridWeights = new int[]{0, 0, 0};
		this.buttonBounds = new int[]{0, 0, 0, 0, 0};
		this.defaultSpacing = 2;
		this.defaultRows = 50;
		this.arrowOffset = -1;
		// Row k holds the characters for digit key k, and row 10 holds a single space.
		this.charTable = new char[][]{
				{'0', ' '}, {'1'}, {'A', 'B', 'C', '2'}, {'D', 'E', 'F', '3'},
				{'G', 'H', 'I', '4'}, {'J', 'K', 'L', '5'}, {'M', 'N', 'O', '6'},
				{'P', 'Q', 'R', 'S', '7'}, {'T', 'U', 'V', '8'}, {'W', 'X', 'Y', 'Z', '9'},
				{' '},
		};
	}

	private void drawIconCell(CanvasPainter g, int x, int y, BitmapWrapper img, boolean left) {
		if (img != null) {
			if (!isSingleRow) {
				// The clip stays at this half-height cell after the call. Left draws the upper
				// half of the image, and otherwise the image is shifted up so its lower half
				// shows.
				g.setClip(x, y, img.getWidth(), img.getHeight() >> 1);
				if (left) {
					g.drawBitmapAt(img, x, y, 0);
				} else {
					g.drawBitmapAt(img, x, y - (img.getHeight() >> 1), 0);
				}
			}
		} else {
			// Without an image the clip is reset to the whole screen before filling.
			g.setClip(0, 0, width, height);
			// This parses as (width - columnWidth2) >> 1, which is half the space outside the
			// column.
			int w1 = width - columnWidth2 >> 1;
			if (left) {
				g.setColor(16737024);
			} else {
				g.setColor(cellValues[8]);
			}
			g.fillRect(columnWidth2 + x + (w1 >> 2), y - (bottomPadding >> 2) + 0, w1, itemHeight - (bottomPadding >> 1));
		}
	}

	private void drawText(String string, String string2, String string3, String string4, int n, int n2, boolean bl) {
		resetKeys();
		this.errorMessage = string2;
		this.pmImage = loadImageByKey("PM");
		this.bgTitleImage = null;
		this.badgeImage = loadImageByKey("BGL");
		this.caption = string;
		// The text scrolls across the full width less marginX on each side, from contentTop down
		// to marginBottom above the bottom edge.
		this.renderer.startScrolling(string, marginX, contentTop, width - (marginX << 1), height - contentTop - marginBottom, 0, 0, 1, 0);
		updateHint(0, 2, -1, false);
		this.okScreen = n;
		this.cancelScreen = n2;
		this.animTick = 0;
		this.hideOnExit = bl;
		this.mode = 30;
	}

	private void loadStrings(boolean bl) {
		// Only a true call allocates labels and reads the 28 entries of "L", so the first call
		// must pass true. Language indices 0 to 5 select a text file, and each file must hold at
		// least 246 strings, which are read in order.
		if (bl) {
			this.labels = new String[246];
			this.tableOffsets = new int[246];
			this.labelTable = new String[28];
			DataReader d0 = loadMidi("L");
			for (int i = 0; i < 28; ++i) {
				this.labelTable[i] = d0.readString();
			}
		} else {
			this.stringReader = null;
		}
		if (languageIndex == 0) this.stringReader = loadMidi("T_EN");
		if (languageIndex == 1) this.stringReader = loadMidi("T_FR");
		if (languageIndex == 2) this.stringReader = loadMidi("T_DE");
		if (languageIndex == 3) this.stringReader = loadMidi("T_ES");
		if (languageIndex == 4) this.stringReader = loadMidi("T_PT");
		if (languageIndex == 5) this.stringReader = loadMidi("T_IT");
		for (int i = 0; i < 246; ++i) {
			this.labels[i] = this.stringReader.readString();
		}
	}

	/** Splits a text at its "\N" line markers. */
	private String[] indexOfSound(String string) {
		// Splits at every two-character "\N". Any other backslash is dropped and the character
		// after it is kept. "A\NB" gives {"A","B"}, "A\N\NB" gives {"A","","B"}, and a trailing
		// "\N" leaves an empty last line.
		int n;
		int n2 = string.length();
		int n3 = 1;
		// This first pass only counts markers so the array can be sized. The result always has at
		// least one element, which is "" for empty input.
		for (n = 0; n < n2; ++n) {
			char c = string.charAt(n);
			if (c == '\\') {
				if (n < n2 - 1 && string.charAt(n + 1) == 'N') {
					++n3;
					++n;
				}
				continue;
			}
		}
		String[] stringArray = new String[n3];
		for (int i = 0; i < stringArray.length; ++i) {
			stringArray[i] = "";
		}
		int n4 = 0;
		n = 0;
		while (n < n2) {
			char c = string.charAt(n);
			if (c == '\\') {
				if (n < n2 - 1 && string.charAt(n + 1) == 'N' && n4 < stringArray.length - 1) {
					++n4;
					++n;
				}
				++n;
				continue;
			}
			stringArray[n4] = stringArray[n4] + c;
			++n;
		}
		return stringArray;
	}

	/** Builds the help text for the given screen. */
	private String buildHint(int n) {
		String string = isVolumeKey(33);
		if (n == 37) {
			string = isVolumeKey(35);
		} else if (n == 38) {
			String string2;
			string = isVolumeKey(169) + "\\N\\N";
			string += isVolumeKey(165);
			string += "\\N\\N";
			string += isVolumeKey(166);
			string += "\\N\\N";
			string += isVolumeKey(167);
			string += "\\N\\N";
			if (isCompact()) {
				string2 = this.formatTitle();
				string += string2;
				string += "\\N";
				string2 = isVolumeKey(158);
				int n2 = string2.indexOf(42);
				string2 = string2.substring(this.hasNoAds ? n2 + 1 : 0, this.hasNoAds ? string2.length() : n2);
				string += string2;
				string += "\\N\\N";
			}
			string += isVolumeKey(168);
			string += "\\N\\N";
		} else if (n == 39) {
			string = isVolumeKey(175);
		}
		return string;
	}

	private String formatTitle() {
		String string = null;
		String result;
		if (0 != 0 && string != null) {
			if (string.indexOf("\\u") != -1) {
				DataReader d0 = loadMidi("CH");
				int[] nArray = new int[d0.readByte()];
				for (int n = 0; n < nArray.length; ++n) {
					nArray[n] = d0.readInt();
				}
				StringBuffer stringBuffer = new StringBuffer(string);
				char[] cArray = new char[4];
				int n2 = 0;
				while (true) {
					int next = n2 + 1;
					// replace a "\\uXXXX" escape by its upper-case character, mapped through the "CH" table
					if (stringBuffer.charAt(n2) == '\\' && stringBuffer.charAt(next) == 'u') {
						stringBuffer.getChars(next + 1, next + 5, cArray, 0);
						char c = Character.toUpperCase((char) Integer.parseInt(new String(cArray), 16));
						for (int n = 0; n < nArray.length; ++n) {
							if (c == (65535 & nArray[n])) {
								c = (char) (nArray[n] >> 16);
								break;
							}
						}
						stringBuffer.setCharAt(next - 1, c);
						stringBuffer.delete(next, next + 5);
					}
					if (next >= stringBuffer.length() - 1) {
						string = stringBuffer.toString();
						break;
					}
					n2 = next;
				}
			}
			result = (string.length() > 16 ? string.substring(0, 16) : string).toUpperCase();
		} else {
			String string3 = isVolumeKey(157);
			// Text 157 holds two variants split at '*': the part before it is used without
			// hasNoAds, and the part after it with hasNoAds. When hasNoAds is false, the text must
			// contain '*'.
			int n3 = string3.indexOf(42);
			result = string3.substring(this.hasNoAds ? n3 + 1 : 0, this.hasNoAds ? string3.length() : n3);
		}
		return result;
	}

	private boolean isCompact() {
		return false;
	}

	/** Loads both bitmap fonts and their glyph tables. */
	private void loadConfig() {
		this.font = loadImageByKey("FS1");
		this.boldFont = loadImage("FS1", "FS2");
		DataReader d0 = loadMidi("FS");
		this.smallSpaceWidth = d0.readByte();
		this.gap = d0.readByte();
		this.advances = new byte[256];
		this.glyphWidth = d0.readByte();
		this.offsetsX = new short[256];
		this.offsetsY = new short[256];
		for (int n = 0; n < 256; ++n) {
			this.advances[n] = 0;
		}
		int y = 0;
		int code = 0;
		int x = 0;
		// glyph entries end with -1; glyphs fill the font image column by column
		while (code != -1) {
			byte b0 = d0.readByte();
			// Only a 0xFF byte ends the table, so code 255 can never carry a glyph.
			if (b0 == -1) {
				break;
			}
			code = b0 & 255;
			this.advances[code] = d0.readByte();
			this.offsetsY[code] = (short) y;
			y += this.gap;
			this.offsetsX[code] = (short) x;
			// Glyph cells stack down a column in steps of gap and wrap to the next column,
			// glyphWidth further right. With a gap of 10 and a 100-pixel image, the eleventh glyph
			// starts at x = glyphWidth, y = 0.
			if (y >= this.font.getHeight()) {
				x = this.glyphWidth + x;
				y = 0;
			}
		}
		// Space takes its width from the header byte, which overrides any entry the table gave it.
		this.advances[32] = this.smallSpaceWidth;
		this.offsetsY[32] = 8000;
		this.boldFont2 = loadImageByKey("FB1");
		this.boldFontAlt = loadImage("FB1", "FB2");
		DataReader d1 = loadMidi("FB");
		this.altSpaceWidth = d1.readByte();
		this.lineHeight = d1.readByte();
		this.advancesSmall = new byte[256];
		this.boldCharOffsets = new short[256];
		this.boldRowStep = d1.readByte();
		this.boldCharIndex = new short[256];
		for (int i = 0; i < 256; ++i) {
			this.advancesSmall[i] = 0;
		}
		int i = 0;
		int j = 0;
		int column = 0;
		while (j != -1) {
			byte b1 = d1.readByte();
			if (b1 == -1) {
				break;
			}
			j = b1 & 255;
			this.advancesSmall[j] = d1.readByte();
			// In the bold table, boldCharOffsets holds the row position and boldCharIndex holds
			// the column.
			this.boldCharOffsets[j] = (short) i;
			i += this.lineHeight;
			this.boldCharIndex[j] = (short) column;
			if (i >= this.boldFont2.getHeight()) {
				column = this.boldRowStep + column;
				i = 0;
			}
		}
		this.advancesSmall[32] = this.altSpaceWidth;
		this.boldCharOffsets[32] = 8000;
	}

	/** Width of a text in pixels with the given letter spacing. */
	public int measureText(String string, int n, boolean bl) {
		// Width is the sum of the advances plus the spacing between characters. "AB" with advances
		// 5 and 6 and spacing 1 gives 12. An empty text gives minus the spacing. Only the low 8
		// bits of each char index the table, so characters above 255 share entries with lower
		// codes.
		int n2 = string.length();
		int n3 = (n2 - 1) * n;
		if (bl) {
			for (int i = 0; i < n2; ++i) {
				n3 += this.advancesSmall[string.charAt(i) & 255];
			}
		} else {
			for (int i = 0; i < n2; ++i) {
				n3 += this.advances[string.charAt(i) & 255];
			}
		}
		return n3;
	}

	public String setKeyState(int n, boolean bl) {
		String string;
		String string2 = bl ? isVolumeKey(67) : isVolumeKey(66);
		String[] stringArray = wrapText(string2, 1000, 4, 0);
		// Returns line n of text 67 (when bl is set) or text 66, as split by wrapText. A line past
		// the end gives "".
		String string3 = string = n < stringArray.length ? stringArray[n] : "";
		return string3;
	}

	/** Returns the part of a text that fits into the given width. */
	public String truncateText(String string, int n, int n2, int n3, int n4) {
		// n is the pen position of the first character. Characters at a negative position are
		// skipped without using the budget n4. After that, each character costs its advance plus
		// spacing n2, and the first one that would push the budget below zero ends the result.
		// With advances of 4, spacing 1 and a budget of 10, two characters are kept. An n3 of 4 or
		// less selects the small-font table.
		String string2 = "";
		byte[] byArray = this.advances;
		int n5 = string.length();
		if (n5 > 0) {
			if (n3 <= 4) {
				byArray = this.advancesSmall;
			}
			for (int i = 0; i < n5; ++i) {
				char c = string.charAt(i);
				int n6 = byArray[c & 255] + n2;
				if (n >= 0) {
					if ((n4 -= n6) < 0) {
						return string2;
					}
					string2 = string2 + c;
				}
				n += n6;
			}
		}
		String string3 = string2;
		return string3;
	}

	/** Either cuts out the text between two markers or replaces the first marker. */
	protected String replaceSegment(String string, String string2, String string3, boolean replace) {
		// With replace set, this returns the text strictly between the first string2 and the first
		// string3. If string3 comes before string2 or is absent, the text is returned unchanged.
		// Without replace, the first string2 is swapped for string3. A missing string2 leaves the
		// text as it is in both cases. For example, "A[x]B" with "[" and "]" and replace set gives
		// "x".
		int n = string.indexOf(string2);
		if (n != -1) {
			if (replace) {
				String string4 = string;
				int n2 = string.indexOf(string3);
				if (n2 != -1) {
					if (n2 > n) {
						string4 = string.substring(n + string2.length(), n2);
					} else {
						return string;
					}
				}
				string = string4;
			} else {
				int n3;
				String string5 = string.substring(0, n) + string3;
				if ((n3 = n + string2.length()) < string.length()) {
					string5 = string5 + string.substring(n3);
				}
				string = string5;
			}
		}
		String string6 = string;
		return string6;
	}

	/** Turns horizontal swipes inside the given area into key presses. */
	public void handleDrag(int n, int n2, int n3, int n4) {
		if (this.touchDown && !this.touchHeld) {
			this.dragArmed = true;
		}
		if (!this.touchDown && this.touchHeld) {
			this.dragArmed = false;
		}
		// The bounds are strict, so touches exactly on the area edge are ignored.
		if (this.touchDown && this.touchX > n && this.touchX < n + n3 && this.touchY > n2 && this.touchY < n2 + n4) {
			if (this.touchDown && (!this.touchHeld || this.dragArmed)) {
				this.dragStartX = this.touchX;
				this.dragArmed = false;
			}
			if (this.touchDown && this.touchHeld) {
				// A move of more than a quarter of the area width from the anchor makes one step.
				// Moving left presses right (keyRight and key6), and moving right presses left
				// (keyLeft and key4). The anchor is reset after each step, so one long swipe can
				// give several presses. For a 200-pixel area the threshold is 50 pixels.
				int n5 = this.dragStartX - this.touchX;
				if (n5 > n3 >> 2) {
					this.keyRight = true;
					this.key6 = true;
					this.dragStartX = this.touchX;
				}
				if (n5 < -(n3 >> 2)) {
					this.keyLeft = true;
					this.key4 = true;
					this.dragStartX = this.touchX;
				}
			}
		}
	}

	/** Sets the soft-key labels; some keys are shown as icons instead of text. */
	public void updateHint(int n, int n2, int n3, boolean bl) {
		this.isTouchMode = bl;
		this.actionReady = false;
		// Every mode from 7 upward except 69 forces touch mode, whatever bl says.
		if (this.mode >= 7 && this.mode != 69) {
			this.isTouchMode = true;
		}
		// A key value of -1 means no label. When there is no centre key and both side keys are -1,
		// the labels already shown stay and actionReady stays false.
		if (n3 == -1) {
			if (n != -1 || n2 != -1) {
				this.centerSoftkey = "";
				this.actionReady = true;
				if (n == -1) {
					this.hintLeft = "";
				} else {
					this.hintLeft = isVolumeKey(n);
				}
				if (n2 == -1) {
					this.hintRight = "";
				} else {
					this.hintRight = isVolumeKey(n2);
				}
			}
		} else {
			this.centerSoftkey = isVolumeKey(n3);
			if (n == -1) {
				this.hintLeft = "";
			} else {
				this.hintLeft = isVolumeKey(n);
			}
			if (n2 == -1) {
				this.hintRight = "";
			} else {
				this.hintRight = isVolumeKey(n2);
			}
			this.actionReady = true;
		}
		this.hintDirections[0] = -1;
		this.hintDirections[1] = -1;
		// Left keys 3 and 0 and right keys 5, 4 and 2 are drawn as direction icons, except in mode
		// 69. A key shown as an icon gets an empty text label.
		if (this.mode != 69) {
			if (n == 3) {
				this.hintDirections[0] = 0;
			}
			if (n == 0) {
				this.hintDirections[0] = 0;
			}
			if (n2 == 5) {
				this.hintDirections[1] = 2;
			}
			if (n2 == 4) {
				this.hintDirections[1] = 3;
			}
			if (n2 == 2) {
				this.hintDirections[1] = 1;
			}
		}
		if (this.hintDirections[0] != -1) {
			this.hintLeft = "";
		}
		if (this.hintDirections[1] != -1) {
			this.hintRight = "";
		}
	}

	/** Replaces the text of one list item and recomputes its position. */
	public void setItemText(int index, String string) {
		if (index <= this.itemLabels.length) {
			String string2;
			this.itemLabels[index] = string;
			// The width of "..." is reserved before truncating, so the cut text plus "..." still
			// fits the column.
			int n = measureText("...", this.fontStyle, this.fontSize <= 4);
			this.itemLengths[index] = measureText(string, this.fontStyle, this.fontSize < 8);
			if (this.itemLengths[index] >= this.columnWidth2) {
				string2 = this.truncateText(string, 0, this.fontStyle, this.fontSize, this.columnWidth2 - n) + "...";
			} else {
				string2 = string;
			}
			// itemIconIndexes holds the item's x position. Alignment 1 centres, 2 right-aligns,
			// and anything else starts at columnX. A 60-pixel text in a 100-pixel column at x 10
			// starts at 30.
			if (this.alignment == 1) {
				this.itemIconIndexes[index] = this.columnX + (this.columnWidth2 - this.measureText(string2, this.fontStyle, this.fontSize < 8) >> 1);
			} else if (this.alignment == 2) {
				this.itemIconIndexes[index] = this.columnX + this.columnWidth2 - this.measureText(string2, this.fontStyle, this.fontSize < 8);
			} else {
				this.itemIconIndexes[index] = this.columnX;
			}
		}
	}

	public void setItems(int x, int y, int w, int h, String[] itemLabels, int itemH, int fontStyle, int fontSize, int itemFH, int txtClrIdx, int divClrIdx, int selBgIdx, BitmapWrapper img1, BitmapWrapper img2, boolean b, int n) {
		this.setItemsAnimated(x, y, w, h, itemLabels, itemH, fontStyle, fontSize, itemFH, txtClrIdx, divClrIdx, selBgIdx, img1, img2, b, n, false);
	}

	/** Lays out a list of menu items inside the given area; items can slide in from the right. */
	public void setItemsAnimated(int x, int y, int w, int h, String[] itemLabels, int itemH, int fontStyle, int fontSize,
								 int itemFH, int txtClrIdx, int divClrIdx, int selBgIdx,
								 BitmapWrapper img1, BitmapWrapper img2, boolean b, int n14, boolean bl) {
		// The tenth argument sets the alignment and the eleventh sets the selected item.
		this.columnX = x;
		this.contentY = y;
		this.columnWidth2 = w;
		this.contentHeight2 = h;
		this.fontStyle = fontStyle;
		this.fontSize = fontSize;
		this.itemHeight2 = itemFH;
		this.bottomPadding = itemH;
		this.itemLabels = itemLabels;
		this.alignment = txtClrIdx;
		this.itemIconIndexes = null;
		this.itemLengths = null;
		// In layout 1 without a header image, the padding between items is doubled.
		if (n14 == 1 && img1 == null) {
			this.bottomPadding = itemH << 1;
		}
		this.layoutMode2 = n14;
		this.arrowOffset = this.columnWidth2 >> 1;
		// Layout 0 shows a single item between "< " and " >". The column is narrowed by both arrow
		// widths, and the list is centred on that one row.
		if (this.layoutMode2 == 0) {
			this.columnX += this.measureText("< ", this.fontStyle, this.fontSize <= 4);
			this.columnWidth2 = this.columnWidth2 - this.measureText("< ", this.fontStyle, this.fontSize <= 4) - this.measureText(" >", this.fontStyle, this.fontSize <= 4);
		}
		this.headerImage = img1;
		this.footerImage = img2;
		this.isSingleRow = b;
		this.cellSpacing = fontSize < 8 ? (int) lineHeight : (int) gap;
		this.itemHeight = this.cellSpacing + this.bottomPadding;
		// With a header image, an item is half the image tall, since drawIconCell shows only one
		// half of it. The column is the screen width less two thirds of the image height, centred.
		if (this.headerImage != null) {
			this.iconOffsetX = width - this.headerImage.getWidth();
			this.columnWidth2 = width - (this.headerImage.getHeight() / 3 << 1);
			this.columnX = width - this.columnWidth2 >> 1;
			this.iconOffsetY = (this.headerImage.getHeight() >> 1) - (this.fontSize > 4 ? (int) gap : (int) lineHeight) >> 1;
			this.itemHeight = (this.headerImage.getHeight() >> 1) + this.bottomPadding;
			if (this.isSingleRow) {
				this.columnGap = this.columnWidth2 / 3;
				this.iconOffsetX = this.columnX;
			}
		} else {
			this.iconOffsetX = this.columnX;
			this.iconOffsetY = 0;
		}
		this.bounceOffsets = new int[this.itemLabels.length];
		this.bounceActive = new boolean[this.itemLabels.length];
		for (int i = 0; i < this.bounceOffsets.length; ++i) {
			if (bl) {
				// Sliding items start off to the right of the screen, each one width/8 further out
				// than the one before it.
				this.bounceOffsets[i] = width - this.columnX + (width >> 3) * i;
				continue;
			}
			this.bounceOffsets[i] = 0;
		}
		this.dragPos = 0;
		this.defaultWeight = this.defaultSpacing;
		this.lastPos = 0;
		this.holdTicks = 0;
		this.itemAnimFrames = new int[this.itemLabels.length];
		this.itemWeights = new int[this.itemLabels.length];
		this.itemOffsets = new int[this.itemLabels.length];
		for (int i = 0; i < this.itemLabels.length; ++i) {
			this.itemAnimFrames[i] = 0;
			this.itemWeights[i] = this.defaultSpacing;
			this.itemOffsets[i] = 0;
		}
		this.selectedIndex = divClrIdx;
		this.visibleCount = 0;
		this.firstVisible = 0;
		this.itemIconIndexes = new int[this.itemLabels.length];
		this.itemLengths = new int[this.itemLabels.length];
		// This is the number of rows that fit after a cellSpacing margin above and below, capped
		// at the item count. If only one item would be left out, all items are shown. With a
		// height of 200, spacing 10 and item height 30 this gives 6, and a list of 7 items then
		// shows all 7.
		this.visibleCount = this.contentHeight2 - (this.cellSpacing << 1);
		this.visibleCount /= this.itemHeight;
		this.visibleCount = this.visibleCount >= this.itemLabels.length ? this.itemLabels.length : this.visibleCount;
		if (this.visibleCount + 1 == this.itemLabels.length) {
			this.visibleCount = this.itemLabels.length;
		}
		this.listTop = this.contentY + (this.contentHeight2 - this.visibleCount * this.itemHeight + this.bottomPadding >> 1);
		if (this.layoutMode2 == 0) {
			this.listTop = this.contentY + (this.contentHeight2 - this.itemHeight >> 1);
		}
		for (int i = 0; i < this.itemLabels.length; ++i) {
			String string = this.itemLabels[i];
			int n15 = this.measureText("...", this.fontStyle, this.fontSize <= 4);
			this.itemLengths[i] = this.measureText(string, this.fontStyle, fontSize < 8);
			if (this.itemLengths[i] >= this.columnWidth2) {
				string = this.truncateText(string, 0, this.fontStyle, this.fontSize, this.columnWidth2 - n15) + "...";
			}
			if (this.alignment == 1) {
				this.itemIconIndexes[i] = this.columnX + (this.columnWidth2 - this.measureText(string, this.fontStyle, fontSize < 8) >> 1);
				continue;
			}
			if (this.alignment == 2) {
				this.itemIconIndexes[i] = this.columnX + this.columnWidth2 - this.measureText(string, this.fontStyle, fontSize < 8);
				continue;
			}
			this.itemIconIndexes[i] = this.columnX;
		}
		// An out-of-range selection falls back to the first item.
		if (this.selectedIndex >= this.itemLabels.length) {
			this.selectedIndex = 0;
		}
		// Scrolls so the selected item is the first visible one, but never so far that the last
		// page is not full. With 10 items, 4 visible and selection 8, firstVisible becomes 6.
		if (this.selectedIndex >= this.visibleCount) {
			this.firstVisible = this.selectedIndex;
			if (this.firstVisible + this.visibleCount >= this.itemLabels.length) {
				this.firstVisible = this.itemLabels.length - this.visibleCount;
			}
		}
	}
}

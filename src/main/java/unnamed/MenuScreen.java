package unnamed;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;

/**
 * Menu and front-end screens of the game. Progress and options live in numbered settings that are
 * read and written through getStat and setStat.
 */
public class MenuScreen extends GameView {
	private static char[] CHARSET = {'.', '@', 'A', 'B', 'C', 'D', 'E', 'F', 'G', 'H', 'I', 'J', 'K', 'L', 'M', 'N', 'O',
			'P', 'Q', 'R', 'S', 'T', 'U', 'V', 'W', 'X', 'Y', 'Z', '0', '1', '2', '3', '4', '5', '6', '7', '8', '9',
			'a', '\u00c2', '\u00c7', '\u00cc', '\u00c9', 'e', '\u00cb', '\u00ce', 'i', '\u00d4', '\u00b3', 'u',
			'\u00d9', '\u00c4', '\u00d6', '\u00df', '\u00c1', '\u00cd', '\u00d2', '\u00d3', '\u00da', '\u00dc',
			'\u00e2', 'o', '\u00e6', 'n', '\u00a5', '\u00b9', '\u00ca', '\u00a3', '\u00d1', '\u008c', '\u008f',
			'\u00af'};
	/**
	 * This has 21 entries, the same count as bestDistances.
	 */
	public static final int[] INDEX_TABLE = {0, 1, 2, 3, 4, 5, 6, 7, 8, 9, 10, 11, 12, 13, 14, 15, 16, 17, 18, 19, 20};
	private static final int[] DARK_COLORS = {1059912, 1053205, 12375266, 6488583, 1055304};
	private static final int[] LIGHT_COLORS = {5746940, 4476243, 16777215, 14362681, 5733628};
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
	public short[] cupDates;
	public boolean[] unlocked;
	public String[] hillNames;
	public int[] itemValues;
	public int[] itemTypes;
	public int[] itemLevels;
	public int itemTotal;
	public boolean initialized;
	public int playingEffect;
	public int tick;
	public SoundClip crowdClip;
	public SoundClip jumpClip;
	public SoundClip landingClip;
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
	public int menuCursor;
	public int listTop;
	public BitmapWrapper headerImage;
	public BitmapWrapper footerImage;
	protected int offsetX;
	protected int offsetY;
	public boolean touchHeld;
	public boolean touchReleased;
	protected long lastTapTime;
	protected boolean doubleTap;
	private SoundClip[] musicClips;
	private int transitionTarget;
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
	public int playerNation;
	public int gameMode;
	public String[][] textTable;
	public int achievementCount;
	public boolean achievementUnlocked;
	protected boolean hasNoAds;
	public int menuFrame;
	public int menuState;
	public boolean bonusEnabled;
	public boolean highlightFlag;
	public boolean darkTheme;
	public boolean exitPending;
	public boolean deferredTap;
	private BitmapWrapper arrowImage;
	private String[] dialogTitleLines;
	private boolean achievementPopupActive;
	private int ownedMask;
	private ScrollTextLayout secondaryRenderer;
	private int okScreen;
	private int cancelScreen;
	private boolean hideOnExit;
	private boolean isTouchMode;
	private String caption;
	private String customCaption;
	private String achievementText;
	private int bonusMode;
	private boolean isConfirmed;
	private String errorText;
	private int unlockFlagA;
	private int unlockFlagB;
	private short[] bonusCosts;
	private boolean isNight;
	private int playerRank;
	private int backScreen;
	private int globalTimer;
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
	private BitmapWrapper softKeyIcons;
	private BitmapWrapper dialogImage;
	private BitmapWrapper extraImage;
	private BitmapWrapper bgTitleImage;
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
	private int pausedAnimTick;
	private String[] itemDisplayLabels;
	private int gridRows;
	private int gridCols;
	private BitmapWrapper titleImage;
	private int contentTimer;
	private int listX;
	private int contentY;
	private int columnWidth2;
	private int contentHeight2;
	private int visibleCount;
	private int listLayout;
	private int animFrame;
	private int drawCount;
	public int[] cellValues = {0, 0, 0, 0, 0, 0, 0, 0, 0, 0};
	private int[] softKeyIconFrames = {0, 0};
	public int[] highlightRows = new int[3];
	public int[][] jumpScores;
	public int[] standings;
	public int[] duelStandings;
	public int[] bonuses;
	private int[] editState;
	public int[] tableScroll;
	public int[] tableBounds;
	private int defaultSpacing;
	private int defaultRows;
	private int arrowOffset;
	// Multi-tap text entry
	private char[][] charTable;

	public MenuScreen(Activity ctx) {
		super(ctx);
		this.jumpScores = new int[50][6];
		this.standings = new int[3];
		this.duelStandings = new int[2];
		this.bonuses = new int[]{0, 0, 0, 0, 0};
		this.editState = new int[]{0, 0, 0};
		this.tableScroll = new int[]{0, 0, 0};
		this.tableBounds = new int[]{0, 0, 0, 0, 0};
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

	private void showDialog(String text, String title, String string3, String string4, int okScreen, int cancelScreen, boolean hideOnExit) {
		resetKeys();
		this.customCaption = title;
		this.pmImage = loadImageByKey("PM");
		this.extraImage = null;
		this.bgTitleImage = loadImageByKey("BGL");
		this.caption = text;
		// The text scrolls across the full width less marginX on each side, from contentTop down
		// to marginBottom above the bottom edge.
		this.renderer.startScrolling(text, marginX, contentTop, width - (marginX << 1), height - contentTop - marginBottom, 0, 0, 1, 0);
		setSoftKeys(0, 2, -1, false);
		this.okScreen = okScreen;
		this.cancelScreen = cancelScreen;
		this.animTick = 0;
		this.hideOnExit = hideOnExit;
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
			DataReader d0 = loadResource("L");
			for (int i = 0; i < 28; ++i) {
				this.labelTable[i] = d0.readString();
			}
		} else {
			this.stringReader = null;
		}
		if (languageIndex == 0) this.stringReader = loadResource("T_EN");
		if (languageIndex == 1) this.stringReader = loadResource("T_FR");
		if (languageIndex == 2) this.stringReader = loadResource("T_DE");
		if (languageIndex == 3) this.stringReader = loadResource("T_ES");
		if (languageIndex == 4) this.stringReader = loadResource("T_PT");
		if (languageIndex == 5) this.stringReader = loadResource("T_IT");
		for (int i = 0; i < 246; ++i) {
			this.labels[i] = this.stringReader.readString();
		}
	}

	/** Splits a text at its "\N" line markers. */
	private String[] splitLines(String string) {
		// Splits at every two-character "\N". Any other backslash is dropped and the character
		// after it is kept. "A\NB" gives {"A","B"}, "A\N\NB" gives {"A","","B"}, and a trailing
		// "\N" leaves an empty last line.
		int n;
		int length = string.length();
		int lineCount = 1;
		// This first pass only counts markers so the array can be sized. The result always has at
		// least one element, which is "" for empty input.
		for (n = 0; n < length; ++n) {
			char c = string.charAt(n);
			if (c == '\\') {
				if (n < length - 1 && string.charAt(n + 1) == 'N') {
					++lineCount;
					++n;
				}
				continue;
			}
		}
		String[] lines = new String[lineCount];
		for (int i = 0; i < lines.length; ++i) {
			lines[i] = "";
		}
		int line = 0;
		n = 0;
		while (n < length) {
			char c = string.charAt(n);
			if (c == '\\') {
				if (n < length - 1 && string.charAt(n + 1) == 'N' && line < lines.length - 1) {
					++line;
					++n;
				}
				++n;
				continue;
			}
			lines[line] = lines[line] + c;
			++n;
		}
		return lines;
	}

	/** Builds the help text for the given screen. */
	private String buildHelpText(int n) {
		String string = getText(33);
		if (n == 37) {
			string = getText(35);
		} else if (n == 38) {
			String string2;
			string = getText(169) + "\\N\\N";
			string += getText(165);
			string += "\\N\\N";
			string += getText(166);
			string += "\\N\\N";
			string += getText(167);
			string += "\\N\\N";
			if (isCompact()) {
				string2 = this.formatTitle();
				string += string2;
				string += "\\N";
				string2 = getText(158);
				int n2 = string2.indexOf(42);
				string2 = string2.substring(this.hasNoAds ? n2 + 1 : 0, this.hasNoAds ? string2.length() : n2);
				string += string2;
				string += "\\N\\N";
			}
			string += getText(168);
			string += "\\N\\N";
		} else if (n == 39) {
			string = getText(175);
		}
		return string;
	}

	private String formatTitle() {
		String string = null;
		String result;
		if (0 != 0 && string != null) {
			if (string.indexOf("\\u") != -1) {
				DataReader d0 = loadResource("CH");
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
			String string3 = getText(157);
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
	private void loadFonts() {
		this.font = loadImageByKey("FS1");
		this.boldFont = loadImage("FS1", "FS2");
		DataReader d0 = loadResource("FS");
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
		DataReader d1 = loadResource("FB");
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
			// In the small font's table, boldCharOffsets holds the row position and boldCharIndex holds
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

	public String nationName(int n, boolean bl) {
		String string2 = bl ? getText(67) : getText(66);
		String[] stringArray = wrapText(string2, 1000, 4, 0);
		// Returns line n of text 67 (when bl is set) or text 66, as split by wrapText. A line past
		// the end gives "".
		return n < stringArray.length ? stringArray[n] : "";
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
		return string2;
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
		return string;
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
	public void setSoftKeys(int n, int n2, int n3, boolean bl) {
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
					this.hintLeft = getText(n);
				}
				if (n2 == -1) {
					this.hintRight = "";
				} else {
					this.hintRight = getText(n2);
				}
			}
		} else {
			this.centerSoftkey = getText(n3);
			if (n == -1) {
				this.hintLeft = "";
			} else {
				this.hintLeft = getText(n);
			}
			if (n2 == -1) {
				this.hintRight = "";
			} else {
				this.hintRight = getText(n2);
			}
			this.actionReady = true;
		}
		this.softKeyIconFrames[0] = -1;
		this.softKeyIconFrames[1] = -1;
		// Left keys 3 and 0 and right keys 5, 4 and 2 are drawn as direction icons, except in mode
		// 69. A key shown as an icon gets an empty text label.
		if (this.mode != 69) {
			if (n == 3) {
				this.softKeyIconFrames[0] = 0;
			}
			if (n == 0) {
				this.softKeyIconFrames[0] = 0;
			}
			if (n2 == 5) {
				this.softKeyIconFrames[1] = 2;
			}
			if (n2 == 4) {
				this.softKeyIconFrames[1] = 3;
			}
			if (n2 == 2) {
				this.softKeyIconFrames[1] = 1;
			}
		}
		if (this.softKeyIconFrames[0] != -1) {
			this.hintLeft = "";
		}
		if (this.softKeyIconFrames[1] != -1) {
			this.hintRight = "";
		}
	}

	/** Replaces the text of one list item and recomputes its position. */
	public void setItemText(int index, String string) {
		if (index < this.itemLabels.length) {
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
			// and anything else starts at listX. A 60-pixel text in a 100-pixel column at x 10
			// starts at 30.
			if (this.alignment == 1) {
				this.itemIconIndexes[index] = this.listX + (this.columnWidth2 - this.measureText(string2, this.fontStyle, this.fontSize < 8) >> 1);
			} else if (this.alignment == 2) {
				this.itemIconIndexes[index] = this.listX + this.columnWidth2 - this.measureText(string2, this.fontStyle, this.fontSize < 8);
			} else {
				this.itemIconIndexes[index] = this.listX;
			}
		}
	}

	public void setItems(int x, int y, int w, int h, String[] itemLabels, int itemGap, int fontStyle, int fontSize, int selectedFont, int alignment, int selected, int selBgIdx, BitmapWrapper img1, BitmapWrapper img2, boolean singleRow, int layout) {
		this.setItemsAnimated(x, y, w, h, itemLabels, itemGap, fontStyle, fontSize, selectedFont, alignment, selected, selBgIdx, img1, img2, singleRow, layout, false);
	}

	/** Lays out a list of menu items inside the given area; items can slide in from the right. */
	public void setItemsAnimated(int x, int y, int w, int h, String[] itemLabels, int itemGap, int fontStyle, int fontSize,
								 int selectedFont, int alignment, int selected, int selBgIdx,
								 BitmapWrapper img1, BitmapWrapper img2, boolean singleRow, int layout, boolean slideIn) {
		this.listX = x;
		this.contentY = y;
		this.columnWidth2 = w;
		this.contentHeight2 = h;
		this.fontStyle = fontStyle;
		this.fontSize = fontSize;
		this.itemHeight2 = selectedFont;
		this.bottomPadding = itemGap;
		this.itemLabels = itemLabels;
		this.alignment = alignment;
		this.itemIconIndexes = null;
		this.itemLengths = null;
		// In layout 1 without a header image, the padding between items is doubled.
		if (layout == 1 && img1 == null) {
			this.bottomPadding = itemGap << 1;
		}
		this.listLayout = layout;
		this.arrowOffset = this.columnWidth2 >> 1;
		// Layout 0 shows a single item between "< " and " >". The column is narrowed by both arrow
		// widths, and the list is centred on that one row.
		if (this.listLayout == 0) {
			this.listX += this.measureText("< ", this.fontStyle, this.fontSize <= 4);
			this.columnWidth2 = this.columnWidth2 - this.measureText("< ", this.fontStyle, this.fontSize <= 4) - this.measureText(" >", this.fontStyle, this.fontSize <= 4);
		}
		this.headerImage = img1;
		this.footerImage = img2;
		this.isSingleRow = singleRow;
		this.cellSpacing = fontSize < 8 ? lineHeight : gap;
		this.itemHeight = this.cellSpacing + this.bottomPadding;
		// With a header image, an item is half the image tall, since drawIconCell shows only one
		// half of it. The column is the screen width less two thirds of the image height, centred.
		if (this.headerImage != null) {
			this.iconOffsetX = width - this.headerImage.getWidth();
			this.columnWidth2 = width - (this.headerImage.getHeight() / 3 << 1);
			this.listX = width - this.columnWidth2 >> 1;
			this.iconOffsetY = (this.headerImage.getHeight() >> 1) - (this.fontSize > 4 ? gap : lineHeight) >> 1;
			this.itemHeight = (this.headerImage.getHeight() >> 1) + this.bottomPadding;
			if (this.isSingleRow) {
				this.columnGap = this.columnWidth2 / 3;
				this.iconOffsetX = this.listX;
			}
		} else {
			this.iconOffsetX = this.listX;
			this.iconOffsetY = 0;
		}
		this.bounceOffsets = new int[this.itemLabels.length];
		this.bounceActive = new boolean[this.itemLabels.length];
		for (int i = 0; i < this.bounceOffsets.length; ++i) {
			if (slideIn) {
				// Sliding items start off to the right of the screen, each one width/8 further out
				// than the one before it.
				this.bounceOffsets[i] = width - this.listX + (width >> 3) * i;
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
		this.menuCursor = selected;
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
		if (this.listLayout == 0) {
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
				this.itemIconIndexes[i] = this.listX + (this.columnWidth2 - this.measureText(string, this.fontStyle, fontSize < 8) >> 1);
				continue;
			}
			if (this.alignment == 2) {
				this.itemIconIndexes[i] = this.listX + this.columnWidth2 - this.measureText(string, this.fontStyle, fontSize < 8);
				continue;
			}
			this.itemIconIndexes[i] = this.listX;
		}
		// An out-of-range selection falls back to the first item.
		if (this.menuCursor >= this.itemLabels.length) {
			this.menuCursor = 0;
		}
		// Scrolls so the selected item is the first visible one, but never so far that the last
		// page is not full. With 10 items, 4 visible and selection 8, firstVisible becomes 6.
		if (this.menuCursor >= this.visibleCount) {
			this.firstVisible = this.menuCursor;
			if (this.firstVisible + this.visibleCount >= this.itemLabels.length) {
				this.firstVisible = this.itemLabels.length - this.visibleCount;
			}
		}
	}
	public static final int[] identityIndex = new int[] { 0, 1, 2, 3, 4, 5, 6, 7, 8, 9, 10, 11, 12, 13, 14, 15, 16, 17, 18, 19, 20 };
	private BitmapWrapper logoImage;
	private int loadingStep;
	private BitmapWrapper levelImage;
	private BitmapWrapper topImage;
	public boolean particlesActive;
	public BattleState inputHandler;
	public boolean hitLeft;
	public boolean hitCenter;
	public boolean hitRight;
	private int currentStage;
	private int layoutMode;
	private int slotIndex;
	public String achievementKey;

	public int selectedHill;
	public boolean dialogShown;
	public FrameAnimation icon;
	public short[][] hillStats;
	public int tableRow;
	public String[][] menuTable;
	private char[] charSlots;
	public boolean isSelected;
	private int savedLanguage;
	public int[] commandIds;
	public int multiplayerCount;
	public ParticleEmitter particleEmitter;
	public int marginY;

	@Override
	public void render(CanvasPainter canvas) {
		canvas.setClip(0, 0, width, height);
		canvas.setColor(0xffffff);

		if (mode == 11) {
			if (loadingStep < 10) {
				// loading screen with progress bar
				drawCaptionBox(canvas, getText(107), false);
				renderer.draw(canvas);
				// Progress is loadingStep + 1 capped at 10 tenths of the width. For example,
				// loadingStep 4 on a 240 wide screen gives 5 * 240 / 10 = 120.
				int progressTenths = loadingStep + 1;
				if (progressTenths > 10)
					progressTenths = 10;
				int barHeight = marginBottom >> 1;
				canvas.setColor(cellValues[1]);
				canvas.fillRect(0, height - barHeight, width, barHeight);
				canvas.setColor(cellValues[2]);
				canvas.setClip(0, height - barHeight, width, barHeight);
				if (pmImage != null) {
					// Tiles pmImage across the bar, stepping by its width.
					for (int a = 0; a < width; a += pmImage.getWidth())
						canvas.drawBitmapAt(pmImage, a, height - barHeight, 0);
				}

				FrameAnimation.drawGradientLine(canvas, 0, (height - barHeight) + 1, (progressTenths * width) / 10, marginBottom, 0xFFC000, 0xFF8000, false);
			} else {
				inputHandler.draw(canvas);
				if (inputHandler.state != 117)
					drawText(canvas, getText(17), width - 3 - measureText(getText(17), 0, true), height - lineHeight + 2, 0, 4, 0, 0);
			}
		} else if (mode == 10) {
			if (loadingStep < 10) {
				canvas.resetClip();
				canvas.setColor(0);
				canvas.fillRect(0, 0, width, height);
			} else
				inputHandler.draw(canvas);

			canvas.setClip(0, 0, width, height);
			canvas.setColor(0x010101);
			// Draws a dark line on every other row as a scanline shade over the background.
			for (int a = 0; a < height; a += 2)
				canvas.drawLine(0, a, width, a);

			canvas.setColor(cellValues[4]);
			canvas.setClip(0, 0, width, height);
			int panelTop = listTop - (lineHeight >> 1);
			// The panel is symmetric about the vertical center. For example, height 320 and panelTop 100
			// give dh 120, so it spans 100 to 220.
			int dh = (height >> 1) - panelTop;
			dh = dh << 1;

			canvas.setColor(0xB0C1EA);
			canvas.fillRect(0, panelTop, width, dh);

			drawTitleBar(canvas, panelTop - marginY, getText(6), 0, false);
			if (isConfirmed) {
				dh = lineHeight + (lineHeight >> 2);
				String temp[] = wrapText(getText(31), width - marginX, 0, 0);
				for (int a = 0; a < temp.length; a++)
					drawText(canvas, temp[a], (width - measureText(temp[a], 0, true)) >> 1, (height >> 1) - ((temp.length * dh) >> 1) + (a * dh), 0, 0, 1, 0);
			} else if (currentStage > 10) {
				panelTop = (height - currentStage) >> 1;
				drawBorder(canvas, 0, panelTop, width, currentStage);
				drawTitleBar(canvas, panelTop - marginY, achievementText, 0, false);
				secondaryRenderer.draw(canvas);
			} else
				drawMenu(canvas);

		} else if (mode == 4) {
			canvas.setColor(0);
			canvas.fillRect(0, 0, width, height);
			canvas.drawBitmapAt(backgroundImage, 0, 0, 0);

			canvas.setColor(0x80);

			// The cap here is 12, so at the cap the bar length is 12/10 of the width. For example,
			// 288 on a 240 wide screen.
			int val = loadingStep + 1;
			final int lim = 12;
			if (val > lim)
				val = lim;
			FrameAnimation.drawGradientLine(canvas, 0, height - (marginBottom >> 1), (val * width) / 10, marginBottom, 0xFFC000, 0xFF8000, false);

		} else if (mode == 3) {
			if (savedLanguage != -1)
				drawCaptionBox(canvas, labelTable[(commandIds[menuCursor] << 2) + 1], true);
			else
				drawCaptionBox(canvas, labelTable[(commandIds[menuCursor] << 2) + 1], true);
			drawMenu(canvas);
		} else if (mode == 2 || mode == 1) {
			canvas.setColor(0xf8f8f7);
			canvas.fillRect(0, 0, width, height);
			if (logoImage != null)
				canvas.drawBitmapAt(logoImage, (width - logoImage.getWidth()) >> 1, (height - logoImage.getHeight()) >> 1, 0);
			else {
				String s = mode == 1 ? "ACME PUBLISHING" : "ACME STUDIO";
				drawText(canvas, s, (width - measureText(s, 0, false)) >> 1, (height - gap) >> 1, 0, 20, 0, 0);
			}
		} else if (mode == 33 || mode == 79) {
			drawCaptionBox(canvas, mode == 33 ? getText(115) : getText(135), false);

			boolean rowShown[] = { false, false, false, false };
			int rowHeights[] = { 0, 0, 0, 0 };

			rowShown[0] = true;
			rowShown[1] = true;
			rowShown[2] = true;
			if (mode == 33)
				rowShown[3] = true;

			if (rowShown[0])
				rowHeights[0] = (gap << 1) + lineHeight + ((lineHeight * 3) >> 2);
			if (rowShown[1]) {
				rowHeights[1] = gap << 1;
				rowHeights[1] += icon.getHeight(0);
				rowHeights[1] += gap >> 1;
			}
			if (rowShown[2]) {
				rowHeights[2] = gap << 1;
				rowHeights[2] += topImage.getHeight();
			}
			if (rowShown[3])
				rowHeights[3] = (gap << 1) + lineHeight;

			int rowCount = 0;
			int rowsHeight = 0;
			for (int a = 0; a < rowHeights.length; a++)
				rowsHeight += rowHeights[a];

			for (int a = 0; a < rowShown.length; a++)
				if (rowShown[a])
					rowCount++;

			// rowShown 0 to 2 are always set above, so rowCount is at least 3 and the division is
			// safe.
			int size = (height - contentTop - marginBottom - lineHeight - rowsHeight) / rowCount;
			int top = contentTop + (lineHeight >> 1);
			int defaultRightEdge = width - marginX - (marginX >> 1) - 10 - measureText(">", 0, true);

			int pos;
			int rowStep;
			int rightEdge;
			// With slotIndex 0 in mode 79, rows 0 to 2 are replaced by a player count row plus row
			// 3. rowsHeight and size were already summed over all rows, so this branch sets its own
			// step.
			if (mode == 79 && slotIndex == 0) {
				rowShown[0] = false;
				rowShown[1] = false;
				rowShown[2] = false;
				rowShown[3] = true;

				rowHeights[0] = (gap << 1) + lineHeight + (gap >> 1);
				rowHeights[3] = (gap << 1) + lineHeight;

				int widthText = measureText(getText(222), 0, false);
				int maxWidth = width - (marginX << 1);

				if (widthText > maxWidth)
					rowHeights[0] += gap + (gap >> 1);

				int step = (height - contentTop - marginBottom - (lineHeight << 1) - rowHeights[0] - rowHeights[3]) / 4;
				int y = top + step;
				drawSeparator(canvas, y);
				int ty = (step >> 1) + y + (gap >> 1);

				int ly;
				if (widthText < maxWidth) {
					// The row whose index equals editState[0] has focus, and its text style gets 4
					// added.
					drawText(canvas, getText(222), (width - measureText(getText(222), 0, false)) >> 1, ty, 0, (editState[0] == 0 ? 4 : 0) + 8, 0, 0);
					ly = (gap >> 1) + gap + ty;
				} else {
					String temp[] = wrapText(getText(222), maxWidth - 2, 16, 0);
					drawText(canvas, temp[0], (width - measureText(temp[0], 0, false)) >> 1, ty, 0, (editState[0] == 0 ? 4 : 0) + 8, 0, 0);
					drawText(canvas, temp[1], (width - measureText(temp[1], 0, false)) >> 1, gap + ty + (gap >> 1), 0, (editState[0] == 0 ? 4 : 0) + 8, 0, 0);
					ly = gap * 3 + ty;
				}

				// One character cell, "W" wide plus 1, is centered on the screen. For example,
				// width 240 and a W of 11 give posOff 126 and posOff2 114.
				int posOff = (width >> 1) + ((measureText("W", 0, true) + 1) >> 1);
				int posOff2 = posOff - (measureText("W", 0, true) + 1);

				drawText(canvas, "" + multiplayerCount, posOff2, ly, 0, editState[0] == 0 ? 4 : 0, 0, 0);
				// (animTick & 7) > 3 makes the arrows blink, visible on ticks 4 to 7 of every 8.
				if (editState[0] == 0 && (animTick & 7) > 3) {
					// The arrows show only where the value can still move: "<" above 2 and ">"
					// below 4.
					if (multiplayerCount > 2)
						drawText(canvas, "<", posOff2 - 10 - measureText("<", 0, true), ly, 0, 0, 0, 0);
					if (multiplayerCount < 4)
						drawText(canvas, ">", posOff + 10, ly, 0, 0, 0, 0);
				}
				if (isSelected && editState[0] == 0) {
					// Clearing isSelected here lets only the first matching row take the tap in a
					// frame. render clears it again at the end, so an unclaimed tap is dropped.
					isSelected = false;
					if (touchX < posOff2 && touchY > ly - gap && touchY < gap * 3 + ly)
						hitLeft = true;
					if (touchX > posOff2 + 10 && touchY > ly - gap && touchY < gap * 3 + ly)
						hitRight = true;
				}

				pos = rowHeights[0] + step + y;
				rowStep = step;
				rightEdge = posOff;
			} else {
				pos = top;
				rowStep = size;
				rightEdge = defaultRightEdge;
			}

			int markerRight;
			int next;
			if (rowShown[0]) {
				drawSeparator(canvas, pos);
				int ty = (rowStep >> 1) + pos + (gap >> 1);
				drawText(canvas, getText(108), (width - measureText(getText(108), 0, false)) >> 1, ty, 0, (editState[0] == 0 ? 4 : 0) + 8, 0, 0);
				int ly = ty + ((gap >> 1) + gap);

				int cellWidth = measureText("W", 0, true) + 1;
				// Ten cells of cellWidth are centered, with posOff2 as the left edge and posOff as the
				// right edge. Slot a is drawn at posOff2 + cellWidth * a.
				int posOff = (width >> 1) + ((cellWidth * 10) >> 1);
				int posOff2 = posOff - cellWidth * 10;

				for (int a = 0; a < 10; a++)
					drawText(canvas, "" + charSlots[a], posOff2 + cellWidth * a, ly, 0, editState[0] == 0 ? 4 : 0, 0, 0);

				if (editState[0] == 0 && (animTick & 7) > 3) {
					drawText(canvas, "<", posOff2 - 10 - measureText("<", 0, true), ly, 0, 0, 0, 0);
					drawText(canvas, ">", posOff + 10, ly, 0, 0, 0, 0);
				}
				if (isSelected && editState[0] == 0) {
					isSelected = false;
					if (touchX < posOff2 && touchY > ly - gap && touchY < gap + ly + lineHeight)
						hitLeft = true;
					if (touchX > posOff && touchY > ly - gap && touchY < gap + ly + lineHeight)
						hitRight = true;
					if (touchX > posOff2 && touchX < posOff && touchY > ly - gap && touchY < (gap << 2) + ly)
						hitCenter = true;
				}

				// cursor under the selected character
				int cursorY = ly + ((lineHeight * 3) >> 2);
				// The "{" cursor sits three quarters of a line below the slot at charIndex and
				// blinks with the arrows.
				if (editState[0] == 0 && (animTick & 7) > 3)
					drawText(canvas, "{", posOff2 + charIndex * cellWidth, cursorY, 0, editState[0] == 0 ? 4 : 0, 0, 0);

				markerRight = posOff;
				next = rowHeights[0] + rowStep + pos;
			} else {
				next = pos;
				markerRight = rightEdge;
			}

			if (rowShown[1]) {
				drawSeparator(canvas, next);
				int ty = (rowStep >> 1) + next + (gap >> 1);
				drawText(canvas, getText(181), (width - measureText(getText(181), 0, false)) >> 1, ty, 0, (editState[0] == 1 ? 4 : 0) + 8, 0, 0);
				int ly = (gap >> 1) + gap + ty;

				int posOffX2;
				int posOffX;
				int posOffY;
				if (icon != null) {
					posOffX = (width >> 1) + (icon.getWidth(0) >> 1);
					posOffX2 = posOffX - icon.getWidth(0);
					// identityIndex maps an index to itself, so a frame index above 20 throws.
					icon.drawFrame(canvas, posOffX2, ly, identityIndex[editState[2]]);
					posOffY = ly + ((icon.getHeight(0) - lineHeight) >> 1);
				} else {
					posOffX2 = markerRight;
					posOffX = markerRight;
					posOffY = ly;
				}

				if (editState[0] == 1 && (animTick & 7) > 3) {
					drawText(canvas, "<", posOffX2 - 10 - measureText("<", 0, true), posOffY, 0, 0, 0, 0);
					drawText(canvas, ">", posOffX + 10, posOffY, 0, 0, 0, 0);
				}
				if (isSelected && editState[0] == 1) {
					isSelected = false;
					if (touchX < posOffX2 && touchY > posOffY - gap && touchY < gap * 3 + posOffY)
						hitLeft = true;
					if (touchX > posOffX2 + 10 && touchY > posOffY - gap && touchY < gap * 3 + posOffY)
						hitRight = true;
				}

				next = rowHeights[1] + rowStep + next;
			}

			int after;
			if (rowShown[2]) {
				drawSeparator(canvas, next);
				int ty = (rowStep >> 1) + next + (gap >> 1);
				drawText(canvas, getText(113), (width - measureText(getText(113), 0, false)) >> 1, ty, 0, (editState[0] == 2 ? 4 : 0) + 8, 0, 0);
				int ly = (gap >> 1) + gap + ty;

				int r;
				int posOffX2;
				int posOffX;
				int posOffY;
				if (topImage != null) {
					posOffX = (width >> 1) + (topImage.getWidth() >> 1);
					posOffX2 = posOffX - topImage.getWidth();
					canvas.setClip(0, 0, width, height);
					canvas.drawBitmapAt(topImage, posOffX2, ly, 0);
					posOffY = ly + ((topImage.getHeight() - lineHeight) >> 1);
					r = topImage.getHeight() >> 1;
				} else {
					posOffX2 = markerRight;
					posOffX = markerRight;
					posOffY = ly;
					r = lineHeight;
				}

				if (editState[0] == 2 && (animTick & 7) > 3) {
					drawText(canvas, "<", posOffX2 - 10 - measureText("<", 0, true), posOffY, 0, 0, 0, 0);
					drawText(canvas, ">", posOffX + 10, posOffY, 0, 0, 0, 0);
				}
				if (isSelected && editState[0] == 2) {
					isSelected = false;
					if (touchX < posOffX2 && touchY > posOffY - r && touchY < posOffY + r)
						hitLeft = true;
					if (touchX > posOffX2 + 10 && touchY > posOffY - r && touchY < posOffY + r)
						hitRight = true;
				}

				after = rowHeights[2] + rowStep + next;
			} else {
				after = next;
			}

			int last;
			if (rowShown[3]) {
				drawSeparator(canvas, after);
				int ty = (rowStep >> 1) + after + (gap >> 1);
				drawText(canvas, getText(244), (width - measureText(getText(244), 0, false)) >> 1, ty, 0, (editState[0] == 3 ? 4 : 0) + 8, 0, 0);
				int ly = ty + ((gap >> 1) + gap);

				int maxLabel = measureText(getText(236), 0, true);
				if (maxLabel < measureText(getText(237), 0, true))
					maxLabel = measureText(getText(237), 0, true);
				if (maxLabel < measureText(getText(238), 0, true))
					maxLabel = measureText(getText(238), 0, true);

				int choice = getStat(4);
				int posOffX = (width >> 1) + (maxLabel >> 1);
				int posOffX2 = (width >> 1) - (maxLabel >> 1);
				String str = getText(236);
				if (choice == 1)
					str = getText(237);
				if (choice == 2)
					str = getText(238);
				drawText(canvas, str, (width - measureText(str, 0, true)) >> 1, ly, 0, editState[0] == 3 ? 4 : 0, 0, 0);

				if (editState[0] == 3 && (animTick & 7) > 3) {
					drawText(canvas, "<", posOffX2 - 10 - measureText("<", 0, true), ly, 0, 0, 0, 0);
					drawText(canvas, ">", posOffX + 10, ly, 0, 0, 0, 0);
				}
				if (isSelected && editState[0] == 3) {
					isSelected = false;
					if (touchX < posOffX2 && touchY > ly - gap && touchY < gap * 2 + ly)
						hitLeft = true;
					if (touchX > posOffX2 + 10 && touchY > ly - gap && touchY < gap * 2 + ly)
						hitRight = true;
				}

				last = rowHeights[3] + rowStep + after;
			} else {
				last = after;
			}

			drawSeparator(canvas, last);
		} else if (mode == 6) {
			drawCaptionBox(canvas, getText(10), false);
			renderer.draw(canvas);
		} else if (mode == 5) {
			canvas.setColor(0);
			canvas.fillRect(0, 0, width, height);
			drawCaptionBox(canvas, "", true);
		} else if (mode == 8) {
			drawCaption(canvas, getText(hasNoAds ? 156 : 19));
			drawMenu(canvas);
		} else if (mode == 13 || mode == 15) {
			drawCaptionBox(canvas, getText(16), false);
			renderer.draw(canvas);
		} else if (mode == 14 || mode == 50 || mode == 54 || mode == 78 || mode == 55) {
			int val = 15;
			switch (mode) {
			case 50:
				val = 28;
				break;
			case 54:
				val = 27;
				break;
			case 78:
				val = 135;
				break;
			default:
				break;
			}
			if (mode == 55) {
				switch (gameMode) {
				case 4:
					val = 70;
					break;
				case 7:
					val = 211;
					break;
				case 8:
					val = 209;
					break;
				case 9:
					val = 212;
					break;
				default:
					break;
				}
			}

			drawCaption(canvas, val == -1 ? "" : getText(val));
			drawMenu(canvas);
		} else if (mode >= 36 && mode <= 39) {
			int val = 34;
			if (mode == 36)
				val = 18;
			else if (mode == 38)
				val = 164;
			else if (mode == 39)
				val = 174;
			drawCaptionBox(canvas, getText(val), false);
			renderer.draw(canvas);
		} else if (mode == 69) {
			canvas.setColor(0xf8f8f7);
			canvas.fillRect(0, 0, width, height);
			canvas.drawBitmapAt(logoImage, (width - logoImage.getWidth()) >> 1, (renderer.getOffset(true) - logoImage.getHeight()) >> 1, 0);
			renderer.draw(canvas);
			if (hintRight != "")
				drawMenu(canvas);
		} else if (mode == 58 || mode == 66 || mode == 53) {
			if (mode == 53)
				drawCaptionBox(canvas, getText(26), false);
			else if (gameMode == 3)
				drawCaptionBox(canvas, getText(22), false);
			else if (gameMode == 4)
				drawCaptionBox(canvas, getText(70), false);
			else if (gameMode == 7)
				drawCaptionBox(canvas, getText(211), false);
			else if (gameMode == 8)
				drawCaptionBox(canvas, getText(209), false);
			else if (gameMode == 11)
				drawCaptionBox(canvas, getText(210), false);
			else if (gameMode != 9 && gameMode != 10)
				drawCaptionBox(canvas, "", false);
			else
				drawCaptionBox(canvas, getText(135), false);

			// In mode 58 selectedHill follows menuCursor before the frame is drawn. The owned
			// check and the medal row then use the same index.
			if (mode == 58)
				selectedHill = menuCursor;
			drawMenu(canvas);

			int posOffY = contentTop + lineHeight;
			int belowImage;
			if (levelImage != null) {
				canvas.setClip(0, 0, width, height);
				int posOffX = (width - levelImage.getWidth()) >> 1;
				canvas.drawBitmapAt(levelImage, posOffX, posOffY, 0);
				// Bit selectedHill of ownedMask clear means the item is not owned. Java uses only
				// the low five bits of a shift count, so indexes from 32 up alias lower bits.
				if (mode == 58 && topImage != null && (ownedMask & (1 << selectedHill)) == 0) {
					// hatch over the locked item
					int w = levelImage.getWidth();
					int h = levelImage.getHeight();
					canvas.setClip(posOffX, posOffY, w, h);
					// Lines start h pixels left of the bar so their diagonals still reach its left
					// corner. A step of 2 hatches every other column, and the clip keeps the lines
					// inside the bar.
					for (int u = posOffX - h; u < posOffX + w; u += 2) {
						canvas.setColor(0x020202);
						canvas.drawLine(u, posOffY, u + h, posOffY + h);
					}
					canvas.setClip(0, 0, width, height);
					canvas.drawBitmapAt(topImage, (width - topImage.getWidth()) >> 1, ((levelImage.getHeight() - topImage.getHeight()) >> 1) + posOffY, 0);
				}
				belowImage = posOffY + levelImage.getHeight() + lineHeight;
			} else {
				if (mode == 58 && topImage != null && (ownedMask & (1 << selectedHill)) == 0) {
					canvas.setClip(0, 0, width, height);
					canvas.drawBitmapAt(topImage, (width - topImage.getWidth()) >> 1, listTop + (bottomPadding >> 1) + ((lineHeight - topImage.getHeight()) >> 1), 0);
				}
				belowImage = posOffY;
			}

			int row = mode == 66 ? selectedHill : menuCursor;
			// hillStats[row][3] is the icon frame, and row depends on the mode while the x
			// position always comes from menuCursor.
			icon.drawFrameTransformed(canvas, itemIconIndexes[menuCursor], listTop + (bottomPadding >> 1) + ((lineHeight - icon.getHeight(0)) >> 1), hillStats[row][3], 0);

			int sepY = (lineHeight << 1) + belowImage;
			drawSeparator(canvas, sepY);

			if (mode == 53) {
				int rest = height - sepY - marginBottom;
				boolean oneLine = true;
				// "999.9M" stands in for the widest value, so the label and value go on one line
				// only if the widest case fits.
				if (measureText(getText(58) + ": 999.9M", 0, false) > width)
					oneLine = false;
				if (oneLine && measureText(getText(138) + ": 999.9M", 0, false) > width)
					oneLine = false;

				if (oneLine) {
					int ly = sepY + (rest / 3 - (gap >> 1));
					String s = getText(58);
					String s1 = " " + hillStats[menuCursor][1] + "M";
					int tx = (width - measureText(s + s1, 0, false)) >> 1;
					drawText(canvas, s, tx, ly, 0, 16, 0, 0);
					drawText(canvas, s1, tx + measureText(s, 0, false), ly, 0, 20, 0, 0);

					int ly2 = ly + rest / 3;
					String s2 = getText(138) + ":";
					String s3;
					if (bestDistances[menuCursor] == -1)
						s3 = "";
					else
						s3 = " " + (bestDistances[menuCursor] >> 1) + ((bestDistances[menuCursor] & 1) == 1 ? ".5" : ".0") + "M";
					int tx2 = (width - measureText(s2 + s3, 0, false)) >> 1;
					drawText(canvas, s2, tx2, ly2, 0, 16, 0, 0);
					drawText(canvas, s3, tx2 + measureText(s2, 0, false), ly2, 0, 20, 0, 0);
				} else {
					int ly = sepY + (rest / 3 - gap);
					String s = getText(58);
					String s1 = " " + hillStats[menuCursor][1] + "M";
					drawText(canvas, s, (width - measureText(s, 0, false)) >> 1, ly, 0, 16, 0, 0);
					drawText(canvas, s1, (width - measureText(s1, 0, false)) >> 1, ly + gap, 0, 20, 0, 0);

					int ly2 = ly + rest / 3;
					String s2 = getText(138) + ":";
					String s3;
					if (bestDistances[menuCursor] == -1)
						s3 = "";
					else
						s3 = " " + (bestDistances[menuCursor] >> 1) + ((bestDistances[menuCursor] & 1) == 1 ? ".5" : ".0") + "M";
					drawText(canvas, s2, (width - measureText(s2, 0, false)) >> 1, ly2, 0, 16, 0, 0);
					drawText(canvas, s3, (width - measureText(s3, 0, false)) >> 1, ly2 + gap, 0, 20, 0, 0);
				}
			} else
				renderer.draw(canvas);

			if (isConfirmed) {
				if (!dialogShown)
					setMessage("", getText(143), null);
				drawDialog(canvas);
			}
		} else if (mode == 65) {
			drawCaptionBox(canvas, getText(176), false);
			drawGrid(canvas, menuTable, marginX >> 1, contentTop + lineHeight, width - marginX, height - marginBottom - contentTop - (lineHeight << 1), true, true, tableRow, 3);
		} else if (mode == 64 || mode == 81) {
			drawCaptionBox(canvas, getText(131), false);
			int temp[] = { 0, 1100, 0 };
			drawTable(canvas, menuTable, marginX >> 1, contentTop + lineHeight, width - marginX, height - marginBottom - contentTop - (lineHeight << 1), true, true, tableRow, 0, temp);
		} else if (mode == 67 || mode == 86 || mode == 84 || mode == 89) {
			int note = mode == 86 ? 209 : 70;
			note = mode == 84 ? 211 : note;
			drawCaptionBox(canvas, getText(mode == 89 ? 210 : note), false);

			if (mode == 86 || mode == 84 || mode == 89) {
				int posOffY = contentTop + (lineHeight >> 1);
				String s = hillNames[selectedHill];
				int posOffX = (width - measureText(s, 0, false)) >> 1;
				if (icon != null) {
					int half = gap >> 1;
					posOffX += (icon.getWidth(0) + half) >> 1;
					icon.drawFrame(canvas, posOffX - icon.getWidth(0) - half, gap - icon.getHeight(0) + posOffY, identityIndex[hillStats[selectedHill][3]]);
				}
				drawText(canvas, s, posOffX, posOffY, 0, 16, 0, 0);
			}

			int ty = contentTop + lineHeight + gap;
			// Height of four double-height rows plus a quarter line. For example, lineHeight 16
			// gives 128 + 4 = 132.
			int tableHeight = (lineHeight << 1) * 4 + (lineHeight >> 2);
			int tph = (height - marginBottom - lineHeight - ty - tableHeight) >> 1;

			int space;
			if (layoutMode == 1) {
				int need = tableHeight + (lineHeight << 2);
				if (topImage != null)
					need += topImage.getHeight() >> 1;
				space = (height - marginBottom - lineHeight - ty - need) / 3;
			} else
				space = tph;

			// When layout 1 leaves under 6 pixels per gap, isConfirmed is set and the space is
			// recomputed without the info block. The flag stays set after this frame and feeds the
			// checks below and the dialog pass at the end.
			if (space < 6 && layoutMode == 1) {
				isConfirmed = true;
				int tgg2 = (lineHeight << 1) * 4 + (lineHeight >> 2);
				space = (height - marginBottom - lineHeight - ty - tgg2) >> 1;
			}

			int topSpace;
			if (editState[0] == 1 && isConfirmed) {
				int need = lineHeight << 2;
				if (topImage != null)
					need += topImage.getHeight() >> 1;
				topSpace = (height - marginBottom - lineHeight - ty - need) >> 1;
			} else
				topSpace = space;

			ty += topSpace;

			int infoY;
			if (editState[0] == 0) {
				drawText(canvas, getText(147), (width - measureText(getText(147), 0, true)) >> 1, ty - 4, 0, 0, 0, 0);

				if (mode == 67) {
					int colonsTemp[] = { 0, 1100, 0 };
					drawTable(canvas, menuTable, marginX >> 1, ty + lineHeight, width - marginX, (lineHeight + (lineHeight >> 1)) * 3, true, false, tableRow, 0, colonsTemp);
				} else
					drawGrid(canvas, menuTable, marginX >> 1, ty + lineHeight, width - marginX, (lineHeight << 1) * 3 - (mode == 84 ? lineHeight : -(lineHeight + (lineHeight >> 1) + 4)), true, false, tableRow, 1);

				infoY = (lineHeight << 1) * 4 + topSpace + (lineHeight >> 1) + ty;
			} else
				infoY = ty;

			if (layoutMode == 1 && (editState[0] == 0 && !isConfirmed || editState[0] == 1 && isConfirmed)) {
				drawText(canvas, getText(132), (width - measureText(getText(132), 0, true)) >> 1, infoY, 0, 4, 0, 0);
				int iy = (lineHeight << 1) + infoY;
				if (topImage != null) {
					canvas.setClip(0, iy, width, topImage.getHeight() >> 1);
					canvas.drawBitmapAt(topImage, (width - topImage.getWidth()) >> 1, iy, 0);
					iy += (topImage.getHeight() >> 1) + lineHeight;
				}

				if (measureText(getText(214), 0, false) < width - marginX)
					drawText(canvas, getText(214), (width - measureText(getText(214), 0, false)) >> 1, iy, 0, 16, 0, 0);
				else {
					iy -= gap >> 1;
					String temp[] = wrapText(getText(214), width - (marginX >> 1), 16, 0);
					for (int a = 0; a < temp.length; a++) {
						drawText(canvas, temp[a], (width - measureText(temp[a], 0, false)) >> 1, iy, 0, 16, 0, 0);
						iy += gap;
					}
				}
			}
		} else if (mode == 88) {
			drawCaptionBox(canvas, getText(231), false);
			int temp[] = { 0, 1100, 0 };
			drawTable(canvas, menuTable, marginX >> 1, contentTop + lineHeight, width - marginX, height - marginBottom - contentTop - (lineHeight << 1), true, true, tableRow, 5, temp);
			if (dialogShown)
				drawDialog(canvas);
		} else if (mode == 72) {
			drawCaptionBox(canvas, getText(178), false);
			int temp[] = { 0, 1100, 0 };
			drawTable(canvas, menuTable, marginX >> 1, contentTop + lineHeight, width - marginX, height - marginBottom - contentTop - (lineHeight << 1), true, true, tableRow, 0, temp);

			if (menuCursor == 1) {
				// name entry popup
				drawBorder(canvas, 0, (height >> 1) - (lineHeight << 1), width, lineHeight << 2);
				drawText(canvas, getText(179), (width - measureText(getText(179), 0, false)) >> 1, (height >> 1) - lineHeight - (lineHeight >> 1), 0, 16, 0, 0);
				int midY = height >> 1;
				int rowW = measureText("WWWWWWWWWW", 2, true);
				int cellWidth = measureText("W", 0, true);
				for (int a = 0; a < 10; a++) {
					String s = "" + charSlots[a];
					// Each character is centered inside a cell cellWidth wide, and cells are cellWidth + 2
					// apart.
					drawText(canvas, s, ((width - rowW) >> 1) + (cellWidth + 2) * a + ((cellWidth - measureText(s, 0, true)) >> 1), height >> 1, 0, charIndex == a ? 4 : 0, 0, 0);
					if (charIndex == a)
						drawText(canvas, "{", ((width - rowW) >> 1) + (cellWidth + 2) * a + ((cellWidth - measureText("{", 0, true)) >> 1), (height >> 1) + lineHeight, 0, 4, 0, 0);
				}
				int left = (width - rowW) >> 1;
				int right = ((width - rowW) >> 1) + rowW;
				// Here the arrows show on ticks 0 to 2 of every 8, a different phase from the
				// other screens.
				if ((animTick & 7) < 3) {
					drawText(canvas, "<", left - 10 - measureText("<", 0, false), midY, 0, 0, 0, 0);
					drawText(canvas, ">", right + 10, midY, 0, 0, 0, 0);
				}
				int cy = height >> 1;
				if (isSelected) {
					isSelected = false;
					if (touchX < left && touchY > cy - (gap << 1) && touchY < (gap << 1) + cy + gap)
						hitLeft = true;
					if (touchX > right && touchY > cy - (gap << 1) && touchY < (gap << 1) + cy + gap)
						hitRight = true;
					if (touchX > left && touchX < right && touchY > cy - (gap >> 1) && touchY < cy + lineHeight + (gap << 1))
						hitCenter = true;
				}
			}
		} else if (mode == 35) {
			drawCaptionBox(canvas, getText(177), false);
			canvas.setClip(0, 0, width, height);
			int blockH = lineHeight * 3 + (gap << 1);
			int blockH2 = topImage != null ? blockH + topImage.getHeight() : blockH;
			int spacing = (height - contentTop - marginBottom - blockH2) >> 2;
			int nameY = contentTop + lineHeight + spacing;
			int nameX = (width - measureText(playerName, 0, true)) >> 1;
			int textX;
			if (icon != null) {
				int iconX = nameX - ((icon.getWidth(0) * 3) >> 2);
				icon.drawFrame(canvas, iconX, nameY - ((icon.getHeight(0) - lineHeight) >> 1), identityIndex[playerNation]);
				textX = iconX + ((icon.getWidth(0) * 3) >> 1);
			} else
				textX = nameX;
			drawText(canvas, playerName, textX, nameY, 0, 0, 0, 0);

			int y = (lineHeight << 1) + nameY + spacing;
			canvas.setClip(0, 0, width, height);
			if (topImage != null) {
				int ix = (width - topImage.getWidth()) >> 1;
				int ih = topImage.getHeight();
				canvas.drawBitmapAt(topImage, ix, y, 0);
				y += ih;
			}

			int rowSpace = height - marginBottom - y - gap;
			int minRow = gap + (gap >> 1);
			int rowH;
			if (rowSpace > minRow)
				rowH = rowSpace;
			else
				rowH = minRow;
			int labelW = measureText(getText(129), 0, false);
			drawSeparator(canvas, y);

			// one row per bonus with its percentage bar
			int row = 0;
			int rowY = y;
			while (row < 1) {
				int textOff = (rowH - gap) >> 1;
				int label = 129;
				int percent = bonuses[3];
				if (row == 1) {
					label = 126;
					percent = bonuses[0];
				} else if (row == 2) {
					label = 127;
					percent = bonuses[1];
				} else if (row == 3) {
					label = 128;
					percent = bonuses[2];
				}
				drawText(canvas, getText(label), marginX, rowY + textOff, 0, 16, 0, 0);
				String pct = "" + percent + "%";
				drawText(canvas, pct, width - marginX - measureText(pct, 0, false), rowY + textOff, 0, 20, 0, 0);

				if (levelImage != null) {
					int barX = marginX + labelW + gap;
					int barW = width - barX - marginX - measureText("100%", 0, false) - gap;
					int barH = levelImage.getHeight() >> 2;
					int capW = levelImage.getWidth() >> 1;
					int barY = rowY + ((rowH - barH) >> 1);
					canvas.setClip(barX, barY, barW, barH);
					canvas.drawBitmapAt(levelImage, barX, barY - barH, 0);
					// The bar sheet holds four bands of barH rows each. Drawing at barY - barH
					// shows band 1, barY - 3*barH shows band 3, barY shows band 0 and barY -
					// 2*barH shows band 2. The last two are the filled look, clipped to the filled
					// width.
					canvas.drawBitmapAt(levelImage, barX + barW - (capW << 1), barY - barH, 0);
					canvas.setClip(barX + capW, barY, barW - (capW << 1), barH);
					for (int u = barX + capW; u < barX + barW - (capW << 1); u += capW << 1)
						canvas.drawBitmapAt(levelImage, u, barY - barH * 3, 0);

					// Filled width in pixels. For example, 40 percent of a 150 pixel bar gives 60;
					// a zero or negative percent skips the filled pass.
					int fill = percent * barW / 100;
					if (fill > 0) {
						canvas.setClip(barX, barY, fill, barH);
						canvas.drawBitmapAt(levelImage, barX, barY, 0);
						canvas.drawBitmapAt(levelImage, barX + barW - (capW << 1), barY, 0);
						int inner;
						// Filled middle tiles stop capW short of the bar's end, so they never run
						// over the right cap drawn above.
						if (fill > barW - capW)
							inner = barW - capW;
						else
							inner = fill;
						canvas.setClip(barX, barY, inner, barH);
						for (int u = barX + capW; u < barX + inner; u += capW << 1)
							canvas.drawBitmapAt(levelImage, u, barY - (barH << 1), 0);
					}
				}

				rowY += rowH;
				drawSeparator(canvas, rowY);
				row++;
			}
		} else if (mode == 52 || mode == 51) {
			drawCaptionBox(canvas, mode == 52 ? getText(25) : getText(24), false);
			drawMenu(canvas);

			int posOffY = contentTop + lineHeight;
			if (topImage != null) {
				boolean flag = mode == 52 ? achievementDone[menuCursor] : bonusFlags[menuCursor];
				int w = topImage.getWidth();
				int h = topImage.getHeight();
				int posOffX = (width - w) >> 1;
				canvas.setClip(posOffX, posOffY, w, h >> 1);
				// topImage holds two states stacked vertically. The clip shows one half: the top
				// half when flag is set, the lower half when it is not.
				canvas.drawBitmapAt(topImage, posOffX, posOffY - (!flag ? h >> 1 : 0), 0);
				posOffY += (h >> 1) + lineHeight;
			}

			posOffY += lineHeight << 1;

			// Screens under 160 pixels tall pull the separator up by most of a line.
			if (height < 160)
				posOffY -= lineHeight - 2;

			drawSeparator(canvas, posOffY);

			if (mode == 52) {
				renderer.draw(canvas);
			}

			if (mode == 51) {
				int shownStat = 0;
				if (menuCursor == 0)
					shownStat = getStat(250);
				if (menuCursor == 1)
					shownStat = getStat(251);
				if (menuCursor == 2)
					shownStat = getStat(252);
				if (menuCursor == 3)
					shownStat = getStat(253);

				int statTotal = getStat(250) + getStat(251) + getStat(252) + getStat(253);

				// Negative stats are shown as 0, both for the single stat and for the total.
				if (shownStat < 0)
					shownStat = 0;
				if (statTotal < 0)
					statTotal = 0;

				int y = (height - marginBottom - posOffY) >> 1;

				String statLabel = getText(235) + ": ";
				String statValue = "" + shownStat;
				int textX = (width - measureText(statLabel, 0, true) - measureText(statValue, 0, true)) >> 1;
				int ty = (y >> 1) + posOffY - (lineHeight >> 1);

				drawText(canvas, statLabel, textX, ty, 0, 0, 0, 0);
				drawText(canvas, statValue, textX + measureText(statLabel, 0, true), ty, 0, 4, 0, 0);

				int separatorY = posOffY + y;
				drawSeparator(canvas, separatorY);

				statLabel = getText(234) + ": ";
				statValue = "" + statTotal;
				textX = (width - measureText(statLabel, 0, true) - measureText(statValue, 0, true)) >> 1;

				int ty2 = separatorY + (y >> 1) - (lineHeight >> 1);
				// A textX of zero or less means the total line does not fit, so label and value
				// are split onto two centered lines.
				if (textX > 0) {
					drawText(canvas, statLabel, textX, ty2, 0, 0, 0, 0);
					drawText(canvas, statValue, textX + measureText(statLabel, 0, true), ty2, 0, 4, 0, 0);
				} else {
					drawText(canvas, statLabel, (width - measureText(statLabel, 0, true)) >> 1, ty2 - (lineHeight >> 1), 0, 0, 0, 0);
					drawText(canvas, statValue, (width - measureText(statValue, 0, true)) >> 1, ty2 + (lineHeight >> 1), 0, 4, 0, 0);
				}
			}
		}

		if (mode == 70) {
			drawCaptionBox(canvas, "", false);
			renderer.draw(canvas);
		} else if (mode == 30) {
			if (customCaption != null)
				drawCaptionBox(canvas, customCaption, false);
			else
				drawCaptionBox(canvas, getText(233), false);
			renderer.draw(canvas);
		} else if (mode == 9) {
			drawCaption(canvas, getText(9));
			drawMenu(canvas);
		} else if (mode == 40) {
			drawCaption(canvas, getText(245));
			drawMenu(canvas);
		} else if (mode == 7) {
			canvas.setClip(0, height - marginBottom, width, marginBottom);
		}

		// Modes 10 and 11 draw their own confirm text and loading screen, so the dialog overlay is
		// skipped there. isConfirmed takes priority over the achievement popup.
		if (isConfirmed && mode != 10 && mode != 11) {
			drawDialog(canvas);
		} else if (achievementUnlocked && mode != 10 && mode != 11) {
			// dialogShown guards setMessage so the popup text is set only once while it stays
			// open.
			if (!dialogShown) {
				setMessage(getText(142), achievementText, achievementKey);
			}
			// Particles are created only once per popup. particlesActive then keeps them updating every
			// frame below, on top of the dialog.
			if (!particlesActive) {
				particleEmitter.createParticles();
				particlesActive = true;
			}
			drawDialog(canvas);
		}

		if (particlesActive)
			particleEmitter.updateAndDraw(canvas, true);

		// soft key bar
		if (actionReady) {
			canvas.setClip(0, 0, width, height);
			if (isTouchMode) {
				canvas.setClip(0, height - marginBottom, width, marginBottom);

				if (pmImage != null) {
					for (int a = 0; a < width; a += pmImage.getWidth())
						canvas.drawBitmapAt(pmImage, a, height - marginBottom, 0);
				} else {
					int stripeHeight = marginBottom >> 1;
					canvas.setColor(cellValues[2]);
					canvas.fillRect(0, height - marginBottom, width, marginBottom);
					canvas.setColor(cellValues[3]);
					canvas.fillRect(0, height - stripeHeight, width, stripeHeight);
					canvas.setColor(cellValues[1]);
					canvas.fillRect(0, height - marginBottom, width, 1);
				}
			}

			// Centers a text line of height gap in the bottom bar, plus one pixel. For example,
			// marginBottom 30 and gap 12 give height - 30 + 9 + 1.
			int ty = height - marginBottom + ((marginBottom - gap) >> 1) + 1;

			if (hintLeft != "")
				drawText(canvas, hintLeft, 4, ty, 0, 20, 0, 0);
			if (hintRight != "")
				drawText(canvas, hintRight, -4, ty, 0, 20, 2, width - measureText(hintRight, 0, false));
			if (centerSoftkey != "")
				drawText(canvas, centerSoftkey, (width - measureText(centerSoftkey, 0, false)) >> 1, ty, 0, 20, 0, 0);

			if (softKeyIcons != null) {
				// softKeyIcons is a strip of square frames iconSize wide. The clip shows one square,
				// and shifting left by softKeyIconFrames[i] * iconSize picks frame i; -1 hides that side.
				int bmX = marginX >> 1;
				int iy = height - marginBottom + ((marginBottom - softKeyIcons.getHeight()) >> 1);
				int iconSize = softKeyIcons.getHeight();
				if (softKeyIconFrames[0] > -1) {
					canvas.setClip(bmX, 0, iconSize, height);
					canvas.drawBitmapAt(softKeyIcons, bmX - (softKeyIconFrames[0] * iconSize), iy, 0);
				}
				bmX = width - (marginX >> 1) - iconSize;
				if (softKeyIconFrames[1] > -1) {
					canvas.setClip(bmX, 0, iconSize, height);
					canvas.drawBitmapAt(softKeyIcons, bmX - (iconSize * softKeyIconFrames[1]), iy, 0);
				}
			}
		}

		// The medal row is drawn last, over the soft key bar.
		if (mode == 58 || mode == 53 || mode == 52 || mode == 51)
			drawPageDots(canvas, mode == 58 ? selectedHill : menuCursor, itemLabels.length);

		// Touch and key flags are cleared each frame, so input not consumed during this render is
		// dropped.
		isSelected = false;
	}

    private int titleBarHeight;

    public void drawSeparator(CanvasPainter cp, int y) {
        cp.setClip(0, 0, width, height);
        cp.setColor(2368548);
        cp.fillRect(2, y, width - 4, 1);
    }

    /**
     * Splits count into columns of at most ten. For example, count 25 gives cols 3, so 9 icons are
     * shown and idx 0..24 maps to 0..8.
     */
    public void drawPageDots(CanvasPainter cp, int idx, int count) {
        int cols = 1;
        for (int total = count - 10; total > 0; total -= 10) {
            cols++;
        }
        if (cols != 1) {
            count = ((count - 1) / cols) + 1;
            idx /= cols;
        }
        if (cursorIcon != null) {
            // The icon bitmap holds two frames side by side. Each frame is half the bitmap width,
            // and the gap between icons is half a frame.
            int spacing = cursorIcon.getWidth() >> 2;
            int iw = cursorIcon.getWidth() >> 1;
            int startX = (width - (((count * iw) + ((count - 1) * spacing)))) >> 1;
            // Centres the icon vertically inside the bottom margin.
            int startY = (height - marginBottom) + ((marginBottom - cursorIcon.getHeight()) >> 1);
            for (int i = 0; i < count; i++) {
                cp.setClip(startX, 0, iw, height);
                if (i == idx) {
                    // The clip is one frame wide, so shifting left by iw shows the second
                    // (selected) frame.
                    cp.drawBitmapAt(cursorIcon, startX - iw, startY, 0);
                } else {
                    cp.drawBitmapAt(cursorIcon, startX, startY, 0);
                }
                startX += iw + spacing;
            }
        }
    }

    public void drawBorder(CanvasPainter cp, int x, int y, int w, int h) {
        if (mode == 11 || mode == 10) {
            cp.setColor(cellValues[0]);
        } else {
            cp.setColor(cellValues[4]);
        }
        cp.setClip(0, 0, width, height);
        cp.fillRect(x, y, w, h);
        cp.setColor(cellValues[8]);
        cp.drawLine(x, y, x + w, y);
        cp.drawLine(x, y + h - 1, x + w, y + h - 1);
    }

    public void drawTitleBar(CanvasPainter cp, int y, String text, int font, boolean blink) {
        cp.setClip(0, 0, width, height);
        int half = marginY >> 1;
        cp.setColor(cellValues[7]);
        cp.fillRect(0, y, width, half);
        cp.setColor(cellValues[8]);
        cp.fillRect(0, y + half, width, half);
        cp.setColor(cellValues[6]);
        cp.fillRect(0, y, width, 1);
        cp.setColor(cellValues[9]);
        cp.fillRect(0, (y + marginY) - 1, width, 1);
        // With blink set, the text is hidden on 3 of every 8 ticks.
        if (text != null && (!blink || (animTick & 7) >= 3)) {
            boolean smallFont = false;
            if (font < 7) {
                smallFont = true;
            }
            int tw = measureText(text, 0, smallFont);
            // Text too wide for the screen is redrawn with font + 16.
            if (tw > width && smallFont) {
                int ty = y + ((marginY - gap) >> 1);
                int smallWidth = measureText(text, 0, false);
                drawText(cp, text, (width - smallWidth) >> 1, ty, 0, font + 16, 0, 0);
            } else {
                // The shift applies to the whole difference, so the text is centred within
                // marginY.
                int ty = y + (marginY - (smallFont ? lineHeight : gap) >> 1);
                drawText(cp, text, (width - tw) >> 1, ty, 0, font, 0, 0);
            }
        }
    }

    public void drawCaption(CanvasPainter cp, String text) {
        drawCaptionBox(cp, text, true);
    }

    public void drawText(CanvasPainter cp, String text, int x, int y, int spacing, int font, int align, int areaWidth) {
        BitmapWrapper img = this.font;
        byte lineH = gap;
        byte[] advTable = this.advances;
        short[] yOff = this.offsetsY;
        int len = text.length();
        if (len > 0) {
            byte cellW = this.glyphWidth;
            short[] xOff = this.offsetsX;
            // Fonts above 4 keep the default metrics; 12 and 20 only swap the image. Fonts 0 to 4
            // switch to the other metric tables.
            if (font > 4) {
                if (font == 12 || font == 20) {
                    img = boldFont;
                }
            } else {
                lineH = lineHeight;
                advTable = advancesSmall;
                yOff = boldCharOffsets;
                img = (font == 0) ? boldFont2 : boldFontAlt;
                cellW = boldRowStep;
                xOff = boldCharIndex;
            }
            // positions are kept in 12-bit fixed point
            int advSum = spacing << 12;
            if (align == 1) {
                x += areaWidth >> 1;
            } else if (align == 2) {
                x += areaWidth;
            } else if (align == 3 && len > 1) {
                // Spreads areaWidth over the len - 1 gaps. For example, 10 px over 6 chars adds 2
                // px (8192) per gap. A negative result is clamped so letters never overlap
                // backwards.
                advSum += (areaWidth << 12) / (len - 1);
                if (advSum < 0) {
                    advSum = 0;
                }
            }
            int pos = x << 12;
            for (int i = 0; i < len; i++) {
                // Only the low byte indexes the glyph tables, so each table needs 256 entries.
                int ch = text.charAt(i) & 255;
                int cx = pos >> 12;
                // The clip is one cell, so neighbouring glyphs in the sheet stay hidden.
                cp.setClip(cx, y, cellW, lineH);
                cp.drawBitmapAt(img, cx - xOff[ch], y - yOff[ch], 0);
                pos += (advTable[ch] << 12) + advSum;
            }
        }
    }

    public void drawCaptionBox(CanvasPainter cp, String text, boolean drawGradient) {
        cp.setClip(0, 0, width, height);
        cp.setColor(cellValues[0]);
        cp.fillRect(0, 0, width, height);
        if (drawGradient) {
            FrameAnimation.drawGradientLine(cp, 0, 0, width, height, 11583978, 11583978, false);
            if (backgroundImage != null) {
                cp.drawBitmapAt(backgroundImage, 0, contentTop, 0);
            }
        }
        // The header is drawn only when there is room above the entry bar.
        if (contentTop > marginY) {
            if (bgTitleImage != null) {
                FrameAnimation.drawGradientLine(cp, 0, 0, width, titleBarHeight, 6055538, 2305085, false);
                cp.drawBitmapAt(bgTitleImage, (width - bgTitleImage.getWidth()) >> 1, (titleBarHeight - bgTitleImage.getHeight()) >> 1, 0);
            } else {
                FrameAnimation.drawGradientLine(cp, 0, 0, width, titleBarHeight, 6055538, 2305085, false);
                String label = "SKI JUMPING 2012";
                drawText(cp, label, (width - measureText(label, 0, true)) >> 1, 2, 0, 0, 0, 0);
            }
        }
        // The entry bar sits directly above contentTop.
        drawTitleBar(cp, contentTop - marginY, text, 0, false);
    }

    public void drawGrid(CanvasPainter cp, String[][] rows, int x, int y, int cellW, int cellH, boolean hasHeader, boolean drawLines, int padX, int padY) {
        drawTable(cp, rows, x, y, cellW, cellH, hasHeader, drawLines, padX, padY, null);
    }

    public String[] jumperNames;
    public int tableRowHeight;
    public boolean isScrolling;
    public boolean[] jumperChecked;
    private int focusIndex;
    private boolean[][] cellFlags;
    private boolean canScrollRight;
    private char[] alignments;
    public void drawTable(CanvasPainter painter, String[][] cells, int left, int top, int extent, int viewHeight, boolean firstFlag, boolean secondFlag, int selectedRow, int layout, int[] weights) {
        tableBounds[0] = left;
        tableBounds[1] = top;
        tableBounds[2] = extent;
        tableBounds[3] = viewHeight;
        painter.setColor(65793);
        painter.setClip(0, 0, width, height);
        int textWidth = ((width) << 1) * 3;
        painter.setClip(0, 0, width, height);
        if (isScrolling) {
            isScrolling = false;
            touchY = 0;
            touchX = 0;
            int availableWidth = width - marginX - 4;
            this.tableRowHeight = 0;
            if (layout == 0 || layout == 5) {
                this.caretPositions = new int[cells.length];
                cellFlags = new boolean[cells.length][cells[0].length];
                for (int row = 0; row < cells.length; row++) {
                    int maxWidth = 0;
                    for (int col = 0; col < cells[row].length; col++) {
                        cellFlags[row][col] = false;
                        if (!cells[row][col].equals("")) {
                            String[] lines = wrapText(cells[row][col], textWidth, 16, 0);
                            int cellHeight = lines.length * ((gap) + 2) + 2;
                            if (cellHeight <= this.tableRowHeight) {
                                cellHeight = this.tableRowHeight;
                            }
                            this.tableRowHeight = cellHeight;
                            if (lines.length > 1) {
                                cellFlags[row][col] = true;
                            }
                            for (int part = 0; part < lines.length; part++) {
                                if (!lines[part].equals("") && maxWidth < measureText(lines[part], 0, false)) {
                                    maxWidth = measureText(lines[part], 0, false);
                                }
                            }
                        }
                    }
                    int colWidth = maxWidth + 4;
                    if (weights != null && weights.length > row && weights[row] > 999 && icon != null) {
                        colWidth += icon.getWidth(0) + 4;
                    }
                    caretPositions[row] = colWidth;
                }
                {
                    int total = 0;
                    for (int c = 0; c < caretPositions.length; c++) {
                        total += caretPositions[c];
                    }
                    {
                        int slack = availableWidth - total;
                        if (slack > 3) {
                            for (int col = 0; col < caretPositions.length; col++) {
                                int weight = weights != null && weights.length > col && weights[col] % 100 != 0 ? weights[col] % 100 * total / 100 : caretPositions[col];
                                caretPositions[col] += weight * slack / total;
                            }
                        }
                    }
                }
            }
            if (layout == 1) {
                cellFlags = new boolean[cells.length][cells[0].length];
                this.caretPositions = new int[cells.length];
                this.tableRowHeight = ((gap << 1) + 6) > (lineHeight + 4) ? ((gap << 1) + 6) : (lineHeight + 4);
                for (int row = 0; row < cells.length; row++) {
                    for (int col = 0; col < cells[row].length; col++) {
                        cellFlags[row][col] = false;
                    }
                }
                {
                    caretPositions[0] = measureText("99", 0, true) + 4;
                }
                if (mode == 67 || mode == 86 || mode == 84 || mode == 89) {
                    caretPositions[0] = measureText("9", 0, true) + 4;
                    this.tableRowHeight += 4;
                }
                caretPositions[1] = measureText("999.9", 0, true) + 4;
                {
                    int maxLabel = 0;
                    for (int k = 0; k < jumperNames.length; k++) {
                        if (maxLabel < measureText(jumperNames[k], 0, false)) {
                            maxLabel = measureText(jumperNames[k], 0, false);
                        }
                    }
                    {
                        int labelWidth = maxLabel + 2;
                        if (icon != null) {
                            labelWidth += icon.getWidth(0) + 2;
                        }
                        int minWidth = (measureText("999.9", 0, false) << 1) + 4;
                        caretPositions[1] += labelWidth > minWidth ? labelWidth : minWidth;
                    }
                }
                caretPositions[2] = 0;
                {
                    int sumPos = caretPositions[0] + caretPositions[1];
                    int slack = availableWidth - sumPos;
                    if (slack > 3) {
                        for (int col = 0; col < 2; col++) {
                            int weight = weights != null && weights.length > col ? weights[col] % 100 * sumPos / 100 : caretPositions[col];
                            caretPositions[col] += weight * slack / sumPos;
                        }
                    }
                }
            }
            if (layout == 2) {
                cellFlags = new boolean[cells.length][cells[0].length];
                this.caretPositions = new int[cells.length];
                this.tableRowHeight = lineHeight + ((gap) << 1) + ((2) << 2) + gap;
                for (int row = 0; row < cells.length; row++) {
                    for (int col = 0; col < cells[row].length; col++) {
                        if (row == -1) {
                            cellFlags[row][col] = false;
                        }
                        else {
                            cellFlags[row][col] = true;
                        }
                    }
                }
                caretPositions[0] = availableWidth;
                caretPositions[1] = 0;
                caretPositions[2] = 0;
            }
            if (layout == 3) {
                cellFlags = new boolean[cells.length][cells[0].length];
                this.caretPositions = new int[cells.length];
                this.tableRowHeight = ((gap << 1) + 6) > (lineHeight + 4) ? ((gap << 1) + 6) : (lineHeight + 4);
                for (int row = 0; row < cells.length; row++) {
                    for (int col = 0; col < cells[row].length; col++) {
                        if (row == 1) {
                            cellFlags[row][col] = true;
                        }
                        else {
                            cellFlags[row][col] = false;
                        }
                    }
                }
                {
                    caretPositions[0] = measureText("99", 0, true) + 4;
                }
                caretPositions[2] = 0;
                {
                    int maxLabel = 0;
                    for (int k = 0; k < hillNames.length; k++) {
                        if (maxLabel < measureText(hillNames[k], 0, false)) {
                            maxLabel = measureText(hillNames[k], 0, false);
                        }
                    }
                    caretPositions[1] = maxLabel;
                }
                {
                    int sumPos = caretPositions[0] + caretPositions[1];
                    int slack = availableWidth - sumPos;
                    if (slack > 3) {
                        for (int col = 0; col < 2; col++) {
                            int weight = weights != null && weights.length > col ? weights[col] % 100 * sumPos / 100 : caretPositions[col];
                            caretPositions[col] += weight * slack / sumPos;
                        }
                    }
                }

            }
            if (layout == 4) {
                cellFlags = new boolean[cells.length][cells[0].length];
                this.caretPositions = new int[cells.length];
                drawCount = 0;
                this.tableRowHeight = (gap + 4 + gap + 2) + 4;
                for (int row = 0; row < cellFlags.length; row++) {
                    for (int col = 0; col < cellFlags[row].length; col++) {
                        if (row == 1) {
                            cellFlags[row][col] = false;
                        }
                        else {
                            cellFlags[row][col] = false;
                        }
                    }
                }
                {
                    int maxLabel = 0;
                    for (int k = 0; k < jumperNames.length; k++) {
                        if (maxLabel < measureText(jumperNames[k], 0, false)) {
                            maxLabel = measureText(jumperNames[k], 0, false);
                        }
                    }
                    {
                        int labelWidth = maxLabel + 2;
                        if (icon != null) {
                            labelWidth += icon.getWidth(0) + 2;
                        }
                        caretPositions[0] = measureText("9", 0, true) + 4;
                        caretPositions[1] = (measureText("VS", 0, true) + ((labelWidth) << 1)) + 4;
                        caretPositions[2] = 0;
                        {
                            int sumPos = caretPositions[0] + caretPositions[1];
                            int slack = availableWidth - sumPos;
                            if (slack > 3) {
                                for (int col = 0; col < 2; col++) {
                                    int weight = weights != null && weights.length > col ? weights[col] % 100 * sumPos / 100 : caretPositions[col];
                                    caretPositions[col] += weight * slack / sumPos;
                                }
                            }
                            else {
                                caretPositions[1] = availableWidth - caretPositions[0];
                            }
                        }
                    }
                }
            }
            tableRowHeight += 1;
            this.alignments = new char[caretPositions.length];
            for (int col = 0; col < alignments.length; col++) {
                int align = 0;
                if (weights != null && weights.length > col) {
                    align = weights[col] % 1000 / 100;
                }
                alignments[col] = (char) align;
            }
            {
                int rows = viewHeight / tableRowHeight;
                if (selectedRow >= rows) {
                    tableScroll[2] = selectedRow - rows + 1;
                }
            }
            if (mode == 11) {
                return;
            }
        }
        int rowSize = tableRowHeight;
        {
            int totalWidth = 0;
            for (int c = 0; c < caretPositions.length; c++) {
                totalWidth += caretPositions[c];
            }
            {
                int originX = width - totalWidth >> 1;
                int limitX = layout != 2 ? (width - ((originX) << 1) + 4 + 4) : extent;
                if (tableScroll[1] > 0 && (animTick & 7) < 3) {
                    drawText(painter, "<", originX - 2 - measureText("<", 0, true), (viewHeight >> 1) + top - (lineHeight >> 1), 1, 0, 0, 0);
                }
                if (canScrollRight && (animTick & 7) < 3) {
                    drawText(painter, ">", width - originX + 2, (viewHeight >> 1) + top - (lineHeight >> 1), 1, 0, 0, 0);
                }
                {
                    int maxCols = 0;
                    for (int r = 0; r < cells.length; r++) {
                        maxCols = maxCols < cells[r].length ? cells[r].length : maxCols;
                    }
                    if (cells[0].length - tableScroll[2] < viewHeight / rowSize && maxCols * rowSize > viewHeight) {
                        tableScroll[2] = maxCols - viewHeight / rowSize;
                    }
                    else if (maxCols * rowSize < viewHeight) {
                        tableScroll[2] = 0;
                    }
                    if (true) {
                        if (cells[0].length * rowSize < viewHeight) {
                            top += (viewHeight - (cells[0].length - tableScroll[2]) * rowSize) >> 1;
                        }
                        else {
                            top += (viewHeight - (viewHeight / rowSize) * rowSize) >> 1;
                        }
                    }
                    if (tableScroll[2] > 0 && (animTick & 7) < 3) {
                        drawText(painter, "{", width - measureText("{", 0, true) >> 1, top - 1 - lineHeight, 1, 0, 0, 0);
                    }
                    if (maxCols * rowSize > viewHeight && viewHeight / rowSize + tableScroll[2] < maxCols) {
                        int scrollEnd = (viewHeight / rowSize) * rowSize;
                        if ((animTick & 7) < 3) {
                            drawText(painter, "}", width - measureText("}", 0, true) >> 1, top + 1 + scrollEnd, 1, 0, 0, 0);
                        }
                    }
                    drawCount += 1;
                    {
                        int row = tableScroll[1] + 1;
                        int rowTop = 0;
                        int highlightIndex = selectedRow;
                        while (row < cells.length + 1) {
                            int rowHeight = caretPositions[row - 1];
                            rowSize = tableRowHeight;
                            if (rowTop + rowHeight < limitX && rowHeight > 0) {
                                canScrollRight = false;
                                if (row > 0) {
                                    for (int col = 0; col < cells[row - 1].length - tableScroll[2]; col++) {
                                        if ((col + 1) * rowSize < viewHeight + 1) {
                                            String[] lines;
                                            boolean isSelected;
                                            tableScroll[0] = col;
                                            if (cellFlags[row - 1][tableScroll[2] + col]) {
                                                lines = splitLines(cells[row - 1][tableScroll[2] + col]);
                                            }
                                            else {
                                                lines = new String[]{cells[row - 1][tableScroll[2] + col]};
                                            }
                                            if (tableScroll[2] + col == selectedRow) {
                                                highlightIndex = selectedRow;
                                            }
                                            for (int slot = 0; slot < highlightRows.length; slot++) {
                                                highlightIndex = tableScroll[2] + col == highlightRows[slot] ? tableScroll[2] + col : highlightIndex;
                                            }
                                            isSelected = tableScroll[2] + col == highlightIndex && highlightIndex > -1 && (animTick & 7) < 3;
                                            if (layout == 5 && !isSelected) {
                                                isSelected = jumperChecked[tableScroll[2] + col];
                                            }
                                            for (int line = 0; line < lines.length; line++) {
                                                if (layout == 0 || layout == 5) {
                                                    int indent;
                                                    int parsedValue;
                                                    if (weights != null && icon != null && weights.length >= row && weights[row - 1] > 999) {
                                                        int iconW = icon.getWidth(0);
                                                        int sep = lines[line].indexOf("+");
                                                        indent = iconW + 4;
                                                        parsedValue = Integer.parseInt(lines[line].substring(0, sep));
                                                        lines[line] = lines[line].substring(sep + 1);
                                                    }
                                                    else {
                                                        indent = 0;
                                                        parsedValue = 0;
                                                    }
                                                    {
                                                        int textX = rowHeight - indent - measureText(lines[line], 0, false) >> 1;
                                                        int gapY = (rowSize - lines.length * gap) / (lines.length + 1);
                                                        if (alignments[row - 1] == '\u0001') {
                                                            textX = 2;
                                                        }
                                                        else if (alignments[row - 1] == '\u0002') {
                                                            textX = rowHeight - indent - measureText(lines[line], 0, false) - 2;
                                                        }
                                                        if (weights != null && icon != null && weights.length >= row && weights[row - 1] > 999) {
                                                            icon.drawFrame(painter, originX + rowTop + textX, rowSize * col + top + 2 + (gap - icon.getHeight(0) >> 1), parsedValue);
                                                            textX += icon.getWidth(0) + 4;
                                                        }
                                                        if (isSelected) {
                                                            drawText(painter, lines[line], originX + rowTop + textX, rowSize * col + gapY + top + (gapY + gap) * line, 0, 12, 0, 0);
                                                        }
                                                        else {
                                                            drawText(painter, lines[line], originX + rowTop + textX, rowSize * col + gapY + top + (gapY + gap) * line, 0, 16, 0, 0);
                                                        }
                                                    }
                                                }
                                                if (layout == 1 && row - 1 == 1) {
                                                    {
                                                        int iconX = originX + rowTop + 4;
                                                        String[] parts = splitLines(lines[0]);
                                                        int cellY = rowSize * col + top + 2;
                                                        if (mode == 11 && (focusIndex == 8 || focusIndex == 11)) {
                                                            cellY = rowSize * col + top + (rowSize - gap >> 1);
                                                        }
                                                        if (icon != null) {
                                                            icon.drawFrame(painter, iconX, cellY + (gap - icon.getHeight(0) >> 1), Integer.parseInt(parts[0]));
                                                            iconX += icon.getWidth(0) + 4;
                                                        }
                                                        drawText(painter, parts[1], iconX, cellY, 0, isSelected ? 12 : 16, 0, 0);
                                                        {
                                                            String[] parts2 = splitLines(cells[row][tableScroll[2] + col]);
                                                            if (mode == 84 || mode == 86 || mode == 89) {
                                                                drawText(painter, parts2[0], originX + rowTop + rowHeight - measureText(parts2[0], 0, true) - ((2) << 1), rowSize * col + top + 2, 0, isSelected ? 4 : 0, 0, 0);
                                                            }
                                                            else {
                                                                drawText(painter, parts2[0], originX + rowTop + rowHeight - measureText(parts2[0], 0, true) - ((2) << 1), rowSize * col + top + (rowSize - lineHeight >> 1), 0, isSelected ? 4 : 0, 0, 0);
                                                            }
                                                            if (focusIndex != 8 && focusIndex != 11 || mode == 86 || mode == 89) {
                                                                drawText(painter, parts2[1], originX + rowTop + 4, rowSize * col + top + rowSize - 2 - gap - 1, 0, isSelected ? 12 : 16, 0, 0);
                                                            }
                                                        }
                                                    }
                                                }
                                                else if (layout == 2) {
                                                    {
                                                        int labelX = originX + rowTop + 4;
                                                        int labelOffset = 0;
                                                        int valueOffset = rowSize - lineHeight - ((gap) << 1) - ((2) << 2) >> 1;
                                                        if (line == 0) {
                                                            if (icon != null) {
                                                                FrameAnimation frame = icon;
                                                                int iconY = rowSize * col + top + 2 + valueOffset;
                                                                frame.drawFrame(painter, labelX, iconY, Integer.parseInt(lines[line]));
                                                            }
                                                        }
                                                        else {
                                                            if (line > 0) {
                                                                labelOffset += 1;
                                                                if (icon != null) {
                                                                    labelX = icon.getWidth(0) + 4 + labelX;
                                                                }
                                                            }
                                                            {
                                                                drawText(painter, lines[labelOffset], labelX, rowSize * col + top + 2 + valueOffset, 0, 4, 0, 0);
                                                                {
                                                                    int rowY = rowSize * col + top + 4 + lineHeight + valueOffset;
                                                                    for (int pair = 0; pair < 2; pair++) {
                                                                        String[] parts = splitLines(cells[pair + 1][tableScroll[2] + col]);
                                                                        drawText(painter, parts[0], labelX, rowY, 0, 16, 0, 0);
                                                                        drawText(painter, parts[1], originX + rowTop + rowHeight - ((2) << 1) - measureText(parts[1], 0, false), rowY, 0, 16, 0, 0);
                                                                        rowY += gap + 2;
                                                                    }
                                                                }
                                                            }
                                                        }
                                                    }
                                                }
                                                else if (layout == 3 && row - 1 > 0) {
                                                    int labelX = originX + rowTop + 4;
                                                    if (line == 0) {
                                                        drawText(painter, lines[0], labelX, rowSize * col + top + 2, 0, isSelected ? 12 : 16, 0, 0);
                                                    }
                                                    else {
                                                        drawText(painter, lines[1], labelX, rowSize * col + top + ((2) << 1) + gap, 0, isSelected ? 12 : 16, 0, 0);
                                                        if (icon != null) {
                                                            icon.drawFrame(painter, originX + rowTop + rowHeight - ((2) << 1) - icon.getWidth(0), rowSize * col + top + (rowSize - icon.getHeight(0) >> 1), Integer.parseInt(cells[row][tableScroll[2] + col]));
                                                        }
                                                    }
                                                }
                                                else if (layout == 4 && row - 1 == 1) {
                                                    {
                                                        int labelX = originX + rowTop + 4;
                                                        String[] parts = splitLines(cells[row - 1][tableScroll[2] + col]);
                                                        String[] parts2 = splitLines(cells[row][tableScroll[2] + col]);
                                                        int flag = parts.length > 2 && parts2.length > 2 && cells.length > 3 ? Integer.parseInt(cells[row + 1][tableScroll[2] + col]) : 0;
                                                        if (drawCount <= 40 || drawCount > 40 && flag != 1) {
                                                            if (icon != null) {
                                                                icon.drawFrame(painter, labelX, rowSize * col + top + 2 + (gap - icon.getHeight(0) >> 1), Integer.parseInt(parts[0]));
                                                                labelX += icon.getWidth(0) + 4;
                                                            }
                                                            drawText(painter, parts[1], labelX, rowSize * col + top + 2, 0, isSelected ? 12 : 16, 0, 0);
                                                            if (parts.length > 2) {
                                                                drawText(painter, parts[2], labelX, rowSize * col + top + 2 + gap, 0, isSelected ? 12 : 16, 0, 0);
                                                            }
                                                        }
                                                        if (drawCount <= 40 || drawCount > 40 && flag != 2) {
                                                            {
                                                                int valueX = originX + rowTop + (rowHeight >> 1) + (measureText("VS.", 0, false) >> 1) + 2 + 2;
                                                                if (icon != null) {
                                                                    valueX += icon.getWidth(0) + 4;
                                                                }
                                                                drawText(painter, parts2[1], valueX, rowSize * col + top + rowSize - gap - 2 - 1, 0, isSelected ? 12 : 16, 0, 0);
                                                                if (parts2.length > 2) {
                                                                    drawText(painter, parts2[2], valueX, rowSize * col + top + rowSize - ((gap) << 1) - 2 - 1, 0, isSelected ? 12 : 16, 0, 0);
                                                                }
                                                                if (icon != null) {
                                                                    icon.drawFrame(painter, valueX - (icon.getWidth(0) + 4), rowSize * col + top + rowSize - gap + (gap - icon.getHeight(0) >> 1) - 2 - 1, Integer.parseInt(parts2[0]));
                                                                }
                                                            }
                                                        }
                                                        drawText(painter, "VS.", originX + rowTop + (rowHeight - measureText("VS.", 0, false) >> 1), rowSize * col + top + (rowSize - gap >> 1), 0, (isSelected ? 4 : 0) + 16, 0, 0);
                                                    }
                                                }
                                                else if (layout != 0 && layout != 5 && row - 1 == 0) {
                                                    {
                                                        int indentY = rowHeight - measureText(lines[line], 0, true) >> 1;
                                                        int gapY = (rowSize - lines.length * lineHeight) / (lines.length + 1);
                                                        if (isSelected) {
                                                            drawText(painter, lines[line], originX + rowTop + indentY, rowSize * col + gapY + top + (gapY + lineHeight) * line, 0, 4, 0, 0);
                                                        }
                                                        else {
                                                            drawText(painter, lines[line], originX + rowTop + indentY, rowSize * col + gapY + top + (gapY + lineHeight) * line, 0, 0, 0, 0);
                                                        }
                                                    }
                                                }
                                            }
                                        }
                                    }
                                }
                                row++;
                                rowTop += rowHeight;
                            }
                            else {
                                if (rowHeight > 0) {
                                    canScrollRight = true;
                                }
                                break;
                            }
                        }
                        painter.setClip(0, 0, width, height);
                        if (layout != 12) {
                            for (int r = 0; r < maxCols + 1 - tableScroll[2]; r++) {
                                if (maxCols - tableScroll[2] != 0 && r * rowSize < viewHeight + 1) {
                                    painter.drawLine(originX, r * rowSize + top - 1, originX + rowTop, r * rowSize + top - 1);
                                }
                            }
                        }
                    }
                }
            }
        }
    }

	int[] sortOrder;
	public boolean dialogImageHalf;
	private int bgOffsetX;
	private int dialogTop;
	private int dialogHeight;
	private int actionCode;

    public void setMessage(String keys, String content, String shadowImageKey) {
            this.setMessageWithAction(keys, content, shadowImageKey, -1);
    }

    /**
     * Lays out a dialog: key lines, an optional image, an optional action bar, then scrolling
     * content, centred vertically when it fits.
     */
    public void setMessageWithAction(String keys, String content, String shadowImageKey, int actionCode) {
            int headerHeight = 5;
            this.dialogShown = true;
            this.dialogImageHalf = false;

            if(keys != null && !keys.equals("")) {
                    this.dialogTitleLines = this.wrapText(keys, this.width - (this.marginX << 1), 0, 0);
                    // One row per key line plus one blank row below them.
                    headerHeight = 5 + (this.lineHeight * this.dialogTitleLines.length + this.lineHeight);
            } else {
                    this.dialogTitleLines = null;
            }

            this.dialogImage = null;
            // small screens show no image
            if(this.height < 160) {
                    shadowImageKey = null;
            }

            if(shadowImageKey != null) {
                    // A key containing "ACH" marks a compact image. Only its top half is reserved
                    // here, and only that half is drawn in drawDialog.
                    if(shadowImageKey.indexOf("ACH") > -1) {
                            this.dialogImageHalf = true;
                    }

                    this.dialogImage = this.loadImageByKey(shadowImageKey);
            }

            if(this.dialogImage != null) {
                    int imageHeight;
                    if(this.dialogImageHalf) {
                            imageHeight = this.dialogImage.getHeight() >> 1;
                    } else {
                            imageHeight = this.dialogImage.getHeight();
                    }

                    imageHeight += 5;
                    headerHeight += imageHeight;
            }

            this.actionCode = actionCode;
            if(this.actionCode > 0) {
                    // Room for the action bar, one and a half rows.
                    headerHeight += this.lineHeight + (this.lineHeight >> 1);
            }

            int topHeight = this.marginY + headerHeight;
            int rowCount = this.wrapText(content, this.width - (this.marginX << 1), 8, 0).length;
            int textHeight = rowCount * (this.gap + 5) + this.gap;
            // When the text does not fit, its box is cut to the space left and pinned near the
            // top, and the scroller has to move it.
            if(topHeight + textHeight > this.height - (this.marginBottom << 1)) {
                    textHeight = this.height - (this.marginBottom << 1) - topHeight;
                    this.dialogTop = this.marginBottom - 2;
                    this.dialogHeight = this.height - (this.marginBottom << 1);
            } else {
                    // The shift binds looser than the minus, so this is (height - total) / 2,
                    // which centres the box. For example, height 200, topHeight 40 and textHeight
                    // 80 give 40.
                    this.dialogTop = this.height - (topHeight + textHeight) >> 1;
                    this.dialogHeight = topHeight + textHeight;
            }

            // Modes 10 and 11 use renderer and all others use secondaryRenderer. drawDialog
            // picks the same way, so the two checks must stay in step.
            if(this.mode != 11 && this.mode != 10) {
                    this.secondaryRenderer.startScrolling(content, this.marginX, this.dialogTop + headerHeight, this.width - (this.marginX << 1), textHeight, 8, 0, 1, 0);
            } else {
                    this.renderer.startScrolling(content, this.marginX, this.dialogTop + headerHeight, this.width - (this.marginX << 1), textHeight, 8, 0, 1, 0);
            }

    }

    // Splits text into lines no wider than maxWidth, breaking at spaces; "\N" forces a line break.
    public String[] wrapText(String text, int maxWidth, int style, int spacing) {
            // bgOffsetX is reset on every call.
            this.bgOffsetX = 0;
            byte[] charWidths = this.advances;
            // Styles below 8 use the small width table.
            if(style < 8) {
                    charWidths = this.advancesSmall;
            }

            int textLength = text.length();
            int currentWidth = 0;
            boolean lineBreak = false;
            int lastSpaceIndex = -1;
            int previousWidth = 0;
            int lineCount = 0;

            // first pass: count the lines
            for(int charIndex = 0; charIndex < textLength; ++charIndex) {
                    char c = text.charAt(charIndex);
                    // Widths are looked up by the low byte only, so a character above 255 takes
                    // the width of another entry in the 256-entry table.
                    byte charWidth = charWidths[c & 0xff];
                    if(c == ' ') {
                            // Only a second space on the line checks the width, and then the break
                            // falls at the earlier space. So a line's first word is never split,
                            // even when it is wider than maxWidth.
                            if(lastSpaceIndex != -1) {
                                    if(currentWidth > maxWidth) {
                                            lineBreak = true;
                                            currentWidth = previousWidth;
                                            // Rewinds the loop to the earlier space, so the words
                                            // after it are measured again on the next line.
                                            charIndex = lastSpaceIndex;
                                            lastSpaceIndex = -1;
                                    } else {
                                            previousWidth = currentWidth;
                                            lastSpaceIndex = charIndex;
                                    }
                            } else {
                                    previousWidth = currentWidth;
                                    lastSpaceIndex = charIndex;
                            }
                    } else if(charIndex == textLength - 1) {
                            if(lastSpaceIndex != -1 && currentWidth + charWidth > maxWidth) {
                                    lineBreak = true;
                                    currentWidth = previousWidth;
                                    charIndex = lastSpaceIndex;
                                    lastSpaceIndex = -1;
                            }
                    } else if(c == '\\' && charIndex < textLength - 1 && text.charAt(charIndex + 1) == 'N') {
                            if(currentWidth > maxWidth && lastSpaceIndex != -1) {
                                    lineBreak = true;
                                    currentWidth = previousWidth;
                                    charIndex = lastSpaceIndex;
                                    lastSpaceIndex = -1;
                            } else {
                                    lineBreak = true;
                                    ++charIndex;
                                    lastSpaceIndex = -1;
                            }
                    }

                    int nextWidth;
                    // The last character always closes a line, so non-empty text gives at least
                    // one line and empty text gives an empty array.
                    if(!lineBreak && charIndex != textLength - 1) {
                            nextWidth = currentWidth + charWidth;
                    } else {
                            nextWidth = 0;
                            ++lineCount;
                            lineBreak = false;
                    }

                    // spacing is added after every character, including the first one of a new
                    // line.
                    currentWidth = nextWidth + spacing;
            }

            // second pass: build the lines
            String[] textLines = new String[lineCount];
            lastSpaceIndex = -1;
            int tempWidth = 0;
            boolean lineCompleted = false;
            int nextLineStart = 0;
            int lineIndex = 0;
            int widthAtSpace = 0;
            String line = "";
            int lineStart = 0;

            for(int charIndex = 0; charIndex < textLength; ++charIndex) {
                    char c = text.charAt(charIndex);
                    byte charWidth = charWidths[c & 0xff];
                    if(c == ' ') {
                            if(lastSpaceIndex != -1) {
                                    if(tempWidth > maxWidth) {
                                            lineCompleted = true;
                                            nextLineStart = lastSpaceIndex + 1;
                                            // Cuts the line back to just before the last space.
                                            // lineStart maps text indexes to positions in line, so
                                            // the word after the space is dropped here and read
                                            // again from lastSpaceIndex + 1.
                                            line = line.substring(0, lastSpaceIndex - 1 - lineStart + 1);
                                            charIndex = lastSpaceIndex;
                                            lastSpaceIndex = -1;
                                            tempWidth = widthAtSpace;
                                    } else {
                                            widthAtSpace = tempWidth;
                                            lastSpaceIndex = charIndex;
                                    }
                            } else {
                                    widthAtSpace = tempWidth;
                                    lastSpaceIndex = charIndex;
                            }
                    } else if(charIndex == textLength - 1) {
                            if(lastSpaceIndex != -1 && tempWidth + charWidth > maxWidth) {
                                    lineCompleted = true;
                                    nextLineStart = lastSpaceIndex + 1;
                                    line = line.substring(0, lastSpaceIndex - 1 - lineStart + 1);
                                    charIndex = lastSpaceIndex;
                                    lastSpaceIndex = -1;
                                    tempWidth = widthAtSpace;
                            }
                    } else if(c == '\\' && charIndex < textLength - 1 && text.charAt(charIndex + 1) == 'N') {
                            if(tempWidth > maxWidth && lastSpaceIndex != -1) {
                                    lineCompleted = true;
                                    nextLineStart = lastSpaceIndex + 1;
                                    line = line.substring(0, lastSpaceIndex - 1 - lineStart + 1);
                                    charIndex = lastSpaceIndex;
                                    lastSpaceIndex = -1;
                                    tempWidth = widthAtSpace;
                            } else {
                                    lineCompleted = true;
                                    nextLineStart = charIndex + 2;
                                    ++charIndex;
                                    lastSpaceIndex = -1;
                            }
                    }

                    int nextWidth;
                    if(!lineCompleted && charIndex != textLength - 1) {
                            line = line + c;
                            nextWidth = tempWidth + charWidth;
                    } else {
                            if(!lineCompleted) {
                                    line = line + c;
                            }

                            textLines[lineIndex] = line;
                            nextWidth = 0;
                            line = "";
                            lineStart = nextLineStart;
                            lineCompleted = false;
                            ++lineIndex;
                    }

                    tempWidth = nextWidth + spacing;
            }

            return textLines;
    }

    /**
     * Returns a sorted copy and leaves the input array as it is. The order comes from compareTo,
     * so it is case-sensitive by char value.
     */
    public String[] sortStrings(String[] strings) {
            String[] keys = new String[strings.length];
            this.sortOrder = new int[keys.length];

            for(int i = 0; i < this.sortOrder.length; ++i) {
                    this.sortOrder[i] = i;
                    keys[i] = strings[i];
            }

            // Bubble sort; sortOrder keeps the original index of each key
            for(int pass = 0; pass < keys.length - 1; ++pass) {
                    // Swaps only when strictly greater, so equal strings keep their original
                    // order. sortOrder[i] ends as the original index of sorted keys[i]. A null
                    // entry throws.
                    for(int c = 0; c < keys.length - 1; ++c) {
                            if(keys[c].compareTo(keys[c + 1]) > 0) {
                                    String tmp = keys[c];
                                    int saved = this.sortOrder[c];
                                    keys[c] = keys[c + 1];
                                    this.sortOrder[c] = this.sortOrder[c + 1];
                                    keys[c + 1] = tmp;
                                    this.sortOrder[c + 1] = saved;
                            }
                    }
            }

            return keys;
    }

    // Advances a negative offset by character widths until it is no longer negative and returns it.
    public int firstVisibleOffset(String text, int offset, int spacing, int fontSize, int maxWidth) {
            byte[] charWidths = this.advances;
            int length = text.length();
            if(length > 0) {
                    // Sizes of 4 and below use the small width table.
                    if(fontSize <= 4) {
                            charWidths = this.advancesSmall;
                    }

                    for(int i = 0; i < length; ++i) {
                            int advance = charWidths[text.charAt(i) & 0xff] + spacing;
                            // The check runs before the advance is added, so a non-negative offset
                            // comes back unchanged. If the offset only turns non-negative after
                            // the last character, the result is 0. For example, offset -10 with
                            // advance 6 and spacing 1 goes -10, -3, 4 and returns 4.
                            if(offset >= 0) {
                                    return offset;
                            }

                            offset += advance;
                    }

                    return 0;
            }

            return 0;
    }

    /**
     * Draws the dialog set by setMessageWithAction, clipped to its box. Nothing is drawn while no
     * dialog is shown.
     */
    public void drawDialog(CanvasPainter painter) {
            if(this.dialogShown) {
                    this.setClip(painter, 0, this.dialogTop, this.width, this.dialogHeight);
                    if(this.mode != 11 && this.mode != 10) {
                            this.secondaryRenderer.updateScroll();
                    } else {
                            this.renderer.updateScroll();
                    }

                    // The first baseline sits three quarters of a row into the box.
                    int verticaloffset = this.dialogTop + (this.lineHeight * 3 >> 2);
                    if(this.dialogTitleLines != null) {
                            for(int index = 0; index < this.dialogTitleLines.length; ++index) {
                                    this.drawText(painter, this.dialogTitleLines[index], this.width - this.measureText(this.dialogTitleLines[index], 0, true) >> 1, verticaloffset + this.lineHeight * index, 0, 0, 0, 0);
                            }

                            verticaloffset = this.dialogTitleLines.length * this.lineHeight + 5 + (this.lineHeight >> 2) + verticaloffset;
                    }

                    // The still image is drawn here only for a negative actionCode. Codes above 4
                    // draw it blinking under the bar, and codes 0 to 4 draw none.
                    if(this.dialogImage != null && this.actionCode < 0) {
                            int imageWidth;
                            if(this.mode == 120) {
                                    imageWidth = this.dialogImage.getWidth() >> 1;
                            } else {
                                    imageWidth = this.dialogImage.getWidth();
                            }

                            // For a compact image the clip height keeps only its top half.
                            painter.setClip(this.width - imageWidth >> 1, verticaloffset, imageWidth, this.dialogImageHalf ? this.dialogImage.getHeight() >> 1 : this.dialogImage.getHeight());
                            painter.drawBitmapAt(this.dialogImage, this.width - imageWidth >> 1, verticaloffset, 0);
                    }

                    if(this.actionCode > 4 && this.inputHandler != null) {
                            // On for 15 of every 32 ticks.
                            boolean blink = (this.animTick & 0x1f) < 15;
                            // The bar is drawn with a fixed cooldown of 80, or 500 for codes 6 and
                            // 8, and the real value is put back right after, so the handler's
                            // state is unchanged once this returns. cooldowns must hold at least
                            // actionCode - 4 entries.
                            int savedCooldown = this.inputHandler.cooldowns[this.actionCode - 5];
                            if(this.actionCode != 6 && this.actionCode != 8) {
                                    this.inputHandler.cooldowns[this.actionCode - 5] = 80;
                            } else {
                                    this.inputHandler.cooldowns[this.actionCode - 5] = 500;
                            }

                            this.inputHandler.drawBarAt(painter, this.width >> 1, verticaloffset, this.actionCode, blink);
                            this.inputHandler.cooldowns[this.actionCode - 5] = savedCooldown;
                            int iconY = this.lineHeight + (this.lineHeight >> 1) + verticaloffset;
                            if(this.dialogImage != null && blink) {
                                    // Opens the clip to the whole screen, because the earlier
                                    // clips may not cover the row below the bar.
                                    painter.setClip(0, 0, this.width, this.height);
                                    painter.drawBitmapAt(this.dialogImage, this.width - this.dialogImage.getWidth() >> 1, iconY, 0);
                            }
                    }

                    if(this.mode != 11 && this.mode != 10) {
                            this.secondaryRenderer.draw(painter);
                    } else {
                            this.renderer.draw(painter);
                    }

                    this.drawTitleBar(painter, this.dialogTop + this.dialogHeight - this.marginY, this.getText(145), 16, true);
            }

    }

    /**
     * Throws if the index is outside labels.
     */
    public String getText(int textToFind) {
            return this.labels[textToFind];
    }

    public void drawMenu(CanvasPainter painter) {
            if(this.listLayout == 0) {
                    String itemText = this.itemLabels[this.menuCursor];
                    int xAdjust = 0;
                    int textY = this.listTop + (this.bottomPadding >> 1);
                    // Labels wider than the column are scrolled by lastPos. firstVisibleOffset gives the
                    // leftover pixel shift and truncateText the visible part.
                    if(this.itemLengths[this.menuCursor] > this.columnWidth2) {
                            xAdjust = this.firstVisibleOffset(itemText, this.lastPos, this.fontStyle, this.fontSize, this.columnWidth2 - this.dragPos);
                            itemText = this.truncateText(this.itemLabels[this.menuCursor], this.lastPos, this.fontStyle, this.fontSize, this.columnWidth2 - this.dragPos);
                    }

                    this.drawText(painter, itemText, this.itemIconIndexes[this.menuCursor] + xAdjust, textY, this.fontStyle, this.itemHeight2, 0, 0);
                    // The side arrows blink, shown for 4 of every 8 ticks, and are hidden at the
                    // first and last item.
                    if((this.animTick & 7) > 3 && this.menuCursor != 0) {
                            this.drawText(painter, "<", this.listX - this.measureText("< ", this.fontStyle, this.fontSize <= 4), textY, 0, this.fontSize, 0, 0);
                    }

                    if((this.animTick & 7) > 3 && this.itemLabels.length - 1 > this.menuCursor) {
                            this.drawText(painter, ">", this.listX + this.columnWidth2 + this.measureText(" ", this.fontStyle, this.fontSize <= 4), textY, 0, this.fontSize, 0, 0);
                    }
            } else {
                    // Rows firstVisible to firstVisible + visibleCount - 1 must all exist in
                    // itemLabels and the parallel arrays.
                    for(int row = 0; row < this.visibleCount; ++row) {
                            int oIndex = this.firstVisible + row;
                            int currentY = this.listTop + this.itemHeight * row;
                            String columnText = this.itemLabels[oIndex];
                            int xAdjust;
                            if(this.itemLengths[oIndex] > this.columnWidth2) {
                                    xAdjust = this.firstVisibleOffset(columnText, this.itemOffsets[oIndex], this.fontStyle, this.fontSize, this.columnWidth2 - this.dragPos);
                                    columnText = this.truncateText(this.itemLabels[oIndex], this.itemOffsets[oIndex], this.fontStyle, this.fontSize, this.columnWidth2 - this.dragPos);
                            } else {
                                    xAdjust = 0;
                            }

                            // The selected row gets the highlighted cell, the itemHeight2 size and
                            // the scroll shift.
                            if(oIndex == this.menuCursor) {
                                    this.drawIconCell(painter, this.iconOffsetX - this.bounceOffsets[oIndex], currentY, this.headerImage, true);
                                    int textY = this.iconOffsetY + currentY;
                                    this.drawText(painter, columnText, this.itemIconIndexes[oIndex] + xAdjust + this.bounceOffsets[oIndex], textY + 0, this.fontStyle, this.itemHeight2, 0, 0);
                            } else {
                                    this.drawIconCell(painter, this.iconOffsetX - this.bounceOffsets[oIndex], currentY, this.headerImage, false);
                                    int textY = this.iconOffsetY + currentY;
                                    this.drawText(painter, columnText, this.itemIconIndexes[oIndex] + this.bounceOffsets[oIndex], textY + 0, this.fontStyle, this.fontSize, 0, 0);
                            }
                    }

                    // blinking scroll arrows above and below the list
                    if(this.firstVisible > 0 && (this.animTick & 7) > 3) {
                            // -1 centres the arrow in the column. Any other value centres it on a
                            // spot arrowOffset / 2 left of the column's right edge.
                            if(this.arrowOffset == -1) {
                                    this.drawText(painter, "{", this.listX + (this.columnWidth2 - this.measureText("{", this.fontStyle, this.fontSize <= 4) >> 1), this.listTop - this.cellSpacing, 0, this.fontSize, 0, 0);
                            } else {
                                    this.drawText(painter, "{", this.listX + this.columnWidth2 - (this.arrowOffset >> 1) - (this.measureText("{", this.fontStyle, this.fontSize <= 4) >> 1), this.listTop - this.cellSpacing, 0, this.fontSize, 0, 0);
                            }
                    }

                    if(this.firstVisible + this.visibleCount < this.itemLabels.length && (this.animTick & 7) > 3) {
                            if(this.arrowOffset == -1) {
                                    this.drawText(painter, "}", this.listX + (this.columnWidth2 - this.measureText("{", this.fontStyle, this.fontSize <= 4) >> 1), this.listTop + this.visibleCount * this.itemHeight - this.bottomPadding, 0, this.fontSize, 0, 0);
                            } else {
                                    this.drawText(painter, "}", this.listX + this.columnWidth2 - (this.arrowOffset >> 1) - (this.measureText("{", this.fontStyle, this.fontSize <= 4) >> 1), this.listTop + this.visibleCount * this.itemHeight - this.bottomPadding, 0, this.fontSize, 0, 0);
                            }
                    }
            }

    }

    /**
     * Setting 2 stores an index into this table.
     */
    protected static String[] LOCALE_TAGS = {"en-GB", "fr-FR", "de-DE", "es-ES", "pt-PT", "it-IT", "pl-PL"};
    public short[][] jumperData;
    public boolean hintShown;
    public int[] cupPoints;
    public short[] cupHills;
    public boolean[] cupNights;
    public String[] multiplayerNames;
    public int[] multiplayerStyles;
    public int[] multiplayerNations;
    public int[] multiplayerScores;
    public boolean soundOn;
    public int soundMode;
    public boolean vibrationOn;
    public boolean showTransition;
    public byte headerHeight;
    public boolean pendingFire;
    protected int touchStartX;
    protected int touchStartY;
    protected long touchStartTime;
    protected boolean longPress;
    public int[] multiplayerCupPoints;
    public int storeState;
    public int storeOrigin;
    public boolean pendingUp;
    private int commandPos;
    private String nameTemplate;
    private int multiplayerNextScreen;
    private int animationStep;
    private boolean showUpper;
    private int minSelection;
    private BitmapWrapper menuTitle;
    private BitmapWrapper menuBackground;
    private boolean softKeysEnabled;
    private boolean clearNameOnKey;
    private int keyRepeatTimer;
    private int keyCharIndex;
    /**
     * Packed into bits 0–3 of setting 45.
     */
    public boolean[] bonusFlags = new boolean[4];
    /**
     * Packed into bits 0–10 of setting 12.
     */
    public boolean[] achievementDone = new boolean[11];
    /**
     * One setting per entry, settings 13–33, in half metres, with -1 when unset.
     */
    public short[] bestDistances = new short[21];

    /**
     * Runs once per frame and dispatches on screen. It clears the per-frame press flags, turns
     * touch into taps and soft keys, and then drives the loaded BattleState (screen 11), the pause
     * menu (screen 10) or one of the menu screens. Several screen checks run one after another in
     * the same frame, so each handler clears the keys it used. Otherwise a flag left set would act
     * again on the screen it just switched to.
     */
    @Override
    public void update() {
        // Counts frames for the timed screens, such as splash waits, store timeouts and animation
        // steps.
        animTick++;
        if (mode == 10) {
            if (keySoftLeft) {
                keySoftLeft = false;
                keySoftRight = false;
                exitPending = false;
                softKeysEnabled = false;
                mode = 11;
                // A loadingStep of 11 is past both the loading steps and the one-time sprite release,
                // so resuming goes straight to game.update. animTick is restored to its value
                // from before the pause so frame-based timing carries on.
                loadingStep = 11;
                if (inputHandler.state == 117) {
                    inputHandler.changeState(117);
                }
                animTick = pausedAnimTick;
                playMusic(3);
            }
        } else if (mode == 11) {
            if (keySoftLeft) {
                keySoftLeft = false;
                // While loadingStep is below 10 the game is still loading, and the pause menu stays
                // closed.
                if (loadingStep >= 10) {
                    showPauseMenu();
                }
            }
        }
        if (mode == 10) {
            // The right soft key resumes only from the top pause panel with no quit confirmation
            // open. Elsewhere it means back and is handled further down.
            boolean canResume = currentStage == 0 && !isConfirmed;
            if (keySoftRight && canResume) {
                keySoftRight = false;
                exitPending = false;
                softKeysEnabled = false;
                mode = 11;
                loadingStep = 11;
                if (inputHandler.state == 117) {
                    inputHandler.changeState(117);
                }
                animTick = pausedAnimTick;
                playMusic(3);
            }
        } else if (mode == 11 && keySoftRight) {
            keySoftRight = false;
            if (loadingStep >= 10) {
                showPauseMenu();
            }
        }
        // Key presses queued from touch input
        if (hitLeft) {
            hitLeft = false;
            keyLeft = true;
        }
        if (hitRight) {
            hitRight = false;
            keyRight = true;
        }
        if (pendingUp) {
            pendingUp = false;
            keyUp = true;
        }
        if (hitCenter) {
            hitCenter = false;
            keyDown = true;
        }
        if (pendingFire) {
            pendingFire = false;
            keyFire = true;
        }
        int curX = touchX;
        int curY = touchY;
        // On the frame the finger goes down, the position and time are recorded for the tap and
        // long-press tests.
        if (!touchHeld && touchDown) {
            touchStartX = curX;
            touchStartY = curY;
            touchStartTime = System.currentTimeMillis();
        }
        // A release close to the press point counts as a tap
        if (touchHeld && !touchDown && curX < touchStartX + 10 && curX > touchStartX - 10 && curY < touchStartY + 10
                && curY > touchStartY - 10) {
            isSelected = true;
            // This turns touchStartTime into start minus now, which is the hold time as a negative
            // number. Pressed at 10000 ms and released at 12500 ms, it becomes -2500, and the
            // long-press test below reads that as a hold of more than two seconds.
            touchStartTime -= System.currentTimeMillis();
        }
        // A tap in the bottom band (below height - marginBottom) acts as the left soft key in the left
        // third and as the right soft key in the right third. touchDown is cleared so the same
        // touch is not read again.
        if (touchX < this.width / 3 && touchY > height - marginBottom && isSelected) {
            keySoftLeft = true;
            touchDown = false;
            isSelected = false;
        }
        if (touchX > (this.width << 1) / 3 && touchY > height - marginBottom && isSelected) {
            keySoftRight = true;
            touchDown = false;
            isSelected = false;
        }
        // A tap becomes a long press only when the finger stayed down longer than 2000 ms.
        // Otherwise it stays an ordinary tap.
        if (isSelected && touchStartTime < -2000L) {
            isSelected = false;
            longPress = true;
        }
        // Soft-key presses are passed to playSound on menu screens 8 and above except 11 and
        // 69, and on screen 3 once a language has been chosen (setting 1 is 1). This happens only
        // while softKeysEnabled is set. Code 10 is the right key and 9 the left.
        if ((keySoftLeft || keySoftRight || keyFire || key5)
                && (mode >= 8 && mode != 11 && mode != 69 || mode == 3 && getStat(1) == 1)) {
            if (keySoftRight && softKeysEnabled) {
                playSound(10);
            }
            if ((keySoftLeft || keyFire || key5) && softKeysEnabled) {
                playSound(9);
            }
        }
        if (mode == 11) {
            // During play, a press (not a release) in the bottom-right corner, three font heights
            // tall, works as the right soft key at once. touchHeld is cleared along with
            // touchDown so the release is never seen as a tap.
            if (touchX > (this.width << 1) / 3 && touchY > height - gap * 3 && touchDown && !touchHeld) {
                touchDown = false;
                touchHeld = false;
                keySoftRight = true;
            }
            // The pause menu cannot open while loading (loadingStep below 10) or while the game is in
            // state 117. The early return skips the end-of-frame updates of tapped, touchHeld
            // and the soft-key flags.
            if (keySoftRight && loadingStep >= 10 && inputHandler.state != 117) {
                keySoftRight = false;
                showPauseMenu();
                return;
            }
            if (inputHandler != null) {
                // This loads one game step per frame, steps 0–9, while keeping the loading text
                // animated.
                if (loadingStep < 10) {
                    inputHandler.loadStep(loadingStep);
                    loadingStep++;
                    renderer.updateScroll();
                } else {
                    // Step 10 runs once and drops the menu sprites so their memory can be
                    // reclaimed during play; System.gc is only a hint. Resuming from pause sets
                    // loadingStep to 11, so this never repeats.
                    if (loadingStep == 10) {
                        // Free the menu graphics once the game has loaded
                        menuBackground = null;
                        menuTitle = null;
                        backgroundImage = null;
                        topImage = null;
                        System.gc();
                        loadingStep++;
                    }
                    inputHandler.update();
                }
            }
        } else if (mode == 10) {
            // currentStage 0 is the top pause menu, 1 is the help topic list, and any value above 10
            // is an open help text. The menu is updated only for the two list panels; the help
            // text scrolls through secondaryRenderer instead.
            if (currentStage < 10) {
                updateMenu();
            }
            // Quit confirmation. Confirming releases the game, stops all sound and returns to the
            // main menu; cancelling reopens the top pause panel.
            if (isConfirmed) {
                if (keySoftLeft || keyFire || key5) {
                    key5 = false;
                    keyFire = false;
                    keySoftLeft = false;
                    showTransition = true;
                    isConfirmed = false;
                    inputHandler.release();
                    if (particleEmitter != null) {
                        particleEmitter.stopAll();
                    }
                    setState(8);
                }
                if (keySoftRight) {
                    keySoftRight = false;
                    isConfirmed = false;
                    currentStage = 0;
                    showPauseMenu();
                    setSoftKeys(3, 5, -1, false);
                }
            } else if (currentStage == 1) {
                if (keySoftLeft || keyFire || key5) {
                    key5 = false;
                    keyFire = false;
                    keySoftLeft = false;
                    setSoftKeys(-1, 5, -1, false);
                    int titleId = 34;
                    if (this.commandIds[this.menuCursor] == 36) {
                        titleId = 18;
                    } else if (this.commandIds[this.menuCursor] == 38) {
                        titleId = 164;
                    } else if (this.commandIds[this.menuCursor] == 39) {
                        titleId = 174;
                    }
                    achievementText = getText(titleId);
                    String helpText = buildHelpText(this.commandIds[this.menuCursor]);
                    // For a help text, currentStage stops being a panel number and holds the text
                    // height in pixels: lines × (gap + 5) + gap. With 12 lines and
                    // gap 14 that is 12 × 19 + 14 = 242. It is then capped at the screen
                    // height minus both vertical margins and 2. The currentStage > 10 branch relies
                    // on this height being above 10, which keeps it apart from panels 0 and 1.
                    currentStage = wrapText(helpText, this.width - (marginX << 1), 16, 0).length * (gap + 5) + gap;
                    if (currentStage > height - (marginBottom << 1) - 2) {
                        currentStage = height - (marginBottom << 1) - 2;
                    }
                    secondaryRenderer.startScrolling(helpText, marginX, marginBottom, this.width - (marginX << 1), height - (marginBottom << 1), 16, 0, 1, 0);
                }
                if (keySoftRight) {
                    keySoftRight = false;
                    isConfirmed = false;
                    currentStage = 0;
                    showPauseMenu();
                    setSoftKeys(3, 5, -1, false);
                }
            } else if (currentStage > 10) {
                secondaryRenderer.updateScroll();
                if (keySoftRight) {
                    keySoftRight = false;
                    isConfirmed = false;
                    currentStage = 1;
                    // This rebuilds the topic list. The ids must stay paired with the titles the
                    // topic branch picks: 36 → text 18, 37 → 34, 39 → 174 and 38 → 164. commandIds is
                    // shared by every menu, so both places overwrite its first four entries.
                    String[] items = new String[4];
                    items[0] = getText(18);
                    this.commandIds[0] = 36;
                    items[1] = getText(34);
                    this.commandIds[1] = 37;
                    items[2] = getText(174);
                    this.commandIds[2] = 39;
                    items[3] = getText(164);
                    this.commandIds[3] = 38;
                    setItemsAnimated(marginX, marginBottom, this.width - marginX, height - (marginBottom << 1), items, 18, 0, 0, 4, 2, 0, 0,
                            headerImage, footerImage, false, 1, false);
                    setSoftKeys(3, 5, -1, false);
                }
            } else if (!keySoftLeft && !keyFire && !key5) {
                if (keySoftRight) {
                    keySoftRight = false;
                    exitPending = false;
                    softKeysEnabled = false;
                    mode = 11;
                    loadingStep = 11;
                    if (inputHandler.state == 117) {
                        inputHandler.changeState(117);
                    }
                    animTick = pausedAnimTick;
                    playMusic(3);
                }
            } else {
                key5 = false;
                keyFire = false;
                keySoftLeft = false;
                // Sound cycles off → mode 1 → mode 2 → off, and mode 3 steps to mode 1. Only
                // soundMode is written to setting 3, so turning sound off stores 1.
                switch (this.commandIds[this.menuCursor]) {
                    case 6:
                        {
                            if (!soundOn) {
                                soundOn = true;
                                soundMode = 1;
                                playMusic(3);
                            } else if (soundMode == 3) {
                                if (particleEmitter != null) {
                                    particleEmitter.stopAll();
                                }
                                soundMode = 1;
                            } else if (soundMode == 1) {
                                stopMusic();
                                soundMode = 2;
                            } else if (soundMode == 2) {
                                stopMusic();
                                if (particleEmitter != null) {
                                    particleEmitter.stopAll();
                                }
                                soundMode = 1;
                                soundOn = false;
                            }
                            setStat(3, soundMode);
                            saveScores();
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
                            setItemText(this.menuCursor, label);
                            break;
                        }
                    case 14:
                        {
                            currentStage = 1;
                            String[] items = new String[4];
                            items[0] = getText(18);
                            this.commandIds[0] = 36;
                            items[1] = getText(34);
                            this.commandIds[1] = 37;
                            items[2] = getText(174);
                            this.commandIds[2] = 39;
                            items[3] = getText(164);
                            this.commandIds[3] = 38;
                            setItemsAnimated(marginX, marginBottom, this.width - marginX, height - (marginBottom << 1), items, 18, 0, 0, 4, 2, 0,
                                    0, headerImage, footerImage, false, 1, false);
                            break;
                        }
                    // Ids 43 and 46 both resume play, and 46 also puts the game into state 100.
                    case 43:
                    case 46:
                        keySoftRight = false;
                        exitPending = false;
                        softKeysEnabled = false;
                        mode = 11;
                        playMusic(3);
                        animTick = pausedAnimTick;
                        loadingStep = 11;
                        if (this.commandIds[this.menuCursor] == 46) {
                            inputHandler.changeState(100);
                            break;
                        }
                        if (inputHandler.state == 117) {
                            inputHandler.changeState(117);
                        }
                        break;
                    case 44:
                        // Asks for confirmation. The soft keys switch to the yes/no pair until it
                        // is answered.
                        isConfirmed = true;
                        setSoftKeys(0, 2, -1, false);
                        break;
                    case 47:
                        showTransition = true;
                        inputHandler.release();
                        if (particleEmitter != null) {
                            particleEmitter.stopAll();
                        }
                        // Setting 64 is 1 only after the first game launched from name entry. That
                        // first exit raises it to 2 and opens screen 54; later exits open screen
                        // 14.
                        if (getStat(64) == 1) {
                            setStat(64, 2);
                            saveScores();
                            setState(54);
                            break;
                        }
                        setState(14);
                        break;
                    case 74:
                        vibrationOn = !vibrationOn;
                        setItemText(this.menuCursor, getText(215) + " " + getText(vibrationOn ? 13 : 14));
                        setStat(63, vibrationOn ? 1 : 0);
                        saveScores();
                        if (vibrationOn) {
                            vibrateShort();
                        }
                        break;
                    default:
                        break;
                }
            }
        } else if (mode != 16 && mode != 17) {
            if (mode == 4) {
                // Loading runs one step every third frame, because the counter must exceed 2 and
                // is then reset. Step 11 instead waits for more than 60 frames. Steps 10 and 11
                // only wait, and step 12 opens the main menu.
                int delay = loadingStep == 11 ? 60 : 2;
                if (animTick > delay) {
                    animTick = 0;
                    if (loadingStep == 0) {
                        hasNoAds = false;
                        storeState = 0;
                        commandPos = 0;
                        nameTemplate = "A";
                        // This builds "A" plus four underscores, five characters in all.
                        for (int i = 1; i < 5; i++) {
                            nameTemplate = nameTemplate + "_";
                        }
                        // Setting 0 marks that the defaults were written. A zero means first run:
                        // everything below is initialized and then saved once.
                        if (getStat(0) == 0) {
                            // First run: write the default settings
                            setStat(0, 1);
                            // Both high-score tables get the same eight entries, from 10000 down
                            // to 3000, with names padded to five characters.
                            for (int table = 0; table < 2; table++) {
                                addHighScore(10000, "ALEX ", table);
                                addHighScore(9000, "BELLA", table);
                                addHighScore(8000, "CARL ", table);
                                addHighScore(7000, "DORA ", table);
                                addHighScore(6000, "EMMA ", table);
                                addHighScore(5000, "FRANK", table);
                                addHighScore(4000, "GINA ", table);
                                addHighScore(3000, "HUGO ", table);
                            }
                            setStat(4, 0);
                            setStat(5, 0);
                            setStat(11, 0);
                            setStat(60, 0);
                            // Per-slot multiplayer data is stored as styles in settings 132–135,
                            // levels in 136–139 and scores in 245–248, with scores starting at 70.
                            for (int i = 0; i < 4; i++) {
                                setStat(i + 132, 0);
                                setStat(i + 136, 1);
                                setStat(i + 245, 70);
                            }
                            setStat(12, 0);
                            for (int i = 0; i < achievementDone.length; i++) {
                                achievementDone[i] = false;
                            }
                            setStat(49, 0);
                            // bestDistances maps to settings 13–33, and -1 marks a hill without a
                            // distance.
                            for (int i = 0; i < bestDistances.length; i++) {
                                bestDistances[i] = -1;
                                setStat(i + 13, -1);
                            }
                            setStat(45, 0);
                            for (int i = 0; i < bonusFlags.length; i++) {
                                bonusFlags[i] = false;
                            }
                            setStat(46, 0);
                            hintShown = false;
                            setStat(63, 1);
                            vibrationOn = true;
                            setStat(64, 0);
                            bonuses[0] = 0;
                            bonuses[1] = 0;
                            bonuses[2] = 0;
                            bonuses[3] = 0;
                            bonuses[4] = 70;
                            setStat(40, bonuses[0]);
                            setStat(41, bonuses[1]);
                            setStat(42, bonuses[2]);
                            setStat(43, bonuses[3]);
                            setStat(44, bonuses[4]);
                            // cupPoints uses settings 70–119 and multiplayerCupPoints uses 190–239; each
                            // holds 50 entries.
                            cupPoints = new int[50];
                            for (int i = 0; i < cupPoints.length; i++) {
                                cupPoints[i] = 0;
                                setStat(i + 70, 0);
                            }
                            setStat(69, 0);
                            multiplayerCupPoints = new int[50];
                            for (int i = 0; i < multiplayerCupPoints.length; i++) {
                                multiplayerCupPoints[i] = 0;
                                setStat(i + 190, 0);
                            }
                            multiplayerNations = new int[4];
                            multiplayerStyles = new int[4];
                            for (int i = 0; i < multiplayerNations.length; i++) {
                                multiplayerStyles[i] = 0;
                                setStat(i + 132, 0);
                                multiplayerNations[i] = 1;
                                setStat(i + 136, 1);
                            }
                            this.multiplayerNames = new String[4];
                            // ownedMask is a bit mask with bit i for hill i. A fresh install
                            // stores 3, which unlocks hills 0 and 1.
                            setStat(47, 3);
                            ownedMask = 3;
                            // Custom jumper names take 490 settings starting at 260: ten
                            // characters for each of 49 jumpers (260–749), with -1 meaning unused.
                            for (int i = 0; i < 490; i++) {
                                setStat(i + 260, -1);
                            }
                            playerNation = 1;
                            setStat(62, 1);
                        } else {
                            // Achievements and trophies are packed one bit each: bit i of setting
                            // 12 is achievement i, and bit i of setting 45 is trophy i.
                            int achievementBits = getStat(12);
                            for (int i = 0; i < achievementDone.length; i++) {
                                achievementDone[i] = (1 << i & achievementBits) != 0;
                            }
                            int trophyBits = getStat(45);
                            for (int i = 0; i < bonusFlags.length; i++) {
                                bonusFlags[i] = (1 << i & trophyBits) != 0;
                            }
                            for (int i = 0; i < bestDistances.length; i++) {
                                bestDistances[i] = (short) getStat(i + 13);
                            }
                            setStat(46, 0);
                            hintShown = getStat(46) == 1;
                            vibrationOn = getStat(63) == 1;
                            bonuses[0] = getStat(40);
                            bonuses[1] = getStat(41);
                            bonuses[2] = getStat(42);
                            bonuses[3] = getStat(43);
                            bonuses[4] = getStat(44);
                            cupPoints = new int[50];
                            for (int i = 0; i < cupPoints.length; i++) {
                                cupPoints[i] = getStat(i + 70);
                            }
                            ownedMask = getStat(47);
                            multiplayerCupPoints = new int[50];
                            for (int i = 0; i < multiplayerCupPoints.length; i++) {
                                multiplayerCupPoints[i] = getStat(i + 190);
                            }
                            multiplayerCount = getStat(249);
                            multiplayerNations = new int[4];
                            multiplayerStyles = new int[4];
                            multiplayerScores = new int[4];
                            for (int i = 0; i < multiplayerNations.length; i++) {
                                multiplayerNations[i] = getStat(i + 136);
                                multiplayerStyles[i] = getStat(i + 132);
                                multiplayerScores[i] = getStat(i + 245);
                            }
                            this.multiplayerNames = new String[4];
                            // Multiplayer names live in settings 145 + slot × 10 + i, ten
                            // characters per slot, which gives 145–184 for the four slots. '\0'
                            // characters are skipped. charSlots only serves as scratch here, so
                            // its previous contents are lost.
                            for (int slot = 0; slot < 4; slot++) {
                                this.multiplayerNames[slot] = "";
                                for (int i = 0; i < 10; i++) {
                                    if (i >= 0 && i < 10) {
                                        charSlots[i] = (char) getStat(slot * 10 + 145 + i);
                                        if (charSlots[i] != '\0') {
                                            this.multiplayerNames[slot] = this.multiplayerNames[slot] + charSlots[i];
                                        }
                                    }
                                }
                            }
                            playerNation = getStat(62);
                        }
                        saveScores();
                    }
                    if (loadingStep == 1) {
                        particleEmitter = new ParticleEmitter(this);
                        particlesActive = false;
                    }
                    if (loadingStep == 2) {
                        setSoftKeys(-1, -1, -1, true);
                        // Each hill record is a name followed by six shorts. Fields 0, 1 and 5 are
                        // shown with an "M" on the hill screens.
                        DataReader reader = loadResource("JI");
                        short count = reader.readShort();
                        hillNames = new String[count];
                        hillStats = new short[count][6];
                        for (int i = 0; i < count; i++) {
                            hillNames[i] = reader.readString();
                            hillStats[i][0] = reader.readShort();
                            hillStats[i][1] = reader.readShort();
                            hillStats[i][2] = reader.readShort();
                            hillStats[i][3] = reader.readShort();
                            hillStats[i][4] = reader.readShort();
                            hillStats[i][5] = reader.readShort();
                        }
                    }
                    if (loadingStep == 3) {
                        DataReader reader = loadResource("PI");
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
                            if (getStat(jumper * 10 + 260) != -1) {
                                this.jumperNames[jumper] = "";
                                for (int i = 0; i < 10; i++) {
                                    int code = getStat(jumper * 10 + 260 + i);
                                    if (code > 31) {
                                        this.jumperNames[jumper] = this.jumperNames[jumper] + (char) code;
                                    }
                                }
                            }
                        }
                        // Each cup entry is a hill index, a value and a flag byte, where only 1
                        // counts as true.
                        DataReader cupReader = loadResource("WCI");
                        short cupCount = cupReader.readShort();
                        cupHills = new short[cupCount];
                        cupNights = new boolean[cupCount];
                        cupDates = new short[cupCount];
                        for (int i = 0; i < cupCount; i++) {
                            cupHills[i] = cupReader.readShort();
                            cupDates[i] = cupReader.readShort();
                            cupNights[i] = cupReader.readByte() == 1;
                        }
                        // A stored mask of 0 is rebuilt here. Every hill gets its bit, then the
                        // hills used by the cup table lose it again. With five hills and cup hills
                        // 3 and 4, the mask goes from 0b11111 to 0b00111, which is 7. The mask is
                        // an int and Java takes shift counts modulo 32, so only hill indexes 0–31
                        // have a bit of their own.
                        if (ownedMask == 0) {
                            for (int i = 0; i < hillNames.length; i++) {
                                ownedMask += 1 << i;
                            }
                            for (int i = 0; i < cupHills.length; i++) {
                                if ((ownedMask & 1 << cupHills[i]) > 0) {
                                    ownedMask -= 1 << cupHills[i];
                                }
                            }
                            setStat(47, ownedMask);
                            saveScores();
                        }
                    }
                    if (loadingStep == 4) {
                        // Setting 60 records whether the player has entered a name. Without one,
                        // the default text is copied into the ten-character buffer, cut at ten
                        // characters and padded with spaces.
                        if (getStat(60) == 0) {
                            playerName = getText(130);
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
                            for (int i = 0; i < 10; i++) {
                                if (i >= 0 && i < 10) {
                                    charSlots[i] = (char) getStat(i + 50);
                                    if (charSlots[i] != '\0') {
                                        playerName = playerName + charSlots[i];
                                    }
                                }
                            }
                        }
                    }
                    if (loadingStep == 5) {
                        // Slots 1 and 2 are not loaded here and stay null.
                        musicClips = new SoundClip[4];
                        musicClips[0] = loadSound("MMENU");
                        musicClips[3] = loadSound("MINGAME");
                    }
                    if (loadingStep == 6) {
                        crowdClip = loadWave("WPUBLIC", 0);
                    }
                    if (loadingStep == 7) {
                        beepClip = loadWave("WBEEP", 0);
                        jumpClip = loadWave("WJUMP", 0);
                    }
                    if (loadingStep == 8) {
                        landingClip = loadWave("WLANDING", 0);
                    }
                    if (loadingStep == 9) {
                        bannerClip = loadWave("WMB", 0);
                        maClip = loadWave("WMA", 0);
                        msClip = loadWave("WMS", 0);
                    }
                    if (loadingStep == 12) {
                        setState(8);
                    }
                    loadingStep++;
                }
            } else if (mode == 3) {
                updateMenu();
                if (keySoftLeft || keyFire || key5) {
                    key5 = false;
                    keyFire = false;
                    keySoftLeft = false;
                    showTransition = true;
                    // On this menu the ids are language indexes, saved in setting 2, and setting 1
                    // marks that a choice was made. A savedLanguage of -1 means first start, which
                    // continues to screen 6; otherwise the choice returns to screen 9.
                    languageIndex = this.commandIds[this.menuCursor];
                    setStat(1, 1);
                    setStat(2, languageIndex);
                    saveScores();
                    if (savedLanguage == -1) {
                        savedLanguage = languageIndex;
                        loadStrings(false);
                        showTransition = false;
                        setState(6);
                    } else {
                        savedLanguage = languageIndex;
                        loadStrings(false);
                        commandPos = 3;
                        setState(9);
                    }
                }
                // Backing out is only possible when a language was set before. On first start a
                // choice is required.
                if (keySoftRight) {
                    keySoftRight = false;
                    if (savedLanguage != -1) {
                        languageIndex = savedLanguage;
                        commandPos = 3;
                        setState(9);
                    }
                }
            } else if (mode == 1) {
                if (animTick > 80) {
                    setState(2);
                }
            } else if (mode == 2) {
                if (animTick > 80) {
                    if (getStat(1) == 0) {
                        savedLanguage = -1;
                        // If the current index points at a null entry, the first non-null language
                        // is used instead.
                        if (LOCALE_TAGS[languageIndex] == null) {
                            languageIndex = 0;
                            while (languageIndex < LOCALE_TAGS.length && LOCALE_TAGS[languageIndex] == null) {
                                languageIndex++;
                            }
                        }
                        setState(3);
                        return;
                    }
                    languageIndex = getStat(2);
                    savedLanguage = languageIndex;
                    loadStrings(false);
                    setState(6);
                }
            } else if (mode == 33 || mode == 79) {
                if (mode == 79 && slotIndex == 0) {
                    // Choosing the number of players
                    if (editState[0] == 0) {
                        if (keyLeft || key4) {
                            key4 = false;
                            keyLeft = false;
                            multiplayerCount--;
                            if (multiplayerCount < 2) {
                                multiplayerCount = 2;
                            }
                        }
                        if (keyRight || key6) {
                            key6 = false;
                            keyRight = false;
                            multiplayerCount++;
                            if (multiplayerCount > 4) {
                                multiplayerCount = 4;
                            }
                        }
                        if (keySoftLeft || keyFire) {
                            keyFire = false;
                            keySoftLeft = false;
                            editState[0] = 3;
                        }
                        if (keySoftRight) {
                            keySoftRight = false;
                            commandPos = 78;
                            setState(54);
                        }
                    }
                    if (editState[0] == 3) {
                        if (keyLeft || key4) {
                            key4 = false;
                            keyLeft = false;
                            // Setting 4 cycles through 0–2 in both directions: left from 0 gives
                            // 2, and right from 2 gives 0.
                            int option = getStat(4) - 1;
                            setStat(4, option < 0 ? 2 : option);
                        }
                        if (keyRight || key6) {
                            key6 = false;
                            keyRight = false;
                            int option = getStat(4) + 1;
                            setStat(4, option > 2 ? 0 : option);
                        }
                        if (keySoftLeft || keyFire) {
                            key5 = false;
                            keyFire = false;
                            keySoftLeft = false;
                            slotIndex = 1;
                            editState[0] = 0;
                            setState(79);
                        }
                        if (keySoftRight) {
                            keySoftRight = false;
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
                        if (clearNameOnKey) {
                            clearNameOnKey = false;
                            for (int i = 0; i < charSlots.length; i++) {
                                charSlots[i] = ' ';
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
                        if (keyCharIndex % 10 >= charTable[keyCharIndex / 10].length) {
                            keyCharIndex = keyCharIndex / 10 * 10;
                        }
                        charSlots[charIndex] = charTable[keyCharIndex / 10][keyCharIndex % 10];
                    }
                    if (keyRepeatTimer > 15) {
                        keyCharIndex = 0;
                        keyRepeatTimer = -1;
                        charIndex++;
                        if (charIndex > 9) {
                            charIndex = 9;
                        }
                    }
                    if (keyRepeatTimer > 0) {
                        keyRepeatTimer++;
                    }
                    if (keyLeft) {
                        keyLeft = false;
                        charIndex--;
                        keyRepeatTimer = -1;
                    }
                    if (keyRight) {
                        keyRight = false;
                        charIndex++;
                        keyRepeatTimer = -1;
                    }
                    if (charIndex > 9) {
                        charIndex = 9;
                    } else if (charIndex < 0) {
                        charIndex = 0;
                    }
                    // Up and down cycle through one order of character codes: '0'–'9' (48–57),
                    // then '@' (64) standing for a blank, then 'A'–'Z' (65–90), wrapping from 'Z'
                    // back to '0'. Codes 58–63 are skipped in both directions.
                    currentChar = charSlots[charIndex];
                    // A blank is shown as '@' while cycling through characters
                    if (32 == currentChar) {
                        currentChar = 64;
                    }
                    if (keyUp) {
                        keyUp = false;
                        if (clearNameOnKey) {
                            clearNameOnKey = false;
                            for (int i = 0; i < charSlots.length; i++) {
                                charSlots[i] = ' ';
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
                    } else if (keyDown) {
                        keyDown = false;
                        if (clearNameOnKey) {
                            clearNameOnKey = false;
                            for (int i = 0; i < charSlots.length; i++) {
                                charSlots[i] = ' ';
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
                        charSlots[charIndex] = (char) currentChar;
                    } else {
                        charSlots[charIndex] = ' ';
                    }
                    if (keySoftLeft || keyFire) {
                        keyFire = false;
                        keySoftLeft = false;
                        editState[0] = 1;
                    }
                } else if (editState[0] == 1) {
                    // The level runs from 0 to 20, wraps at both ends and skips 6. Right from 5
                    // gives 7, left from 7 gives 5, and left from 0 gives 20.
                    if (keyLeft || key4) {
                        key4 = false;
                        keyLeft = false;
                        if (editState[2] > 0) {
                            editState[2]--;
                        } else {
                            editState[2] = 20;
                        }
                        if (editState[2] == 6) {
                            editState[2]--;
                        }
                    }
                    if (keyRight || key6) {
                        key6 = false;
                        keyRight = false;
                        if (editState[2] < 20) {
                            editState[2]++;
                        } else {
                            editState[2] = 0;
                        }
                        if (editState[2] == 6) {
                            editState[2]++;
                        }
                    }
                    if (keySoftLeft || keyFire) {
                        key5 = false;
                        keyFire = false;
                        keySoftLeft = false;
                        editState[0] = 2;
                    }
                } else if (editState[0] == 2) {
                    if (keyLeft || key4) {
                        key4 = false;
                        keyLeft = false;
                        // The style runs from 0 to 4 and wraps. The preview shows sprites "MJUM1"
                        // to "MJUM5".
                        if (editState[1] > 0) {
                            editState[1]--;
                        } else {
                            editState[1] = 4;
                        }
                        topImage = loadImage("MJUM1", "MJUM" + (editState[1] + 1));
                    }
                    if (keyRight || key6) {
                        key6 = false;
                        keyRight = false;
                        if (editState[1] < 4) {
                            editState[1]++;
                        } else {
                            editState[1] = 0;
                        }
                        topImage = loadImage("MJUM1", "MJUM" + (editState[1] + 1));
                    }
                    if (keySoftLeft || keyFire) {
                        key5 = false;
                        keyFire = false;
                        keySoftLeft = false;
                        editState[0] = 3;
                        if (mode == 79) {
                            keySoftLeft = true;
                        }
                    }
                }
                // Checked after the stages above, so the select that ends stage 2 on screen 79
                // (which sets keySoftLeft) also ends stage 3, which 79 does not show.
                if (editState[0] == 3) {
                    if (keyLeft || key4) {
                        key4 = false;
                        keyLeft = false;
                        int option = getStat(4) - 1;
                        setStat(4, option < 0 ? 2 : option);
                    }
                    if (keyRight || key6) {
                        key6 = false;
                        keyRight = false;
                        int option = getStat(4) + 1;
                        setStat(4, option > 2 ? 0 : option);
                    }
                    if (keySoftLeft || keyFire) {
                        key5 = false;
                        keyFire = false;
                        keySoftLeft = false;
                        if (mode == 33) {
                            setStat(61, editState[1]);
                            setStat(62, editState[2]);
                            playerNation = editState[2];
                            setStat(60, 1);
                            playerName = "";
                            int firstChar;
                            // Counts leading blanks; a count of 10 means the name is empty.
                            for (firstChar = 0; firstChar < 10 && ' ' == charSlots[firstChar]; firstChar++) {}
                            if (firstChar != 10) {
                                for (int i = 0; i < 10; i++) {
                                    setStat(i + 50, charSlots[i]);
                                    if (charSlots[i] != '\0') {
                                        playerName = playerName + charSlots[i];
                                    }
                                }
                            } else {
                                // An empty name falls back to the default one
                                playerName = getText(130);
                                int i;
                                for (i = 0; i < playerName.length(); i++) {
                                    setStat(i + 50, playerName.charAt(i));
                                }
                                for (; i < 10; i++) {
                                    setStat(i + 50, 32);
                                }
                            }
                            saveScores();
                            // A setting 64 of 0 means no game has been played yet. The first one
                            // starts at once in launch mode 1, and setting 64 becomes 1.
                            if (getStat(64) == 0) {
                                focusIndex = 1;
                                setStat(64, 1);
                                setState(11);
                            } else {
                                setState(54);
                            }
                        } else if (mode == 79) {
                            this.multiplayerNames[slotIndex - 1] = "";
                            // Only mode 9 stores the setup in settings. Mode 10 keeps its players
                            // in memory.
                            if (gameMode == 9) {
                                setStat(249, multiplayerCount);
                                setStat(slotIndex - 1 + 132, editState[1]);
                                setStat(slotIndex - 1 + 136, editState[2]);
                                setStat(slotIndex - 1 + 245, 70);
                            }
                            multiplayerStyles[slotIndex - 1] = editState[1];
                            multiplayerNations[slotIndex - 1] = editState[2];
                            multiplayerScores[slotIndex - 1] = 70;
                            playerName = "";
                            int firstChar;
                            for (firstChar = 0; firstChar < 10 && ' ' == charSlots[firstChar]; firstChar++) {}
                            if (firstChar != 10) {
                                for (int i = 0; i < 10; i++) {
                                    if (gameMode == 9) {
                                        setStat((slotIndex - 1) * 10 + 145 + i, charSlots[i]);
                                    }
                                    if (charSlots[i] != '\0') {
                                        int slot = slotIndex - 1;
                                        this.multiplayerNames[slot] = this.multiplayerNames[slot] + charSlots[i];
                                    }
                                }
                            } else {
                                // An empty name falls back to the default one for this slot
                                this.multiplayerNames[slotIndex - 1] = getText(130);
                                if (gameMode == 9) {
                                    int i;
                                    for (i = 0; i < this.multiplayerNames[slotIndex - 1].length(); i++) {
                                        setStat((slotIndex - 1) * 10 + 145 + i, this.multiplayerNames[slotIndex - 1].charAt(i));
                                    }
                                    for (; i < 10; i++) {
                                        setStat((slotIndex - 1) * 10 + 145 + i, 32);
                                    }
                                }
                            }
                            saveScores();
                            // Screen 79 repeats once per player: with three players, slots 1, 2
                            // and 3 are edited and then setup ends. The slots stop at 4 whatever
                            // the count.
                            slotIndex++;
                            if (slotIndex < 5 && slotIndex <= multiplayerCount) {
                                setState(79);
                            } else {
                                // charSlots held the multiplayer names, so the player's own name
                                // is reloaded from settings 50–59.
                                for (int i = 0; i < 10; i++) {
                                    if (i >= 0 && i < 10) {
                                        charSlots[i] = (char) getStat(i + 50);
                                        if (charSlots[i] != '\0') {
                                            playerName = playerName + charSlots[i];
                                        }
                                    }
                                }
                                if (gameMode == 9) {
                                    // Setting 140 marks a saved mode-9 setup. The next start of
                                    // that mode loads it instead of asking again.
                                    setStat(140, 1);
                                }
                                saveScores();
                                setState(multiplayerNextScreen);
                            }
                            saveScores();
                        }
                    }
                }
                // The right soft key steps back one stage (3 → 2 → 1 → 0). At stage 0 on screen 79
                // it goes back one player slot, and from slot 0 it leaves for screen 54.
                if (keySoftRight) {
                    keySoftRight = false;
                    if (editState[0] > 0) {
                        editState[0]--;
                    } else if (mode == 79) {
                        if (slotIndex > 0) {
                            slotIndex--;
                            setState(79);
                        } else {
                            commandPos = 78;
                            setState(54);
                        }
                    } else {
                        commandPos = 54;
                        setState(8);
                    }
                }
            }
        }
        // This is checked after the chain above, so a screen switched to earlier in the same frame
        // can also be handled here in that frame. Clearing the keys above prevents a double
        // select.
        if (mode == 78) {
            updateMenu();
            if (keySoftLeft || keyFire || key5) {
                key5 = false;
                keyFire = false;
                keySoftLeft = false;
                showTransition = true;
                switch (this.commandIds[this.menuCursor]) {
                    case 60:
                        gameMode = 10;
                        focusIndex = 10;
                        slotIndex = 0;
                        multiplayerNextScreen = 58;
                        setState(79);
                        break;
                    case 61:
                        showTransition = true;
                        focusIndex = 9;
                        gameMode = 9;
                        // Without a saved setup (setting 140 is 0), the player setup runs first.
                        if (getStat(140) == 0) {
                            slotIndex = 0;
                            multiplayerNextScreen = 55;
                            setState(79);
                            break;
                        }
                        multiplayerCount = getStat(249);
                        for (int i = 0; i < multiplayerNations.length; i++) {
                            multiplayerNations[i] = getStat(i + 136);
                            multiplayerStyles[i] = getStat(i + 132);
                            multiplayerScores[i] = getStat(i + 245);
                        }
                        this.multiplayerNames = new String[4];
                        for (int slot = 0; slot < 4; slot++) {
                            this.multiplayerNames[slot] = "";
                            for (int i = 0; i < 10; i++) {
                                if (i >= 0 && i < 10) {
                                    charSlots[i] = (char) getStat(slot * 10 + 145 + i);
                                    if (charSlots[i] != '\0') {
                                        this.multiplayerNames[slot] = this.multiplayerNames[slot] + charSlots[i];
                                    }
                                }
                            }
                        }
                        setState(55);
                        break;
                    default:
                        break;
                }
            }
            if (keySoftRight) {
                keySoftRight = false;
                showTransition = true;
                commandPos = mode;
                setState(54);
            }
        } else if (mode == 6) {
            renderer.updateScroll();
            // The right soft key declines sound, and any other select turns it on in mode 1. Both
            // continue to the loading screen.
            if (keySoftLeft || keyFire || key5 || keySoftRight) {
                if (keySoftRight) {
                    soundOn = false;
                } else {
                    soundOn = true;
                    soundMode = 1;
                }
                keySoftRight = false;
                key5 = false;
                keyFire = false;
                keySoftLeft = false;
                setState(4);
            }
        } else if (mode == 5) {
            // Leaves after 100 frames or on a fire press.
            if (key5 || keyFire || animTick > 100) {
                setState(8);
            }
        } else if (mode == 7) {
            // Waits four frames before moving to transitionTarget.
            if (animTick > 4) {
                setState(transitionTarget);
            }
        } else if (mode == 8) {
            updateMenu();
            if (keySoftLeft || keyFire || key5) {
                key5 = false;
                keyFire = false;
                keySoftLeft = false;
                switch (this.commandIds[this.menuCursor]) {
                    case 9:
                        showTransition = true;
                        setState(this.commandIds[this.menuCursor]);
                        break;
                    case 13:
                    case 14:
                    case 37:
                    case 50:
                        showTransition = true;
                        setState(this.commandIds[this.menuCursor]);
                        break;
                    case 22:
                        storeOrigin = 22;
                        // The dialog's yes target is 70 after a purchase and 69 otherwise.
                        showDialog(getText(32), getText(4), getText(0), getText(2), hasNoAds ? 70 : 69, mode, false);
                        commandPos = 22;
                        break;
                    case 54:
                        showTransition = true;
                        if (getStat(60) == 0) {
                            setState(33);
                            break;
                        }
                        setState(54);
                        break;
                    case 60:
                        showTransition = true;
                        focusIndex = 3;
                        gameMode = 3;
                        setState(58);
                        break;
                    case 71:
                        if (hasNoAds) {
                            showTransition = true;
                            storeOrigin = 8;
                            setState(70);
                            break;
                        }
                        showDialog(getText(160), getText(4), getText(0), getText(2), 71, 8, false);
                        commandPos = 71;
                        break;
                    default:
                        break;
                }
            }
            // The right soft key on the main menu stops music, cleans up and exits the
            // application.
            if (keySoftRight) {
                keySoftRight = false;
                stopMusic();
                cleanUp();
                stop();
            }
        } else {
            if (mode == 31) {
                // Reset all progress
                key5 = false;
                keyFire = false;
                keyLeft = false;
                // The unlock mask (setting 47), cup records, multiplayer data and custom jumper
                // names are left as they are.
                bonuses[0] = 0;
                bonuses[1] = 0;
                bonuses[2] = 0;
                bonuses[3] = 0;
                bonuses[4] = 70;
                setStat(40, bonuses[0]);
                setStat(41, bonuses[1]);
                setStat(42, bonuses[2]);
                setStat(43, bonuses[3]);
                setStat(44, bonuses[4]);
                for (int i = 0; i < bestDistances.length; i++) {
                    bestDistances[i] = -1;
                    setStat(i + 13, -1);
                }
                for (int i = 0; i < achievementDone.length; i++) {
                    achievementDone[i] = false;
                }
                setStat(12, 0);
                for (int i = 0; i < bonusFlags.length; i++) {
                    bonusFlags[i] = false;
                }
                setStat(45, 0);
                setStat(60, 0);
                setStat(64, 0);
                setStat(69, 0);
                for (int i = 0; i < cupPoints.length; i++) {
                    setStat(i + 70, 0);
                    cupPoints[i] = 0;
                }
                setStat(48, 0);
                setStat(49, 0);
                saveScores();
                setState(9);
                return;
            }
            if (mode == 73) {
                // Restore the original jumper names
                for (int i = 0; i < 490; i++) {
                    setStat(i + 260, -1);
                }
                // The jumper file is read again so the names in memory revert too. The field order
                // must match the one used at start-up.
                DataReader reader = loadResource("PI");
                short count = reader.readShort();
                this.jumperNames = new String[count];
                jumperData = new short[count][2];
                for (int i = 0; i < count; i++) {
                    this.jumperNames[i] = reader.readString();
                    jumperData[i][1] = reader.readShort();
                    jumperData[i][0] = reader.readShort();
                }
                saveScores();
                commandPos = 73;
                setState(9);
                return;
            }
            if (mode == 9) {
                updateMenu();
                if (keySoftRight) {
                    showTransition = true;
                    commandPos = 9;
                    setState(8);
                }
                if (keySoftLeft || keyFire || key5) {
                    key5 = false;
                    keyFire = false;
                    keySoftLeft = false;
                    switch (this.commandIds[this.menuCursor]) {
                        case 3:
                            showTransition = true;
                            setState(3);
                            break;
                        case 6:
                            {
                                if (!soundOn) {
                                    soundOn = true;
                                    soundMode = 1;
                                    playMusic(3);
                                } else if (soundMode == 3) {
                                    if (particleEmitter != null) {
                                        particleEmitter.stopAll();
                                    }
                                    soundMode = 1;
                                } else if (soundMode == 1) {
                                    stopMusic();
                                    soundMode = 2;
                                } else if (soundMode == 2) {
                                    stopMusic();
                                    if (particleEmitter != null) {
                                        particleEmitter.stopAll();
                                    }
                                    soundMode = 1;
                                    soundOn = false;
                                }
                                setStat(3, soundMode);
                                saveScores();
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
                                setItemText(this.menuCursor, label);
                                break;
                            }
                        case 31:
                            commandPos = 31;
                            showDialog(getText(112), getText(111), getText(0), getText(2), 31, mode, false);
                            break;
                        case 40:
                            showTransition = true;
                            setState(40);
                            break;
                        case 72:
                            showTransition = true;
                            setState(72);
                            break;
                        case 73:
                            commandPos = 73;
                            showDialog(getText(225), getText(224), getText(0), getText(2), 73, mode, false);
                            break;
                        case 74:
                            vibrationOn = !vibrationOn;
                            setItemText(this.menuCursor, getText(215) + " " + getText(vibrationOn ? 13 : 14));
                            setStat(63, vibrationOn ? 1 : 0);
                            saveScores();
                            if (vibrationOn) {
                                vibrateShort();
                            }
                            break;
                        case 80:
                            commandPos = 80;
                            showDialog(getText(134), getText(111), getText(0), getText(2), 80, mode, false);
                            break;
                        default:
                            break;
                    }
                }
            } else if (mode == 40) {
                updateMenu();
                if (keySoftRight) {
                    showTransition = true;
                    commandPos = 40;
                    setState(9);
                }
                if (keySoftLeft || keyFire || key5) {
                    key5 = false;
                    keyFire = false;
                    keySoftLeft = false;
                    // Only the first three entries map to setting 4, which matches its 0–2 range.
                    if (this.menuCursor >= 0 && this.menuCursor < 3) {
                        setStat(4, this.menuCursor);
                        saveScores();
                    }
                    showTransition = true;
                    commandPos = 40;
                    setState(9);
                }
            } else if (mode == 13) {
                renderer.updateScroll();
                if (keySoftRight) {
                    showTransition = true;
                    commandPos = mode;
                    closeInfo();
                    setState(14);
                }
            } else if (mode == 14) {
                updateMenu();
                if (keySoftLeft || keyFire || key5) {
                    key5 = false;
                    keyFire = false;
                    keySoftLeft = false;
                    showTransition = true;
                    if (this.commandIds[this.menuCursor] == 57) {
                        focusIndex = 1;
                        setStat(64, 2);
                        setState(11);
                    } else {
                        setState(this.commandIds[this.menuCursor]);
                    }
                }
                if (keySoftRight) {
                    showTransition = true;
                    commandPos = mode;
                    setState(8);
                }
            } else if (mode >= 36 && mode <= 39) {
                renderer.updateScroll();
                if (keySoftRight) {
                    showTransition = true;
                    commandPos = mode;
                    setState(14);
                }
            } else if (mode == 15) {
                renderer.updateScroll();
                if (keySoftRight) {
                    showTransition = true;
                    commandPos = mode;
                    setState(8);
                }
            } else if (mode == 70) {
                renderer.updateScroll();
                // The screen stays open until the right soft key is pressed or, when it was not
                // opened from the main menu, until 140 frames pass. It then returns to the main
                // menu or to screen 69.
                if (!keySoftRight && (storeOrigin == 8 || animTick <= 140)) {
                    if (keySoftLeft) {
                        playClick();
                        if (tryOpenLink()) {
                            setState(71);
                        }
                    }
                } else {
                    commandPos = 71;
                    showTransition = true;
                    setState(storeOrigin == 8 ? 8 : 69);
                }
            } else if (mode == 69) {
                renderer.updateScroll();
                updateMenu();
                // After a purchase, nothing is accepted for 80 frames. The screen exits the
                // application once 70 frames pass (80 after a purchase) or when the right soft key
                // opens the link.
                if (!hasNoAds || animTick > 80) {
                    if (keySoftRight && tryOpenLink() || animTick > (hasNoAds ? 80 : 70)) {
                        stopMusic();
                        stop();
                    } else if (keySoftLeft) {
                        playClick();
                        if (tryOpenLink()) {
                            setState(71);
                        }
                    }
                }
            } else if (mode == 54) {
                updateMenu();
                if (keySoftLeft || keyFire || key5) {
                    key5 = false;
                    keyFire = false;
                    keySoftLeft = false;
                    switch (this.commandIds[this.menuCursor]) {
                        case 35:
                            showTransition = true;
                            setState(this.commandIds[this.menuCursor]);
                            break;
                        case 61:
                            showTransition = true;
                            gameMode = 4;
                            if (getStat(60) == 0) {
                                setState(33);
                                break;
                            }
                            setState(55);
                            break;
                        case 78:
                            showTransition = true;
                            setState(78);
                            break;
                        case 83:
                            {
                                // Start on a random unlocked hill
                                showTransition = true;
                                gameMode = 7;
                                int unlockedCount = 0;
                                for (int i = 0; i < hillNames.length; i++) {
                                    if ((ownedMask & 1 << i) > 0) {
                                        unlockedCount++;
                                    }
                                }
                                if (unlockedCount > 0) {
                                    // Draws a number below unlockedCount, then walks the hills and
                                    // picks the unlocked hill with that many unlocked hills before
                                    // it, so every unlocked hill can be drawn and no locked one.
                                    // Having no unlocked hill falls back to 0.
                                    int draw = randomInt(unlockedCount + 435) % unlockedCount;
                                    int seen = 0;
                                    for (int i = 0; i < hillNames.length; i++) {
                                        if ((ownedMask & 1 << i) > 0) {
                                            if (seen == draw) {
                                                this.menuCursor = i;
                                            }
                                            seen++;
                                        }
                                    }
                                    if (this.menuCursor > hillNames.length - 1) {
                                        this.menuCursor = 0;
                                    }
                                } else {
                                    this.menuCursor = 0;
                                }
                                setState(66);
                                break;
                            }
                        case 85:
                            {
                                showTransition = true;
                                gameMode = 8;
                                int unlockedCount = 0;
                                for (int i = 0; i < hillNames.length; i++) {
                                    if ((ownedMask & 1 << i) > 0) {
                                        unlockedCount++;
                                    }
                                }
                                if (unlockedCount > 0) {
                                    int draw = randomInt(unlockedCount + 435) % unlockedCount;
                                    int seen = 0;
                                    for (int i = 0; i < hillNames.length; i++) {
                                        if ((ownedMask & 1 << i) > 0) {
                                            if (seen == draw) {
                                                this.menuCursor = i;
                                            }
                                            seen++;
                                        }
                                    }
                                    if (this.menuCursor > hillNames.length - 1) {
                                        this.menuCursor = 0;
                                    }
                                } else {
                                    this.menuCursor = 0;
                                }
                                setState(66);
                                break;
                            }
                        case 87:
                            showTransition = true;
                            gameMode = 11;
                            setState(58);
                            break;
                        default:
                            break;
                    }
                }
                if (keySoftRight) {
                    showTransition = true;
                    commandPos = mode;
                    setState(8);
                }
            } else if (mode == 55) {
                updateMenu();
                if (keySoftLeft || keyFire || key5) {
                    key5 = false;
                    keyFire = false;
                    keySoftLeft = false;
                    switch (this.commandIds[this.menuCursor]) {
                        case 11:
                        case 59:
                            {
                                // The cup position comes from setting 69 in single play and
                                // setting 189 in mode 9. It indexes cupHills and cupNights, so it
                                // must be below cupHills.length.
                                int cupIndex = getStat(69);
                                if (gameMode == 9) {
                                    cupIndex = getStat(189);
                                }
                                selectedHill = cupHills[cupIndex];
                                isNight = cupNights[cupIndex];
                                // Id 11 launches in the current game mode, and id 59 in launch
                                // mode 2.
                                if (this.commandIds[this.menuCursor] == 11) {
                                    focusIndex = gameMode;
                                } else {
                                    focusIndex = 2;
                                }
                                setState(11);
                                break;
                            }
                        case 35:
                            showTransition = true;
                            setState(this.commandIds[this.menuCursor]);
                            break;
                        case 65:
                            showTransition = true;
                            setState(65);
                            break;
                        default:
                            break;
                    }
                }
                if (keySoftRight) {
                    showTransition = true;
                    commandPos = mode;
                    // Modes 9 and 10 return to the multiplayer menu; other modes return to screen
                    // 54.
                    if (gameMode != 9 && gameMode != 10) {
                        setState(54);
                    } else {
                        commandPos = 61;
                        setState(78);
                    }
                }
            } else if (mode == 50) {
                updateMenu();
                if (keySoftLeft || keyFire || key5) {
                    key5 = false;
                    keyFire = false;
                    keySoftLeft = false;
                    showTransition = true;
                    setState(this.commandIds[this.menuCursor]);
                }
                if (keySoftRight) {
                    showTransition = true;
                    commandPos = mode;
                    setState(8);
                }
            } else if (mode != 58 && mode != 53) {
                if (mode != 64 && mode != 65 && mode != 81) {
                    if (mode != 67 && mode != 86 && mode != 84 && mode != 89) {
                        if (mode == 88) {
                            moveTableCursor();
                            // The row comes from (touchY - list top) / row height + first visible
                            // row. With the list top at 40, rows 20 high and scroll 3, a tap at y
                            // = 95 selects row 2 + 3 = 5. The tap is then handled as a fire press
                            // on that row.
                            if (isSelected && touchY > tableBounds[1] && touchY < tableBounds[1] + tableBounds[3]) {
                                tableRow = (touchY - tableBounds[1]) / tableRowHeight + tableScroll[2];
                                isSelected = false;
                                keyFire = true;
                            }
                            int checkedCount = 0;
                            for (int i = 0; i < jumperChecked.length; i++) {
                                if (jumperChecked[i]) {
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
                            if (keyFire || key5) {
                                key5 = false;
                                keyFire = false;
                                // dialogShown swallows exactly one fire or left-soft-key
                                // press and is then cleared.
                                if (dialogShown) {
                                    dialogShown = false;
                                } else if (tableRow >= 0 && tableRow < jumperChecked.length) {
                                    jumperChecked[tableRow] = !jumperChecked[tableRow];
                                }
                            }
                            if (keySoftLeft) {
                                keySoftLeft = false;
                                if (dialogShown) {
                                    dialogShown = false;
                                } else if (checkedCount >= 2) {
                                    showTransition = true;
                                    setState(11);
                                }
                            }
                            if (keySoftRight) {
                                keySoftRight = false;
                                showTransition = true;
                                setState(58);
                            }
                        } else if (mode == 66) {
                            renderer.updateScroll();
                            updateMenu();
                            if (keySoftLeft || keyFire) {
                                keyFire = false;
                                keySoftLeft = false;
                                showTransition = true;
                                // Mode 11 goes through the jumper list (screen 88) before play,
                                // while other modes start directly.
                                if (mode == 66) {
                                    focusIndex = gameMode;
                                }
                                if (focusIndex == 11) {
                                    setState(88);
                                } else {
                                    setState(11);
                                }
                            }
                            if (keySoftRight) {
                                showTransition = true;
                                commandPos = mode;
                                // Modes 7, 8 and 11 return to screen 54, with commandPos set
                                // to the menu id that started them (83, 85 or 87).
                                if (gameMode != 7 && gameMode != 8 && gameMode != 11) {
                                    if (mode == 66) {
                                        setState(65);
                                    }
                                } else {
                                    if (gameMode == 7) {
                                        commandPos = 83;
                                    }
                                    if (gameMode == 8) {
                                        commandPos = 85;
                                    }
                                    if (gameMode == 11) {
                                        commandPos = 87;
                                    }
                                    setState(54);
                                }
                            }
                        } else if (mode != 52 && mode != 51) {
                            if (mode == 35) {
                                // Advances the animation every fourth frame (counter values 1, 5,
                                // 9, ...), cycling through 1–5.
                                if ((animTick & 3) == 1) {
                                    animationStep++;
                                    if (animationStep > 5) {
                                        animationStep = 1;
                                    }
                                }
                                if (key2 || keyUp) {
                                    keyUp = false;
                                    key2 = false;
                                    if (!showUpper) {
                                        showUpper = true;
                                    }
                                }
                                if (key8 || keyDown) {
                                    keyUp = false;
                                    key2 = false;
                                    if (showUpper) {
                                        showUpper = false;
                                    }
                                }
                                if (key4 || keyLeft) {
                                    keyLeft = false;
                                    key4 = false;
                                    // The selection is kept between minSelection + 1 and 3.
                                    if (this.menuCursor > minSelection + 1) {
                                        this.menuCursor--;
                                    }
                                }
                                if (key6 || keyRight) {
                                    keyRight = false;
                                    key6 = false;
                                    if (this.menuCursor < 3) {
                                        this.menuCursor++;
                                    }
                                }
                                if (keySoftRight || key5 || keyFire) {
                                    keyFire = false;
                                    key5 = false;
                                    keySoftRight = false;
                                    showTransition = true;
                                    commandPos = mode;
                                    setState(54);
                                }
                                if (keySoftLeft) {
                                    keySoftLeft = false;
                                }
                            }
                        } else {
                            int previousIndex = this.menuCursor;
                            handleDrag(marginX, listTop, this.width - (marginX << 1), height - listTop - marginBottom);
                            updateMenu();
                            if (this.menuCursor != previousIndex) {
                                if (mode == 52) {
                                    // These sprites use the same two-digit naming: index 8 loads
                                    // "ACH_09" and index 9 loads "ACH_10". The descriptions use
                                    // every second text id, starting at 72 on this screen and at
                                    // 119 on the other list.
                                    if (this.menuCursor < 9) {
                                        topImage = loadImageByKey("ACH_0" + (this.menuCursor + 1));
                                    } else {
                                        topImage = loadImageByKey("ACH_" + (this.menuCursor + 1));
                                    }
                                    renderer.setText(getText((this.menuCursor << 1) + 72));
                                } else {
                                    topImage = loadImageByKey("MTRO" + (this.menuCursor + 1));
                                    renderer.setText(getText((this.menuCursor << 1) + 119));
                                }
                            }
                            renderer.updateScroll();
                            if (keySoftRight) {
                                showTransition = true;
                                commandPos = mode;
                                setState(50);
                            }
                        }
                    } else {
                        updateMenu();
                        scrollTableByTouch();
                        scrollTableByKeys();
                        if (keySoftLeft || keyFire || key5) {
                            key5 = false;
                            keyFire = false;
                            keySoftLeft = false;
                            // With a confirmation pending, the first select moves editState[0] to
                            // 1, and only the next select leaves.
                            if (isConfirmed && editState[0] == 0) {
                                editState[0] = 1;
                            } else {
                                showTransition = true;
                                setState(54);
                            }
                        }
                    }
                } else {
                    scrollTableByTouch();
                    scrollTableByKeys();
                    if (keySoftLeft || keyFire || key5) {
                        key5 = false;
                        keyFire = false;
                        keySoftLeft = false;
                        // On screens 64 and 81, a select first closes the pending confirmation,
                        // then the shown message, and only then moves on.
                        if (mode != 64 && mode != 81) {
                            if (mode == 65) {
                                showTransition = true;
                                if (mode == 65) {
                                    setState(66);
                                }
                            }
                        } else if (isConfirmed) {
                            isConfirmed = false;
                            dialogShown = false;
                        } else if (achievementUnlocked) {
                            achievementUnlocked = false;
                        } else {
                            showTransition = true;
                            // A cup position that has reached the number of cup hills means the
                            // cup is finished. Screen 55 would index past cupHills with it, so
                            // screen 67 is shown instead.
                            if (gameMode == 4 && getStat(69) >= cupHills.length) {
                                setState(67);
                            } else if (gameMode == 9 && getStat(189) >= cupHills.length) {
                                setState(67);
                            } else {
                                setState(55);
                            }
                        }
                    }
                    if (mode == 65 && keySoftRight) {
                        keySoftRight = false;
                        showTransition = true;
                        setState(55);
                    }
                }
            } else {
                int previousIndex = this.menuCursor;
                // Browsing to another hill drops a pending locked-hill confirmation.
                if (isConfirmed && (key4 || key6 || keyLeft || keyRight)) {
                    isConfirmed = false;
                }
                // Taps beside the hill picture browse left and right
                if (isSelected && touchY > headerHeight && touchY < headerHeight + (headerHeight << 1)) {
                    if (touchX < this.width / 3) {
                        key4 = true;
                        isSelected = false;
                    }
                    if (touchX > this.width - this.width / 3) {
                        key6 = true;
                        isSelected = false;
                    }
                }
                handleDrag(marginX, headerHeight, this.width - marginX, height - marginBottom - headerHeight);
                updateMenu();
                if (this.menuCursor != previousIndex) {
                    String text;
                    if (mode == 53) {
                        // bestDistances holds half metres, and the low bit adds ".5": a stored 231
                        // is shown as "115.5M". A value of -1 means no distance and shows a blank.
                        String recordLine = getText(58) + " " + hillStats[this.menuCursor][1] + "M\\N";
                        text = recordLine + "" + getText(138)
                                + (bestDistances[this.menuCursor] == -1 ? " "
                                : " " + (bestDistances[this.menuCursor] >> 1) + ((bestDistances[this.menuCursor] & 1) == 1 ? ".5" : ".0") + "M")
                                + "\\N ";
                        setSoftKeys(-1, 5, -1, false);
                    } else {
                        String[] info = wrapText(getText(this.menuCursor + 36), 500, 16, 0);
                        String line1 = getText(57) + " " + hillStats[this.menuCursor][0] + "M\\N";
                        String line2 = line1 + getText(60) + " " + hillStats[this.menuCursor][5] + "M\\N";
                        String line3 = line2 + getText(58) + " " + hillStats[this.menuCursor][1] + "M\\N";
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
                        if ((ownedMask & 1 << this.menuCursor) > 0) {
                            setSoftKeys(3, 5, -1, false);
                        } else {
                            setSoftKeys(-1, 5, -1, false);
                        }
                    }
                    renderer.setText(text);
                    // Sprite names use two digits, so index 8 loads "MJ09" and index 12 loads
                    // "MJ13". A missing sprite falls back to one of the first five, "MJ0" + (index
                    // % 5 + 1), so index 12 tries "MJ03". The last fallback is "MJ01".
                    if (this.menuCursor < 9) {
                        levelImage = loadImageByKey("MJ0" + (this.menuCursor + 1));
                    } else {
                        levelImage = loadImageByKey("MJ" + (this.menuCursor + 1));
                    }
                    if (levelImage == null) {
                        levelImage = loadImageByKey("MJ0" + (this.menuCursor % 5 + 1));
                    }
                    if (levelImage == null) {
                        levelImage = loadImageByKey("MJ01");
                    }
                }
                renderer.updateScroll();
                if (mode == 53) {
                    if (keySoftRight) {
                        showTransition = true;
                        commandPos = mode;
                        setState(50);
                    }
                } else {
                    if (keySoftLeft || keyFire) {
                        keyFire = false;
                        keySoftLeft = false;
                        showTransition = true;
                        selectedHill = this.menuCursor;
                        // Selecting a locked hill arms a confirmation, and the next select clears
                        // it. Unlocked hills start play, going through the jumper list first in
                        // mode 11.
                        if (isConfirmed) {
                            isConfirmed = false;
                        } else if ((ownedMask & 1 << this.menuCursor) > 0) {
                            setState(11);
                        } else {
                            isConfirmed = true;
                        }
                        if ((ownedMask & 1 << this.menuCursor) > 0) {
                            if (focusIndex != 11 && gameMode != 11) {
                                setState(11);
                            } else {
                                focusIndex = gameMode;
                                setState(88);
                            }
                        }
                    }
                    if (keySoftRight) {
                        showTransition = true;
                        commandPos = mode;
                        // The back target follows focusIndex: the main menu for mode 3, the
                        // multiplayer menu for mode 10, and screen 54 otherwise.
                        if (focusIndex == 3) {
                            setState(8);
                        } else if (focusIndex == 10) {
                            setState(78);
                        } else if (focusIndex == 11) {
                            setState(54);
                        } else {
                            setState(54);
                        }
                    }
                }
            }
        }
        if (mode == 72) {
            // Jumper name editor
            if (this.menuCursor == 0) {
                moveTableCursor();
            }
            if (this.menuCursor == 1) {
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
                    if (clearNameOnKey) {
                        clearNameOnKey = false;
                        for (int i = 0; i < charSlots.length; i++) {
                            charSlots[i] = ' ';
                        }
                    }
                    if (keyCharIndex / 10 == keyRow) {
                        keyCharIndex++;
                    } else {
                        keyCharIndex = keyRow * 10;
                    }
                    keyRepeatTimer = 1;
                    if (keyCharIndex % 10 >= charTable[keyCharIndex / 10].length) {
                        keyCharIndex = keyCharIndex / 10 * 10;
                    }
                    charSlots[charIndex] = charTable[keyCharIndex / 10][keyCharIndex % 10];
                }
                if (keyRepeatTimer > 15) {
                    keyCharIndex = 0;
                    keyRepeatTimer = -1;
                    charIndex++;
                    if (charIndex > 9) {
                        charIndex = 9;
                    }
                }
                if (keyRepeatTimer > 0) {
                    keyRepeatTimer++;
                }
                if (keyLeft) {
                    keyLeft = false;
                    charIndex--;
                    keyRepeatTimer = -1;
                }
                if (keyRight) {
                    keyRight = false;
                    charIndex++;
                    keyRepeatTimer = -1;
                }
                if (charIndex > 9) {
                    charIndex = 9;
                } else if (charIndex < 0) {
                    charIndex = 0;
                }
                currentChar = charSlots[charIndex];
                if (32 == currentChar) {
                    currentChar = 64;
                }
                // Up and down step through CHARSET, and a character not in that list counts
                // as its first entry. '@' (64) stands for a blank, as in name entry.
                int charsetIndex = 0;
                for (int i = 0; i < CHARSET.length; i++) {
                    if (currentChar == CHARSET[i]) {
                        charsetIndex = i;
                    }
                }
                int newIndex;
                if (keyUp) {
                    keyUp = false;
                    newIndex = charsetIndex - 1;
                    if (newIndex < 0) {
                        newIndex = CHARSET.length - 1;
                    }
                } else {
                    newIndex = charsetIndex;
                }
                if (keyDown) {
                    keyDown = false;
                    newIndex++;
                    if (newIndex > CHARSET.length - 1) {
                        newIndex = 0;
                    }
                }
                currentChar = CHARSET[newIndex];
                if (currentChar != 64) {
                    charSlots[charIndex] = (char) currentChar;
                } else {
                    charSlots[charIndex] = ' ';
                }
            }
            if (keySoftLeft || key5 || keyFire) {
                keyFire = false;
                key5 = false;
                keySoftLeft = false;
                showTransition = true;
                if (this.menuCursor == 0) {
                    // Start editing the chosen jumper's name
                    this.menuCursor = 1;
                    charIndex = 0;
                    // sortOrder maps list rows to jumper indexes. Names longer than the buffer
                    // are cut, and shorter ones are padded with spaces.
                    String name = this.jumperNames[sortOrder[tableRow]];
                    int length = name.length();
                    if (charSlots.length < length) {
                        length = charSlots.length;
                    }
                    for (int i = 0; i < charSlots.length; i++) {
                        if (i < length) {
                            charSlots[i] = name.charAt(i);
                        } else {
                            charSlots[i] = ' ';
                        }
                    }
                } else {
                    // Store the edited name
                    this.menuCursor = 0;
                    int jumperId = sortOrder[tableRow];
                    // This finds the last non-space position so trailing blanks are trimmed. "ANN"
                    // followed by seven spaces gives nameLength 3; an all-blank buffer gives 0 and
                    // an empty name.
                    int last = charSlots.length - 1;
                    int nameLength = 0;
                    for (int i = last; i >= 0; i--) {
                        if (charSlots[i] != ' ' && nameLength == 0) {
                            nameLength = i + 1;
                        }
                    }
                    String name = "";
                    for (int i = 0; i < nameLength; i++) {
                        name = name + charSlots[i];
                    }
                    for (int i = 0; i < 10 && ' ' == charSlots[i]; i++) {}
                    int storedLength = 10;
                    // All ten of the jumper's slots are reset to -1 before the new characters are
                    // written, so a shorter name leaves no old letters behind. An empty name
                    // writes nothing after the reset. Start-up only replaces names whose first
                    // slot is not -1, so that jumper shows its name from the data file again.
                    for (int i = 0; i < 10; i++) {
                        setStat(jumperId * 10 + 260 + i, -1);
                    }
                    if (name.length() < 10) {
                        storedLength = name.length();
                    }
                    for (int i = 0; i < storedLength; i++) {
                        setStat(jumperId * 10 + 260 + i, charSlots[i]);
                    }
                    this.jumperNames[jumperId] = name;
                    // List entries read "prefix+name". Everything before the first '+' is kept and
                    // the new name replaces the rest. An entry without '+' is kept whole and gets
                    // "+name" appended.
                    String entry = menuTable[1][tableRow];
                    String prefix = "";
                    for (int i = 0; i < entry.length() && entry.charAt(i) != '+'; i++) {
                        prefix = prefix + entry.charAt(i);
                    }
                    menuTable[1][tableRow] = prefix + "+" + name;
                    saveScores();
                }
            }
            if (keySoftRight) {
                keySoftRight = false;
                if (this.menuCursor == 1) {
                    this.menuCursor = 0;
                } else {
                    keyFire = false;
                    keySoftLeft = false;
                    showTransition = true;
                    setState(9);
                }
            }
        }
        // Yes/no dialog: a select goes to okScreen, and the right soft key goes to
        // cancelScreen.
        if (mode == 30) {
            renderer.updateScroll();
            if (keySoftLeft || keyFire || key5) {
                key5 = false;
                keyFire = false;
                keySoftLeft = false;
                showTransition = true;
                setState(okScreen);
            }
            if (keySoftRight) {
                keySoftRight = false;
                setState(cancelScreen);
            }
        }
        // On these screens a tap counts as a select. It reaches them on the next frame as
        // keyFire, through pendingFire.
        if (isSelected && (mode == 64 || mode == 67 || mode == 84 || mode == 86 || mode == 89)) {
            pendingFire = true;
            keySoftLeft = true;
            isSelected = false;
        }
        // Only the text-entry screens and screen 35 keep an unused tap for a later frame;
        // everywhere else it is dropped.
        if (mode != 33 && mode != 72 && mode != 79 && mode != 35) {
            isSelected = false;
        }
        // This must come after all touch handling, because next frame's press and release edges
        // compare against this value.
        touchHeld = touchDown;
        // Soft-key presses not handled this frame are cleared here.
        keySoftLeft = false;
        keySoftRight = false;
    }

    public static final int[] identity = {0, 1, 2, 3, 4, 5, 6, 7, 8, 9, 10, 11, 12, 13, 14, 15, 16, 17, 18, 19, 20};
    public int bottomY;
    public int achievementIndex;
    private String[] labelNames;
    private boolean screenFlag;
    private int introStep;
    private boolean introRunning;
    private boolean splashDone;
    private int layoutPad;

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
        loadingStep = 0;
        bgOffsetX = 0;
        screenFlag = false;
        setSoftKeys(-1, -1, -1, false);
        if (showTransition) {
            pmImage = loadImageByKey("PM");
            showTransition = false;
            transitionTarget = state;
            mode = 7;
            setSoftKeys(-1, -1, 8, true);

            initialized = true;
        } else {
            dialogShown = false;
            contentTop = titleBarHeight + marginY;
            particlesActive = false;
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
                    playerName = getText(130);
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
                loadingStep = 0;
                if (inputHandler == null) {
                    inputHandler = new BattleState(this);
                }
                bonuses[0] = getStat(40);
                bonuses[1] = getStat(41);
                bonuses[2] = getStat(42);
                progressLevel = getStat(gameMode == 9 ? 189 : 69);
                backgroundImage = null;
                System.gc();
                if (pmImage == null) {
                    pmImage = loadImageByKey("PM");
                }
                bgTitleImage = loadImageByKey("BGL");
                icon = new FrameAnimation(this);
                icon.load("FLAGSS", loadImage("FLAGSS", "FLAGSS"));
                int idx = randomInt(567 + selectedHill) % 7;
                if (focusIndex == 7) {
                    idx = 0;
                }
                if (focusIndex == 8) {
                    idx = 1;
                }
                idx += 183;
                String tipText = getText(idx);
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
                            focusIndex, hillStats[selectedHill][0], hillStats[selectedHill][1],
                            hillStats[selectedHill][2],
                            this.isNight, (tableRow - 1), hillStats[selectedHill][4],
                            hillStats[selectedHill][5]);
                } else {
                    inputHandler.configure(
                            focusIndex, hillStats[selectedHill][0], hillStats[selectedHill][1],
                            hillStats[selectedHill][2],
                            (randomInt(123) & 0x7) > 4, (tableRow - 1), hillStats[selectedHill][4],
                            hillStats[selectedHill][5]);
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
                    savedLanguage = languageIndex;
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
                if (savedLanguage != -1) {
                    setItems(marginX, contentTop + (lineHeight >> 2),
                            width - (marginX << 1),
                            height - (contentTop + (lineHeight >> 2)) - marginBottom,
                            labels, 18, 0, 0, 4, 2, commandPos, 0,
                            headerImage, footerImage, false, 1);
                    setSoftKeys(3, 5, -1, true);
                } else {
                    setItems(marginX, contentTop + (lineHeight >> 2),
                            width - (marginX << 1),
                            height - (contentTop + (lineHeight >> 2)) - marginBottom,
                            labels, 18, 0, 0, 4, 2, commandPos, 0,
                            headerImage, footerImage, false, 1);
                    setSoftKeys(3, -1, -1, true);
                }

            } else if (mode == 1) {

                logoImage = loadImageByKey("LC2M");
                if (logoImage == null) {
                    loadFonts();
                }

            } else if (mode == 2) {
                splashDone = false;
                animTick = 0;

                renderer = new ScrollTextLayout(this);
                secondaryRenderer = new ScrollTextLayout(this);

                DataReader dis = loadResource("C");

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

                if (LOCALE_TAGS[0] != null) {
                    LOCALE_TAGS[0] = "en-US";
                }
                LOCALE_TAGS[6] = null;

                languageIndex = 0;
                commandIds = new int[16];
                loadFonts();
                loadStrings(true);
                marginBottom = 36;
                marginX = 10;
                marginY = 24;
                this.softKeyIcons = loadImageByKey("PMI");
                bgTitleImage = loadImageByKey("BGL");
                if (bgTitleImage != null) {
                    titleBarHeight = bgTitleImage.getHeight();
                    titleBarHeight += 8;
                } else {
                    titleBarHeight = lineHeight + 8;
                }
                contentTop = titleBarHeight + marginY;
                logoImage = loadImageByKey("L1");
            } else if (mode == 33) {

                editState[0] = 0;
                editState[1] = 0;
                editState[2] = 0;
                bottomY = measureText(wrapText(
                        getText(66), width, 16, 0)[1], 0, false);
                charIndex = 0;
                clearNameOnKey = true;

                topImage = loadImageByKey("MJUM" + (editState[1] + 1));
                icon = new FrameAnimation(this);
                icon.load("FLAGS", loadImage("FLAGS", "FLAGS"));

                playerName = getText(130);
                for (int i = 0; i < charSlots.length; i++) {
                    charSlots[i] = ' ';
                }
                for (int i = 0; i < playerName.length(); i++) {
                    if (i >= 0 && i < 10) {
                        charSlots[i] = playerName.charAt(i);
                    }
                }
                setSoftKeys(3, 5, -1, false);

            } else if (mode == 6) {

                if (getStat(3) == 0) {
                    soundMode = 1;
                    setStat(3, soundMode);
                } else {
                    soundMode = getStat(3);
                }
                renderer.startScrolling(getText(1), marginX >> 1, contentTop,
                        width - marginX,
                        height - marginBottom - (contentTop),
                        0, 0, 1, 0);
                setSoftKeys(0, 2, -1, true);
            } else if (mode == 5) {
                renderer = new ScrollTextLayout(this);
                if (backgroundImage == null) {
                    setState(8);
                }
                playMusic(0);
            } else if (mode == 8) {
                achievementIndex = -1;
                playMusic(0);
                if (getStat(60) == 0) {
                    playerNation = 8;
                    if (languageIndex == 1) {
                        playerNation = 4;
                    } else if (languageIndex == 2) {
                        playerNation = 6;
                    } else if (languageIndex == 5) {
                        playerNation = 12;
                    }
                }

                int menuLength = 2 + 1 + 3;
                boolean extra = isCompact();
                String[] labels = new String[extra ? (menuLength + 1) : menuLength];
                int i = 0;
                labels[i] = getText(22);
                commandIds[i++] = 60;

                labels[i] = getText(27);
                commandIds[i++] = 54;

                labels[i] = getText(28);
                commandIds[i++] = 50;

                labels[i] = getText(9);
                commandIds[i++] = 9;

                labels[i] = getText(15);
                commandIds[i++] = 14;
                if (extra) {
                    labels[i] = formatTitle();
                    commandIds[i++] = 71;
                }

                labels[i] = getText(4);
                commandIds[i++] = 22;
                renderer.startScrolling(getText(32),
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
                setSoftKeys(3, -1, -1, false);
            } else if (mode == 9) {
                int menuLength = 0 + 1 + 1 + 1;

                int langCount = 0;
                for (int ii = 0; ii < LOCALE_TAGS.length; ii++) {
                    if (LOCALE_TAGS[ii] != null) {
                        langCount++;
                    }
                }

                if (langCount > 1) {
                    menuLength++;
                }
                menuLength++;
                if (!this.hasNoAds) {
                    menuLength++;
                }

                menuLength++;

                String[] labels = new String[menuLength + 1];
                int i = 0;
                labels[i] = getText(245);
                commandIds[i++] = 40;
                labels[i] = getText(178);
                commandIds[i++] = 72;

                labels[i] = getText(224);
                commandIds[i++] = 73;

                if (!soundOn) {
                    labels[i] = getText(10) + ": " + getText(14);
                } else {
                    String txt = getText(11);
                    if (soundMode == 2) {
                        txt = getText(12);
                    }
                    if (soundMode == 3) {
                        txt = getText(146);
                    }
                    labels[i] = txt;
                }
                commandIds[i++] = 6;

                labels[i] = getText(215) + ' ';
                labels[i] += getText(vibrationOn ? 13 : 14);
                commandIds[i++] = 74;
                if (langCount > 1) {
                    languageIndex = getStat(2);
                    labels[i] = labelTable[(languageIndex << 2) + 1];
                    commandIds[i++] = 3;
                }

                if (!hasNoAds) {
                    labels[i] = getText(111);
                    commandIds[i++] = 31;
                }

                labels[i] = getText(133);
                commandIds[i++] = 80;

                setCursorToCommand(commandPos);
                setItemsAnimated(marginX, contentTop + (lineHeight >> 2),
                        width - (marginX << 1),
                        height - (contentTop + (lineHeight >> 2))
                                - marginBottom - (lineHeight >> 2),
                        labels, 18, 0, 0, 4, 2, commandPos, 0, headerImage, footerImage,
                        false, 1, true);
                setSoftKeys(3, 5, -1, false);
            } else if (mode == 40) {
                int menuLength = 2 + 1;
                String[] labels = new String[menuLength];

                int i = 0;
                labels[i] = getText(236);
                commandIds[i++] = 0;
                labels[i] = getText(237);
                commandIds[i++] = 1;
                labels[i] = getText(238);
                commandIds[i++] = 2;

                menuCursor = getStat(4);
                setItemsAnimated(marginX, contentTop + (lineHeight >> 2),
                        width - (marginX << 1),
                        height - (contentTop + (lineHeight >> 2))
                                - marginBottom - (lineHeight >> 2),
                        labels, 18, 0, 0, 4, 2, menuCursor, 0, headerImage, footerImage,
                        false, 1, true);
                setSoftKeys(3, 5, -1, false);
            } else if (mode == 13) {
                String acks = getText(116)
                        + " 1.0.0\\N\\N";
                String[] result = wrapText(getText(29),
                        width, 16, 1);
                boolean t = false;
                for (int i = 0; i < result.length; i++) {
                    if (measureText(result[i], 0, false) > width - (marginX << 1)) {
                        t = true;
                    }
                }
                if (t) {
                    // put a line break after every '@' so long words fit
                    String err = getText(29);
                    for (int y = 0; y < err.length(); y++) {
                        if (err.charAt(y) == '@') {
                            acks = acks + '@' + '\\' + 'N';
                        } else {
                            acks = acks + err.charAt(y);
                        }
                    }
                } else {
                    acks = acks + getText(29);
                }
                acks = replaceSegment(acks, "<V>", "NORTHWIND", false);
                setSoftKeys(-1, 5, -1, false);
                renderer.startScrolling(acks, marginX,
                        contentTop + (lineHeight >> 1),
                        width - (marginX << 1),
                        height - marginBottom - contentTop
                                - lineHeight,
                        16, 0, 1, 0);
            } else if (mode == 14) {
                int menuLength = 3 + 2 + 1;
                String[] labels = new String[menuLength];

                int i = 0;
                labels[i] = getText(18);
                commandIds[i++] = 36;

                labels[i] = getText(34);
                commandIds[i++] = 37;

                labels[i] = getText(174);
                commandIds[i++] = 39;

                labels[i] = getText(164);
                commandIds[i++] = 38;

                labels[i] = getText(23);
                commandIds[i++] = 57;

                labels[i] = getText(16);
                commandIds[i++] = 13;

                setCursorToCommand(commandPos);
                setItemsAnimated(marginX, contentTop + (lineHeight >> 2),
                        width - (marginX << 1),
                        height - (contentTop + (lineHeight >> 2))
                                - marginBottom - (lineHeight >> 2),
                        labels, 18, 0, 0, 4, 2, commandPos, 0,
                        headerImage, footerImage,
                        false, 1, true);
                setSoftKeys(3, 5, -1, false);
            } else if (mode >= 36 && mode <= 39) {
                setSoftKeys(-1, 5, -1, false);
                String s = buildHelpText(mode);
                renderer.startScrolling(s, marginX,
                        contentTop + (lineHeight >> 1),
                        width - (marginX << 1),
                        height - marginBottom - (contentTop)
                                - lineHeight,
                        16, 0, 1, 0);
            } else if (mode == 15) {
                setSoftKeys(-1, 5, -1, false);
                renderer.startScrolling(getText(18), width / 10,
                        contentTop + (marginBottom),
                        width - (width / 5),
                        height - (contentTop) - (marginBottom << 1),
                        16, 0, 1, 0);
            } else if (mode == 70) {
                String s = getText(161);
                int i = s.indexOf('*');
                int i2 = s.indexOf('#');
                boolean extra = isCompact();
                // keep the part between '*' and '#' only when the extra item is shown
                s = s.substring(0, i) + s.substring((extra ? i : i2) + 1, extra ? i2 : s.length());
                renderer.startScrolling(s,
                        marginX, contentTop,
                        width - (marginX << 1), height - marginBottom - (contentTop), 16,
                        0, 1, 0);
                caption = s;
                setSoftKeys(extra ? 163 : -1, storeOrigin == 8 ? 5 : 4, -1, false);

                stopMusic();
            } else if (mode == 69) {
                stopMusic();
                logoImage = loadImageByKey("LC2M");
                renderer.startScrolling("c 2011 NORTHWIND, INC"
                                + "\\NWWW.NORTHWIND.EXAMPLE", 1,
                        1 + logoImage.getHeight(), width - 2, height - logoImage.getHeight() - marginBottom - 2,
                        20, 0, 1, 0);
                splashDone = false;
                if (!this.hasNoAds && isCompact()) {
                    setSoftKeys(-1, 4, -1, false);
                    String[] labels = {formatTitle()};
                    int s = 4 - measureText("< ", 0, false);
                    int y = height - marginBottom
                            + ((marginBottom - gap) >> 1);
                    int x = width - 20 - measureText(getText(4), 0, false);
                    setItems(s, y, measureText("< ", 0, false) + x,
                            gap, labels, 0, 0, 8, 12, 0,
                            commandPos, 0, null, null, false, 0);
                }
            } else if (mode == 71) {
                stopMusic();
                try {
                    stop();
                } catch (Throwable e) {
                    stop();
                }
            } else if (mode == 54) {
                playMusic(0);
                int menuLength = 2 + 1 + 1 + 1 + 1;
                String[] labels = new String[menuLength];
                int i = 0;
                labels[i] = getText(70);
                commandIds[i++] = 61;

                labels[i] = getText(211);
                commandIds[i++] = 83;
                labels[i] = getText(209);
                commandIds[i++] = 85;
                labels[i] = getText(210);
                commandIds[i++] = 87;

                labels[i] = getText(135);
                commandIds[i++] = 78;

                labels[i] = getText(177);
                commandIds[i++] = 35;
                setCursorToCommand(commandPos);
                setItemsAnimated(marginX, contentTop + (lineHeight >> 2),
                        width - (marginX << 1),
                        height - (contentTop + (lineHeight >> 2))
                                - marginBottom - (lineHeight >> 2),
                        labels, 18, 0, 0, 4, 2, commandPos, 0,
                        headerImage, footerImage,
                        false, 1, true);
                setSoftKeys(3, 5, -1, false);

            } else if (mode == 55) {
                playMusic(0);
                String[] labels = new String[3];
                int i = 0;
                labels[i] = getText(27);
                commandIds[i++] = 11;
                labels[i] = getText(176);
                commandIds[i++] = 65;
                labels[i] = getText(20);
                commandIds[i++] = 59;
                setCursorToCommand(commandPos);
                setItemsAnimated(marginX, contentTop + (lineHeight >> 2),
                        width - (marginX << 1),
                        height - (contentTop + (lineHeight >> 2))
                                - marginBottom - (lineHeight >> 2),
                        labels, 18, 0, 0, 4, 2, commandPos, 0,
                        headerImage, footerImage,
                        false, 1, true);

                setSoftKeys(3, 5, -1, false);
            } else if (mode == 50) {
                int menuLength = 1 + 2;
                String[] labels = new String[menuLength];
                int i = 0;
                labels[i] = getText(24);
                commandIds[i++] = 51;
                labels[i] = getText(25);
                commandIds[i++] = 52;
                labels[i] = getText(26);
                commandIds[i++] = 53;
                setCursorToCommand(commandPos);
                setItemsAnimated(marginX, contentTop + (lineHeight >> 2),
                        width - (marginX << 1),
                        height - (contentTop + (lineHeight >> 2))
                                - marginBottom - (lineHeight >> 2),
                        labels, 18, 0, 0, 4, 2, commandPos, 0,
                        headerImage, footerImage,
                        false, 1, true);
                setSoftKeys(3, 5, -1, false);
            } else if (mode == 65) {
                icon = new FrameAnimation(this);
                icon.load("FLAGS", loadImage("FLAGS", "FLAGS"));
                int length = 0;
                if (mode == 65 && gameMode == 4) {
                    length = cupHills.length;
                    tableRow = getStat(69);
                } else if (gameMode == 9) {
                    length = cupHills.length;
                    tableRow = getStat(189);
                }

                menuTable = new String[3][length];
                short cupDate = 0;
                short item = 0;
                for (int i = 0; i < menuTable[0].length; i++) {
                    menuTable[0][i] = "" + (i + 1);
                    if (mode == 65 && gameMode == 4) {
                        item = cupHills[i];
                        cupDate = cupDates[i];
                    } else if (gameMode == 9) {
                        item = cupHills[i];
                        cupDate = cupDates[i];
                    }
                    menuTable[1][i] = hillNames[item];
                    if (menuTable[1][i].length() > 14) {
                        String s = menuTable[1][i];
                        menuTable[1][i] = "";
                        for (int j = 0; j < 14; j++) {
                            menuTable[1][i] += s.charAt(j);
                        }
                        menuTable[1][i] += '.';
                    }
                    menuTable[1][i] += '\\' + "N"
                            + (cupDate / 100) + '.' + (cupDate % 100) + '.'
                            + ((cupDate % 100 < 5) ? "2012" : "2011");
                    menuTable[2][i] = "" + identity[hillStats[item][3]];
                }

                resetTableScroll();
                setSoftKeys(3, 5, -1, false);
            } else if (mode == 64) {
                playMusic(0);
                icon = new FrameAnimation(this);
                icon.load("FLAGSS", loadImage("FLAGSS", "FLAGSS"));

                for (int i = 0; i < cupPoints.length; i++) {
                    setStat(70 + i, cupPoints[i]);
                }
                int n = hintShown ? 1 : 0;
                setStat(46, n);

                short item = cupHills[getStat(69) - 1];
                if ((ownedMask & (1 << item)) == 0) {
                    ownedMask += (1 << item);
                }
                setStat(47, ownedMask);
                int previousRank = playerRank;
                buildStandings();
                if (previousRank > 0 && playerRank == 0) {
                    setMessage(getText(201), getText(202), null);
                    isConfirmed = true;
                }
                if (previousRank == 0 && playerRank > 0) {
                    String x1 = replaceSegment(menuTable[1][0] + "-", "+", "-", true);
                    String x2 = replaceSegment(replaceSegment(getText(204), "<N>", x1, false),
                            "<P>", menuTable[2][0], false);
                    setMessage(getText(203), x2, null);
                    isConfirmed = true;
                }

                achievementUnlocked = false;
                achievementText = "";

                String title = "\\N\\N" + getText(216) + ' ';

                if (tableRow == 0) {
                    if (!achievementDone[0] && getStat(4) == 0
                            && getStat(69) == cupHills.length) {
                        achievementText
                                += "\\N" + getText(71);
                        achievementUnlocked = true;
                        achievementDone[0] = true;
                        achievementKey = "ACH_01";
                    }

                    if (!achievementDone[1]
                            && getStat(4) == 2
                            && getStat(69) == cupHills.length) {
                        achievementText
                                += "\\N" + getText(73);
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

                resetTableScroll();
                saveScores();
                setSoftKeys(3, -1, -1, false);

            } else if (mode == 81) {

                playMusic(0);
                icon = new FrameAnimation(this);
                icon.load("FLAGSS", loadImage("FLAGSS", "FLAGSS"));
                for (int i = 0; i < multiplayerCupPoints.length; i++) {
                    setStat(190 + i, multiplayerCupPoints[i]);
                }
                short item = cupHills[getStat(189) - 1];
                if ((ownedMask & (1 << item)) == 0) {
                    ownedMask += (1 << item);
                }
                setStat(47, ownedMask);
                saveScores();

                buildStandings();
                resetTableScroll();

                setSoftKeys(3, -1, -1, false);
            } else if (mode == 78) {
                String[] labels = new String[2];
                int i = 0;
                labels[i] = getText(22);
                commandIds[i++] = 60;

                labels[i] = getText(70);
                commandIds[i++] = 61;

                setCursorToCommand(commandPos);
                setItemsAnimated(marginX, contentTop + (lineHeight >> 2),
                        width - (marginX << 1),
                        height - (contentTop + (lineHeight >> 2))
                                - marginBottom - (lineHeight >> 2),
                        labels, 18, 0, 0, 4, 2, commandPos, 0,
                        headerImage, footerImage,
                        false, 1, true);
                setSoftKeys(3, 5, -1, false);
            } else if (mode == 80) {

                for (int i = 0; i < 4; i++) {
                    setStat(132 + i, 0);
                    setStat(136 + i, 1);
                    setStat(245 + i, 70);
                }
                setStat(140, 0);
                setStat(189, 0);
                // The points in memory are cleared too, or the next cup would start from them.
                for (int ii = 0; ii < multiplayerCupPoints.length; ii++) {
                    setStat(190 + ii, 0);
                    multiplayerCupPoints[ii] = 0;
                }

                saveScores();
                setState(9);
                return;
            } else if (mode == 67) {

                editState[0] = 0;
                isConfirmed = false;
                icon = new FrameAnimation(this);
                icon.load("FLAGSS", loadImage("FLAGSS", "FLAGSS"));

                topImage = loadImageByKey("MTRO1");
                tableRow = -10;
                buildStandings();
                resetTableScroll();
                if (tableRow > -1) {
                    layoutMode = tableRow + 1;
                } else {
                    layoutMode = 0;
                }

                int playerCupPoints = cupPoints[cupPoints
                        .length
                        - 1];
                if (playerCupPoints > getStat(250)) {
                    setStat(250, playerCupPoints);
                }

                if (layoutMode == 1) {
                    bonusFlags[0] = true;
                    particleEmitter.createParticles();
                    particlesActive = true;
                }

                int k = 0;
                for (int i = 0; i < bonusFlags.length; i++) {
                    k += (bonusFlags[i] ? (1 << i) : 0);
                }
                setStat(45, k);

                // clear the stored run
                if (gameMode == 9) {
                    for (int i = 0; i < multiplayerCupPoints.length; i++) {
                        setStat(190 + i, 0);
                        multiplayerCupPoints[i] = 0;
                    }
                    setStat(189, 0);
                } else {
                    for (int i = 0; i < cupPoints.length; i++) {
                        setStat(70 + i, 0);
                        cupPoints[i] = 0;
                    }
                    setStat(69, 0);
                }

                saveScores();
                setSoftKeys(3, -1, -1, false);

            } else if (mode == 88) {

                tableRow = 0;
                icon = new FrameAnimation(this);
                icon.load("FLAGSS", loadImage("FLAGSS", "FLAGSS"));
                jumperChecked = new boolean[jumperNames.length];
                for (int i = 0; i < jumperChecked.length; i++) {
                    jumperChecked[i] = false;
                }
                menuTable = new String[3][jumperNames.length];
                for (int i = 0; i < menuTable[0].length; i++) {
                    menuTable[0][i] = "" + (i + 1);
                    menuTable[1][i] = "";
                    menuTable[1][i] = identity[jumperData[i][1]] + "+";
                    menuTable[1][i] += jumperNames[i];
                    menuTable[2][i] = nationName(jumperData[i][1], true);
                }

                resetTableScroll();
                setSoftKeys(-1, 5, -1, false);
            } else if (mode == 35) {

                topImage = loadImage("MJUM1",
                        "MJUM" + (getStat(61) + 1));
                levelImage = loadImageByKey("MJS");

                icon = new FrameAnimation(this);
                icon.load("FLAGS", loadImage("FLAGS", "FLAGS"));

                introRunning = true;
                introStep = 1;

                editState[0] = -1;

                bonuses[0] = getStat(40);
                bonuses[1] = getStat(41);
                bonuses[2] = getStat(42);
                setSoftKeys(-1, 5, -1, false);
            } else if (mode == 79) {

                bottomY = measureText(wrapText(getText(66),
                        width, 16, 0)[1], 0, false);
                editState[0] = 0;
                editState[1] = 0;
                editState[2] = 0;
                charIndex = 0;
                clearNameOnKey = true;

                topImage = loadImageByKey("MJUM" + (editState[1] + 1));
                icon = new FrameAnimation(this);
                icon.load("FLAGS", loadImage("FLAGS", "FLAGS"));
                if (slotIndex == 0) {
                    multiplayerNames = new String[4];
                    multiplayerScores = new int[4];
                    multiplayerNations = new int[4];
                    multiplayerStyles = new int[4];

                    multiplayerNames = new String[4];
                    multiplayerCount = 2;
                }

                if (slotIndex > 0) {
                    charIndex = 0;
                    if (slotIndex > 1) {
                        if (multiplayerNames[slotIndex - 1] == null) {
                            playerName = getText(130) + slotIndex;
                        } else {
                            playerName = multiplayerNames[slotIndex - 1];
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
                setSoftKeys(3, 5, -1, false);
            } else if (mode == 86 || mode == 84 || mode == 89) {
                icon = new FrameAnimation(this);
                icon.load("FLAGSS", loadImage("FLAGSS", "FLAGSS"));

                editState[0] = 0;
                isConfirmed = false;
                tableRow = -1;
                layoutMode = 0;
                achievementUnlocked = false;

                String unlockedText = "";
                String title = "\\N\\N" + getText(216) + ' ';
                if (mode == 86 || mode == 89) {

                    topImage = loadImageByKey("MTRO3");

                    if (mode == 89) {
                        topImage = loadImageByKey("MTRO4");
                    }

                    int entryCount = 0;
                    for (int i = 0; i < standings.length; i++) {
                        if (standings[i] > -1) {
                            entryCount++;
                        }
                    }

                    menuTable = new String[3][entryCount];
                    for (int i = 0; i < menuTable[0].length; i++) {
                        menuTable[0][i] = "" + (i + 1);
                        // 49 marks the player's own entry
                        if (standings[i] == 49) {
                            playerRank = i;
                            int nameIdx = identity[playerNation];
                            menuTable[1][i] = nameIdx + "\\N" + playerName;
                            tableRow = i;
                            if (i == 0 && mode == 86) {
                                bonusFlags[2] = true;
                                particleEmitter.createParticles();
                                particlesActive = true;
                                if (!achievementDone[4]) {
                                    unlockedText
                                            += "\\N" + getText(79);
                                    achievementUnlocked = true;
                                    achievementDone[4] = true;
                                    achievementKey = "ACH_05";
                                }
                            }

                            if (i == 0 && mode == 89) {
                                bonusFlags[3] = true;
                                particleEmitter.createParticles();
                                particlesActive = true;
                            }

                            String jumpScoresText = "";
                            int total = 0;
                            for (int jj = 0; jj < jumpScores[49].length; jj++) {
                                int jumpScore = jumpScores[49][jj];
                                if (jumpScore > -1) {
                                    total += jumpScore;
                                    jumpScoresText += (jumpScore / 10) + "." + (jumpScore % 10) + " ";
                                }
                            }

                            menuTable[2][i] = (total / 10) + "." + (total % 10);
                            menuTable[2][i] += "\\N" + jumpScoresText;

                            int e = (total / 10)
                                    + ((total % 10) >= 5 ? 1 : 0);
                            if (mode == 86 && e > getStat(252)) {
                                setStat(252, e);
                            }

                            if (mode == 89 && e > getStat(253)) {
                                setStat(253, e);
                            }
                        } else if (standings[i] > -1) {
                            int nameIdx = identity[jumperData[standings[i]][1]];
                            menuTable[1][i] = nameIdx + "\\N" + jumperNames[standings[i]];
                            String jumpScoresText = "";
                            int total = 0;
                            for (int jj = 0; jj < jumpScores[standings[i]].length; jj++) {
                                int jumpScore = jumpScores[standings[i]][jj];
                                if (jumpScore > 0) {
                                    total += jumpScore;
                                    jumpScoresText += (jumpScore / 10) + "." + (jumpScore % 10) + " ";
                                }
                            }
                            menuTable[2][i] = (total / 10) + "." + (total % 10);
                            menuTable[2][i] += "\\N" + jumpScoresText;
                        }
                    }

                }

                if (mode == 84) {
                    topImage = loadImageByKey("MTRO2");
                    menuTable = new String[3][2];
                    for (int i = 0; i < menuTable[0].length; i++) {
                        menuTable[0][i] = "" + (i + 1);
                        if (duelStandings[i] == 49) {
                            playerRank = i;
                            int nameIdx = identity[playerNation];
                            menuTable[1][i] = nameIdx + "\\N" + playerName;
                            tableRow = i;
                            if (i == 0) {
                                bonusFlags[1] = true;
                                particleEmitter.createParticles();
                                particlesActive = true;
                                if (!achievementDone[5]) {
                                    unlockedText
                                            += "\\N" + getText(81);
                                    achievementUnlocked = true;
                                    achievementDone[5] = true;
                                    achievementKey = "ACH_06";
                                }
                            }

                            String jumpScoresText = "";
                            int total = 0;
                            for (int jj = 0; jj < jumpScores[49].length; jj++) {
                                int jumpScore = jumpScores[49][jj];
                                if (jumpScore > -1) {
                                    total += jumpScore;
                                    jumpScoresText += (jumpScore / 10) + "." + (jumpScore % 10) + " ";
                                }
                            }

                            menuTable[2][i] = (total / 10) + "." + (total % 10);
                            menuTable[2][i] += "\\N" + jumpScoresText;

                            int e = (total / 10)
                                    + ((total % 10) >= 5 ? 1 : 0);
                            if (e > getStat(251)) {
                                setStat(251, e);
                            }

                        } else {
                            int nameIdx = identity[jumperData[duelStandings[i]][1]];
                            menuTable[1][i] = nameIdx + "\\N" + jumperNames[duelStandings[i]];
                            String jumpScoresText = "";
                            int total = 0;
                            for (int jj = 0; jj < jumpScores[duelStandings[i]].length; jj++) {
                                int jumpScore = jumpScores[duelStandings[i]][jj];
                                if (jumpScore > -1) {
                                    total += jumpScore;
                                    jumpScoresText += (jumpScore / 10) + "." + (jumpScore % 10) + " ";
                                }
                            }
                            menuTable[2][i] = (total / 10) + "." + (total % 10);
                            menuTable[2][i] += "\\N" + jumpScoresText;
                        }
                    }
                }

                if (tableRow > -1) {
                    layoutMode = tableRow + 1;
                }

                resetTableScroll();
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
                setSoftKeys(3, -1, -1, false);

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
                                labels[i] = getText((i << 1) + 71);
                                commandIds[i] = 52;
                            }
                            desc = getText(72);
                        } else {
                            labels = new String[]{getText((achievementIndex << 1) + 71)};
                            desc = getText((achievementIndex << 1) + 72);
                        }
                    } else {
                        topImage = loadImageByKey("MTRO1");
                        labels = new String[1 + 1 + 1 + 1];
                        int i = 0;
                        labels[i] = getText(118);
                        commandIds[i++] = 52;
                        labels[i] = getText(120);
                        commandIds[i++] = 52;
                        labels[i] = getText(122);
                        commandIds[i++] = 52;
                        labels[i] = getText(124);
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
                            ? wrapText(getText(90), width - (marginX << 1), 16, 0)
                            : wrapText(desc, width - (marginX << 1), 16, 0)).length
                            * (gap + 5);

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
                    setSoftKeys(-1, 5, -1, false);
                }
            } else {
                isConfirmed = false;
                topImage = loadImageByKey("MLOCK");
                dialogShown = false;

                icon = new FrameAnimation(this);
                icon.load("FLAGS", loadImage("FLAGS", "FLAGS"));

                // indent the item names past the flag icon
                int s = (icon.getWidth(0)) / (altSpaceWidth) + 2;
                String spaces = "";
                for (int i = 0; i < s; i++) {
                    spaces += ' ';
                }

                int contY = contentTop;
                contY += (lineHeight);

                if (mode == 58 || mode == 53) {
                    menuCursor = 0;
                }
                if (menuCursor < 9) {
                    levelImage = loadImageByKey("MJ0" + (menuCursor + 1));
                } else {
                    levelImage = loadImageByKey("MJ" + (menuCursor + 1));
                }
                if (levelImage == null) {
                    levelImage = loadImageByKey("MJ0" + (1 + (menuCursor % 5)));
                }
                if (levelImage == null) {
                    levelImage = loadImageByKey("MJ01");
                }

                if (levelImage != null) {
                    contY += levelImage.getHeight();
                    contY += (lineHeight);
                }

                if (mode == 58 || mode == 53) {
                    menuCursor = 0;
                    selectedHill = menuCursor;

                    setCursorToCommand(commandPos);
                    String[] labels = new String[hillNames.length];
                    for (int i = 0; i < hillNames.length; i++) {
                        labels[i] = spaces + hillNames[i];
                    }
                    setItems(marginX >> 1, contY, width - (marginX), lineHeight,
                            labels, 18, 0, 0, 0, 1, 0, 0, null, null,
                            true, 0);
                } else if (mode == 66) {
                    if (mode == 66 && gameMode == 4) {
                        menuCursor = cupHills[getStat(69)];
                        isNight = cupNights[getStat(69)];
                    }
                    selectedHill = menuCursor;
                    String[] labels = {spaces + hillNames[menuCursor]};
                    setItems(marginX >> 1, contY,
                            width - (marginX), lineHeight, labels,
                            18, 0, 0, 0, 1, 0, 0, null, null, true, 0);
                }

                int contDesc = contY + (lineHeight << 1);
                contDesc += lineHeight >> 1;

                String chapterDesc;
                if (mode == 53) {
                    String lock = getText(58) + " " + hillStats[0][1] + "M\\N";
                    chapterDesc = lock
                            + ""
                            + getText(138)
                            + (bestDistances[0] == -1 ? " "
                            : " " + (bestDistances[0] >> 1)
                            + ((bestDistances[0] & 1) == 1 ? ".5" : ".0")
                            + "M")
                            + "\\N ";

                    setSoftKeys(-1, 5, -1, false);
                } else {
                    String digest = "";
                    String[] lines = wrapText(
                            getText(selectedHill + 36),
                            500, 16, 0);
                    String stat = getText(57) + ' ' + hillStats[selectedHill][0] + "M\\N";
                    stat += getText(60) + ' ' + hillStats[selectedHill][5] + "M\\N";
                    stat += getText(58) + ' ' + hillStats[selectedHill][1] + "M\\N";
                    digest += stat + "\\N";
                    int maxScore = Integer.parseInt(lines[0]);
                    digest += maxScore == -1 ? (getText(63) + " - \\N")
                            : (getText(63) + ' ' + (maxScore / 100) + '.'
                            + (maxScore % 100) + "M\\N");
                    digest += getText(64) + ' ' + lines[1] + "\\N";
                    digest += getText(65) + ' ' + lines[2] + "\\N";
                    if ((ownedMask & (1 << selectedHill)) <= 0
                            && mode == 58) {
                        chapterDesc = digest;
                        setSoftKeys(-1, 5, -1, false);
                    } else {
                        chapterDesc = digest;
                        setSoftKeys(3, 5, -1, false);
                    }
                }

                int s2 = wrapText(chapterDesc,
                        width - (marginX << 1), 16, 0).length
                        * (gap + 5);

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
                menuCursor = 0;

                tableRow = 0;

                String[] names = sortStrings(jumperNames);
                menuTable = new String[3][jumperNames.length];
                for (int i = 0; i < menuTable[0].length; i++) {
                    int order = sortOrder[i];
                    menuTable[0][i] = "" + (i + 1);
                    menuTable[1][i] = "";
                    menuTable[1][i] = identity[jumperData[order][1]] + "+";
                    menuTable[1][i] += names[i];
                    menuTable[2][i] = nationName(jumperData[order][1], true);
                }

                resetTableScroll();
                setSoftKeys(3, 5, -1, false);

            } else if (mode == 22) {
                stop();
            }
            initialized = true;

        }
    }


    /**
     * Entry i holds i for 0 to 20; levels print through it, so a level beyond 20 throws.
     */
    public static final int[] numberValues = {0, 1, 2, 3, 4, 5, 6, 7, 8, 9, 10, 11, 12, 13, 14, 15, 16, 17, 18, 19, 20};
    private int dragStartY;

    @Override
    public void onStart()
    {
        // -1 means no music clip is active, so stopMusic stops nothing.
        this.playingMusic = -1;
        setState(1);
    }

    public void playMusic(int index)
    {
        // Re-selecting the playing index does nothing; -1 always passes and just stops the current
        // clip.
        if (index != this.playingMusic || index == -1)
        {
            stopMusic();
            // After stopMusic playingMusic is always -1, so a clip plays only in soundMode 1 with
            // soundOn. Indices 0 and 3 pass -1 to play, all others 1.
            if ((this.playingMusic == -1) && (this.soundMode == 1) && (index != -1) && (this.soundOn))
            {
                this.musicClips[index].play(index != 0 && index != 3 ? 1 : -1);
                this.playingMusic = index;
            }
        }
    }

    @Override
    public void onStop()
    {
        resetKeys();
        // && binds tighter: the pause menu is rebuilt when mode is 10, or when mode is 11 with
        // loadingStep at least 10. Otherwise playMusic(0) starts clip 0, and leaves it alone if it
        // is already active.
        if ((this.mode == 11) && (this.loadingStep >= 10) || this.mode == 10)
        {
            stopMusic();
            this.exitPending = true;
            showPauseMenu();
        } else
        {
            playMusic(0);
        }
    }

    public void playSound(int sound)
    {
        // The clip recorded in playingEffect is stopped before any new one starts, so at most one of
        // the three plays.
        stopEffect();
        try
        {
            // Outside soundMode 2 or 3, or with soundOn false, nothing plays and playingEffect becomes -1
            // so stopEffect stops nothing. Any other sound value is still recorded, though only 8, 9
            // and 10 have clips. Exceptions from the clips are swallowed.
            if (this.soundMode != 3 && this.soundMode != 2 || !this.soundOn)
            {
                this.playingEffect = -1;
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
                this.playingEffect = sound;
            }
        } catch (Throwable throwable)
        {
        }
    }

    @Override
    public void onPause()
    {
        resetKeys();
        // Unlike onStop, the music clip is stopped on every pause, before the mode check.
        stopMusic();
        if ((this.mode == 11) && (this.loadingStep >= 10) || this.mode == 10)
        {
            this.exitPending = true;
            showPauseMenu();
        }
    }

    public void addBonus(int amount)
    {
        // Smaller amounts earn more: 0 gives 4, 1-2 give 3, 3-9 give 2, 10-19 give 1, and 20 or
        // more give 0. Negative amounts count as below 3. Example: 5 adds 2.
        int bonus = amount == 0 ? 4 : amount < 3 ? 3 : amount < 10 ? 2 : amount < 20 ? 1 : 0;
        this.bonuses[3] += bonus;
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

    public void showPauseMenu()
    {
        resetKeys();
        this.pmImage = loadImageByKey("PM");
        this.headerImage = loadImageByKey("MENUB");
        this.isConfirmed = false;
        this.currentStage = 0;
        this.pausedAnimTick = this.animTick;
        stopMusic();
        if (this.sfx != null)
        {
            this.sfx.stop();
        }

        int count = 3 + 1 + 1;
        // Five entries, or six when focusIndex is 1 or 3. commandIds must hold that many, and idx
        // keeps each label paired with its command slot.
        String[] items = new String[this.focusIndex == 3 || this.focusIndex == 1 ? count + 1 : count];
        int idx = 0;
        items[idx] = getText(7);
        this.commandIds[idx++] = 43;
        if (this.focusIndex == 1)
        {
            items[idx] = getText(207);
            this.commandIds[idx++] = 47;
        } else if (this.focusIndex == 3)
        {
            items[idx] = getText(110);
            this.commandIds[idx++] = 46;
        }
        items[idx] = getText(15);
        this.commandIds[idx++] = 14;
        if (!this.soundOn)
        {
            // With soundOn false the sound row shows a fixed label; otherwise soundMode 2 and 3
            // select other labels.
            items[idx] = getText(10) + ": " + getText(14);
        } else
        {
            String label = getText(11);
            if (this.soundMode == 2)
            {
                label = getText(12);
            }
            if (this.soundMode == 3)
            {
                label = getText(146);
            }
            items[idx] = label;
        }
        this.commandIds[idx++] = 6;
        items[idx] = getText(215) + " " + getText(this.vibrationOn ? 13 : 14);
        this.commandIds[idx++] = 74;
        items[idx] = getText(106);
        this.commandIds[idx++] = 44;

        setCursorToCommand(this.commandPos);
        // The margins apply on both sides, hence the shifts by one.
        setItemsAnimated(this.marginX, this.marginBottom, this.width - (this.marginX << 1), this.height - (this.marginBottom << 1), items, 18, 0, 0, 4, 2, 0, 0, this.headerImage, this.footerImage, false, 1, false);
        setSoftKeys(3, 5, -1, false);
        // mode 10 marks this menu as showing; onStop and onPause rebuild it while it is.
        this.mode = 10;
    }

    public void stopMusic()
    {
        // With no active clip this does nothing.
        if (this.playingMusic != -1)
        {
            this.musicClips[this.playingMusic].stop();
            this.playingMusic = -1;
        }
    }

    public void stopEffect()
    {
        // playingEffect is not cleared here, so a second call stops the same clip again.
        if (this.playingEffect > -1)
        {
            try
            {
                if (this.playingEffect == 8)
                {
                    this.msClip.stop();
                }
                if (this.playingEffect == 9)
                {
                    this.maClip.stop();
                }
                if (this.playingEffect == 10)
                {
                    this.bannerClip.stop();
                }
            } catch (Throwable throwable)
            {
            }
        }
    }

    public void buildStandings()
    {
        int[][] pairs;
        if (this.gameMode != 9)
        {
            pairs = new int[this.cupPoints.length][2];
        } else
        {
            pairs = new int[this.multiplayerCupPoints.length][2];
        }
        for (int row = 0; row < pairs.length; row++)
        {
            // cupPoints is read for every row even in gameMode 9, so there it must be at least as
            // long as multiplayerCupPoints.
            pairs[row][0] = this.cupPoints[row];
            if (this.gameMode == 9)
            {
                pairs[row][0] = this.multiplayerCupPoints[row];
            }

            pairs[row][1] = row;
        }
        // The last row is the player, id 49. In gameMode 9 it is retagged 150, and the last two to
        // four rows become extras 150 to 153 according to multiplayerCount, so pairs needs at least two
        // rows there.
        pairs[pairs.length - 1][1] = 49;
        if (this.gameMode == 9)
        {
            pairs[pairs.length - 1][1] = 150;
            pairs[pairs.length - 2][1] = 151;
            if (this.multiplayerCount > 2)
            {
                pairs[pairs.length - 3][1] = 152;
            }

            if (this.multiplayerCount > 3)
            {
                pairs[pairs.length - 4][1] = 153;
            }
        }
        String nameB = "";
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
                    // Ids above 100 are extras at multiplayerNames[id - 150]; 49 is playerName; any
                    // other id indexes jumperNames.
                    if ((this.gameMode == 9) && (pairs[j + 1][1] > 100))
                    {
                        nameA = this.multiplayerNames[pairs[j + 1][1] - 150];
                    } else
                    {
                        if (pairs[j + 1][1] == 49)
                            nameA = this.playerName;
                        else
                            nameA = this.jumperNames[pairs[j + 1][1]];
                    }
                    if ((this.gameMode == 9) && (pairs[j][1] > 100))
                    {
                        nameB = this.multiplayerNames[pairs[j][1] - 150];
                    } else if (pairs[j][1] == 49)
                    {
                        nameB = this.playerName;

                    } else
                    {
                        nameB = this.jumperNames[pairs[j][1]];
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

            // In gameMode 9 the first extra's position goes to playerRank and tableRow, and later
            // extras fill highlightRows, which has room for the three after it.
            if ((this.gameMode == 9) && (pairs[col][1] > 100))
            {
                if (slot == 0)
                {
                    this.playerRank = col;

                    this.tableRow = col;
                    slot++;
                } else
                {
                    this.highlightRows[(slot - 1)] = col;
                    slot++;
                }

                this.menuTable[1][col] = "";

                this.menuTable[1][col] = (this.numberValues[this.multiplayerNations[(pairs[col][1] - 150)]] + "+");
                String[] labels = this.menuTable[1];
                labels[col] += this.multiplayerNames[(pairs[col][1] - 150)];
            } else if (pairs[col][1] == 49)
            {
                // tableRow, the cursor moveTableCursor moves, starts on the player's position.
                this.playerRank = col;
                this.menuTable[1][col] = "";

                this.menuTable[1][col] = (this.numberValues[this.playerNation] + "+");
                String[] labels = this.menuTable[1];
                labels[col] += this.playerName;
                this.tableRow = col;
            } else
            {
                this.menuTable[1][col] = "";

                this.menuTable[1][col] = (this.numberValues[this.jumperData[pairs[col][1]][1]] + "+");
                String[] labels = this.menuTable[1];
                labels[col] += this.jumperNames[pairs[col][1]];
            }
            this.menuTable[2][col] = "" + pairs[col][0];
        }
    }

    public void resetTableScroll()
    {
        this.tableScroll[1] = 0;
        this.tableScroll[2] = 0;
        this.tableScroll[0] = 0;
        this.canScrollRight = false;
        // A drag divides its movement by tableRowHeight, so it must be above zero again before any
        // drag moves.
        this.tableRowHeight = 0;
        this.isScrolling = true;
        this.animTick = 0;
    }
    protected boolean dragging;

    public void scrollTableByTouch() {
        this.key2 = false;
        this.key8 = false;
        if ((this.touchX > this.tableBounds[0] - this.lineHeight) && (this.touchX < this.tableBounds[0] + this.tableBounds[2] + this.lineHeight)) {
            // A zone fires only when both the current touch and the press position touchStartY lie in
            // it, so a drag crossing the zone does not scroll. A tap fires at once and is
            // consumed. A hold fires on every sixth call through the counter in tableBounds[4],
            // which both arrows share.
            if (((this.isSelected) || (this.touchDown)) && (this.touchY > this.tableBounds[1] - (this.lineHeight << 1)) && (this.touchY < this.tableBounds[1] + this.lineHeight) && (this.touchStartY > this.tableBounds[1] - (this.lineHeight << 1)) && (this.touchStartY < this.tableBounds[1] + this.lineHeight)) {
                if (this.isSelected) {
                    this.key2 = true;
                    this.isSelected = false;
                    this.touchDown = false;
                } else {
                    this.tableBounds[4] += 1;
                    if (this.tableBounds[4] > 5) {
                        this.tableBounds[4] = 0;
                        this.key2 = true;
                    }
                }
            }
            if (((this.isSelected) || (this.touchDown)) && (this.touchY > this.tableBounds[1] + this.tableBounds[3] - (this.lineHeight << 1)) && (this.touchY < this.tableBounds[1] + this.tableBounds[3] + this.lineHeight) && (this.touchStartY > this.tableBounds[1] + this.tableBounds[3] - (this.lineHeight << 1)) && (this.touchStartY < this.tableBounds[1] + this.tableBounds[3] + this.lineHeight)) {
                if (this.isSelected) {
                    this.key8 = true;
                    this.isSelected = false;
                    this.touchDown = false;
                } else {
                    this.tableBounds[4] += 1;
                    if (this.tableBounds[4] > 5) {
                        this.tableBounds[4] = 0;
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
        if ((this.touchDown) && (this.touchX > this.tableBounds[0]) && (this.touchX < this.tableBounds[0] + this.tableBounds[2]) && (this.touchY > this.tableBounds[1]) && (this.touchY < this.tableBounds[1] + this.tableBounds[3])) {
            // dragArmed stays set from the press until the touch enters the box. A drag that
            // starts outside therefore takes its start point at its first position inside, instead
            // of jumping.
            if ((this.touchDown) && ((!this.touchHeld) || (this.dragArmed))) {
                this.dragStartY = this.touchY;
                this.dragArmed = false;
            }
            if ((this.touchDown) && (this.touchHeld)) {
                int delta = this.dragStartY - this.touchY;
                if ((delta > this.tableRowHeight) || (delta < -this.tableRowHeight)) {
                    // delta is positive when the finger moves up. Division truncates toward zero:
                    // with threshold 20, a 47 px move gives 2 steps. Since dragStartY restarts at
                    // the current touch, the leftover 7 px are dropped.
                    int steps = delta / this.tableRowHeight;
                    this.dragStartY = this.touchY;
                    this.tableScroll[2] += steps;
                    if (this.tableScroll[2] < 0) {
                        this.tableScroll[2] = 0;
                    }
                }
            }
        }
    }

    public void moveTableCursor()
    {
        this.key2 = false;
        this.key8 = false;
        // Any frame with the finger in an arrow zone sets key2 or key8, with no press-position
        // check or repeat counter. The rate comes from the animTick > 3 gates below. The lower
        // zone here reaches one line height above and two below the box's bottom edge.
        if ((this.touchDown) && (this.touchX > this.tableBounds[0] - this.lineHeight) && (this.touchX < this.tableBounds[0] + this.tableBounds[2] + this.lineHeight))
        {
            if ((this.touchY > this.tableBounds[1] - (this.lineHeight << 1)) && (this.touchY < this.tableBounds[1] + this.lineHeight))
            {
                this.key2 = true;
            }
            if ((this.touchY > this.tableBounds[1] + this.tableBounds[3] - this.lineHeight) && (this.touchY < this.tableBounds[1] + this.tableBounds[3] + (this.lineHeight << 1)))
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
        if ((this.touchDown) && (this.touchX > this.tableBounds[0]) && (this.touchX < this.tableBounds[0] + this.tableBounds[2]) && (this.touchY > this.tableBounds[1]) && (this.touchY < this.tableBounds[1] + this.tableBounds[3]))
        {
            if ((this.touchDown) && ((!this.touchHeld) || (this.dragArmed)))
            {
                this.dragStartY = this.touchY;
                this.dragArmed = false;
            }
            if ((this.touchDown) && (this.touchHeld))
            {
                int delta = this.dragStartY - this.touchY;
                if ((delta > this.tableRowHeight) || (delta < -this.tableRowHeight))
                {
                    int steps = delta / this.tableRowHeight;
                    this.dragStartY = this.touchY;
                    this.tableScroll[2] += steps;
                    if (this.tableScroll[2] < 0)
                    {
                        this.tableScroll[2] = 0;
                    }
                    // A drag moves the cursor by the same steps as the window, kept between 0 and
                    // the last table column.
                    this.tableRow += steps;
                    if (this.tableRow > this.menuTable[0].length - 1)
                    {
                        this.tableRow = (this.menuTable[0].length - 1);
                    }
                    if (this.tableRow < 0)
                    {
                        this.tableRow = 0;
                    }
                }
            }
        }
        if ((this.animTick > 3) && ((this.keyDown) || (this.key8)))
        {
            // The timer is reset only while the cursor is above row tableScroll[2] +
            // tableScroll[0] - 1. At that row animTick stays above 3, so scrollTableByKeys below also
            // moves the window down, and cursor and window move together. The check runs before
            // the cursor moves.
            if (this.tableRow < this.tableScroll[2] + this.tableScroll[0] - 1)
            {
                this.animTick = 0;
            }
            if (this.tableRow < this.menuTable[0].length - 1)
            {
                this.tableRow += 1;
            }
        }
        if ((this.animTick > 3) && ((this.keyUp) || (this.key2)))
        {
            // Same for moving up: at row tableScroll[2] + 1 or less the timer is left running, so
            // scrollTableByKeys also scrolls the window up.
            if (this.tableRow > this.tableScroll[2] + 1)
            {
                this.animTick = 0;
            }
            if (this.tableRow > 0)
            {
                this.tableRow -= 1;
            }
        }
        scrollTableByKeys();
    }

    public void scrollTableByKeys()
    {
        // Left and right consume their keys, one column per press, and right also needs
        // canScrollRight. Up and down are not consumed; they repeat while held, each time animTick
        // passes 3.
        if ((this.keyLeft) || (this.key4))
        {
            this.tableScroll[1] -= 1;
            this.key4 = false;
            this.keyLeft = false;
        }
        if (((this.keyRight) || (this.key6)) && (this.canScrollRight))
        {
            this.tableScroll[1] += 1;
            this.key6 = false;
            this.keyRight = false;
        }
        if (((this.keyUp) || (this.key2)) && (this.animTick > 3))
        {
            this.tableScroll[2] -= 1;
            this.animTick = 0;
        }
        if (((this.keyDown) || (this.key8)) && (this.animTick > 3))
        {
            this.tableScroll[2] += 1;
            this.animTick = 0;
        }
        // Only lower bounds are clamped here.
        if (this.tableScroll[1] < 0)
        {
            this.tableScroll[1] = 0;
        }
        if (this.tableScroll[2] < 0)
        {
            this.tableScroll[2] = 0;
        }
    }

    public void updateMenu()
    {
        int prevSelected = this.menuCursor;
        if (this.listLayout == 0)
        {
            // In horizontal mode a tap within two line heights of the row becomes keyLeft near the
            // left edge and keyRight near the right edge.
            if ((this.isSelected) && (this.touchY > this.contentY - (this.lineHeight << 1)) && (this.touchY < this.contentY + this.itemHeight + (this.lineHeight << 1)))
            {
                if (this.touchX < this.listX + (this.lineHeight << 1))
                {
                    this.keyLeft = true;
                } else if (this.touchX > this.listX - (this.lineHeight << 1) + this.columnWidth2)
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
                if ((this.itemLabels.length > 1) && (this.menuCursor > 0) && (this.mode != 69) && (this.mode != 10))
                {
                    playSound(8);
                }
                this.menuCursor -= 1;
                // Any move restarts the selected label's marquee from its start in the default
                // direction.
                this.holdTicks = 0;
                this.lastPos = 0;
                this.defaultWeight = this.defaultSpacing;
                if (this.menuCursor < 0)
                {
                    this.menuCursor = 0;
                }
            } else if ((this.keyRight) || (this.key6))
            {
                this.keyRight = false;
                this.key6 = false;
                if ((this.itemLabels.length > 1) && (this.menuCursor < this.itemLabels.length - 1) && (this.mode != 69) && (this.mode != 10))
                {
                    playSound(8);
                }
                this.menuCursor += 1;
                this.holdTicks = 0;
                this.lastPos = 0;
                this.defaultWeight = this.defaultSpacing;
                if (this.menuCursor >= this.itemLabels.length)
                {
                    this.menuCursor = (this.itemLabels.length - 1);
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
                        this.menuCursor = (this.firstVisible + i);
                    }
                }
            } else if ((this.touchHeld) && (!this.touchDown) && (this.touchX > this.listX) && (this.touchX < this.listX + this.columnWidth2) && (this.touchY > this.listTop) && (this.touchY < this.listTop + this.visibleCount * this.itemHeight))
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
            if ((this.isSelected) && (this.touchX > this.listX) && (this.touchX < this.listX + this.columnWidth2) && (this.touchY > this.listTop) && (this.touchY < this.listTop + this.visibleCount * this.itemHeight))
            {
                this.key5 = true;
                this.isSelected = false;
                playSound(8);
            }
            if ((this.keyUp) || (this.key2))
            {
                this.keyUp = false;
                this.key2 = false;
                if ((this.itemLabels.length > 1) && (this.menuCursor > 0) && (this.mode != 69) && (this.mode != 10))
                {
                    playSound(8);
                }
                this.menuCursor -= 1;
                this.holdTicks = 0;
                this.lastPos = 0;
                this.defaultWeight = this.defaultSpacing;
                // firstVisible follows the selection up one row; at the top both reset to 0.
                if (this.menuCursor < this.firstVisible)
                {
                    this.firstVisible -= 1;
                }
                if (this.menuCursor < 0)
                {
                    this.menuCursor = 0;
                    this.firstVisible = 0;
                }
                if (this.menuCursor < this.firstVisible)
                {
                    this.menuCursor = this.firstVisible;
                }
            } else if ((this.keyDown) || (this.key8))
            {
                this.keyDown = false;
                this.key8 = false;
                if ((this.itemLabels.length > 1) && (this.menuCursor < this.itemLabels.length - 1) && (this.mode != 69) && (this.mode != 10))
                {
                    playSound(8);
                }
                this.menuCursor += 1;
                this.holdTicks = 0;
                this.lastPos = 0;
                this.defaultWeight = this.defaultSpacing;
                if (this.menuCursor - this.firstVisible >= this.visibleCount)
                {
                    this.firstVisible += 1;
                }
                if (this.menuCursor >= this.itemLabels.length)
                {
                    this.menuCursor = (this.itemLabels.length - 1);
                    // Past the end the window is pinned so the last visibleCount labels show.
                    this.firstVisible = (this.itemLabels.length - this.visibleCount);
                }
                if (this.menuCursor >= this.firstVisible + this.visibleCount)
                {
                    this.menuCursor = (this.firstVisible + this.visibleCount - 1);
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
        if (prevSelected != this.menuCursor)
        {
            this.bounceActive[this.menuCursor] = true;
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
        if ((this.itemLengths[this.menuCursor] > this.columnWidth2) && (this.holdTicks++ > this.defaultRows))
        {
            this.lastPos -= this.defaultWeight;
            if (((this.defaultWeight > 0) && (this.lastPos < -(this.itemLengths[this.menuCursor] - this.columnWidth2))) || ((this.defaultWeight < 0) && (this.lastPos > 0)))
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
    public int playingMusic;

	/** Key codes waiting to be handled, -1 for an empty slot. BattleState empties it on every state change. */
	public int[] pendingKeys = {-1, -1, -1, -1};
	/** Set once a won final ranking has started the score upload. */
	public boolean submitPending;
	public ScoreUploader scoreUploader = new ScoreUploader();
	/** Cup events already held: stat 69 in game mode 4, stat 189 in game mode 9. */
	public int progressLevel;
	/** Games started, counted by BattleState when hasNoAds is set. */
	public int playCount;

	/** Finds a name in the image table and returns levelData at its block, or null if the name is absent. */
	public DataReader loadData(String name) {
		for (int i = 0; i < imageCount; ++i) {
			if (imageNames[i].equals(name)) {
				levelData.setPosition(imageOffsets[i]);
				return levelData;
			}
		}
		return null;
	}

	/** Opens the web address shown on screen 69; returns whether an activity was started for it. */
	public boolean tryOpenLink() {
		try {
			getActivity().startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("http://www.northwind.example")));
			return true;
		} catch (ActivityNotFoundException e) {
			return false;
		}
	}

	/** Leaving the about screen: nothing was opened for it, so nothing needs closing. */
	public void closeInfo() {
	}

	/** Called before stop() on leaving the main menu; run() calls onExit() once the loop ends, so nothing is left to do here. */
	public void cleanUp() {
	}

	/** The list click. */
	public void playClick() {
		playSound(8);
	}

	public void setClip(CanvasPainter painter, int x, int y, int w, int h) {
		painter.setClip(x, y, w, h);
	}
}

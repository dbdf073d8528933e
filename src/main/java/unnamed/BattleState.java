/*
 * Runs one ski-jump event. configure() takes the hill and the mode, loadStep() loads sprites and
 * builds the hill from the "L1" data, update() advances a numeric state machine once per tick, and
 * draw() paints the scene, the HUD and the standings. The jumper's world position in basePoint
 * moves along hillProfile in moveOnGround and along flightPath in moveInFlight, while offsets,
 * camera and cameraOffset map every layer onto the screen. changeState() resets per-state data
 * and, in competition modes, scores rounds through updateRanking into entries and labelRows. The
 * calls must run in this order: configure, then loadStep 0 to 7 and 9, then update and draw each
 * frame; release() drops the loaded resources.
 */
package unnamed;

import java.lang.reflect.Array;

public class BattleState {

    /**
     * Game mode from configure(). It chooses the side panel title, the first state in loadStep(9),
     * the formPercent formula, the skill penalty in adjustSkills, the name in the results panel
     * and which results state follows state 116.
     */
    private int mode;
    private int xOffset;
    /**
     * Used three ways: prepareRound turns its excess over kPoint into speedDelta, buildTrack
     * places bounds[4] at hillSize * 14 past the takeoff threshold, and updateRanking caps
     * computer distances near twice hillSize.
     */
    private int hillSize;
    /**
     * Landing-window shift from 0 to 84, recomputed every flight tick by moveInFlight. The flight
     * bar stops 308 minus this value before the landing point and state 113 starts 224 minus it
     * before, so a larger shift gives a shorter window for landingTiming.
     */
    private int offset;
    /**
     * Set on entering state 110 and cleared when state 115 first starts the crowd clip, so that
     * clip is started at most once per jump.
     */
    private boolean initialized;
    /**
     * Set when a first round ends the event for the player, for example by placing below 30th.
     * While it is set, the results states draw texts 194 and 148 as a dialog in place of the
     * standings table.
     */
    private boolean active;
    private int firstMenuId;
    /**
     * League round counter. State 181 adds 1 per round and 100 more when the player drops out or
     * falls, so a value above 99 tells update() that the league is over.
     */
    private int leagueRound;
    /**
     * Distance in half units from updateScore: 0 at the takeoff threshold and twice kPoint at
     * bounds[0]. Every display halves it and appends .0 or .5, so 173 reads as 86.5.
     */
    private int jumpDistance;
    /**
     * Holds the previous segment index: moveOnGround stores the hillProfile level here, and
     * moveInFlight stores the iconIndex from before its own update.
     */
    private int marginY;
    /**
     * Starting value for takeoffSpeed in changeState(112). takeoffSpeed is shown in tenths with a
     * KM/H suffix, so 905 reads 90.5.
     */
    private int baseTakeoffSpeed;
    private int[][] secondaryBounds;
    private boolean done;
    /**
     * updateRanking multiplies the wind speed by windFactor - 36 and divides by 100, so a
     * windFactor of 36 gives no wind points at all.
     */
    private int windFactor;
    /**
     * Rows of x, y. Rows 0 to indices[0] copy hillProfile, with the last of them replaced by the
     * jumper's takeoff position. Rows indices[0]+1 to +4 hold the flight points from
     * computeCurvePoints; the last is the landing point that shiftMarkers pulls back.
     */
    private int[][] flightPath;
    private int playerRow;
    /**
     * Knockout round 0 to 3, which sets 8 >> round pairings. State 161 adds 10 when the player is
     * out or fell, so update() ends the knockout once the value exceeds 3.
     */
    private int knockoutRound;
    /**
     * Rows of x, y where collisionSprite is drawn, with -1, -1 for unused rows. buildTrack fills a
     * row at every fifth tile slot and keeps the last row for the sprite placed just before the
     * takeoff threshold.
     */
    private short[][] markerPositions2;
    private BitmapWrapper collisionSprite;
    private int firstFreeCollision;
    private boolean armed;
    /**
     * Front scenery rows of sprite index, x, y, with -1 rows empty. sortTreeLayers orders them by
     * y, and drawTreeLayer starts from firstFreeFront so the empty rows sorted to the front are
     * skipped.
     */
    private int[][] frontTrees;
    private int firstFreeFront;
    private int[][] midTrees;
    private int firstFreeMid;
    /**
     * Back scenery, three rows per tile slot. Rows past the placed ones are marked empty with
     * coordinates -1000, which sorts them ahead of the real rows.
     */
    private int[][] backTrees;
    private int firstFreeBack;
    /**
     * Four tree images from loadAssets(1); TREE2 replaces any that load as null. Index 3 is the
     * back layer, and indices 0 to 2 are the variants used by the front and mid layers.
     */
    private BitmapWrapper[] treeSprites;
    private BitmapWrapper kPointSprite;
    private boolean night;
    /**
     * 300 rows of x, y and a type code. The ones digit of the code picks the colour and the tens
     * digit, 1 to 3, picks the size or shape.
     */
    private int[][] snowflakes;
    /**
     * Holds PUB1 from loadAssets(2). buildTrack sizes bumpTable by the width of buttons[0], so
     * that group must load before loadStep(6).
     */
    private BitmapWrapper[] buttons;
    private int[][] petSprites;
    private boolean isPaused;
    /**
     * Rolled in configure. When true, update() moves the snow and draw() paints it over the scene.
     */
    private boolean snowing;
    /**
     * True while a message dialog is up in state 110 or 116. In state 110 it also holds the start
     * countdown, because update() adds back the tick that the countdown removes.
     */
    private boolean dialogOpen;
    /**
     * Set by updateScore when the distance beats the stored best for the selected hill. State 116
     * saves the best and shows the record dialog while this is set.
     */
    private boolean newRecord;
    /**
     * Cleared only by entering state 114, and set again by the reset states and by 115. Records,
     * achievements, landingRating and cup, knockout and league progress all check it.
     */
    private boolean notFallen;
    private boolean isConfirming;
    /**
     * For achievement 9. After a first round, state 128 records here whether the player was placed
     * 11th or lower; a win in the second round then earns the award.
     */
    private boolean hasHighRank;
    /**
     * Hill size from configure. It sets the track scale (totalLength = kPoint * 42), puts
     * bounds[0] at kPoint * 14 past the threshold, and makes twice kPoint the jumpDistance at
     * bounds[0].
     */
    private int kPoint;
    private int nextSpray;
    /**
     * Last result of gapToGround(): the hill y at basePoint[0] minus basePoint[1], so 0 means the
     * jumper sits on the hill line.
     */
    private int groundGap;
    private int scaleY;
    /**
     * Path units moved per tick. It ramps from 3 to 18 on the inrun, is braked on the run-out and
     * after a fall, and also drives the snow scroll and the spray size.
     */
    private int runSpeed;
    /**
     * takeoffTiming or landingTiming from before this tick's update. A press copies it into
     * cooldowns, so the stored timing is the one that was on screen when the key went down.
     */
    private int prevValue;
    /**
     * Rows of image index, x, y for each hill tile in rising x, with image -1 for unused rows.
     * buildTrack fills them in order, and drawMapLayers draws them with the ground fill below.
     */
    private short[][] tileSlots;
    /**
     * First tile slot that drawMapLayers looks at. It only moves forward during a jump and goes
     * back to 0 in configure and in states 100 and 110.
     */
    private int firstVisibleSlot;
    /**
     * On the ground, the kind of the hillProfile segment under the jumper; in flight, the
     * flightPath row index. Many checks compare it with indices[1] and indices[2] to find the
     * landing and run-out segments.
     */
    private int iconIndex;
    /**
     * Counts ticks once runSpeed is below 1 in states 114 and 115; after 61 such ticks the result
     * state 116 follows.
     */
    private int idleTimer;
    /**
     * Rows of x, y and kind, one per segment start, built by buildTrack. Movement, ground gaps and
     * drawing all interpolate between consecutive rows, so x has to rise from row to row and no
     * segment may have zero width.
     */
    private short[][] hillProfile;
    /**
     * Current state number. changeState() writes it as its last step, so a state set by a nested
     * changeState call inside a case is replaced unless that case returns early.
     */
    public int state;
    /**
     * takeoffRating, flightRating and landingRating, like inrunRating, are percentages up to 100
     * from updateScore. The results panel shows them, and scoreJudges adds bonus marks when their
     * sum is high.
     */
    private int takeoffRating;
    private int flightRating;
    private int landingRating;
    /**
     * Number of league entries: each checked jumper plus the player. The league table loses three
     * rows per round.
     */
    private int leagueSize;
    private int iconCount;
    private BitmapWrapper points;
    private BitmapWrapper frameHorz;
    private BitmapWrapper[] tileImages;
    private BitmapWrapper bank;
    private BitmapWrapper footerIcon;
    private BitmapWrapper frameVert;
    private BitmapWrapper lineLeft;
    private BitmapWrapper lineRight;
    private int anchorX;
    private int bankCount;
    private int comboCount;
    private int hitCount;
    private BitmapWrapper bank2;
    private String[][] labels;
    private FrameAnimation topPanel;
    private FrameAnimation jumperAnim;
    private BitmapWrapper[] iconPoints;
    private int[][] itemBounds;
    /**
     * Three crowd frame counters from 1 to 10. Only their low bit is used when drawing, to pick
     * which half of crowdSprite shows.
     */
    private int[] crowdFrames;
    private int offset2;
    private BitmapWrapper[] fenceSprites;
    /**
     * Rows of fence sprite index, x, y, already scaled by 134/100 in buildTrack, so drawMapLayers
     * can scroll them at 134% of the camera without rescaling.
     */
    private short[][] fenceBounds;
    private BitmapWrapper[] bumpSprites;
    /**
     * Rows of bump sprite index, x, y, with -1 for empty rows. Row 0 is drawn before the markers
     * and the rest after them, with crowd animation on rows that use crowdSlotIds.
     */
    private short[][] bumpBounds;
    private BitmapWrapper crowdSprite;
    /**
     * The bumpSprites indices cJ+4 to cJ+6 chosen in buildTrack. Bump rows drawn with one of these
     * sprites get the crowd animation over them.
     */
    private int[] crowdSlotIds;
    /**
     * One shadow per segment whose kind is above alternatePattern. In flight, drawMapLayers picks
     * one with iconIndex - indices[0].
     */
    private BitmapWrapper[] shadowSprites;
    /**
     * endSprite, iconMid and iconTop are drawn around the start point at the three icon offsets.
     * For hillStyle above 9 only endSprite remains.
     */
    private BitmapWrapper endSprite;
    private BitmapWrapper iconMid;
    private BitmapWrapper iconTop;
    private int rightIdx;
    private int leftIdx;
    private boolean blinking;
    private boolean shaking;
    private boolean locked;
    /**
     * Percent from prepareRound. It scales the flight tiers and the computer form in
     * updateRanking; 100 leaves both unchanged.
     */
    private int formPercent;
    /**
     * Index 0 to 3 of the human whose turn it is in the multiplayer modes. It selects skins, names
     * and the humanJumps row.
     */
    public int currentHuman;
    /**
     * Animation index for jumperFrames and skiFrames: about 0 to 17 on the inrun, 17 to 24 in
     * flight, 24 to 29 while landing, 30 and 33 to 55 after landing, and 36 to 49 after a fall.
     */
    private int frame;
    private int cursorIndex;
    private boolean ready;
    private BitmapWrapper[] spraySprites;
    public int baseScore;
    public FrameAnimation skisAnim;
    public int prevX;
    public int prevY;
    /**
     * Cleared at each launch and set by the first vibration after takeoffTiming passes 40, so that
     * vibration happens once per jump.
     */
    boolean takeoffVibrated;
    /**
     * Bar speed from difficulty stat 4 (-2, 1 or 3). The inrun bar launches at barSpeed + 9 and
     * reverses at barSpeed + 10; the flight bar starts at barSpeed + 8 and reverses at barSpeed +
     * 9.
     */
    int barSpeed;
    private boolean[] pairFlags = {false, false};
    private int[] rangePair = {0, 0};
    /**
     * [0] and [1] are set at launch, and [1] also enables movement, spray and particles. [2] is
     * set once basePoint reaches takeoffZone[0], and [3] clears when the flight balance leaves its
     * band. [4] is true while the flight bar runs and [5] while the landing bar shows. State 110
     * clears all six.
     */
    private boolean[] flags = {false, false, false, false, false, false};
    /**
     * Percent of takeoffZone[1] covered past takeoffZone[0]. State 110 starts it at -1 so the
     * takeoff bar stays hidden. Crossing the threshold without a press sets it to 0, which
     * changeState(112) scores as a missed takeoff.
     */
    private int takeoffTiming = 0;
    /**
     * Counts the knockout results screens passed; loadStep(9) zeroes it for mode 7.
     */
    private int elapsedTicks = 0;
    /**
     * [0] wind class 0 to 3. [1] wind frame 0 to 7, which also sets the snow drift and whether
     * wind scores. [2] wind speed in tenths, shown as M/S. [3] a counter that rises on ticks with
     * frame 0 or 6 and up, with 100 added by the one-time override.
     */
    private int[] windParams = {0, 0, 0, 0, 0};
    private boolean started = false;
    private byte[] marks = {0, 0, 0, 0, 0};
    private boolean[] slotFlags = {false, false, false, false, false};
    private int[] slotCounts = {0, 0, 0, 0};
    private int[] anchorPoint = {0, 0};
    /**
     * Jumper's world position. Every movement step updates it, and drawScene draws the jumper and
     * skis 34 left and 34 up from its screen point.
     */
    private int[] basePoint = {0, 0};
    /**
     * Total movement of basePoint since the last reset. Every layer subtracts it from world
     * coordinates, which scrolls the scene while the jumper stays near cameraOffset.
     */
    private int[] offsets = {0, 0};
    private int[] targetPoint = {0, 0};
    /**
     * [0] is the x where takeoff timing starts and [1] the distance that counts as 100 percent.
     * Both come from the alternate-pattern segment in buildTrack.
     */
    private int[] takeoffZone = {0, 0};
    /**
     * [0] and [1] are an extra screen shift, kept at 0 or below on the inrun. [2] is the pan phase
     * used in states 112 and 113: 1 pulls out, 2 returns, and 3 and 4 follow once landing starts.
     */
    private short[] camera = {0, 0, 0};
    /**
     * [0] is the hillProfile row of the takeoff threshold. [1] and [2] are segment kind values
     * read from the data file and compared against iconIndex in the landing and run-out logic. [3]
     * is the tile index after the alternate-pattern tile, and [4] the width of the bump sprite on
     * kind indices[2].
     */
    private int[] indices = {0, 0, 0, 0, 0};
    /**
     * [0] is the x of kPoint on the hill, later moved left by the marker width. [1] and [2] are
     * the y and segment at the unmoved x, [3] is the y along the tile slots, and [4] is the x of
     * the far flight limit from hillSize.
     */
    private int[] bounds = {0, 0, 0, 0, 0};
    /**
     * Per-tier x and y percents that scale curveFactors into the four flight points. prepareRound
     * resets them from difficultyTable, and the takeoff then grows and shrinks them.
     */
    private int[][] curveScales = {{0, 0}, {0, 0}, {0, 0}, {0, 0}};
    private int[] levelConfig = {0, 0, 0};
    /**
     * Offsets of endSprite, iconMid and iconTop from the start point, set once in buildTrack.
     */
    private int[] iconBottomOffset = new int[2];
    private int[] iconMidOffset = new int[2];
    private int[] iconTopOffset = new int[2];
    /**
     * One row per human, written in state 172 and replayed by updateRanking, so each human's jump
     * is scored with that human's own wind.
     */
    private int[][] humanJumps;
    /**
     * Per-human flag. States 173 and 176 keep a human in while placed in the first 30, and the
     * second round only visits humans still in.
     */
    private boolean[] humansStillIn;
    /**
     * [0] takeoffTiming at takeoff; [1] the summed flight balance, turned into its average on
     * entering 113; [2] the landing timing at the press, or 99 after a fall; [3] prevValue at an
     * inrun press. Bar kinds 5 to 8 read these back.
     */
    public int[] cooldowns;
    /**
     * Four colours set in configure; queueParticles copies one of them at random into each new
     * particle.
     */
    public int[] particleColors;
    /**
     * Owner screen. It supplies input flags, texts, images, random numbers and stats, and holds
     * the shared tables that the results states write.
     */
    MenuScreen game;
    /**
     * Screen size copied once in the constructor; all layout in this class uses these copies.
     */
    private int width;
    private int height;
    /**
     * 200 slots per ring; once all are in use, queueParticles overwrites the oldest.
     */
    public final int particleSlots;
    public int[] particleColor;
    public int[] particleX;
    public int[] particleY;
    public int[] particleDx;
    public int[] particleDy;
    public int[] particleLife;
    public final int spraySlots;
    public int[] sprayX;
    public int[] sprayY;
    public int[] sprayDx;
    public int[] sprayDy;
    public int[] sprayLife;
    /**
     * True for spray drawn before the jumper sprite, false for spray drawn after it.
     */
    public boolean[] sprayBehind;

    /**
     * Ring index for the next particle write, wrapping at particleSlots.
     */
    public int nextParticle;
    /**
     * Start position copied from basePoint at the end of buildTrack; states 100, 110 and 120 put
     * basePoint back here.
     */
    private int[] startPoint = {0, 0};
    /**
     * Screen point where basePoint appears before offsets and camera are applied; buildTrack sets
     * it from the screen size.
     */
    private int[] cameraOffset = {0, 0};
    /**
     * Chooses the tile and fence images. Values above 9 use the L10 base names and drop iconMid
     * and iconTop, and hillStyle % 9 picks the mountain image.
     */
    private int hillStyle;
    private BitmapWrapper[] cloudSprites;
    private BitmapWrapper skySprite;
    private BitmapWrapper mountainSprite;
    private BitmapWrapper lightSprite;
    private BitmapWrapper windSprite;
    private BitmapWrapper barImage;
    private BitmapWrapper barsDotSprite;
    private BitmapWrapper imageF;
    private FrameAnimation flagLayer;
    /**
     * Rows of button index, x, y spread across the kind indices[2] segment, one per buttons[0]
     * width.
     */
    private int[][] bumpTable;
    private int pubStartX;

    /**
     * Set when the landing press falls inside the target band. Without it, updateRanking deducts 7
     * to 10 points and scoreJudges lowers the marks.
     */
    private boolean telemarkLanded;
    /**
     * Set by the landing press in state 113. It freezes landingTiming and stops moveInFlight from
     * snapping the jumper to the hill until state 115.
     */
    private boolean landingPressed;
    /**
     * Standings rows of six ints. [0] is the id: -1 when out, above 100 for humans. [1] and [2]
     * are the first-round distance and points, [3] and [4] the second round's, and [5] the total.
     * Points are kept in tenths.
     */
    private int[][] entries;
    /**
     * Three clouds, each holding x, y and a speed of 1 or 2.
     */
    private int[][] clouds;
    private int inrunRating;
    /**
     * -1 before the guide starts, then 0 to 4. showTutorialStep sets it, and state 122 advances it
     * by one after building its text.
     */
    private int tutorialStep;
    /**
     * State saved by showTutorialStep; state 121 returns to it when the dialog for steps 1 to 3 is
     * dismissed.
     */
    private int resumeState;
    /**
     * Id in entries[..][0] that stands for the player. configure sets it, then single-player
     * competitions use 49 and multiplayer uses 150.
     */
    public int playerId;
    /**
     * [0] is the start-light timer in ticks; [1] is how many pixels the light has slid up after
     * launch.
     */
    private int[] counters = {0, 0};
    private int[] flightBalance = {0, 0, 0, 0, 0};
    private int[] inrunBalance = {0, 0, 0, 0, 0};
    private int[] judgeScores = {0, 0, 0, 0, 0};
    private boolean[] judgeShown = {false, false, false, false, false};
    private int[] barIndex = {0, 0, 0, 0};
    private int[] curveFactors = {0, 0, 0};

    private int centerOffset;
    private int bandWidth;
    private int panelHeight;
    private int hudSlide;
    private int[] aiSkills;
    private int cupRound;
    private int countB;
    private int counterE;
    private String[][] labelRows;
    public int stage;
    private int landingTiming = 0;
    private byte[] judgeFlags = {0, 0, 0, 0, 0};

    private boolean[] startLights =
    { false, false };
    private boolean checkBoundary, alternate;
    private int idleSeconds;
    private boolean secondRound;

	private int takeoffSpeed;
	private int phase;
	private boolean intermission;
	private int subSeq;
	private int[][] valueTable;
	private boolean isMenuOpen;
	private int roundNumber;
	private int auxCounter;
	private int fourthPlayerId;
	private int extraCount;
	private BitmapWrapper overlayImage;
	private BitmapWrapper[] images;
	private boolean guideDone;
	private int secondPlayerId;
	private int thirdPlayerId;
	private int resultPhase = 0;
	private int[] scratch = {0, 0, 0, 0, 0};

  private int[] extraValues;
  public FrameAnimation flagSheet;
  public int option;
  public int[] scoreList;
  public int[] pointList;
  public int[] orderList;

    public BattleState(MenuScreen menuScreen) {
        humanJumps = new int[4][8];
        humansStillIn = new boolean[4];
        cooldowns = new int[]{0, 0, 0, 0};
        particleColors = new int[]{0, 0, 0, 0};
        this.game = menuScreen;
        width = menuScreen.width;
        height = menuScreen.height;
        particleSlots = 200;
        particleColor = new int[particleSlots];
        particleX = new int[particleSlots];
        particleY = new int[particleSlots];
        particleDx = new int[particleSlots];
        particleDy = new int[particleSlots];
        particleLife = new int[particleSlots];

        spraySlots = 200;
        sprayX = new int[spraySlots];
        sprayY = new int[spraySlots];
        sprayDx = new int[spraySlots];
        sprayDy = new int[spraySlots];
        sprayLife = new int[spraySlots];
        sprayBehind = new boolean[spraySlots];
    }

    private static final int[][] difficultyTable = {{2, 2}, {5, 1}, {30, 20}, {100, 100}};
    private int findLevelIndex(boolean base) {
        int seg = 0;
        if (base) {
            for (int i = 0; i < flightPath.length - 1; i++) {
                if (basePoint[0] >= flightPath[i][0] && basePoint[0] < flightPath[i + 1][0]) {
                    seg = i;
                }
            }
        } else {
            for (int i = 0; i < hillProfile.length - 1; i++) {
                if (basePoint[0] >= hillProfile[i][0] && basePoint[0] < hillProfile[i + 1][0]) {
                    seg = i;
                }
            }
        }
        return seg;
    }

    private void adjustTierLimits(int dx, int dy) {
        int seg = findLevelIndex(true);
        int start = seg - indices[0];

        for (int i = (start < 1) ? 1 : start; i - 1 < 4; i++) {
            int tier = i - 1;
            if (curveScales[tier][0] + dx / (4 - tier) > 0 && curveScales[tier][0] + dx / (4 - tier) < (difficultyTable[tier][0] * 3) >> 1) {
                curveScales[tier][0] += dx / (4 - tier);
            } else if (curveScales[tier][0] + dx / (4 - tier) <= 0) {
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

        computeCurvePoints(false);
    }

    private boolean judgesShown;

    // Frame-indexed animation offsets; the drawn value moves toward them one step per frame.
    private static final int[] jumperFrames = {0, 1, 2, 3, 3, 4, 5, 6, 7, 8, 9, 10, 11, 12, 13, 14, 15, 16, 17, 18, 19, 20, 21, 22, 23, 24, 25, 26, 27, 28, 30, 30, 31, 32, 33, 34, 35, 36, 37, 38, 39, 40, 41, 42, 43, 44, 45, 46, 47, 48, 49, 50, 51, 52, 53, 54};
    /**
     * Indexed by the same frame as jumperFrames and held at 31 from index 32 on.
     */
    private static final int[] skiFrames = {0, 0, 0, 0, 3, 6, 7, 8, 9, 9, 9, 10, 11, 12, 13, 14, 15, 16, 17, 18, 19, 20, 21, 22, 23, 24, 25, 26, 27, 28, 30, 30, 31, 31, 31, 31, 31, 31, 31, 31, 31, 31, 31, 31, 31, 31, 31, 31, 31, 31, 31, 31, 31, 31, 31, 31};
    private int smoothedJumperFrame;
    private int smoothedSkiFrame;
    private void drawScene(CanvasPainter g, int x, int y) {
        int camX = x - this.camera[0];
        int camY = y - this.camera[1];
        this.drawTreeLayer(g, camX, camY, 3);
        this.drawTreeLayer(g, camX, camY, 2);
        this.drawMapLayers(g, camX, camY);
        int camX1 = this.basePoint[0] + camX - this.offsets[0];
        int camY1 = this.basePoint[1] + camY - this.offsets[1];
        int scrollX = camX - this.offsets[0];
        int scrollY = camY - this.offsets[1];
        int jumperFrame = 0;
        int skiFrame = 0;
        if (this.frame < jumperFrames.length) {
            jumperFrame = jumperFrames[this.frame];
            if (jumperFrame != this.smoothedJumperFrame) {
                int diff = jumperFrame - this.smoothedJumperFrame;
                if (diff > 0 && diff < 3) {
                    jumperFrame = this.smoothedJumperFrame + 1;
                } else {
                    if (diff < 0) {
                        if (diff > -3) {
                            jumperFrame = this.smoothedJumperFrame - 1;
                        }
                    }
                }
            }

            this.smoothedJumperFrame = jumperFrame;
        }

        if (this.frame < skiFrames.length) {
            skiFrame = skiFrames[this.frame];
            if (skiFrame != this.smoothedSkiFrame && this.state != 115) {
                int diff = skiFrame - this.smoothedSkiFrame;
                if (diff > 0 && diff < ((this.state == 115) ? 3 : 7)) {
                    skiFrame = this.smoothedSkiFrame + 1;
                } else {
                    if (diff < 0) {
                        if (diff > ((this.state == 115) ? -3 : -7)) {
                            skiFrame = this.smoothedSkiFrame - 1;
                        }
                    }
                }
            }

            this.smoothedSkiFrame = skiFrame;
        }

        if (this.flags[1]) {
            for (int si = 0; si < this.spraySlots; si++) {
                if (this.sprayLife[si] > 0 && this.sprayBehind[si]) {
                    // Only sprayLife of 6 or more draws. 6 gives index 2 and spraySprites[2], and 10
                    // or more clamps to 4 and spraySprites[0], so spraySprites needs at least three
                    // entries.
                    int imgIdx1 = (this.sprayLife[si] >> 1) - 1;

                    if (imgIdx1 < 0) {
                        imgIdx1 = 0;
                    }

                    if (imgIdx1 > 4) {
                        imgIdx1 = 4;
                    }

                    if (imgIdx1 > 1) {
                        BitmapWrapper fxIcon1 = this.spraySprites[4 - imgIdx1];
                        int x1 = this.sprayX[si] + camX - this.offsets[0];
                        int y1 = this.sprayY[si] + camY - this.offsets[1];
                        g.drawBitmapAt(fxIcon1, x1, y1, 0);
                    }
                }
            }
        }

        if (this.jumperAnim != null) {
            if (this.state != 114) {
                // The skisAnim uses the smoothed ski frame, while jumperAnim uses the jumper
                // frame. The skisAnim sits one pixel lower and is skipped in state 114.
                if (this.notFallen && this.skisAnim != null) {
                    this.skisAnim.drawFrame(g, camX1 - 34, camY1 - 34 + 1, skiFrame);
                }
            }

            if (this.iconTop != null && this.iconTopOffset[0] + scrollX + this.iconTop.getWidth() > 0) {
                g.setClip(0, 0, this.width, this.height);
                g.drawBitmapAt(this.iconTop, this.iconTopOffset[0] + scrollX, this.iconTopOffset[1] + scrollY, 0);
            }

            if (this.iconMid != null && this.iconMidOffset[0] + scrollX + this.iconMid.getWidth() > 0) {
                g.drawBitmapAt(this.iconMid, this.iconMidOffset[0] + scrollX, this.iconMidOffset[1] + scrollY, 0);
            }

            if (this.endSprite != null && this.iconBottomOffset[0] + scrollX + this.endSprite.getWidth() > 0) {
                g.setClip(0, 0, this.width, this.height);
                g.drawBitmapAt(this.endSprite, scrollX + this.iconBottomOffset[0], scrollY + this.iconBottomOffset[1], 0);
            }

            this.jumperAnim.drawFrame(g, camX1 - 34, camY1 - 34, jumperFrame);
        }

        g.setClip(0, 0, this.width, this.height);
        if (this.flags[1]) {
            for (int si = 0; si < this.spraySlots; si++) {
                if (this.sprayLife[si] > 0 && !this.sprayBehind[si]) {
                    int imgIdx1 = (this.sprayLife[si] >> 1) - 1;
                    if (imgIdx1 < 0) {
                        imgIdx1 = 0;
                    }
                    if (imgIdx1 > 4) {
                        imgIdx1 = 4;
                    }
                    if (imgIdx1 > 1) {
                        BitmapWrapper fxIcon1 = this.spraySprites[4 - imgIdx1];
                        int x1 = this.sprayX[si] + camX - this.offsets[0];
                        int y1 = this.sprayY[si] + camY - this.offsets[1];
                        g.drawBitmapAt(fxIcon1, x1, y1, 0);
                    }
                }
            }
        }

        if (this.flags[1]) {
            for (int pi = 0; pi < this.particleSlots; pi++) {
                if (this.particleLife[pi] > 0) {
                    g.setColor(this.particleColor[pi]);
                    // Particles are 2x2 squares filled with their particleColor.
                    g.fillRect(this.particleX[pi] + camX - this.offsets[0], this.particleY[pi] + camY - this.offsets[1], 2, 2);
                }
            }
        }

        this.drawTreeLayer(g, camX, camY, 1);
        if (this.state == 110) {
            if (this.flags[1] && !this.flags[2]) {
                // camY1 + 17 places the bar 17 pixels below the base point. Bar 4 needs
                // basePoint[0] + 84 to stay short of takeoffZone[0].
                if (this.basePoint[0] + 56 + 28 < this.takeoffZone[0]) {
                    this.drawBar(g, camX1, camY1 + 17, 4);
                }
            }

            if (this.takeoffTiming > 0) {
                this.drawBar(g, camX1, camY1 + 17, 1);
            }
        }

        if (this.state == 112 && this.flags[4]) {
            this.drawBar(g, camX1, camY1 + 17, 2);
        }

        if (this.state == 113 && this.flags[5]) {
            this.drawBar(g, camX1, camY1 + 17, 3);
        }

    }

    /**
     * The content is rowCount rows of rowHeight each. Returns {top of the content area, its
     * height}.
     */
    private int[] drawSidePanel(CanvasPainter g, int rowCount, int rowHeight, boolean isRtl) {
        int[] xy = new int[2];
        int titleTextId = (mode == 4) ? 0x46 : (mode == 8) ? 0xd1 : (mode == 11) ? 0xd2 : (mode == 7) ? 0xd3 : (mode == 9) ? 0xd4 : (mode == 10) ? 0xd5 : 0x16;
        int topMargin = 3 * game.lineHeight;
        int bottomMargin = game.lineHeight;
        int titleHeight = game.marginY + game.lineHeight;
        int footerHeight = game.marginY + game.lineHeight;
        int h = rowCount * rowHeight + (game.gap >> 1) + (topMargin + bottomMargin + titleHeight + footerHeight);
        if (h > height) {
            xy[0] = titleHeight + topMargin;
            xy[1] = height - xy[0] - bottomMargin - footerHeight;
        } else {
            // center the panel vertically
            int slack = (height - h) >> 1;
            // Example: height 320 and h 200 give slack 60, added to both the top and bottom margins.
            topMargin += slack;
            bottomMargin += slack;
            xy[0] = titleHeight + topMargin;
            xy[1] = height - xy[0] - bottomMargin - footerHeight;
        }

        game.drawBorder(g, 0, topMargin, width, height - topMargin - bottomMargin);
        String caption = game.getText(titleTextId);
        game.drawTitleBar(g, topMargin, caption, 0, false);
        // bottomMargin is reused as the y of the footer row.
        bottomMargin = height - bottomMargin - game.marginY;
        caption = game.getText(145);
        game.drawTitleBar(g, bottomMargin, caption, 16, true);
        return xy;
    }

    private int getLevelValue(boolean base) {
        int seg = findLevelIndex(base);
        return base ? flightPath[seg][2] : hillProfile[seg][2];
    }

    private void shrinkTierLimits(int dx, int dy) {
        curveScales[2][0] = curveScales[2][0] - (dx >> 1);
        curveScales[2][1] = curveScales[2][1] - (dy >> 1);
        curveScales[3][0] = curveScales[3][0] - dx;
        curveScales[3][1] = curveScales[3][1] - dy;
        computeCurvePoints(false);
    }

    private void drawSnow(CanvasPainter g) {
        g.setClip(0, 0, this.width, this.height);

        for (int idx = 0; idx < snowflakes.length; idx++) {
            switch (snowflakes[idx][2] % 10) {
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
            if (snowflakes[idx][2] / 10 == 3 && snowflakes[idx][2] % 10 < 3) {
                g.drawLine(snowflakes[idx][0], snowflakes[idx][1], snowflakes[idx][0] + 2, snowflakes[idx][1]);
                g.drawLine(snowflakes[idx][0] + 1, snowflakes[idx][1] - 1, snowflakes[idx][0] + 1, snowflakes[idx][1] + 1);
            } else if (snowflakes[idx][2] / 10 == 3) {
                g.drawLine(snowflakes[idx][0], snowflakes[idx][1], snowflakes[idx][0] + 2, snowflakes[idx][1] + 2);
                g.drawLine(snowflakes[idx][0], snowflakes[idx][1] + 2, snowflakes[idx][0] + 2, snowflakes[idx][1]);
            } else {
                g.fillRect(snowflakes[idx][0], snowflakes[idx][1], snowflakes[idx][2] / 10, snowflakes[idx][2] / 10);
            }
        }
    }

    private void drawMapLayers(CanvasPainter g, int camX, int camY) {
        int scrollX = camX - this.offsets[0];
        int scrollY = camY - this.offsets[1];
        g.setColor(0xd8dae4);

        for (int idx = this.firstVisibleSlot; idx < this.tileSlots.length; idx++) {
            int slotX = this.tileSlots[idx][1] + camX - this.offsets[0];
            int slotY = this.tileSlots[idx][2] + camY - this.offsets[1];
            int n = this.tileSlots[idx][0] < 0 ? 0 : this.tileImages[this.tileSlots[idx][0]].getWidth();
            int n1 = this.tileSlots[idx][0] < 0 ? 0 : 3 * this.tileImages[this.tileSlots[idx][0]].getHeight() >> 2;
            if (this.tileSlots[idx][0] >= 0 && slotX > 0 - n && slotX <= this.width) {
                g.fillRect(slotX, slotY + n1, n, this.height - (slotY + n1));
            }

            if (this.tileSlots[idx][0] >= this.indices[3]) {
                // ends the loop
                idx += 10000;
            }
        }

        int x = this.bumpBounds[0][1] + scrollX;
        int y = this.bumpBounds[0][2] + scrollY;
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
            int x1 = this.markerPositions2[idx][0] + scrollX;
            int y1 = this.markerPositions2[idx][1] + scrollY;
            if (this.markerPositions2[idx][0] != -1 || this.markerPositions2[idx][1] != -1) {
                if (x1 > 0 - this.collisionSprite.getWidth()) {
                    if (x1 <= this.width) {
                        g.drawBitmapAt(this.collisionSprite, x1, y1, 0);
                    }
                }
            }
        }

        int idx = this.firstVisibleSlot;
        boolean visible = false;

        // draw the visible run of slots and remember where it starts
        while (idx < this.tileSlots.length) {
            int slotX = this.tileSlots[idx][1] + camX - this.offsets[0];
            int slotY = this.tileSlots[idx][2] + camY - this.offsets[1];
            if (this.tileSlots[idx][0] >= 0 && slotX > 0 - this.tileImages[this.tileSlots[idx][0]].getWidth() && slotX <= this.width) {
                if (!visible) {
                    // firstVisibleSlot only moves forward here, so slots left of it are never drawn again
                    // by either loop.
                    this.firstVisibleSlot = idx;
                }

                visible = true;
                g.drawBitmapAt(this.tileImages[this.tileSlots[idx][0]], slotX, slotY, 0);
                if (this.kPointSprite != null) {
                    if (idx > 0) {
                        if (this.tileSlots[idx - 1][1] < this.bounds[0]) {
                            if (idx + 1 < this.tileSlots.length && this.tileSlots[idx + 1][0] >= 0 && this.tileSlots[idx + 1][1] + this.tileImages[this.tileSlots[idx + 1][0]].getWidth() > this.bounds[0]) {
                                int x2 = this.bounds[0] + camX - this.offsets[0];
                                int y2 = this.bounds[3] + camY - this.offsets[1];
                                g.drawBitmapAt(this.kPointSprite, x2, y2, 0);
                            }
                        }
                    }
                } else if (idx > 0 && this.tileSlots[idx][1] < this.bounds[0] && this.tileSlots[idx][1] + this.tileImages[this.tileSlots[idx][0]].getWidth() > this.bounds[0]) {
                    int x2 = this.bounds[0] + camX - this.offsets[0];
                    int y2 = this.bounds[3] + camY - this.offsets[1];
                    int n2 = this.tileImages[this.tileSlots[idx][0]].getHeight();
                    g.setColor(0xdf0202);
                    g.drawLine(x2, y2, x2 - this.tileImages[this.tileSlots[idx][0]].getWidth(), y2 + n2 - (n2 >> 2) - (n2 >> 3));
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
            if (idx >= 0 && idx < this.shadowSprites.length) {
                int jumperX = this.basePoint[0];
                int seg = findSegment(jumperX);
                if (seg > this.indices[0]) {
                    int segW = hillProfile[seg + 1][0] - hillProfile[seg][0];
                    int segH = hillProfile[seg + 1][1] - hillProfile[seg][1];
                    if (segW == 0) {
                        segW = 1;
                    }

                    // height of the segment at the base point
                    // Example: rows (100, 50) and (200, 90) at x 150 give 50 + 40 * 50 / 100 = 70.
                    int groundY = segH * (jumperX - hillProfile[seg][0]) / segW + hillProfile[seg][1];
                    if (this.shadowSprites[idx] != null) {
                        g.drawBitmapAt(this.shadowSprites[idx], x1 + jumperX - 30, y1 + groundY, 0);
                    }
                }
            }
        }

        if (this.state == 115) {
            if ((this.game.animTick & 3) == 1) {
                for (idx = 0; idx < this.crowdFrames.length; idx++) {
                    this.crowdFrames[idx]++;
                    if (this.crowdFrames[idx] > 10) {
                        this.crowdFrames[idx] = 1;
                    }
                }
            }
        }

        for (idx = 1; idx < this.bumpBounds.length; idx++) {
            int x2 = this.bumpBounds[idx][1] + scrollX;
            int y2 = this.bumpBounds[idx][2] + scrollY;
            if (this.bumpBounds[idx][0] >= 0) {
                if (this.bumpSprites[this.bumpBounds[idx][0]] != null) {
                    if (x2 > 0 - this.bumpSprites[this.bumpBounds[idx][0]].getWidth()) {
                        if (x2 <= this.width) {
                            g.drawBitmapAt(this.bumpSprites[this.bumpBounds[idx][0]], x2, y2, 0);
                            if (this.state != 114) {
                                // Example: kPoint 50 gives 100 - 10, so jumpDistance must be
                                // above 90 for the NPC animation.
                                if (this.jumpDistance > (this.kPoint << 1) - ((this.kPoint << 1) / 10)) {
                                    for (int n6 = 0; n6 < 3; n6++) {
                                        if (this.bumpBounds[idx][0] == this.crowdSlotIds[n6]) {
                                            int n7 = y2 + 10;
                                            int n8 = this.crowdSprite.getHeight() >> 1;
                                            int n9 = this.crowdFrames[n6] & 1;
                                            g.setClip(x2, n7, this.crowdSprite.getWidth(), n8);
                                            g.drawBitmapAt(this.crowdSprite, x2, n7 - n9 * n8, 0);
                                            drawMarker(g, x2 + this.game.randomInt(idx * 3 + 321) % this.crowdSprite.getWidth(), (n8 >> 2) + n7 + this.game.randomInt(idx * 5 + 251) % (n8 >> 1), this.game.randomInt(idx * 5 + 251));
                                            drawMarker(g, x2 + this.game.randomInt(idx * 3 + 521) % this.crowdSprite.getWidth(), (n8 >> 2) + n7 + this.game.randomInt(idx * 5 + 211) % (n8 >> 1), this.game.randomInt(idx * 5 + 451));
                                        }
                                    }
                                }
                            }

                            g.setClip(0, 0, this.width, this.height);
                        }
                    }
                }
            }
        }

        int n = this.fenceSprites[0].getHeight() >> 1;
        int width = this.fenceSprites[0].getWidth();
        g.setColor(0xd3d7e6);
        int fenceIdx = 0;

        // fences scroll at 134% of the camera speed
        while (fenceIdx < this.fenceBounds.length) {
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
     * Layer 3 draws backTrees at 50% of camera movement, layer 2 draws midTrees at 85%, and
     * any other layer draws frontTrees at 145%. The visibility margin is the widest frame, except
     * on layer 3.
     */
    private void drawTreeLayer(CanvasPainter g, int camX, int camY, int layer) {
        int first = 0;
        int end = 0;
        int maxWidth = 0;
        int fillTop = 0;
        int parallaxPercent = 145;

        for (int idx = 0; idx < this.treeSprites.length; idx++) {
            if (this.treeSprites[idx].getWidth() > maxWidth) {
                maxWidth = this.treeSprites[idx].getWidth();
            }
        }

        if (layer == 3) {
            first = this.firstFreeBack;
            end = this.backTrees.length;
            if (this.treeSprites[3] != null) {
                maxWidth = this.treeSprites[3].getWidth();
                fillTop = 3 * this.treeSprites[3].getHeight() >> 2;
            }
            parallaxPercent = 50;
        } else if (layer == 2) {
            first = this.firstFreeMid;
            end = this.midTrees.length;
            parallaxPercent = 85;
        } else {
            first = this.firstFreeFront;
            end = this.frontTrees.length;
        }

        g.setColor(0xd8dae4);
        int length = this.treeSprites.length;

        for (int idx = first; idx < end; idx++) {
            int image;
            int x;
            int y;
            if (layer == 3) {
                image = this.backTrees[idx][0];
                x = this.backTrees[idx][1];
                y = this.backTrees[idx][2];
            } else if (layer == 2) {
                image = this.midTrees[idx][0];
                x = this.midTrees[idx][1];
                y = this.midTrees[idx][2];
            } else {
                image = this.frontTrees[idx][0];
                x = this.frontTrees[idx][1];
                y = this.frontTrees[idx][2];
            }

            // Image ids outside treeSprites are skipped rather than drawn.
            if (image > -1 && image < length) {
                int drawX = x + (camX - this.offsets[0]) * parallaxPercent / 100;
                int drawY = y + (camY - this.offsets[1]) * parallaxPercent / 100;
                if (layer == 3) {
                    // The back layer fills from three quarters down treeSprites[3] to below the
                    // screen bottom.
                    g.fillRect(drawX, drawY + fillTop, maxWidth, this.height - drawY);
                }

                if (drawX > 0 - maxWidth && drawX <= this.width) {
                    g.drawBitmapAt(this.treeSprites[image], drawX, drawY, 0);
                }
            }
        }
    }

    private void buildTrack() {
        int totalLength = kPoint * 42;
        DataReader dr = game.loadData("L1");
        short tileCount = dr.readShort();
        this.tileImages = new BitmapWrapper[tileCount];
        short spriteCols = dr.readShort();
        short patternLength = dr.readShort();
        short alternatePattern = dr.readShort();
        this.indices[1] = dr.readShort();
        this.indices[2] = dr.readShort();
        // Rows hold x, y and the segment's kind value. Each pass of the segment loop advances
        // profileRow once, and the kind == alternatePattern branch advances it once more, while
        // writes go to profileRow + 1. So tileCount + 2 rows leave room for exactly one such
        // segment.
        this.hillProfile = (short[][]) Array.newInstance(Short.TYPE, new int[]{tileCount + 2, 3});
        for (int i = 0; i < this.hillProfile.length; i++) {
            this.hillProfile[0][0] = 0;
            this.hillProfile[0][1] = 0;
            this.hillProfile[0][2] = 0;
        }
        this.hillProfile[0][0] = 0;
        this.hillProfile[0][1] = 0;
        // Tile slot capacity. Example: kPoint 10 gives totalLength 420, and with patternLength
        // 20 that is 840 / 20 = 42 slots. markerPositions2 then gets 7 rows and bumpBounds and
        // fenceBounds 21 each. A patternLength of 0 throws ArithmeticException.
        int numBlocks = (totalLength << 1) / patternLength;
        this.tileSlots = (short[][]) Array.newInstance(Short.TYPE, new int[]{numBlocks, 3});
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
        this.shadowSprites = new BitmapWrapper[spriteCols];
        for (int i5 = 0; i5 < this.tileSlots.length; i5++) {
            this.tileSlots[i5][0] = (short) -1;
            this.tileSlots[i5][1] = 0;
            this.tileSlots[i5][2] = 0;
        }
        this.tileSlots[0][0] = (short) 0;
        this.tileSlots[0][1] = (short) 0;
        this.tileSlots[0][2] = (short) 0;
        int markerIndex = 0;
        int profileRow = 0;
        int cJ = 0;
        int cSp = 0;
        int slotCount = 0;
        int cAB = 0;
        int cBB = 0;
        int cF = 0;
        for (int c = 0; c < tileCount; c++) {
            // Base names switch to L10R once hillStyle exceeds 9; the second name carries the hillStyle
            // number. A null result falls back to the L1R sprite.
            String prefix = "L" + this.hillStyle + "R";
            String tileName = dr.readString();
            if (this.hillStyle > 9) {
                this.tileImages[c] = this.game.loadImage(new StringBuilder("L10R").append(tileName).toString(), new StringBuilder(prefix).append(tileName).toString());
            } else {
                this.tileImages[c] = this.game.loadImage(new StringBuilder("L1R").append(tileName).toString(), new StringBuilder(prefix).append(tileName).toString());
            }
            if (this.tileImages[c] == null) {
                this.tileImages[c] = this.game.loadImageByKey(new StringBuilder("L1R").append(tileName).toString());
            }
            int kind = dr.readShort();
            short entryY = dr.readShort();
            short exitY = dr.readShort();
            short lengthPercent = dr.readShort();
            if (kind > alternatePattern) {
                if (this.mode == 8) {
                    this.bumpSprites[cJ] = this.game.loadImageByKey(new StringBuilder("BS").append(tileName).toString());
                } else {
                    this.bumpSprites[cJ] = this.game.loadImageByKey(new StringBuilder("B").append(tileName).toString());
                }
            }
            // Reads the width of bumpSprites[cJ], which is only loaded when kind > alternatePattern.
            // So indices[2] must be above alternatePattern, or this dereferences null. The nine
            // extra sprites fill cJ + 1..cJ + 9, which is why bumpSprites has spriteCols + 10
            // entries.
            if (kind == this.indices[2]) {
                this.indices[4] = this.bumpSprites[cJ].getWidth();
                this.bumpSprites[cJ + 1] = this.game.loadImageByKey("B50");
                this.bumpSprites[cJ + 2] = this.game.loadImageByKey("B51");
                this.bumpSprites[cJ + 3] = this.game.loadImageByKey("B52");
                this.bumpSprites[cJ + 4] = this.game.loadImageByKey("B53");
                this.bumpSprites[cJ + 5] = this.game.loadImageByKey("B53");
                this.bumpSprites[cJ + 6] = this.game.loadImageByKey("B53");
                this.bumpSprites[cJ + 7] = this.game.loadImageByKey("B54");
                this.bumpSprites[cJ + 8] = this.game.loadImageByKey("B55");
                this.bumpSprites[cJ + 9] = this.game.loadImageByKey("B56");
                this.crowdSprite = this.game.loadImageByKey("PUBANIM");
                this.crowdSlotIds = new int[3];
                this.crowdSlotIds[0] = cJ + 4;
                this.crowdSlotIds[1] = cJ + 5;
                this.crowdSlotIds[2] = cJ + 6;
            }
            if (kind > alternatePattern) {
                if (this.hillStyle > 9) {
                    this.fenceSprites[cF] = this.game.loadImageByKey(new StringBuilder("L10F").append(tileName).toString());
                } else {
                    this.fenceSprites[cF] = this.game.loadImageByKey(new StringBuilder("F").append(tileName).toString());
                }
            }
            if (kind > alternatePattern) {
                this.shadowSprites[cSp] = this.game.loadImageByKey(new StringBuilder("S").append(tileName).toString());
                cSp++;
            }
            if (lengthPercent == 0) {
                this.hillProfile[profileRow + 1][0] = (short) (this.hillProfile[profileRow][0] + this.tileImages[c].getWidth());
                this.hillProfile[profileRow + 1][1] = (short) (exitY + this.hillProfile[profileRow][1] - entryY);
                this.hillProfile[profileRow][2] = (short) kind;
                this.tileSlots[slotCount][0] = (short) c;
                this.tileSlots[slotCount][1] = this.hillProfile[profileRow][0];
                // Slot layout is image index, x, and y minus entryY.
                this.tileSlots[slotCount][2] = (short) (this.hillProfile[profileRow][1] - entryY);
                slotCount++;
                if (kind > alternatePattern) {
                    this.bumpBounds[cAB][0] = (short) cJ;
                    if (this.bumpSprites[this.bumpBounds[cAB][0]] != null) {
                        this.bumpBounds[cAB][1] = this.tileSlots[slotCount - 1][1];
                        this.bumpBounds[cAB][2] = (short) (this.tileSlots[slotCount - 1][2] - 24);
                    }
                    cJ++;
                    cAB++;
                }
                if (kind > alternatePattern) {
                    this.fenceBounds[cBB][0] = (short) cF;
                    if (this.fenceSprites[this.fenceBounds[cBB][0]] != null) {
                        this.fenceBounds[cBB][1] = this.tileSlots[slotCount - 1][1];
                        this.fenceBounds[cBB][2] = (short) (this.tileSlots[slotCount - 1][2] + 34);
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
                // 0..300, and tags the next row kind + 1. The following row keeps the old end and
                // sits 70 higher.
                if (kind == alternatePattern) {
                    short oldW = this.hillProfile[profileRow + 1][0];
                    this.hillProfile[profileRow + 1][0] -= (this.hillProfile[profileRow + 1][0] - this.hillProfile[profileRow][0]) >> 2;
                    kind++;
                    this.hillProfile[profileRow + 1][2] = (short) kind;
                    this.takeoffZone[1] = (this.hillProfile[profileRow + 1][0] - this.hillProfile[profileRow][0]) * 26;
                    this.takeoffZone[0] = this.hillProfile[profileRow + 1][0] - this.takeoffZone[1];
                    profileRow++;
                    int rise = 70;
                    this.hillProfile[profileRow + 1][0] = oldW;
                    this.hillProfile[profileRow + 1][1] = (short) (rise + this.hillProfile[profileRow][1]);
                    this.indices[0] = profileRow;
                    int last = this.markerPositions2.length - 1;
                    this.markerPositions2[last][0] = (short) (this.hillProfile[profileRow][0] - this.collisionSprite.getWidth() - (this.tileImages[c].getWidth() >> 1));
                    this.markerPositions2[last][1] = this.hillProfile[profileRow][1];
                    this.hillProfile[profileRow + 1][0] = (short) (this.markerPositions2[last][0] + this.collisionSprite.getWidth());
                    markerIndex = -1;
                    this.indices[3] = c + 1;
                }
            } else {
                // Repeat count for a sloped segment. Example: totalLength 420, lengthPercent 50 and a
                // 64-wide image give 210 / 64 + 1 = 4 tiles. Each tile rises by exitY - entryY.
                int steps = totalLength * lengthPercent / 100 / this.tileImages[c].getWidth() + 1;
                this.hillProfile[profileRow + 1][0] = (short) (this.hillProfile[profileRow][0] + this.tileImages[c].getWidth() * steps);
                this.hillProfile[profileRow + 1][1] = (short) (this.hillProfile[profileRow][1] + (exitY - entryY) * steps);
                this.hillProfile[profileRow][2] = (short) kind;
                int c5 = 0;
                for (int sx = 0; sx < steps; sx++) {
                    this.tileSlots[slotCount][0] = (short) c;
                    this.tileSlots[slotCount][1] = (short) (this.hillProfile[profileRow][0] + this.tileImages[c].getWidth() * sx);
                    this.tileSlots[slotCount][2] = (short) (this.hillProfile[profileRow][1] + (exitY - entryY) * sx - entryY);
                    slotCount++;
                    if (slotCount % 5 == 0 && markerIndex > -1 && markerIndex < this.markerPositions2.length) {
                        this.markerPositions2[markerIndex][0] = this.tileSlots[slotCount - 1][1];
                        this.markerPositions2[markerIndex][1] = (short) (this.tileSlots[slotCount - 1][2] + (this.tileImages[c].getHeight() >> 1));
                        markerIndex++;
                    }
                    if (kind > alternatePattern) {
                        if (kind == this.indices[2]) {
                            this.bumpBounds[cAB][0] = (short) (cJ + c5);
                            c5++;
                            if (c5 > 9) {
                                c5 = 9;
                            }
                            if (this.bumpSprites[this.bumpBounds[cAB][0]] != null) {
                                this.bumpBounds[cAB][1] = this.tileSlots[slotCount - 1][1];
                                this.bumpBounds[cAB][2] = (short) (this.tileSlots[slotCount - 1][2] - this.bumpSprites[this.bumpBounds[cAB][0]].getHeight() + 1);
                            }
                        } else {
                            this.bumpBounds[cAB][0] = (short) cJ;
                            if (this.bumpSprites[this.bumpBounds[cAB][0]] != null) {
                                this.bumpBounds[cAB][1] = this.tileSlots[slotCount - 1][1];
                                this.bumpBounds[cAB][2] = (short) (this.tileSlots[slotCount - 1][2] - 24);
                            }
                        }
                        cAB++;
                    }
                    if (kind > alternatePattern) {
                        this.fenceBounds[cBB][0] = (short) cF;
                        if (this.fenceSprites[this.fenceBounds[cBB][0]] != null) {
                            this.fenceBounds[cBB][1] = this.tileSlots[slotCount - 1][1];
                            this.fenceBounds[cBB][2] = (short) (this.tileSlots[slotCount - 1][2] + 34);
                            this.fenceBounds[cBB][1] = (short) ((this.fenceBounds[cBB][1] * 134) / 100);
                            this.fenceBounds[cBB][2] = (short) ((this.fenceBounds[cBB][2] * 134) / 100);
                        }
                        if (this.width > this.height) {
                            this.fenceBounds[cBB][2] += 14;
                        }
                        cBB++;
                    }
                }
                if (kind > alternatePattern) {
                    cJ++;
                }
                if (kind > alternatePattern) {
                    cF++;
                }
                if (kind == this.indices[2]) {
                    this.crowdFrames = new int[3];
                    for (int k = 0; k < this.crowdFrames.length; k++) {
                        // Each entry is randomInt(...) % 3 + 1, which is 1..3 whenever randomInt
                        // is non-negative.
                        this.crowdFrames[k] = this.game.randomInt(k + 457) % 3 + 1;
                    }
                    this.bumpTable = (int[][]) Array.newInstance(Integer.TYPE, new int[]{((this.hillProfile[profileRow + 1][0] - this.hillProfile[profileRow][0]) / this.buttons[0].getWidth()) + 1, 3});
                    int bx = this.hillProfile[profileRow][0];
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
            profileRow++;
        }
        // Closing slot after the last tile, so numBlocks must exceed the tile count. Its x and y
        // come from the threshold row after indices[0], which only the kind == alternatePattern
        // segment sets.
        this.tileSlots[slotCount][0] = (short) (tileCount - 1);
        this.tileSlots[slotCount][1] = (short) (this.hillProfile[this.indices[0] + 1][0] - this.tileImages[tileCount - 1].getWidth());
        this.tileSlots[slotCount][2] = this.hillProfile[this.indices[0] + 1][1];
        this.basePoint[0] = this.hillProfile[1][0];
        this.basePoint[1] = this.hillProfile[1][1];
        if (this.hillStyle > 9) {
            this.endSprite = this.game.loadImage("L10R10", "L" + this.hillStyle + "R10");
        } else {
            this.endSprite = this.game.loadImage("L1R10", "L" + this.hillStyle + "R10");
        }
        if (this.endSprite == null) {
            this.endSprite = this.game.loadImageByKey("L1R10");
        }
        this.iconBottomOffset[0] = this.basePoint[0] - 21;
        this.iconBottomOffset[1] = this.basePoint[1] - 55;
        this.iconMid = this.game.loadImageByKey("L1R09");
        this.iconMidOffset[0] = this.basePoint[0] + 25;
        this.iconMidOffset[1] = this.basePoint[1] - 50;
        this.iconTop = this.game.loadImageByKey("L1R08");
        this.iconTopOffset[0] = this.basePoint[0] + 45;
        this.iconTopOffset[1] = this.basePoint[1] - 35;
        // For hillStyle above 9 the mid and top icons are dropped after loading.
        if (this.hillStyle > 9) {
            this.iconMid = null;
            this.iconTop = null;
        }
        this.cameraOffset[0] = ((this.width * 3) / 10) - this.basePoint[0];
        this.cameraOffset[1] = ((this.height * 12) / 20) - this.basePoint[1];
        if (this.width > this.height) {
            this.cameraOffset[0] -= (this.width - this.height) >> 3;
        }
        this.startPoint[0] = this.basePoint[0];
        this.startPoint[1] = this.basePoint[1];
        // Start point sits kPoint * 14 past the reserved segment's x. Its height is
        // interpolated within the segment found for it. A zero-width segment there would divide by
        // zero.
        this.bounds[0] = this.hillProfile[this.indices[0]][0] + (this.kPoint * 14);
        int seg = findSegment(this.bounds[0]);
        this.bounds[2] = seg;
        // height of the segment at bounds[0], interpolated linearly
        this.bounds[1] = (this.bounds[0] - this.hillProfile[seg][0]) * (this.hillProfile[seg + 1][1] - this.hillProfile[seg][1]) / (this.hillProfile[seg + 1][0] - this.hillProfile[seg][0]) + this.hillProfile[seg][1];
        this.bounds[4] = this.hillProfile[this.indices[0]][0] + (this.hillSize * 14);
        int slot = 0;
        while (slot < this.tileSlots.length - 1) {
            if (this.bounds[0] <= this.tileSlots[slot][1] || this.bounds[0] >= this.tileSlots[slot + 1][1]) {
                slot++;
                continue;
            }
            this.bounds[3] = (this.bounds[0] - this.tileSlots[slot][1]) * (this.tileSlots[slot + 1][2] - this.tileSlots[slot][2]) / (this.tileSlots[slot + 1][1] - this.tileSlots[slot][1]) + this.tileSlots[slot][2];
            if (this.kPointSprite != null) {
                this.bounds[0] -= ((this.kPointSprite.getWidth() << 2) / 5) + 6;
            } else {
                this.bounds[0] -= 40;
            }
            break;
        }
        this.flightPath = (int[][]) Array.newInstance(Integer.TYPE, new int[]{this.indices[0] + difficultyTable.length + 1, 2});
        this.frontTrees = (int[][]) Array.newInstance(Integer.TYPE, new int[]{numBlocks, 3});
        this.midTrees = (int[][]) Array.newInstance(Integer.TYPE, new int[]{numBlocks, 3});
        this.backTrees = (int[][]) Array.newInstance(Integer.TYPE, new int[]{numBlocks * 3, 3});
        placeTrees();
    }

    private void shiftMarkers(int dragX) {
        for (int i = 0; i < this.flightPath.length; i++) {
            this.flightPath[i][0] -= dragX * 3;
        }
        int lev = findSegment(this.flightPath[this.indices[0] + 4][0]);
        int rise = ((this.hillProfile[lev + 1][1] - this.hillProfile[lev][1]) * (this.flightPath[this.indices[0] + 4][0] - this.hillProfile[lev][0])) / (this.hillProfile[lev + 1][0] - this.hillProfile[lev][0]);
        this.flightPath[this.indices[0] + 4][1] = this.hillProfile[lev][1] + rise;
    }

    private int rankPoints(int rank) {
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
     * Fills three scenery layers from the tile slots: frontTrees at 145%, midTrees at about 85%
     * and backTrees at 50% of slot coordinates. Needs treeSprites from loadAssets(1).
     */
    private void placeTrees() {
        int before = this.hillProfile[this.indices[0]][0];
        int len = this.tileSlots.length;
        if (len >= this.frontTrees.length) {
            len = this.frontTrees.length;
        }
        for (int i2 = 0; i2 < this.frontTrees.length; i2++) {
            this.frontTrees[i2][0] = -1;
            this.frontTrees[i2][1] = -1;
            this.frontTrees[i2][2] = -1;
        }
        for (int i3 = 0; i3 < this.midTrees.length; i3++) {
            this.midTrees[i3][0] = -1;
            this.midTrees[i3][1] = -1;
            this.midTrees[i3][2] = -1;
        }
        for (int i4 = len; i4 < this.backTrees.length; i4++) {
            this.backTrees[i4][0] = -1;
            this.backTrees[i4][1] = -1000;
            this.backTrees[i4][2] = -1000;
        }
        for (int i5 = 0; i5 < len; i5++) {
            if (this.tileSlots[i5][1] != -1 && this.tileSlots[i5][0] != -1) {
                int roll = this.game.randomInt((i5 * 3) + 234) & 7;
                int variant;
                // roll is 0..7, so variant 1 comes up for 5, 6 and 7. A second +1 is added below
                // when the sprite also lies right of the reserved segment's scaled x.
                if (roll > 4) {
                    variant = 1;
                } else {
                    variant = 0;
                }
                this.frontTrees[i5][0] = variant;
                // Example: slot x 100 scales to 145, minus randomInt(...) % 20.
                this.frontTrees[i5][1] = ((this.tileSlots[i5][1] * 145) / 100) - (this.game.randomInt((i5 << 1) + 251) % (40 >> 1));
                int scaledY = (this.tileSlots[i5][2] * 145) / 100;
                this.frontTrees[i5][2] = scaledY + 90 - (this.game.randomInt(273) % (40 >> 1));
                this.frontTrees[i5][0] += roll > 4 && this.frontTrees[i5][1] > (before * 145) / 100 ? 1 : 0;
                if (this.width > this.height) {
                    this.frontTrees[i5][2] += 14;
                }
            }
            if (this.tileSlots[i5][1] != -1 && this.tileSlots[i5][0] != -1) {
                // Variant is 1 or 2 and indexes treeSprites, so treeSprites needs at least 3
                // entries.
                this.midTrees[i5][0] = (this.game.randomInt((i5 * 3) + 234) & 1) + 1;
                this.midTrees[i5][1] = ((this.tileSlots[i5][1] * 86) / 100) - (this.game.randomInt((i5 << 1) + 251) % (40 >> 1));
                this.midTrees[i5][2] = ((this.tileSlots[i5][2] * 85) / 100) - (this.treeSprites[this.midTrees[i5][0]].getHeight() / 3) + (this.game.randomInt(i5 + 273) % (this.treeSprites[this.midTrees[i5][0]].getHeight() / 5));
                if (this.midTrees[i5][1] > (before * 85) / 100) {
                    this.midTrees[i5][2] -= 40 >> 1;
                }
            }
            if (this.tileSlots[i5][1] != -1 && (this.tileSlots[i5][0] != -1 || i5 > len - 4)) {
                int m = i5 * 3;
                for (int v = 0; v < 3; v++) {
                    this.backTrees[m][0] = 3;
                    int scaledX = ((this.tileSlots[i5][1] * 50) / 100) - (this.game.randomInt((i5 << 1) + 251 + v) % (40 / 3));
                    this.backTrees[m][1] = scaledX + v * 10;
                    this.backTrees[m][2] = ((this.tileSlots[i5][2] * 50) / 100) + (this.treeSprites[this.backTrees[i5][0]].getHeight() / 3) - (this.game.randomInt(i5 + 273) % (this.treeSprites[this.backTrees[i5][0]].getHeight() >> 1));
                    if (this.backTrees[m][1] > (before * 50) / 100) {
                        this.backTrees[m][2] += (this.treeSprites[this.backTrees[i5][0]].getHeight() / 3);
                    }
                    m++;
                }
            }
        }
    }

    private void sortTreeLayers() {
        int pass = 0;
        while (pass < 3) {
            int[][] list = this.frontTrees;
            if (pass == 0) {
                list = this.frontTrees;
            } else if (pass == 1) {
                list = this.midTrees;
            } else if (pass == 2) {
                list = this.backTrees;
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
        for (int i = 0; i < this.backTrees.length - 1; i++) {
            if (this.backTrees[i][0] == -1) {
                this.firstFreeBack = i;
            }
            while (this.backTrees[i + 1][1] < this.backTrees[i][1] + 56 && this.backTrees[i + 1][2] > this.backTrees[i][2] + 14) {
                this.backTrees[i + 1][2] = this.backTrees[i][2] + ((this.backTrees[i + 1][2] - this.backTrees[i][2]) >> 1);
            }
        }
        for (int i2 = 0; i2 < this.frontTrees.length - 1; i2++) {
            if (this.frontTrees[i2][0] == -1) {
                this.firstFreeFront = i2;
            }
        }
        for (int i3 = 0; i3 < this.midTrees.length - 1; i3++) {
            if (this.midTrees[i3][0] == -1) {
                this.firstFreeMid = i3;
            }
        }
    }

    /**
     * Loads one asset group. buildTrack reads collisionSprite and treeSprites from group 1
     * and buttons from group 2.
     */
    private void loadAssets(int group) {
        int skinIndex;
        switch (group) {
            case 0:
                if (this.night) {
                    this.skySprite = this.game.loadImageByKey("SKY2");
                } else if ((this.game.randomInt(3567) & 1) == 0) {
                    this.skySprite = this.game.loadImageByKey("SKY1");
                } else {
                    this.skySprite = this.game.loadImageByKey("SKY3");
                }
                if (this.skySprite == null) {
                    this.skySprite = this.game.loadImageByKey("SKY1");
                }
                // Index is hillStyle % 9, i.e. 0..8. A missing image falls back to MOUNT1.
                this.mountainSprite = this.game.loadImageByKey(new StringBuilder("MOUNT").append(this.hillStyle % 9).toString());
                if (this.mountainSprite == null) {
                    this.mountainSprite = this.game.loadImageByKey("MOUNT1");
                    return;
                }
                return;
            case 1:
                this.jumperAnim = new FrameAnimation(this.game);
                this.skisAnim = new FrameAnimation(this.game);
                if (this.game.getStat(60) == 0) {
                    skinIndex = (this.game.randomInt(356) % 5) + 1;
                } else {
                    skinIndex = this.game.getStat(61) + 1;
                }
                this.skisAnim.load("PLSKIS1", this.game.loadImage("PLSKIS1", new StringBuilder("PLSKIS").append(skinIndex).toString()));
                if (this.game.getStat(60) == 0) {
                    skinIndex = (this.game.randomInt(356) % 5) + 1;
                } else {
                    skinIndex = this.game.getStat(61) + 1;
                }
                this.jumperAnim.load("PL1", this.game.loadImage("PL1", new StringBuilder("PL").append(skinIndex).toString()));
                this.collisionSprite = this.game.loadImageByKey("COL1");
                this.kPointSprite = this.game.loadImageByKey("KPOINT");
                this.treeSprites = new BitmapWrapper[4];
                for (int i2 = 1; i2 <= 4; i2++) {
                    this.treeSprites[i2 - 1] = this.game.loadImageByKey(new StringBuilder("TREE").append(i2).toString());
                }
                for (int i3 = 1; i3 <= 4; i3++) {
                    if (this.treeSprites[i3 - 1] == null) {
                        this.treeSprites[i3 - 1] = this.game.loadImageByKey("TREE2");
                    }
                }
                return;
            case 2:
                this.cloudSprites = new BitmapWrapper[3];
                for (int i4 = 1; i4 <= this.cloudSprites.length; i4++) {
                    this.cloudSprites[i4 - 1] = this.game.loadImageByKey(new StringBuilder("CL").append(i4).toString());
                    // At night the cloud sprites are loaded and then cleared.
                    if (this.night) {
                        this.cloudSprites[i4 - 1] = null;
                    }
                }
                this.buttons = new BitmapWrapper[1];
                this.buttons[0] = this.game.loadImageByKey("PUB1");
                return;
            case 3:
                this.lightSprite = this.game.loadImageByKey("LIGHTSH");
                this.windSprite = this.game.loadImageByKey("WIND");
                this.barImage = this.game.loadImageByKey("BARS1");
                this.barsDotSprite = this.game.loadImageByKey("BARSDOT");
                return;
            case 4:
                this.imageF = this.game.loadImageByKey("P");
                this.flagLayer = new FrameAnimation(this.game);
                this.flagLayer.load("FLAGS", this.game.loadImage("FLAGS", "FLAGS"));
                return;
            case 5:
                this.spraySprites = new BitmapWrapper[5];
                for (int i5 = 1; i5 <= this.spraySprites.length; i5++) {
                    this.spraySprites[i5 - 1] = this.game.loadImageByKey("P1_" + i5);
                }
                for (int i6 = 1; i6 < this.spraySprites.length; i6++) {
                    if (this.spraySprites[i6] == null) {
                        this.spraySprites[i6] = this.spraySprites[i6 - 1];
                    }
                }
                return;
            default:
                return;
        }
    }

    private void initSnow() {
        snowflakes = new int[300][3];
        for (int i = 0; i < snowflakes.length; i++) {
            snowflakes[i][0] = game.randomInt(i * 5 + 947) % width;
            snowflakes[i][1] = game.randomInt(i * 13 + 1579) % height;
            snowflakes[i][2] = game.randomInt(2 * i + 354) % 5;
            snowflakes[i][2] = snowflakes[i][2] + (game.randomInt(354) % 3 + 1) * 10;
        }
    }

    private void showTutorialStep(int step) {
        game.keyFire = false;
        game.keySoftLeft = false;
        game.key5 = false;
        game.isSelected = false;
        resumeState = state;
        if (step == 0) {
            tutorialStep = 0;
            changeState(121);
            return;
        }
        if (step == 1) {
            tutorialStep = 1;
            changeState(121);
            return;
        }
        if (step == 2) {
            tutorialStep = 2;
            changeState(121);
            return;
        }
        if (step == 3) {
            tutorialStep = 3;
            changeState(121);
        } else if (step == 4) {
            tutorialStep = 4;
            if (notFallen) {
                changeState(122);
            } else {
                changeState(121);
            }
        }
    }

    private void moveSnow() {
        int dx;
        // windParams[1] of 1..3 drifts right and 5..7 drifts left; any other value gives no
        // drift.
        if (windParams[1] > 4 && windParams[1] < 8) {
            dx = -1;
        } else {
            dx = 0;
        }
        if (windParams[1] > 0 && windParams[1] < 4) {
            dx = 1;
        }
        // With width 240, dx 1 and windParams[2] 20, shift is 96. Respawn x then runs from -96
        // up, so particles drifting right fill in from off-screen.
        int shift = (width << 1) * dx * windParams[2] / 100;
        // iterate particle slots in-place
        for (int i = 0; i < snowflakes.length; i++) {
            if (!flags[1]) {
                snowflakes[i][0] += (windParams[2] * dx) / 10;
                snowflakes[i][1] += snowflakes[i][2] / 10;
                if (snowflakes[i][1] > (2 * height) / 3
                    && snowflakes[i][2] / 10 < 3
                    && game.randomInt(snowflakes[i][0] + 8765) % 20 < 2) {
                    snowflakes[i][1] += height;
                }
                if (snowflakes[i][0] < -5) snowflakes[i][0] += width + 6;
                if (snowflakes[i][0] > width + 5) snowflakes[i][0] -= width + 6;
                if (snowflakes[i][0] < -5 - (dx == 1 ? shift : 0)
                    || snowflakes[i][0] > width - (dx == -1 ? shift : 0)
                    || snowflakes[i][1] > height) {
                    snowflakes[i][0] = game.randomInt(i * 5 + 1347)
                        % (width + abs(shift)) - (dx == 1 ? shift : 0);
                    snowflakes[i][1] = (game.randomInt(i * 5 + 1147) & 15) - 10;
                    snowflakes[i][2] = game.randomInt(2 * i + 354) % 5;
                    snowflakes[i][2] = snowflakes[i][2]
                        + (game.randomInt(i + 354) % 3 + 1) * 10;
                }
            } else {
                if (runSpeed > 0) snowflakes[i][0] -= runSpeed >> 1;
                snowflakes[i][1] += snowflakes[i][2] / 10;
                if (snowflakes[i][1] > (2 * height) / 3
                    && snowflakes[i][2] / 10 < 3
                    && game.randomInt(snowflakes[i][0] + 8765) % 20 < 2) {
                    snowflakes[i][1] += height;
                }
                if (snowflakes[i][0] < -5) snowflakes[i][0] += width + 6;
                if (snowflakes[i][1] > height) {
                    if (runSpeed > 2) {
                        snowflakes[i][0] = game.randomInt(i * 5 + 1347)
                            % (width + width * (runSpeed >> 1) / 2);
                    } else {
                        snowflakes[i][0] = game.randomInt(i + 1447) % width;
                    }
                    snowflakes[i][1] = (game.randomInt(i * 5 + 1147) & 15) - 10;
                    snowflakes[i][2] = game.randomInt(2 * i + 354) % 5;
                    snowflakes[i][2] = snowflakes[i][2]
                        + (game.randomInt(i + 354) % 3 + 1) * 10;
                }
            }
        }
    }

    private void beginStage(int screen) {
        // Asks for the transition and sets the state before release() runs.
        game.showTransition = true;
        game.setState(screen);
        release();
    }

    private void initClouds() {
        clouds = new int[3][3];
        for (int i = 0; i < clouds.length; i++) {
            clouds[i][0] = game.randomInt(i * 5 + 347) % width;
            clouds[i][1] = game.randomInt(i * 3 + 579) % (height / 6);
            clouds[i][2] = (game.randomInt(2 * i + 354) & 1) + 1;
        }
    }

    private void moveClouds() {
        // advance each cloud: speed 2 steps left every second tick,
        // speed 1 every fourth tick.
        for (int i = 0; i < clouds.length; i++) {
            if (game.animTick % (4 / clouds[i][2]) == 1) {
                clouds[i][0]--;
            }
        }
        for (int i = 0; i < clouds.length; i++) {
            if (cloudSprites != null && cloudSprites[i] != null
                && clouds[i][0] + cloudSprites[i].getWidth() < 0) {
                clouds[i][0] = width + game.randomInt(i * 3 + 579) % (width >> 2);
                clouds[i][1] = game.randomInt(game.animTick + i * 3 + 579)
                    % (height / 6);
                clouds[i][2] = (game.randomInt(2 * i + 354) & 1) + 1;
            }
        }
    }

    private void resetSkills() {
        adjustSkills(-1);
    }

    private void moveOnGround() {
        int level = findLevelIndex(false);
        iconIndex = getLevelValue(false);
        int newY;
        int newX;
        if (runSpeed > 0) {
            // Moves runSpeed units along the line from basePoint toward the next threshold point. With
            // basePoint (0,0), next point (30,40) and runSpeed 10, the length is 50, so newY = 8 and the
            // next step gives newX = (8-40)*30/40+30 = 6.
            newY = runSpeed
                * (hillProfile[level + 1][1] - basePoint[1])
                / sqrt(
                    (hillProfile[level + 1][1] - basePoint[1])
                        * (hillProfile[level + 1][1] - basePoint[1])
                        + (hillProfile[level + 1][0] - basePoint[0])
                            * (hillProfile[level + 1][0] - basePoint[0])
                )
                + basePoint[1];
            if (hillProfile[level + 1][1] - basePoint[1] != 0) {
                newX = (newY - hillProfile[level + 1][1])
                    * (hillProfile[level + 1][0] - basePoint[0])
                    / (hillProfile[level + 1][1] - basePoint[1])
                    + hillProfile[level + 1][0];
            } else {
                newX = basePoint[0] + runSpeed;
            }
            if (newX > hillProfile[level + 1][0] && level + 2 < hillProfile.length) {
                newY = (hillProfile[level + 2][1] - hillProfile[level + 1][1])
                    * (newX - hillProfile[level + 1][0])
                    / (hillProfile[level + 2][0] - hillProfile[level + 1][0])
                    + hillProfile[level + 1][1];
            }
            // Integer truncation can leave x unchanged on steep segments, so step runSpeed px along x on
            // the current segment instead.
            if (newX == basePoint[0]) {
                newX = runSpeed + newX;
                newY = (newX - hillProfile[level][0])
                    * (hillProfile[level + 1][1] - hillProfile[level][1])
                    / (hillProfile[level + 1][0] - hillProfile[level][0])
                    + hillProfile[level][1];
            }
            int segY = (newX - hillProfile[level][0])
                * (hillProfile[level + 1][1] - hillProfile[level][1])
                / (hillProfile[level + 1][0] - hillProfile[level][0])
                + hillProfile[level][1];
            if (segY - newY > 0) newY = segY;
        } else {
            newX = basePoint[0];
            newY = basePoint[1];
        }
        if (level + 1 >= indices[0] && state == 110) {
            newX = basePoint[0] + runSpeed;
            newY = basePoint[1];
        }
        if (basePoint[0] <= hillProfile[indices[0]][0]) {
            // runSpeed ramps from 3 at x 0 to 18 at the threshold x. With threshold x 100 and x 50, runSpeed =
            // 3+750/100 = 10. The threshold x must be nonzero.
            runSpeed = 3 + basePoint[0] * 15 / hillProfile[indices[0]][0];
        }
        if (iconIndex == indices[2] && runSpeed > 5 && state == 115) {
            int idxA = 0;
            int idxB = 0;
            for (int idx = 0; idx < hillProfile.length; idx++) {
                if (idxB == 0 && hillProfile[idx][2] == indices[1]) {
                    idxB = idx;
                }
                if (idxA == 0 && hillProfile[idx][2] == indices[2]) {
                    idxA = idx;
                }
            }
            if (indices[4] > 0) {
                int window = indices[4] * 4;
                if (basePoint[0] - hillProfile[idxA][0] > 0) {
                    // runSpeed loses 13 across a window of indices[4]*4 px past idxA. With indices[4] 5
                    // and 10 px past: 18-130/20 = 12.
                    runSpeed = 18 - (basePoint[0] - hillProfile[idxA][0]) * 13 / window;
                }
            } else {
                runSpeed = 18 - (basePoint[0] - hillProfile[idxB][0]) * 18
                    / (hillProfile[idxA + 1][0]
                        - ((hillProfile[idxA + 1][0] - hillProfile[idxA][0]) >> 1)
                        - hillProfile[idxB][0]);
            }
        }
        if (level + 1 == indices[0] && newX > hillProfile[indices[0]][0]) {
            newY = basePoint[1];
        }
        // Crossing the threshold x in state 110 switches to 112. takeoffTiming above 98 allows this
        // from any level.
        if ((level == indices[0] || level + 1 == indices[0] || takeoffTiming > 98)
            && newX > hillProfile[indices[0]][0]
            && state == 110) {
            cooldowns[0] = 98;
            newY = basePoint[1];
            takeoffTiming = 0;
            flags[2] = false;
            changeState(112);
        }
        iconIndex = getLevelValue(false);
        if (state == 110) {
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
                            int span = hillProfile[findLevelIndex(false) + 1][0]
                                - hillProfile[findLevelIndex(false)][0];
                            int step;
                            for (step = 0;
                                step < 6
                                && basePoint[0]
                                    > hillProfile[findLevelIndex(false)][0] + span / 5 * step;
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
                                startX = hillProfile[findLevelIndex(false) - 1][0];
                            } else {
                                startX = hillProfile[findLevelIndex(false)][0];
                            }
                            int span = hillProfile[indices[0]][0] - startX;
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
            if (runSpeed < 6) {
                // Below runSpeed 6 the camera lags by (6-runSpeed)/6 of the move. With runSpeed 3 and a 10 px move,
                // camera[0] drops by 5. camera holds shorts, so compound assignment narrows
                // without error.
                camera[0] -= (newX - basePoint[0]) * (6 - runSpeed) / 6;
                camera[1] -= (newY - basePoint[1]) * (6 - runSpeed) / 6;
            } else if (camera[0] < 0 || camera[1] < 0) {
                // At higher runSpeed the camera recovers a quarter of each move and is clamped at 0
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
        groundGap = gapToGround();
        if ((state == 113 || state == 114 || state == 115) && (groundGap > 3 || groundGap < -3)) {
            basePoint[1] += groundGap;
            offsets[1] += groundGap;
        }
        int groundY = (basePoint[0] - 17 - hillProfile[level][0])
            * (hillProfile[level + 1][1] - hillProfile[level][1])
            / (hillProfile[level + 1][0] - hillProfile[level][0])
            + hillProfile[level][1];
        if (state == 114) {
            if (runSpeed > 9) {
                queueParticles(basePoint[0] + 17, groundY + 14, (runSpeed >> 1) - 13, -4);
            }
        } else if (state >= 112 && iconIndex < indices[2]) {
            queueParticles(basePoint[0] - 17, groundY, -13, -4);
            if (smoothedSkiFrame == 30) {
                queueParticles(basePoint[0] - 17, groundY + 14, -13, 1);
            }
        }
        advanceParticles();
        if (state == 114) {
            if (runSpeed > 9) {
                for (int j = 0; j < 5; j++) {
                    if (iconIndex > indices[1] - 1) {
                        int px = basePoint[0] + 9 - (game.randomInt(432) & 7) + j;
                        int py = (game.randomInt(j * 13 + 463) & 7) + groundY - j - (18 - runSpeed);
                        int pSize = (runSpeed >> 1) - 3;
                        queueSpray(
                            px,
                            py,
                            (game.randomInt(4132) & 3) + pSize,
                            (game.randomInt(432) & 3) - 6,
                            false
                        );
                    } else {
                        int px = basePoint[0] + 9 - (game.randomInt(j * 432) & 15) + j;
                        int py = groundY + 14 + (game.randomInt(j * 13 + 463) & 15) - j - (18 - runSpeed);
                        int pSize = (runSpeed >> 1) - 3;
                        queueSpray(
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
            if (smoothedSkiFrame == 30) {
                int xEnd = basePoint[0] + 17;
                int yStart = groundY - 14;
                int xStart = basePoint[0] - 28;
                int yEnd = groundY - 28;
                for (int n = 0; n < 7; n++) {
                    int dx = game.randomInt(n * 232 + 21) % (xEnd - xStart);
                    int py = dx * (yStart - yEnd) / (xEnd - xStart) + yStart - 5;
                    int sz = runSpeed - 25;
                    queueSpray(
                        xStart + dx,
                        py,
                        (game.randomInt(4632) & 3) + sz,
                        -10 - runSpeed,
                        true
                    );
                }
                int xEnd2 = basePoint[0] + 17;
                int xStart2 = basePoint[0] - 28;
                int yStart2 = groundY + 14;
                groundY -= 4;
                int yEnd2 = yStart2 - 4;
                for (int n = 0; n < 10; n++) {
                    int dx = game.randomInt(n * 232 + 21) % (xEnd2 - xStart2);
                    int py = dx * (groundY - yEnd2) / (xEnd2 - xStart2) + groundY + 15;
                    int sz = runSpeed - 30;
                    queueSpray(
                        xStart2 + dx,
                        py,
                        (game.randomInt(4632) & 3) + sz,
                        runSpeed,
                        false
                    );
                }
            } else {
                queueSpray(basePoint[0] - 22 - 20, groundY - 15, runSpeed - 20, (runSpeed >> 1) - 20, false);
                int xa = basePoint[0] - 22 - 30;
                int ya = -10 - (game.randomInt(341) & 7);
                int wa = runSpeed + ya;
                int ha = -10 - (game.randomInt(347) & 7);
                queueSpray(xa, groundY - 20, wa, (runSpeed >> 1) + ha, false);
            }
        }
        advanceSpray();
    }

    private void moveInFlight() {
        int level = findLevelIndex(true);
        marginY = iconIndex;
        iconIndex = level;
        int newY = runSpeed
            * (flightPath[level + 1][1] - basePoint[1])
            / sqrt(
                (flightPath[level + 1][1] - basePoint[1])
                    * (flightPath[level + 1][1] - basePoint[1])
                    + (flightPath[level + 1][0] - basePoint[0])
                        * (flightPath[level + 1][0] - basePoint[0])
            )
            + basePoint[1];
        int newX = (newY - flightPath[level + 1][1])
            * (flightPath[level + 1][0] - basePoint[0])
            / (flightPath[level + 1][1] - basePoint[1] == 0
                ? 1
                : flightPath[level + 1][1] - basePoint[1])
            + flightPath[level + 1][0];
        if (newX > flightPath[level + 1][0] && level + 2 < flightPath.length) {
            newY = (flightPath[level + 2][1] - flightPath[level + 1][1])
                * (newX - flightPath[level + 1][0])
                / (flightPath[level + 2][0] != flightPath[level + 1][0]
                    ? flightPath[level + 2][0] - flightPath[level + 1][0]
                    : 1)
                + flightPath[level + 1][1];
        }
        if (newX == basePoint[0]) {
            newX = runSpeed + newX;
            int seg = (newX - flightPath[level][0])
                * (flightPath[level + 1][1] - flightPath[level][1])
                / (flightPath[level + 1][0] - flightPath[level][0]);
            newY = flightPath[level][1] + seg;
        }
        offsets[0] += newX - basePoint[0];
        offsets[1] += newY - basePoint[1];
        basePoint[0] = newX;
        basePoint[1] = newY;
        groundGap = gapToGround();
        offset = 0;
        // indices[0]+4 must be a valid row of flightPath.
        if (flightPath[indices[0] + 4][0] > bounds[4]) {
            offset = 84;
        } else if (flightPath[indices[0] + 4][0] < bounds[0]) {
            offset = 0;
        } else {
            offset = (flightPath[indices[0] + 4][0] - bounds[0]) * 100
                / (bounds[4] - bounds[0])
                * 84
                / 100;
        }
        if (basePoint[0] > flightPath[indices[0] + 4][0] + offset - 308
            && state == 112) {
            flags[4] = false;
        }
        if (basePoint[0] > flightPath[indices[0] + 4][0] + offset - 224
            && state == 112) {
            changeState(113);
        }
        // Once past the threshold and before landingPressed, a gap below 1 snaps the player to the terrain
        // and enters 114.
        if (groundGap < 1 && basePoint[0] > hillProfile[indices[0]][0] && !landingPressed) {
            basePoint[1] += groundGap;
            offsets[1] += groundGap;
            cooldowns[2] = 99;
            changeState(114);
        }
    }

    private int gapToGround() {
        int seg = findSegment(basePoint[0]);
        int delta = (basePoint[0] - hillProfile[seg][0])
            * (hillProfile[seg + 1][1] - hillProfile[seg][1])
            / (hillProfile[seg + 1][0] - hillProfile[seg][0]);
        return hillProfile[seg][1] + delta - basePoint[1];
    }

    private void prepareRound() {
        // Rebuilt from the table every round so formPercent scaling never compounds.
        curveScales[0][0] = difficultyTable[0][0];
        curveScales[1][0] = difficultyTable[1][0];
        curveScales[2][0] = difficultyTable[2][0];
        curveScales[3][0] = difficultyTable[3][0];
        curveScales[0][1] = difficultyTable[0][1];
        curveScales[1][1] = difficultyTable[1][1];
        curveScales[2][1] = difficultyTable[2][1];
        curveScales[3][1] = difficultyTable[3][1];
        for (int i = 0; i <= indices[0]; i++) {
            if (i == indices[0]) {
                flightPath[i][0] = basePoint[0];
                flightPath[i][1] = basePoint[1];
            } else {
                flightPath[i][0] = hillProfile[i][0];
                flightPath[i][1] = hillProfile[i][1];
            }
        }
        curveFactors[0] = bounds[0] - hillProfile[indices[0]][0];
        curveFactors[1] = bounds[1] - hillProfile[indices[0]][1];
        curveFactors[2] = hillProfile[indices[0]][0] - basePoint[0];
        // Percent by which hillSize exceeds kPoint, scaled by 100/90. With hillSize 130 and
        // kPoint 100 this is 30*100/30/3 = 33. kPoint must be nonzero.
        int speedDelta = (hillSize * 100 / kPoint - 100) * 100 / 30 / 3;
        formPercent = 100;
        if (mode == 3) {
            formPercent = speedDelta
                * (game.bonuses[4] + 8 + (game.randomInt(4131) & 3) - 70)
                / 104
                + 100;
        } else if (mode == 9 || mode == 10) {
            formPercent = speedDelta
                * (game.multiplayerScores[currentHuman] - 3 + (game.randomInt(4131) & 3) - 70)
                / 104
                + 100;
        } else {
            formPercent = speedDelta
                * (game.bonuses[4] - 3 + (game.randomInt(4131) & 3) - 70)
                / 104
                + 100;
        }
        curveScales[2][0] = difficultyTable[2][0] * formPercent / 100;
        curveScales[2][1] = difficultyTable[2][1] * formPercent / 100;
        curveScales[3][0] = difficultyTable[3][0] * formPercent / 100;
        computeCurvePoints(true);
    }

    private void updateScore() {
        int span = bounds[0] - hillProfile[indices[0]][0];
        int dist = basePoint[0] - bounds[0];
        int half = kPoint << 1;
        // jumpDistance is 0 at the threshold point and 2*kPoint at bounds[0]. With kPoint 50,
        // span 400 and the player 100 px short of bounds[0]: 100*-100/400+100 = 75. span must be
        // nonzero.
        jumpDistance = dist * half / span + half;
        // Records only while notFallen, and only above both 2*kPoint and the stored value.
        if (notFallen && jumpDistance > kPoint << 1 && jumpDistance > game.bestDistances[game.selectedHill]) {
            newRecord = true;
            // isConfirming is set only when the stored value first passes twice hillStats[..][1].
            if (jumpDistance > game.hillStats[game.selectedHill][1] << 1
                && game.bestDistances[game.selectedHill] < game.hillStats[game.selectedHill][1] << 1) {
                isConfirming = true;
            }
            game.bestDistances[game.selectedHill] = (short) jumpDistance;
            game.particleEmitter.createParticles();
            game.particlesActive = true;
        }
        // inrunBalance[3] and flightBalance[3] must be nonzero.
        inrunRating = (inrunBalance[3] - inrunBalance[4]) * 100 / inrunBalance[3];
        // Peaks at 100 when takeoffTiming is 85; 80 gives 95.
        takeoffRating = 100 - abs(85 - takeoffTiming);
        flightRating = (flightBalance[3] - flightBalance[4]) * 100 / flightBalance[3];
        landingRating = 100 - abs(85 - cooldowns[2]);
        if (inrunRating > 98) inrunRating = 100;
        if (takeoffRating > 96) takeoffRating = 100;
        if (flightRating > 98) flightRating = 100;
        if (landingRating > 96) landingRating = 100;
        if (!notFallen) landingRating = 0;
    }

    private void scoreJudges() {
        judgesShown = true;
        int base;
        if (flightBalance[3] != 0) {
            // The shift applies after the division. With flightBalance[4] 3 and [3] 10: 30/10 = 3,
            // shifted to 6, so base is 34.
            base = 40 - ((flightBalance[4] * 10) / flightBalance[3] << 1);
        } else {
            base = 40;
        }
        if (state == 114) {
            base -= (game.randomInt(454) & 1) + 18;
        } else if (!telemarkLanded) {
            base -= (game.randomInt(234) & 3) + 2;
        }
        int start = base - (game.randomInt(1431) & 1);
        for (int i = 0; i < judgeScores.length; i++) {
            judgeScores[i] = start - 2 + (game.randomInt(i * 3 + 431) & 3);
            if (inrunRating + takeoffRating + flightRating + landingRating > 390) {
                judgeScores[i] = judgeScores[i] + 4;
            } else if (inrunRating + takeoffRating + flightRating + landingRating > 380) {
                judgeScores[i] = judgeScores[i] + 3;
            } else if (inrunRating + takeoffRating + flightRating + landingRating > 370) {
                judgeScores[i] = judgeScores[i] + 2;
            } else if (inrunRating + takeoffRating + flightRating + landingRating > 360) {
                judgeScores[i] = judgeScores[i] + 1;
            }
            if (judgeScores[i] > 40) {
                judgeScores[i] = 40;
            } else if (judgeScores[i] < 0) {
                judgeScores[i] = 0;
            }
        }
        int max = 0;
        int min = 100;
        for (int i = 0; i < judgeScores.length; i++) {
            if (judgeScores[i] < min) min = judgeScores[i];
            if (judgeScores[i] > max) max = judgeScores[i];
        }
        for (int i = 0; i < judgeScores.length; i++) {
            if (judgeScores[i] == min) {
                barIndex[3] = i;
                min = 100;
            } else if (judgeScores[i] == max) {
                barIndex[2] = i;
                max = 100;
            }
        }
        for (int i = 0; i < judgeShown.length; i++) {
            judgeShown[i] = true;
        }
    }

    private void sortEntries() {
        // Bubble sort, descending by column 5. Ties sort by name ascending, but only when both ids
        // are nonnegative. Ids above 100 index multiplayerNames offset by 150.
        for (int pass = 0; pass < entries.length; pass++) {
            for (int j = 0; j < entries.length - 1; j++) {
                int swap;
                if (entries[j + 1][5] == entries[j][5]
                    && entries[j + 1][0] >= 0
                    && entries[j][0] >= 0) {
                    String nameA;
                    if (entries[j + 1][0] > 100) {
                        int index = entries[j + 1][0] - 150;
                        nameA = game.multiplayerNames[index];
                    } else {
                        nameA = entries[j + 1][0] == playerId
                            ? game.playerName
                            : game.jumperNames[entries[j + 1][0]];
                    }
                    String nameB;
                    if (entries[j][0] > 100) {
                        int index = entries[j][0] - 150;
                        nameB = game.multiplayerNames[index];
                    } else {
                        nameB = entries[j][0] == playerId
                            ? game.playerName
                            : game.jumperNames[entries[j][0]];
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
                    for (int k = 0; k < entries[0].length; k++) {
                        int tmp = entries[j + 1][k];
                        entries[j + 1][k] = entries[j][k];
                        entries[j][k] = tmp;
                    }
                }
            }
        }
        int highlightCount = 0;
        // playerRow is left unchanged when no row matches. In modes 9 and 10 the first row with
        // an id above 100 gets playerRow, and later ones fill highlightRows in order.
        for (int row = 0; row < entries.length; row++) {
            if (mode == 9 || mode == 10) {
                if (entries[row][0] > 100) {
                    if (highlightCount == 0) {
                        playerRow = row;
                        highlightCount++;
                    } else {
                        game.highlightRows[highlightCount - 1] = row;
                        highlightCount++;
                    }
                }
            } else if (entries[row][0] == playerId) {
                playerRow = row;
            }
        }
    }

    public void release() {
        entries = null;
        aiSkills = null;
        hillProfile = null;
        tileSlots = null;
        flightPath = null;
        if (skySprite != null) {
            skySprite = null;
        }
        if (mountainSprite != null) {
            mountainSprite = null;
        }
        if (jumperAnim != null) {
            jumperAnim.clear();
            jumperAnim = null;
        }
        if (skisAnim != null) {
            skisAnim.clear();
            skisAnim = null;
        }
        if (tileImages != null) {
            tileImages = null;
        }
        if (lightSprite != null) {
            lightSprite = null;
        }
        if (windSprite != null) {
            windSprite = null;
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
            flagLayer.clear();
            flagLayer = null;
        }
        if (collisionSprite != null) {
            collisionSprite = null;
        }
        if (cloudSprites != null) {
            cloudSprites = null;
        }
        if (buttons != null) {
            buttons = null;
        }
        if (kPointSprite != null) {
            kPointSprite = null;
        }
        if (treeSprites != null) {
            treeSprites = null;
        }
        if (shadowSprites != null) {
            shadowSprites = null;
        }
        if (bumpSprites != null) {
            bumpSprites = null;
        }
        if (fenceSprites != null) {
            fenceSprites = null;
        }
        if (crowdSlotIds != null) {
            crowdSlotIds = null;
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

    public void loadStep(int command) {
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
                sortTreeLayers();
                break;
            // Maps the current mode to its first state: 1→120, 2→110, 3→125, 4→127, 7→160, 8→150,
            // 9→170, 10→175, 11→180. Modes 7, 8 and 11 also clear their two counters.
            // playMusic(3) runs even when no mode matches.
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
                    cupRound = 0;
                    countB = 0;
                    changeState(150);
                }
                if (mode == 11) {
                    leagueRound = 0;
                    counterE = 0;
                    changeState(180);
                }
                if (mode == 7) {
                    knockoutRound = 0;
                    elapsedTicks = 0;
                    changeState(160);
                }
                game.playMusic(3);
                break;
        }
    }

    /**
     * Adds three particles to the ring buffer indexed by nextParticle, one per pass. When the buffer is
     * full, the oldest slots are overwritten. nextParticle must already lie in [0, particleSlots),
     * and particleColors must hold at least four entries.
     */
    public void queueParticles(int startX, int startY, int dxRange, int dyRange) {
        int baseA = particleColors[0];
        int baseB = particleColors[1];
        int baseC = particleColors[2];
        int baseD = particleColors[3];
        int remaining = 3;
        while (remaining-- > 0) {
            int roll = game.randomInt(256);
            // The roll is split into quarters of 0..255, and each quarter selects one of the four
            // particleColors values set in configure.
            if (roll < 64) {
                particleColor[nextParticle] = baseA;
            } else if (roll < 128) {
                particleColor[nextParticle] = baseB;
            } else if (roll < 192) {
                particleColor[nextParticle] = baseC;
            } else {
                particleColor[nextParticle] = baseD;
            }
            particleX[nextParticle] = startX;
            particleY[nextParticle] = startY;
            int rand1 = game.randomInt(dxRange);
            int dx = dxRange > 0 ? rand1 + dxRange : dxRange - rand1;
            particleDx[nextParticle] = dx >> 2;
            int rand2 = game.randomInt(dyRange);
            int dy = dyRange > 0 ? rand2 + dyRange : dyRange - rand2;
            particleDy[nextParticle] = dy >> 1;
            particleLife[nextParticle] = game.randomInt(10) + 5;
            nextParticle++;
            // Wrap here, after the increment, so the next write never indexes past particleSlots.
            if (nextParticle >= particleSlots) {
                nextParticle = 0;
            }
        }
    }

    /**
     * Same ring scheme as queueParticles, with two entries per call, indexed by nextSpray and
     * wrapping at spraySlots. Every entry starts with a fixed count of 10.
     */
    public void queueSpray(int startX, int startY, int dxRange, int dyRange, boolean loop) {
        int remaining = 2;
        while (remaining-- > 0) {
            sprayX[nextSpray] = startX;
            sprayY[nextSpray] = startY;
            sprayBehind[nextSpray] = loop;
            int rand1 = game.randomInt(dxRange);
            int dx = dxRange > 0 ? rand1 + dxRange : dxRange - rand1;
            sprayDx[nextSpray] = dx >> 2;
            int rand2 = game.randomInt(dyRange);
            int dy = dyRange > 0 ? rand2 + dyRange : dyRange - rand2;
            sprayDy[nextSpray] = dy / 3;
            sprayLife[nextSpray] = 10;
            nextSpray++;
            if (nextSpray >= spraySlots) {
                nextSpray = 0;
            }
        }
    }

    public void configure(int mode, int kPoint, int hillSize, int hillStyle, boolean night, int playerId, int baseTakeoffSpeed, int windFactor) {
        this.mode = mode;
        this.kPoint = kPoint;
        this.hillSize = hillSize;
        this.baseTakeoffSpeed = baseTakeoffSpeed;
        this.windFactor = windFactor;
        this.playerId = playerId;
        this.hillStyle = hillStyle;
        this.night = night;

        // These four fixed values are the only ones queueParticles can copy into particleColor.
        particleColors[0] = 16711422;
        particleColors[1] = 14540543;
        particleColors[2] = 11382442;
        particleColors[3] = 14606074;

        resetSpray();
        resetParticles();
        initSnow();
        initClouds();

        // snowing is true only when the low four bits of the draw are 9 to 15. It controls whether
        // draw() paints the snowflakes.
        if ((game.randomInt(game.animTick + 678) & 0xF) > 8) {
            snowing = true;
        } else {
            snowing = false;
        }

        firstVisibleSlot = 0;
        int[] dims;

        // These four modes get one row more than jumperData, and the first judge takes the
        // player's nation from setting 62. The other modes have exactly one row per item. Array.newInstance with {n, 6} yields an n×6
        // int table.
        if (mode == 4 || mode == 3 || mode == 9 || mode == 10) {
            dims = new int[]{game.jumperData.length + 1, 6};
            entries = (int[][]) Array.newInstance(int.class, dims);
            aiSkills = new int[game.jumperData.length + 1];
            judgeFlags[0] = (byte) game.getStat(62);
        } else {
            dims = new int[]{game.jumperData.length, 6};
            entries = (int[][]) Array.newInstance(int.class, dims);
            aiSkills = new int[game.jumperData.length];
            // A player id inside jumperData gives the first judge that jumper's nation (column 1).
            // Any other id falls back to a random nation from 0 to 11.
            if (this.playerId >= 0 && this.playerId < game.jumperData.length) {
                judgeFlags[0] = (byte) game.jumperData[this.playerId][1];
            } else {
                judgeFlags[0] = (byte) (game.randomInt(1456) % 12);
            }
        }

        int[] nationIds = new int[]{0, 2, 3, 4, 5, 7, 11, 12, 14, 17, 18};
        int nationOffset = game.randomInt(mode * 3 + 456) % nationIds.length;
        for (int slot = 1; slot < judgeFlags.length; slot++) {
            judgeFlags[slot] = (byte) nationIds[(slot + nationOffset) % nationIds.length];
            for (int prev = 0; prev < slot; prev++) {
                if (judgeFlags[slot] == judgeFlags[prev]) {
                    judgeFlags[slot] = (byte) nationIds[(slot + nationOffset + 5) % nationIds.length];
                }
            }
        }

        panelHeight = 0;
        hudSlide = 0;
        judgesShown = false;
        hasHighRank = false;

        barSpeed = 0;
        centerOffset = 0;
        bandWidth = 0;

        if (game.getStat(4) == 0) {
            barSpeed -= 2;
            centerOffset = 40;
            bandWidth = 5;
        }
        if (game.getStat(4) == 1) {
            barSpeed = 1;
            centerOffset = 0;
            bandWidth = 0;
        }
        if (game.getStat(4) == 2) {
            barSpeed = 3;
            centerOffset = -30;
            bandWidth = -4;
        }
    }

    /**
     * Only acts while soundMode is 2 or 3 and soundOn is set. Clips 4 to 7 are the beep, jump,
     * crowd and landing sounds: on plays one looping and off stops it. Other numbers are ignored.
     */
    public void playClip(int clip, boolean on) {
        if (!(game.soundMode == 3 || game.soundMode == 2) || !game.soundOn) {
            return;
        }

        if (clip == 4) {
            if (on) {
                game.beepClip.play(-1);
            } else {
                game.beepClip.stop();
            }
        } else if (clip == 5) {
            if (on) {
                game.jumpClip.play(-1);
            } else {
                game.jumpClip.stop();
            }
        } else if (clip == 6) {
            if (on) {
                game.crowdClip.play(-1);
            } else {
                game.crowdClip.stop();
            }
        } else if (clip == 7) {
            if (on) {
                game.landingClip.play(-1);
            } else {
                game.landingClip.stop();
            }
        }
    }

    public void draw(CanvasPainter painter) {
        painter.setClip(0, 0, width, height);
        // Layer order is background, scene, optional snowflakes and then the panel, so the
        // state overlay below lands on top. The panel is skipped in game mode 10 and in state
        // 117.
        drawBackground(painter);
        drawScene(painter, cameraOffset[0], cameraOffset[1]);
        if (snowing) {
            drawSnow(painter);
        }
        if (game.mode != 10 && state != 117) {
            drawHud(painter);
        }

        if (state == 110) {
            if (dialogOpen) {
                game.drawDialog(painter);
            }
        } else if (state == 112 || state == 113) {
            // no-op
        } else if (state == 116) {
            if (dialogOpen) {
                game.drawDialog(painter);
            } else if (newRecord) {
                game.drawDialog(painter);
                // particlesActive makes the particle reset happen only once, on the first frame after
                // it was cleared. Later frames only draw.
                if (!game.particlesActive) {
                    game.particleEmitter.createParticles();
                    game.particlesActive = true;
                }
                if (game.particlesActive) {
                    game.particleEmitter.updateAndDraw(painter, true);
                }
            }
        } else if (state == 117) {
            if (game.mode != 10) {
                String caption = "";
                if (mode == 2) {
                    caption = game.getText(20);
                } else if (mode == 3) {
                    caption = game.getText(22);
                } else if (mode == 10) {
                    caption = game.getText(135);
                }

                int left = game.listTop - (game.lineHeight >> 1);
                int boxH = ((height >> 1) - left) << 1;
                game.drawBorder(painter, 0, left, width, boxH);
                FrameAnimation.drawGradientLine(painter, 0, left, width, boxH, 11583978, 11583978, false);
                game.drawTitleBar(painter, left - game.marginY, caption, 0, false);
                game.drawMenu(painter);
            }
        } else if (state == 171) {
            game.drawDialog(painter);
        } else if (state == 125 || state == 127 || state == 150 || state == 160 || state == 180 || state == 170 || state == 175) {
            int[] weights;
            if (state == 127 || state == 170) {
                weights = new int[]{0, 1100, 0};
                if (game.isScrolling) {
                    int halfH = height >> 1;
                    game.drawTable(painter, game.menuTable, game.marginX >> 1, height >> 2, width - game.marginX, halfH, true, true, game.tableRow, 0, weights);
                }
                int[] sideSize = drawSidePanel(painter, game.menuTable[0].length, game.tableRowHeight, false);
                game.drawTable(painter, game.menuTable, game.marginX >> 1, sideSize[0], width - game.marginX, sideSize[1], true, true, game.tableRow, 0, weights);
            } else if (state == 125 || state == 150 || state == 180 || state == 175) {
                weights = new int[]{0, 1100, 0};
                if (game.isScrolling) {
                    int halfH = height >> 1;
                    game.drawTable(painter, labelRows, game.marginX >> 1, height >> 2, width - game.marginX, halfH, true, true, game.tableRow, 0, weights);
                }
                int[] sideSize = drawSidePanel(painter, labelRows[0].length, game.tableRowHeight, false);
                game.drawTable(painter, labelRows, game.marginX >> 1, sideSize[0], width - game.marginX, sideSize[1], true, true, game.tableRow, 0, weights);
            } else if (state == 160) {
                weights = new int[]{0, 1100, 0};
                if (game.isScrolling) {
                    int halfH = height >> 1;
                    game.drawGrid(painter, labelRows, game.marginX >> 1, height >> 2, width - game.marginX, halfH, true, true, game.tableRow, 4);
                }
                int[] sideSize = drawSidePanel(painter, labelRows[0].length, game.tableRowHeight, false);
                game.drawGrid(painter, labelRows, game.marginX >> 1, sideSize[0], width - game.marginX, sideSize[1], true, true, game.tableRow, 4);
            }
        } else if (state == 126 || state == 128 || state == 151 || state == 161 || state == 181 || state == 173 || state == 176) {
            if (game.achievementUnlocked) {
                game.drawDialog(painter);
                if (!game.particlesActive) {
                    game.particleEmitter.createParticles();
                    game.particlesActive = true;
                }
                if (game.particlesActive) {
                    game.particleEmitter.updateAndDraw(painter, true);
                }
            } else if (active) {
                if (!game.dialogShown) {
                    game.setMessage(game.getText(194), game.getText(148), null);
                }
                game.drawDialog(painter);
            } else if (state == 126 || state == 128 || state == 151 || state == 181 || state == 173 || state == 176) {
                if (game.isScrolling) {
                    int halfH = height >> 1;
                    game.drawGrid(painter, labelRows, 0, height >> 2, width, halfH, true, true, playerRow, 1);
                }
                int[] sideSize = drawSidePanel(painter, labelRows[0].length, game.tableRowHeight, true);
                game.drawGrid(painter, labelRows, 0, sideSize[0], width, sideSize[1], true, true, playerRow, 1);
            } else if (state == 161) {
                if (game.isScrolling) {
                    int halfH = height >> 1;
                    game.drawGrid(painter, labelRows, 0, height >> 2, width, halfH, true, true, game.tableRow, 4);
                }
                int[] sideSize = drawSidePanel(painter, labelRows[0].length, game.tableRowHeight, true);
                game.drawGrid(painter, labelRows, 0, sideSize[0], width, sideSize[1], true, true, game.tableRow, 4);
            }
        } else if (state == 121 || state == 122 || state == 123) {
            game.drawDialog(painter);
        }

        if (mode == 1) {
            game.drawText(painter, game.getText(208), game.lineHeight >> 1, height - game.lineHeight - 2, 0, 4, 0, 0);
        }
    }

    public void drawBar(CanvasPainter painter, int x, int y, int kind) {
        drawBarAt(painter, x, y, kind, true);
    }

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
                segEnd = (barW * 19) / 20;
                segW = ((30 + bandWidth) * barW) / 100;
                segX = segEnd - segW;

                painter.setClip(x - halfW + segX, y, segW, barH);
                painter.drawBitmapAt(barImage, x - halfW, y - barH, 0);

                painter.setClip(x - halfW, y, quarterW, barH);
                painter.drawBitmapAt(barImage, x - halfW - quarterW, y - (barH << 1), 0);

                painter.setClip(x - (barW >> 1), y, barW, barH);
                if (barsDotSprite != null && (takeoffTiming > 0 || kind == 5)) {
                    int markX = (barImage.getWidth() * takeoffTiming) / 100;
                    if (kind == 5) {
                        markX = (barImage.getWidth() * cooldowns[0]) / 100;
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
                    if (markX >= segX && markX <= segEnd && kind == 1 && mode == 1) {
                        int textW = game.measureText(game.getText(105), 0, false);
                        game.drawText(painter, game.getText(105), x - (textW >> 1), y + barH, 0, 20, 0, 0);
                    }
                }
            }

            if (kind == 2 || kind == 6) {
                segEnd = ((630 + centerOffset) * barW) / 1000;
                segW = ((260 + (centerOffset << 1)) * barW) / 1000;
                segX = ((370 - centerOffset) * barW) / 1000;

                painter.setClip(x - halfW + segX, y, segW, barH);
                painter.drawBitmapAt(barImage, x - halfW, y - barH, 0);

                painter.setClip(x - halfW, y, quarterW, barH);
                painter.drawBitmapAt(barImage, x - halfW - (quarterW << 1), y - (barH << 1), 0);

                painter.setClip(x - halfW, y, barW, barH);
                if (barsDotSprite != null) {
                    int markX = (barImage.getWidth() * flightBalance[0]) / 1000;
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
                    if (markX >= segX && markX <= segEnd) {
                        done = true;
                    }
                    if (kind == 2 && mode == 1 && done && (flightBalance[0] > (630 + centerOffset) - 50 || flightBalance[0] < (370 - centerOffset) + 50)) {
                        int textW = game.measureText(game.getText(105), 0, false);
                        game.drawText(painter, game.getText(105), x - (textW >> 1), y + barH, 0, 20, 0, 0);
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
                if (barsDotSprite != null && (landingTiming > 0 || kind == 7)) {
                    int markX = (barImage.getWidth() * landingTiming) / 100;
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
                        int textW = game.measureText(game.getText(105), 0, false);
                        game.drawText(painter, game.getText(105), x - (textW >> 1), y + barH, 0, 20, 0, 0);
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
                // Kinds 4 and 8 read inrunBalance[0] or cooldowns[3] with the same centred band as
                // kinds 2 and 6.
                painter.drawBitmapAt(barImage, x - halfW, y - (barH << 1), 0);

                painter.setClip(x - halfW, y, barW, barH);
                if (barsDotSprite != null) {
                    int markX = (barImage.getWidth() * inrunBalance[0]) / 1000;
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
                    if (kind == 4 && mode == 1 && done && (inrunBalance[0] > (630 + centerOffset) - 50 || inrunBalance[0] < (370 - centerOffset) + 50)) {
                        int textW = game.measureText(game.getText(105), 0, false);
                        game.drawText(painter, game.getText(105), x - (textW >> 1), y + barH, 0, 20, 0, 0);
                    }
                }
            }
        }
    }

    public void update()
    {
        if (game.isSelected && state != 110 && state != 112 && state != 113)
        {
            game.key5 = true;
            game.isSelected = false;
        }
        if (state != 121 && state != 122)
        {
            if (snowing)
            {
                moveSnow();
            }
            if ((game.animTick & 0x1) == 0x1)
            {
                moveClouds();
            }
        }
        if (mode == 1 && game.keySoftLeft)
        {
            game.keySoftLeft = false;
            if (game.sfx != null)
            {
                game.sfx.stop();
            }
            if (game.getStat(64) == 0x1)
            {
                game.setStat(64, 2);
                game.saveScores();
                beginStage(54);
            } else
            {
                beginStage(14);
            }
            release();
            // leaving the stage skips the rest of the update
            return;
        } else if (state == 100)
        {
            if (game.isSelected || game.touchDown)
            {
                game.key5 = true;
                game.isSelected = false;
            }
            changeState(110);
        } else if (state == 116)
        {
            if (game.isSelected)
            {
                game.key5 = true;
                game.isSelected = false;
            }
            if (game.hasNoAds && game.playCount > 1)
            {
                game.storeOrigin = 11;
                beginStage(70);
            } else if (dialogOpen)
            {
                if (game.keySoftRight || game.keyFire
                        || game.key5)
                {
                    game.keySoftRight = game.keyFire = game.key5 = false;
                    dialogOpen = false;
                    game.dialogShown = false;
                }
            } else if (newRecord)
            {
                if (game.keySoftRight || game.keyFire
                        || game.key5)
                {
                    game.keySoftRight = game.keyFire = game.key5 = false;
                    newRecord = false;
                    game.dialogShown = false;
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
            game.updateMenu();
            if (game.keySoftRight || game.keyFire || game.key5)
            {
                game.keySoftRight = game.keyFire = game.key5 = false;
                if (game.menuCursor == 0)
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
            if (game.touchDown && !game.touchHeld)
            {
                game.key5 = true;
                game.touchDown = true;
                game.touchHeld = true;
                game.isSelected = false;
            }
            if (game.animTick % 31 == 0 && !flags[0])
            {
                // The base is twice windParams[0] plus a random remainder by 3, e.g.
                // windParams[0] = 2 gives 4..6. Results outside 0..7 are reset to 0 below.
                windParams[1] = windParams[0] << 1;
                windParams[1] += game.randomInt(game.animTick + 23451) % 3;
                // Runs only while windParams[3] is still 0 and counters[0] is under a random
                // limit of 20, 40, 60 or 80.
                if (windParams[3] == 0
                        && counters[0] < (1 + (game
                                .randomInt(100 * 5 + 63) & 3)) * 20)
                {
                    if (windParams[0] == 0)
                    {
                        windParams[1] = 0;
                    } else if (windParams[0] == 1)
                    {
                        windParams[1] = 7;
                    } else if (windParams[0] == 2)
                    {
                        windParams[1] = 6;
                    }
                }
                // Adding 100 makes windParams[3] fail the < 100 test, so this override fires at
                // most once until windParams[3] drops below 100 again.
                if (windParams[3] < 100 && windParams[0] == 3
                        && (game.randomInt(100 * 5 + 63) & 7) > 5)
                {
                    windParams[1] = 3;
                    windParams[3] += 100;
                }
                if (windParams[1] >= 8 || windParams[1] < 0)
                {
                    windParams[1] = 0;
                }
                if (windParams[1] >= 6 || windParams[1] == 0)
                {
                    windParams[3]++;
                }
                int coin = game.randomInt(100 * 23 + 47);
                if ((coin & 1) == 0)
                {
                    // windParams[2] takes a random walk of up to 5 per step and stays within
                    // 1..29.
                    windParams[2] += game
                            .randomInt(game.animTick + 234) % 6;
                    if (windParams[2] > 29)
                    {
                        windParams[2] = 29;
                    }
                } else
                {
                    windParams[2] -= game.randomInt(game.animTick + 2345)
                            % 6;
                    if (windParams[2] < 1)
                    {
                        windParams[2] = 1;
                    }
                }
            }
            if (startLights[0] && counters[0] < 0)
            {
                startLights[0] = false;
                startLights[1] = true;
                counters[0] = 220;
                playClip(4, false);
            }
            if (startLights[0] || startLights[1])
            {
                counters[0]--;
            }
            if (flags[1])
            {
                // While launched, counters[1] climbs to half the light's height. counters[0] is
                // raised by one to cancel the decrement above, so the countdown holds. A missing light
                // or a finished climb clears startLights[1].
                if (lightSprite != null && counters[1] <= lightSprite.getHeight() >> 1)
                {
                    counters[1]++;
                    counters[0]++;
                } else
                {
                    startLights[1] = false;
                }
            }
            if (startLights[1] && counters[0] == 0 && !flags[1])
            {
                game.animTick = 0;
                flags[1] = true;
                flags[0] = true;
                // Launch starts at 500 or 501 in a random direction at speed barSpeed + 9, e.g.
                // barSpeed 3 gives ±12. Resetting game.animTick keeps the position still for the
                // first 10 ticks because of the game.animTick > 10 test below.
                inrunBalance[0] = 500 + (game.randomInt(571) & 1);
                inrunBalance[1] = ((game.randomInt(571) & 1) == 0 ? -1 : 1)
                        * (barSpeed + 9);
                inrunBalance[2] = 10;
                if (game.vibrationOn)
                {
                    takeoffVibrated = false;
                    game.vibrateShort();
                }
            }
            if (dialogOpen)
            {
                counters[0]++;
                if (game.keyFire || game.key5)
                {
                    game.keyFire = game.key5 = false;
                    dialogOpen = false;
                }
            }
            if ((game.keyFire || game.key5) && !flags[1])
            {
                game.keyFire = game.key5 = false;
                if (!flags[1] && startLights[1])
                {
                    game.animTick = 0;
                    flags[1] = true;
                    flags[0] = true;
                    inrunBalance[0] = 500 + (game.randomInt(571) & 1);
                    inrunBalance[1] = ((game.randomInt(571) & 1) == 0 ? -1
                            : 1)
                            * (barSpeed + 9);
                    inrunBalance[2] = 10;
                    if (game.vibrationOn)
                    {
                        takeoffVibrated = false;
                        game.vibrateShort();
                    }
                }
            }
            // inrunBalance[0] moves only after launch, before the crossing, and while basePoint[0]
            // is at least 84 short of takeoffZone[0].
            if (flags[1] && flags[0] && !flags[2]
                    && basePoint[0] + 56 + 28 <= takeoffZone[0])
            {
                inrunBalance[2]++;
                inrunBalance[3]++;
                if (game.animTick > 10)
                {
                    inrunBalance[0] += inrunBalance[1];
                }
                // inrunBalance[4] counts ticks spent outside the centre band. centerOffset 50 makes
                // the band 320..680.
                if (inrunBalance[0] > centerOffset + 630
                        || inrunBalance[0] < 370 - centerOffset)
                {
                    inrunBalance[4]++;
                }
                if (inrunBalance[0] > 990)
                {
                    inrunBalance[0] = 980;
                }
                if (inrunBalance[0] < 10)
                {
                    inrunBalance[0] = 20;
                }
                if (game.keyFire || game.key5)
                {
                    game.keyFire = game.key5 = false;
                    // A press reverses direction at barSpeed + 10, one more than the launch
                    // speed, and restarts inrunBalance[2] at 0.
                    inrunBalance[1] = (inrunBalance[1] > 0 ? -1 : 1)
                            * (barSpeed + 10);
                    inrunBalance[2] = 0;
                }

            }
            if (mode == 1 && tutorialStep == 0
                    && basePoint[0] + 56 >= takeoffZone[0])
            {
                showTutorialStep(1);
            }
            if (basePoint[0] >= takeoffZone[0])
            {
                flags[2] = true;
            }
            prevValue = takeoffTiming;
            if (flags[2])
            {
                // Overshoot past takeoffZone[0] as a percentage of takeoffZone[1]: basePoint[0] = takeoffZone[0] +
                // 30 with takeoffZone[1] = 60 gives 50. takeoffZone[1] must not be zero, or the division
                // throws ArithmeticException.
                takeoffTiming = (basePoint[0] - takeoffZone[0]) * 100 / takeoffZone[1];
            }
            // Vibrates once after the score passes 40. Each launch clears takeoffVibrated so the next jump
            // can vibrate again.
            if (game.vibrationOn && takeoffTiming > 40 && !takeoffVibrated)
            {
                game.vibrateShort();
                takeoffVibrated = true;
            }
            if ((game.keyFire || game.key5) && flags[1])
            {
                game.keyFire = game.key5 = false;
                cooldowns[3] = prevValue;
                if (flags[2] && takeoffTiming > 40)
                {
                    changeState(112);
                }
            }
        } else if (state == 112)
        {
            if (mode == 1 && tutorialStep == 1
                    && flightBalance[3] > 10)
            {
                showTutorialStep(2);
            }
            // Camera pan has three phases. Phase 1 moves 7 per tick until past -56. Phase 2
            // returns 2 per tick and becomes phase 3 once above returnLimit. The camera snaps to 0 only if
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
            // With kPoint over 120 the return stops at -42 instead of 0.
            int returnLimit = kPoint > 120 ? -42 : 0;
            if (camera[2] == 2 && camera[0] > returnLimit)
            {
                camera[2] = 3;
                if (camera[0] > 0)
                {
                    camera[0] = 0;
                    camera[1] = 0;
                }
            }
            if (game.touchDown && !game.touchHeld)
            {
                game.key5 = true;
                game.touchDown = true;
                game.touchHeld = true;
                game.isSelected = false;
            }
            if (hudSlide < 40)
            {
                hudSlide += 2;
            }
            if (hudSlide > 40)
            {
                hudSlide = 40;
            }
            flightBalance[2]++;
            if (game.animTick > 10)
            {
                flightBalance[0] += flightBalance[1];
            }
            if ((game.animTick & 0xF) == 0x1
                    && (flightBalance[0] > centerOffset + 630 + 10 || flightBalance[0] < 370
                            - centerOffset - 10))
            {
                shiftMarkers(5);
            }
            if (flightBalance[0] > centerOffset + 630
                    || flightBalance[0] < 370 - centerOffset)
            {
                flightBalance[4]++;
                flags[3] = false;
            }
            if (flightBalance[0] > 990)
            {
                flightBalance[0] = 980;
            }
            if (flightBalance[0] < 10)
            {
                flightBalance[0] = 20;
            }
            if (frame < 20)
            {
                frame++;
            }
            if (flags[4])
            {
                flightBalance[3]++;
                cooldowns[1] += flightBalance[0];
                // Maps flightBalance[0] onto bands of 85 starting at 200, clamped to 0..7, e.g. 540
                // gives 4 and 880 would give 8 before the clamp.
                int balanceBand = (flightBalance[0] - 200) / 85;
                if (flightBalance[0] < 200 || balanceBand < 0)
                {
                    balanceBand = 0;
                }
                if (flightBalance[0] > 800 || balanceBand > 7)
                {
                    balanceBand = 7;
                }
                // frame follows the band only while it is already in 17..24. balanceBand + 17 always stays
                // inside that range.
                if (frame >= 17 && frame <= 24)
                {
                    frame = balanceBand + 17;
                }
                if (game.keyFire || game.key5)
                {
                    game.keyFire = game.key5 = false;
                    if (mode == 1)
                    {
                        done = false;
                    }
                    flightBalance[1] = (flightBalance[1] > 0 ? -1 : 1)
                            * (barSpeed + 9);
                    flightBalance[2] = 0;
                }
            } else 
            {
                if(mode == 1 && tutorialStep == 2)
                {
                    showTutorialStep(3);
                }
            }
        } else if (state == 113)
        {
            if (hudSlide < 80)
            {
                hudSlide += 2;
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
            if (game.touchDown && !game.touchHeld)
            {
                game.key5 = true;
                game.isSelected = false;
                game.touchDown = false;
            }
            prevValue = landingTiming;
            if (!landingPressed)
            {
                landingTiming = (basePoint[0] - ((flightPath[indices[0] + 4][0]
                        + offset - 224)))
                        * 100 / (224 - offset);
            }
            if (landingTiming < 0)
            {
                landingTiming = 1;
            }
            frame = (landingTiming / 20) + 24;
            if ((game.keyFire || game.key5) && !landingPressed)
            {
                game.keyFire = game.key5 = false;
                flags[5] = false;
                cooldowns[2] = prevValue;
                if (game.vibrationOn)
                {
                    game.vibrateShort();
                }
                // telemarkLanded needs a value strictly inside the band that ends at 95. bandWidth 10
                // makes it 56..94.
                if (landingTiming > 95 - (bandWidth + 30) && landingTiming < 95)
                {
                    telemarkLanded = true;
                } else
                {
                    telemarkLanded = false;
                }
                landingPressed = true;
                anchorX = idleSeconds;
            }
            if (landingPressed)
            {
                // landingTiming is not recomputed once landingPressed, so each tick adds 25 until it
                // passes 73, e.g. 30, 55, 80. The jump is then applied once with idleSeconds.
                // Until then anchorX keeps the value captured at the press.
                if (landingTiming > 73)
                {
                    basePoint[0] += (idleSeconds >> 2);
                    int bounce = gapToGround();
                    basePoint[1] += (bounce + 2);
                    offsets[0] += idleSeconds >> 2;
                    offsets[1] += (bounce + 2);
                    frame = 29;
                    changeState(115);
                    // Returning skips the moveInFlight call at the end for this tick.
                    return;
                } else
                {
                    landingTiming += 25;
                    basePoint[0] += anchorX >> 4;
                    basePoint[1] += anchorX >> 2;
                    offsets[0] += anchorX >> 4;
                    offsets[1] += anchorX >> 2;
                }
            }
        } else if (state == 115)
        {
            if (hudSlide < 80)
            {
                hudSlide += 2;
            }
            if (iconIndex >= indices[1])
            {
                if (mode == 1 && tutorialStep == 3)
                {
                    showTutorialStep(4);
                }
            }
            if (iconIndex == (indices[1] - 1) || iconIndex == indices[1]
                    || iconIndex == (indices[1] + 1))
            {
                frame = 30;
            }
            if (iconIndex == indices[2])
            {
                if (runSpeed > 5)
                {
                    // threshold must exceed 90% of twice kPoint, e.g. kPoint 50 gives 100
                    // - 10 = 90.
                    if (jumpDistance > ((kPoint << 1) - (kPoint << 1) / 10))
                    {
                        if (initialized)
                        {
                            // initialized makes playClip(6, true) fire once.
                            initialized = false;
                            playClip(6, true);
                        }
                        if (alternate && (game.animTick & 3) == 0x1)
                        {
                            frame++;
                            if (frame == 35 || frame == 52 || frame == 55)
                            {
                                alternate = false;
                                frame = 55;
                            }
                            if (runSpeed > 3 && !alternate)
                            {
                                alternate = true;
                                frame = 33;
                            }
                            int variantRoll = game
                                    .randomInt((game.animTick + 342 + runSpeed));
                            if (frame == 33)
                            {
                                if (variantRoll % 3 == 1)
                                {
                                    frame = 50;
                                }
                                if (variantRoll % 3 == 2)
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
                    if ((game.animTick & 3) == 0x1)
                    {
                        runSpeed--;
                    }
                    frame = 55;
                }
            }
            if (!judgesShown)
            {
                if (game.keyFire || game.key5)
                {
                    game.keyFire = game.key5 = false;
                    scoreJudges();
                    game.animTick = 0;
                }
            }
            // Rankings are also computed without a press once iconIndex reaches indices[2], as
            // long as judgesShown is false.
            if (iconIndex == indices[2] && !judgesShown)
            {
                scoreJudges();
                game.animTick = 0;
            }
            if (runSpeed < 1)
            {
                // After runSpeed runs out, the result state follows 61 ticks later.
                idleTimer++;
                if (idleTimer > 60)
                {
                    idleTimer = 0;
                    changeState(116);
                }
            }
            if (judgesShown && (game.keyFire || game.key5))
            {
                game.keyFire = game.key5 = false;
                changeState(116);
            }
        } else if (state == 114)
        {
            if (hudSlide < 80)
            {
                hudSlide += 2;
            }
            if (game.vibrationOn && runSpeed > 10)
            {
                game.vibrateShort();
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
            } else if (runSpeed > 1)
            {
                if (frame < 42)
                {
                    frame++;
                } else if (frame < 48)
                {
                    if ((game.animTick & 3) == 0x1)
                    {
                        frame++;
                    }
                } else
                {
                    frame -= 6;
                }
            }
            if (iconIndex == indices[1] && runSpeed > 0)
            {
                if (!judgesShown)
                {
                    scoreJudges();
                }
                // This runs on every tick iconIndex sits on the mark, so runSpeed keeps falling by 3
                // here or 5 below while above 0.
                runSpeed = runSpeed - 3;
            }
            if (iconIndex == indices[2] && runSpeed > 0)
            {
                runSpeed = runSpeed - 5;
            }
            if (runSpeed < 1)
            {
                idleTimer++;
                if (idleTimer > 60)
                {
                    idleTimer = 0;
                    changeState(116);
                }
            }
            if (judgesShown && (game.keyFire || game.key5))
            {
                game.keyFire = game.key5 = false;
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
            game.scrollTableByTouch();
            game.scrollTableByKeys();
            if (game.keyFire || game.keySoftRight || game.key5)
            {
                game.keySoftRight = game.keyFire = game.key5 = false;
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
            showTutorialStep(0);
        } else if (state == 121)
        {
            if (game.animTick < 10)
            {
                game.keyFire = game.keySoftLeft = game.key5 = false;
            }
            if (game.keyFire || game.keySoftLeft || game.key5)
            {
                game.keyFire = game.keySoftLeft = game.key5 = false;
                if (tutorialStep == -1 || tutorialStep == 0)
                {
                    tutorialStep = 0;
                    changeState(110);
                    // state is also set directly, and resumeState records 110 as the state to
                    // resume.
                    state = 110;
                    resumeState = 110;
                } else
                {
                    // Later tutorial steps resume the state saved in resumeState without calling
                    // changeState.
                    state = resumeState;
                }
            }
        } else if (state == 122
                || state == 123)
        {
            if (game.animTick < 10)
            {
                game.keyFire = game.keySoftLeft = game.key5 = false;
            }
            if (game.keyFire || game.keySoftLeft || game.key5)
            {
                game.keyFire = game.keySoftLeft = game.key5 = false;
                if (tutorialStep < 3)
                {
                    changeState(121);
                } else if (game.getStat(64) == 0x1)
                {
                    game.setStat(64, 2);
                    game.saveScores();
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
            if (!armed && !game.achievementUnlocked)
            {
                game.scrollTableByTouch();
                game.scrollTableByKeys();
                game.updateMenu();
            }
            if (game.keyFire || game.keySoftLeft || game.key5)
            {
                game.keyFire = game.keySoftLeft = game.key5 = false;
                game.particlesActive = false;
                game.dialogShown = false;
                if (game.achievementUnlocked)
                {
                    game.achievementUnlocked = false;
                } else
                {
                    if (armed)
                    {
                        armed = false;
                    } else if (!secondRound && playerRow < 30 || state == 181)
                    {
                        secondRound = true;
                        if (state == 151)
                        {
                            countB++;
                            if (cupRound > 4)
                            {
                                // Only cupRound 10..14 shuffles the order. Other counts above 4 keep
                                // entries 0, 1, 2.
                                if (cupRound > 9 && cupRound < 15)
                                {
                                    int rotation = game
                                            .randomInt(entries[0][0] + 5423) % 3;
                                    // Rotation of the first three entries, e.g. rotation = 1 gives
                                    // entries 1, 2, 0.
                                    game.standings[0] = entries[rotation][0];
                                    game.standings[1] = entries[((rotation + 1) % 3)][0];
                                    game.standings[2] = entries[((rotation + 2) % 3)][0];
                                } else
                                {
                                    game.standings[0] = entries[0][0];
                                    game.standings[1] = entries[1][0];
                                    game.standings[2] = entries[2][0];
                                }
                                beginStage(86);
                            } else
                            {
                                changeState(150);
                            }
                        } else if (state == 181)
                        {
                            counterE++;
                            // Each visit costs 3, so leagueSize 10 ends on the third visit (10 - 9 =
                            // 1). leagueRound over 99 also ends it.
                            int rowsLeft = leagueSize - counterE * 3;
                            if (rowsLeft < 2 || leagueRound > 99)
                            {
                                if (leagueRound > 99 && rowsLeft > 2)
                                {
                                    int rotation = game.randomInt(entries[0][0] + 5423) % 3;
                                    game.standings[0] = entries[rotation][0];
                                    game.standings[1] = entries[((rotation + 1) % 3)][0];
                                    game.standings[2] = entries[((rotation + 2) % 3)][0];
                                } else
                                {
                                    game.standings[0] = entries[0][0];
                                    game.standings[1] = entries[1][0];
                                    game.standings[2] = entries[2][0];
                                }
                                beginStage(89);
                            } else
                            {
                                changeState(180);
                            }
                        } else if (state == 161)
                        {
                            elapsedTicks++;
                            if (knockoutRound > 3)
                            {
                                if (knockoutRound > 9)
                                {
                                    int lowestId = 100, nextLowestId = 100;
                                    for (int i = 0; i < entries.length; i++)
                                    {
                                        if (entries[i][0] > -1
                                                && entries[i][0] < lowestId)
                                        {
                                            nextLowestId = lowestId;
                                            lowestId = entries[i][0];
                                        } else if (entries[i][0] > -1
                                                && entries[i][0] < nextLowestId)
                                        {
                                            nextLowestId = entries[i][0];
                                        }

                                    }
                                    int second = nextLowestId == 100 ? entries[0][0] : nextLowestId;
                                    game.duelStandings[0] = lowestId;
                                    game.duelStandings[1] = second;
                                } else
                                {
                                    // With knockoutRound 4..9, the entry with the larger [5] goes first.
                                    if (entries[0][5] > entries[1][5])
                                    {
                                        game.duelStandings[0] = entries[0][0];
                                        game.duelStandings[1] = entries[1][0];
                                    } else
                                    {
                                        game.duelStandings[0] = entries[1][0];
                                        game.duelStandings[1] = entries[0][0];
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
                            // Round 2 starts with the first player still in (within the first
                            // 30), as 172 moves on to the next one still in.
                            currentHuman = 0;
                            while (!humansStillIn[currentHuman])
                            {
                                currentHuman++;
                            }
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
        if (state == 171)
        {
            if (game.keyFire || game.keySoftLeft || game.key5)
            {
                game.keyFire = game.keySoftLeft = game.key5 = false;
                changeState(110);
            }
        }
        if (flags[1])
        {
            if (state == 110
                    || state == 115
                    || state == 114)
            {
                moveOnGround();
            }
            if (state == 112
                    || state == 113)
            {
                moveInFlight();
            }
        }
    }

	public void changeState(int nstate) {
		int i;
		for (i = 0; i < this.game.pendingKeys.length; i++) {
			this.game.pendingKeys[i] = -1;
		}
		this.game.submitPending = false;

		switch (nstate) {

			case 100: {
				this.firstVisibleSlot = 0;
				this.frame = 0;
				this.smoothedSkiFrame = 0;

				this.camera[0] = this.camera[1] = this.camera[2] = 0;

				this.game.playMusic(3);

				this.panelHeight = 0;

				flags[1] = false;
				this.game.animTick = 0;
				this.offsets[0] = 0;
				this.offsets[1] = 0;
				this.basePoint[0] = this.startPoint[0];
				this.basePoint[1] = this.startPoint[1];
				this.hudSlide = 0;

				this.judgesShown = false;

				this.notFallen = true;
				this.dialogOpen = false;

				break;
			}
			case 110: {
				this.firstVisibleSlot = 0;
				this.frame = 0;
				this.smoothedSkiFrame = 0;

				this.camera[0] = this.camera[1] = this.camera[2] = 0;

				this.initialized = true;

				this.hudSlide = 0;
				this.subSeq = 0;
				this.game.animTick = 0;
				this.offsets[0] = 0;
				this.offsets[1] = 0;
				this.basePoint[0] = this.startPoint[0];
				this.basePoint[1] = this.startPoint[1];

				this.roundNumber = 1;

				this.notFallen = true;
				this.judgesShown = false;

				this.phase = 0;
				for (i = 0; i < this.judgeScores.length; i++) {
					judgeScores[i] = 0;
				}
				for (i = 0; i < this.judgeShown.length; i++) {
					judgeShown[i] = false;
				}
				this.barIndex[0] = 0;

				for (i = 0; i < flightBalance.length; i++) {
					flightBalance[i] = 0;
				}
				for (i = 0; i < inrunBalance.length; i++) {
					inrunBalance[i] = 0;
				}

				this.newRecord = false;
				this.isConfirming = false;

				this.startLights[0] = true;
				this.startLights[1] = false;

				this.counters[0] = 1;
				this.counters[1] = 0;

				this.flags[0] = this.flags[1] = this.flags[2] = this.flags[3] = this.flags[4] = this.flags[5] = false;

				this.panelHeight = 0;

				this.takeoffTiming = -1;

				// After folding, windParams[0] is at most 3. For a non-negative draw, [1] is
				// 2*[0] plus 0 to 2, so 0 to 8. The value 8 wraps to 0. [2] is 1 to 25, and [3] is
				// 0 or 1.
				this.windParams[0] = this.game.randomInt(this.game.animTick * 3 + 234) % 5;
				this.windParams[0] = this.windParams[0] > 2 ? 3 : this.windParams[0];
				this.windParams[1] = (this.windParams[0] << 1) + this.game.randomInt(this.game.animTick + 2351) % 3;
				this.windParams[2] = this.game.randomInt(this.game.animTick + 23451) % 25 + 1;
				if (this.windParams[1] < 0 || this.windParams[1] > 7) {
					this.windParams[1] = this.windParams[1] % 8;
				}
				this.windParams[3] = this.game.randomInt(this.counters[0] + 321) & 0x1;

				this.isMenuOpen = this.dialogOpen = false;

				if ((this.secondRound) && (this.game.randomInt(this.windParams[2] + 427) % 7) > 5) {
					if ((this.game.randomInt(this.windParams[2] + 127) & 0x1) == 1)
						this.game.setMessage(this.game.getText(195), this.game.getText(196), null);
					else this.game.setMessage(this.game.getText(197), this.game.getText(198), null);
					this.dialogOpen = true;
				}
				break;
			}
			case 112: {
				this.landingPressed = false;
				playClip(5, false);
				this.game.animTick = 0;
				if (this.frame < 17) {
					this.frame += 2;
				}
				this.camera[0] = -7;
				this.camera[1] = 7;
				this.camera[2] = 1;
				this.flags[4] = true;

				// The high pattern applies when windParams[1] is 0 or at least 6.
				boolean highPattern = !(this.windParams[1] != 0 && this.windParams[1] < 6);

				int speed;
				// Wind up to 20 has the milder effects below, stronger wind the else branch.
				if (this.windParams[2] <= 20) {
					if (this.windParams[2] > 10) {
						speed = highPattern ? this.windParams[2] / 4 : -3;
					} else {
						speed = highPattern ? 2 : 0;
					}
				} else {
					speed = highPattern ? this.windParams[2] / 4 : -6;
				}

				int hitRate = this.inrunBalance[4] * 100 / this.inrunBalance[3];
				if (hitRate > 35) {
					hitRate = 35;
				}
				// takeoffSpeed is baseTakeoffSpeed minus 0 to 2, minus the hit rate (at most 35), plus 5 for
				// the high pattern. For example, 100 - 1 - 20 + 5 = 84.
				this.takeoffSpeed = this.baseTakeoffSpeed - this.game.randomInt(2421) % 3 - hitRate + (highPattern ? 5 : 0);
				// The threshold is 65 - bandWidth. With bandWidth 0, a takeoffTiming of 66 or more
				// gets the larger boost.
				if (this.takeoffTiming > 95 - (this.bandWidth + 30)) {
					speed += 9;
					this.takeoffSpeed += this.game.randomInt(245) % 10;
				} else {
					speed += 3;
				}
				prepareRound();
				this.cooldowns[0] = this.takeoffTiming;
				adjustTierLimits(speed / 3, speed / 3);
				if (this.takeoffTiming != 0) {
					int timingPenalty = abs((this.takeoffTiming - 85) / 6);
					int extra;
					if (highPattern) {
						extra = this.game.randomInt(233) & 1;
					} else {
						speed += 233;
						extra = (this.game.randomInt(speed) & 7) + 1;
					}
					shrinkTierLimits(extra + timingPenalty + hitRate / 3, abs((this.takeoffTiming - 80) / 9) + hitRate / 3);
				} else {
					speed += 231;
					shrinkTierLimits((this.game.randomInt(speed + this.windParams[2]) & 7) + 14,
							(this.game.randomInt(this.windParams[2] + 2331) & 7) + 14);
				}
				this.flightBalance[0] = 501;
				// The value is barSpeed + 8 with a random sign.
				this.flightBalance[1] = ((this.game.randomInt(571) & 1) == 0 ? -1 : 1) * (this.barSpeed + 8);
				this.flightBalance[2] = 10;
				break;
			}
			case 113: {
				this.game.touchDown = false;
				this.game.lastKeyState = false;
				this.game.isSelected = false;
				this.game.animTick = 0;

				this.resultPhase = 1;

				this.flags[5] = true;

				this.landingPressed = false;

				// cooldowns[1] is averaged over flightBalance[3]. A count of 0 leaves the sum
				// as it is.
				if (this.flightBalance[3] != 0) {
					this.cooldowns[1] = this.cooldowns[1] / this.flightBalance[3];
				}
				break;
			}
			case 114: {
				playClip(7, false);

				this.game.animTick = 0;

				this.frame = 36;

				this.smoothedSkiFrame = -1;

				this.cooldowns[2] = 99;

				this.notFallen = false;

				this.updateScore();

				break;
			}

			case 115: {
				playClip(7, false);

				this.intermission = true;
				this.frame = 29;
				this.game.animTick = 0;
				this.notFallen = true;
				this.updateScore();

				break;
			}
			case 116: {
				if (this.game.hasNoAds) {
					this.game.playCount++;
				}
				this.labelRows = null;
				this.game.menuTable = null;
				System.gc();

				if (this.game.music != null) {
					this.game.music.stop();
				}

				this.dialogOpen = false;

				judgeShown[barIndex[2]] = false;
				judgeShown[barIndex[3]] = false;

				if (this.newRecord) {

					if (this.isConfirming) {
						this.game.setMessage(this.game.getText(140), this.game.getText(141), null);
					} else {
						this.game.setMessage(this.game.getText(138), this.game.getText(139), null);
					}

					this.game.setStat(this.game.selectedHill + 13, this.game.bestDistances[this.game.selectedHill]);
					this.game.saveScores();
				}

				if (!this.notFallen) {
					this.dialogOpen = true;
					String fMsg = this.game.replaceSegment(this.game.getText(206), "<A>", "<B>", true);

					if (!this.secondRound && (this.mode == 4 || this.mode == 3)) {
						fMsg += this.game.replaceSegment(this.game.getText(206), "<B>", "<C>", true);
					}
					this.game.setMessage(this.game.getText(205), fMsg, null);
				}

				// The draw passes for the low-nibble values 13 to 15, which is 3 chances in 16. It
				// also needs no other dialog, not secondRound, no newRecord, and a mode other than 7
				// or 8.
				if (this.mode != 7 && this.mode != 8 && ((this.game.randomInt(343)) & 0x000f) > 12 && (!this.secondRound)
						&& (!this.dialogOpen) && (!this.newRecord)) {
					this.isMenuOpen = this.dialogOpen = true;

					this.game.setMessage(this.game.getText(199), this.game.getText(200), null);
				}

				break;
			}

			case 117: {
				final String[] menuList = new String[] {this.game.getText(110), null};

				if (mode == 3 || mode == 10) {
					menuList[0] = game.getText(180);
				}

				int[] menuId = this.game.commandIds;

				menuId[0] = 46;
				menuList[1] = this.game.getText(106);
				menuId[1] = 44;

				game.headerImage = game.loadImageByKey("MENUB");

				game.setItemsAnimated(
						game.marginX, game.marginY,
						game.width - (game.marginX << 1),
						game.height - (game.marginY << 1),
						menuList,
						8, 0, 0, 4, 2, 0, 0,
						game.headerImage, game.footerImage,
						false, 1, false);
				break;
			}

			case 120: {
				this.tutorialStep = -1;
				this.guideDone = false;
				this.frame = 0;
				this.smoothedSkiFrame = 0;
				this.flags[1] = false;
				this.game.animTick = 0;
				this.offsets[0] = 0;
				this.offsets[1] = 0;
				this.basePoint[0] = this.startPoint[0];
				this.basePoint[1] = this.startPoint[1];
				break;
			}

			case 121: {
				this.game.animTick = 0;

				String msg;

				String keys;

				int grade = -1;

				switch (tutorialStep) {

					case -1: {
						keys = this.game.getText(93);
						msg = "";
						break;
					}

					case 0: {
						keys = "" + this.game.getText(95);
						grade = 8;
						msg = this.game.getText(239);
						break;
					}

					case 1: {
						keys = "" + this.game.getText(98);
						grade = 5;
						msg = this.game.getText(240);
						break;
					}

					case 2: {
						keys = "" + this.game.getText(100);
						grade = 6;
						msg = this.game.getText(241);
						break;
					}

					case 3: {
						keys = "" + this.game.getText(102);
						grade = 7;
						msg = this.game.getText(242);
						break;
					}

					case 4: {
						keys = "" + this.game.getText(96);
						msg = "";
						break;
					}

					default: {
						keys = "";
						msg = "";
						break;
					}
				}

				this.game.setMessageWithAction(
						msg,
						keys,
						grade > 0 ? "TBUTTON" : null,
						grade);
				break;
			}

			case 122: {
				this.game.animTick = 0;

				String skillMission;

				switch (this.tutorialStep) {

					case 4: {
						// jumpDistance counts in halves: 7 shows "3.5" and 8 shows "4.0".
						skillMission = this.game.replaceSegment(this.game.getText(103),
								"<M>", "" + (this.jumpDistance >> 1) + ((this.jumpDistance & 0x01) == 0 ? ".0" : ".5"),
								false);
						break;
					}

					default: {
						skillMission = "";
						break;
					}
				}

				// tutorialStep is advanced only after its text is built, so the next guide step uses
				// the next entry.
				++this.tutorialStep;

				this.game.setMessage(this.game.getText(243), skillMission, null);
				break;
			}
			case 125:
			case 127: {
				this.changeState(100);
				this.active = false;
				this.secondRound = false;

				this.playerId = 49;

				for (i = 0; i < this.entries.length; i++) {
					this.entries[i][0] = i;
					for (int j = 1; j < this.entries[0].length; j++) this.entries[i][j] = -1;
				}
				this.entries[this.entries.length - 1][0] = this.playerId;
				if (nstate == 125) {
					this.resetSkills();
					this.prepareRound();
					this.changeState(110);
					return;
				}

				this.game.buildStandings();
				this.game.resetTableScroll();
				this.resetSkills();
				break;
			}

			case 126: {
				this.updateRanking(false);

				if (this.isMenuOpen) {
					this.secondRound = true;
					this.isMenuOpen = false;
				}

				// The ranking becomes final when secondRound is not yet set and either the player is out of
				// the first 30 (row 30 or below) or notFallen is false. active is set only for the
				// first of these while notFallen still holds.
				if ((!this.secondRound && this.playerRow > 29) || (!this.notFallen && !this.secondRound)) {

					if (!this.secondRound && this.playerRow > 29 && this.notFallen) {
						this.active = true;
					}

					this.secondRound = true;
					this.updateRanking(true);
				}

				this.labelRows = (String[][]) Array.newInstance(String.class, new int[]{3, this.entries.length});

				for (i = 0; i < this.labelRows[0].length; i++) {

					this.labelRows[0][i] = "" + (i + 1);

					int band = MenuScreen.identityIndex[(this.entries[i][0] == this.playerId) ? this.game.playerNation
							: this.game.jumperData[this.entries[i][0]][1]];
					this.labelRows[1][i] = band + "\\N";
					this.labelRows[1][i] += (this.entries[i][0] == this.playerId) ? this.game.playerName
							: this.game.jumperNames[this.entries[i][0]];

					this.labelRows[2][i] = (this.entries[i][5] / 10) + "." + (this.entries[i][5] % 10);
					this.labelRows[2][i] += "\\N"
							+ (this.entries[i][2] / 10) + "." + (this.entries[i][2] % 10) + "   "
							+ ((this.entries[i][4] == -1) ? "" : (this.entries[i][4] / 10) + "." + (this.entries[i][4] % 10));
				}

				if (this.secondRound && this.entries[0][0] == this.playerId) {
					this.game.scoreUploader.start();
					this.game.submitPending = true;
				}
				this.game.resetTableScroll();
				break;
			}

			case 128: {
				this.updateRanking(false);

				if (this.isMenuOpen) {
					this.secondRound = true;
					this.isMenuOpen = false;
				}

				if ((!this.secondRound && this.playerRow > 29) || (!this.notFallen && !this.secondRound)) {

					if (!this.secondRound && this.playerRow > 29 && this.notFallen) {
						this.active = true;
					}

					this.secondRound = true;
					this.updateRanking(true);
				}

				this.game.achievementUnlocked = false;
				String achHeader = "\\N\\N" + this.game.getText(216) + " ";
				String achStr;
				String achIcon;
				int awardSum = 0;
				for (i = 0; i < judgeScores.length; i++) {
					awardSum += judgeScores[i];
				}
				if (!this.game.achievementDone[7] && awardSum >= 119) {
					achStr = this.game.getText(85) + "\\N ";
					this.game.achievementUnlocked = true;
					this.game.achievementDone[7] = true;
					achIcon = "ACH_08";
				} else {
					achStr = "";
					achIcon = "";
				}

				if (!this.game.achievementDone[6] && this.jumpDistance >= (kPoint << 1) && notFallen) {
					achStr += this.game.getText(83) + "\\N ";
					this.game.achievementUnlocked = true;
					this.game.achievementDone[6] = true;
					achIcon = "ACH_07";
				}

				boolean telemarkStanding = (telemarkLanded && this.notFallen);
				if (!this.game.achievementDone[3] && telemarkStanding) {
					achStr += this.game.getText(77) + "\\N ";
					this.game.achievementUnlocked = true;
					this.game.achievementDone[3] = true;
					achIcon = "ACH_04";
				}

				if (!this.game.achievementDone[8]
						&& inrunRating == 100 && takeoffRating == 100
						&& flightRating == 100 && landingRating == 100) {
					achStr += this.game.getText(87) + "\\N ";
					this.game.achievementUnlocked = true;
					this.game.achievementDone[8] = true;
					achIcon = "ACH_09";
				}

				if (!this.game.achievementDone[9]) {
					if (!this.secondRound) {
						hasHighRank = false;
						for (int k = 0; k < entries.length; k++) {
							if (entries[k][0] == this.playerId && (k > 9)) {
								hasHighRank = true;
							}
						}
					}
					if (this.secondRound && hasHighRank && this.entries[0][0] == this.playerId) {
						achStr += this.game.getText(89) + "\\N ";
						this.game.achievementUnlocked = true;
						this.game.achievementDone[9] = true;
						achIcon = "ACH_10";
					}
				}

				if (!this.game.achievementDone[10]) {
					boolean alltracks = true;
					// With an empty bestDistances this counts as done.
					for (int k = 0; k < this.game.bestDistances.length; k++) {
						if (this.game.bestDistances[k] <= 0) {
							alltracks = false;
						}
					}
					if (alltracks) {
						achStr += this.game.getText(91) + "\\N ";
						this.game.achievementUnlocked = true;
						this.game.achievementDone[10] = true;
						achIcon = "ACH_11";
					}
				}

				if (this.secondRound) {

					if (this.entries[0][0] == this.playerId) {
						this.game.scoreUploader.start();
						this.game.submitPending = true;
					}

					if (!this.game.achievementDone[2]) {
						if (this.entries[0][0] == this.playerId) {
							int won = this.game.getStat(49) + 1;
							this.game.setStat(49, won);
							if (won >= 10) {
								achStr += this.game.getText(75) + "\\N ";
								this.game.achievementUnlocked = true;
								this.game.achievementDone[2] = true;
								achIcon = "ACH_03";
							}
						} else {
							this.game.setStat(49, 0);
						}
					}

					this.game.setStat(69, this.game.getStat(69) + 1);
					for (i = 0; i < 30; i++) {
						// add the points for this place to the participant's total
						int score = this.rankPoints(i);
						this.game.cupPoints[this.entries[i][0]] += score;
						if (this.entries[i][0] == this.playerId) {
							this.game.addBonus(i);
							// hintShown is set when the player wins with key 69 at or above
							// the number of cup events minus 5. Any other place for the player clears it.
							if ((i == 0) && (this.game.getStat(69) >= (this.game.cupHills.length - 5))) {
								if (this.game.getStat(69) >= (this.game.cupHills.length - 5)) {
									this.game.hintShown = true;
								}
							} else {
								this.game.hintShown = false;
							}
						}
					}
				}

				if (this.game.achievementUnlocked) {
					awardSum = 0;
					for (int k = 0; k < this.game.achievementDone.length; k++) {
						awardSum += (this.game.achievementDone[k] ? (1 << k) : 0);
					}
					this.game.setStat(12, awardSum); // persists achievement flags as a bit mask
					this.game.setMessage(this.game.getText(142),
							achStr,
							achIcon
					);
				}
				this.game.saveScores();

				this.labelRows = (String[][]) Array.newInstance(String.class, new int[]{3, this.entries.length});

				for (i = 0; i < this.labelRows[0].length; i++) {

					this.labelRows[0][i] = "" + (i + 1);

					int band = MenuScreen.identityIndex[(this.entries[i][0] == this.playerId) ? this.game.playerNation
							: this.game.jumperData[this.entries[i][0]][1]];
					this.labelRows[1][i] = band + "\\N";
					this.labelRows[1][i] += (this.entries[i][0] == this.playerId) ? this.game.playerName
							: this.game.jumperNames[this.entries[i][0]];

					this.labelRows[2][i] = (this.entries[i][5] / 10) + "." + (this.entries[i][5] % 10);
					this.labelRows[2][i] += "\\N"
							+ (this.entries[i][2] / 10) + "." + (this.entries[i][2] % 10) + "   "
							+ ((this.entries[i][4] == -1) ? "" : (this.entries[i][4] / 10) + "." + (this.entries[i][4] % 10));
				}

				this.game.resetTableScroll();

				break;
			}

			case 150: {
				this.changeState(100);
				this.active = false;
				this.secondRound = false;

				if (this.cupRound == 0) {
					this.playerId = 49;

					// The cup uses 15 rows of 6 columns. The table shows 15 - 3*cupRound rows: 15,
					// then 12, then 9.
					this.entries = (int[][]) Array.newInstance(int.class, new int[]{15, 6});
					for (i = 0; i < this.entries.length; i++) {
						this.entries[i][0] = i;
						for (int j = 1; j < this.entries[0].length; j++) this.entries[i][j] = -1;
					}
					this.entries[this.entries.length - 1][0] = this.playerId;
					this.resetSkills();
					for (i = 0; i < this.game.jumpScores.length; i++) {
						for (int j = 0; j < this.game.jumpScores[0].length; j++) this.game.jumpScores[i][j] = -1;
					}
				}
				this.prepareRound();
				this.labelRows = (String[][]) Array.newInstance(String.class, new int[]{3, 15 - this.cupRound * 3});
				for (i = 0; i < this.labelRows[0].length; i++) {
					int comID = this.entries[i][0];
					this.labelRows[0][i] = "" + (i + 1);
					this.labelRows[1][i] = "";
					this.labelRows[1][i] += MenuScreen.identityIndex[(comID == this.playerId) ? this.game.playerNation : this.game.jumperData[comID][1]] + "+";
					this.labelRows[1][i] += (comID == this.playerId) ? this.game.playerName : this.game.jumperNames[comID];
					this.labelRows[2][i] = this.game.nationName((comID == this.playerId) ? this.game.playerNation : this.game.jumperData[comID][1], true);
					if (comID == this.playerId)
						this.game.tableRow = i;
				}
				this.game.resetTableScroll();

				// clear the scores of everyone still in the cup
				for (i = 0; i < this.entries.length; i++) {
					if (this.entries[i][0] >= 0)
						for (int j = 1; j < this.entries[0].length; j++) this.entries[i][j] = -1;
				}

				if (this.cupRound == 0) {
					for (i = 0; i < this.entries.length; i++) this.entries[i][0] = i;
					this.entries[this.entries.length - 1][0] = this.playerId;
				}

				if (this.cupRound > 0) {
					this.changeState(110);
					this.state = 110;
					return;
				}
				break;
			}

			case 151: {
				this.secondRound = false;
				this.active = false;
				this.updateRanking(false);

				this.labelRows = (String[][]) Array.newInstance(String.class, new int[]{3, 15 - this.cupRound * 3});
				int band = 0;
				for (i = 0; i < this.labelRows[0].length; i++) {
					this.labelRows[0][i] = "" + (i + 1);

					if (this.entries[i][0] == this.playerId) {
						band = MenuScreen.identityIndex[this.game.playerNation];
						this.game.jumpScores[this.game.jumpScores.length - 1][this.cupRound] = this.entries[i][2];
					} else if (this.entries[i][0] > -1) {
						band = MenuScreen.identityIndex[this.game.jumperData[this.entries[i][0]][1]];
						this.game.jumpScores[this.entries[i][0]][this.cupRound] = this.entries[i][2];
					}
					this.labelRows[1][i] = band + "\\N";
					this.labelRows[1][i] += (this.entries[i][0] == this.playerId) ? this.game.playerName : this.game.jumperNames[this.entries[i][0]];

					this.labelRows[2][i] = (this.entries[i][5] / 10) + "." + (this.entries[i][5] % 10);
					this.labelRows[2][i] += "\\N"
							+ (this.entries[i][2] / 10) + "." + (this.entries[i][2] % 10) + "   "
							+ ((this.entries[i][4] == -1) ? "" : (this.entries[i][4] / 10) + "." + (this.entries[i][4] % 10));
				}

				boolean playerOut = false;

				// the last three places drop out of the cup
				for (i = 0; i < this.labelRows[0].length; i++) {
					if (i > this.labelRows[0].length - 4 && i > 2) {
						if (this.entries[i][0] == this.playerId) playerOut = true;
						this.entries[i][0] = -1;
					}
				}

				this.game.resetTableScroll();
				this.cupRound++;

				if (!playerOut && this.notFallen) {
					break;
				}
				// When the player is out or notFallen is false, cupRound moves 10 past the normal
				// round count.
				this.cupRound += 10;
				break;
			}

			case 160: {
				this.active = false;
				this.secondRound = false;

				if (this.knockoutRound == 0) {

					this.playerId = 49;

					this.entries = (int[][]) Array.newInstance(int.class, new int[]{16, 6});
					int comID = this.game.randomInt(1413) % 30;
					for (i = 0; i < this.entries.length; i++) {
						this.entries[i][0] = (i * 7 + comID) % 30;
						for (int j = 1; j < this.entries[0].length; j++) this.entries[i][j] = -1;
					}
					this.entries[this.game.randomInt(143) % 10][0] = this.playerId;
					this.resetSkills();

					for (i = 0; i < this.game.jumpScores.length; i++) {
						for (int j = 0; j < this.game.jumpScores[0].length; j++) this.game.jumpScores[i][j] = -1;
					}
				}

				// 8 >> knockoutRound gives 8, 4, 2 and 1 pairings for rounds 0 to 3. Row i pairs
				// entries 2i and 2i+1.
				this.labelRows = (String[][]) Array.newInstance(String.class, new int[]{3, 8 >> this.knockoutRound});
				for (i = 0; i < this.labelRows[0].length; i++) {
					int comID1 = this.entries[(i << 1)][0];
					int comID2 = this.entries[(i << 1) + 1][0];
					this.labelRows[0][i] = "" + (i + 1);
					this.labelRows[1][i] = MenuScreen.identityIndex[(comID1 == this.playerId) ? this.game.playerNation : this.game.jumperData[comID1][1]] + "\\N";
					this.labelRows[2][i] = MenuScreen.identityIndex[(comID2 == this.playerId) ? this.game.playerNation : this.game.jumperData[comID2][1]] + "\\N";
					this.labelRows[1][i] += (comID1 == this.playerId) ? this.game.playerName : this.game.jumperNames[comID1];
					this.labelRows[2][i] += (comID2 == this.playerId) ? this.game.playerName : this.game.jumperNames[comID2];
					if (comID1 == this.playerId || comID2 == this.playerId)
						this.game.tableRow = i;
				}
				this.game.resetTableScroll();
				break;
			}
			case 161: {
				this.secondRound = false;
				this.active = false;
				this.updateRanking(false);

				// [3] holds which side won the pairing
				this.labelRows = (String[][]) Array.newInstance(String.class, new int[]{4, 8 >> this.knockoutRound});
				int comIDwin;
				for (i = 0; i < this.labelRows[0].length; i++) {
					int comID1 = this.entries[(i << 1)][0];
					int comID2 = this.entries[(i << 1) + 1][0];
					int score1 = this.entries[(i << 1)][5];
					int score2 = this.entries[(i << 1) + 1][5];

					this.labelRows[0][i] = "" + (i + 1);

					this.labelRows[1][i] = MenuScreen.identityIndex[(comID1 == this.playerId) ? this.game.playerNation : this.game.jumperData[comID1][1]] + "\\N";
					this.labelRows[2][i] = MenuScreen.identityIndex[(comID2 == this.playerId) ? this.game.playerNation : this.game.jumperData[comID2][1]] + "\\N";
					this.labelRows[1][i] += (comID1 == this.playerId) ? this.game.playerName : this.game.jumperNames[comID1];
					this.labelRows[1][i] += "\\N" +
							(score1 / 10) + "." + (score1 % 10);
					this.labelRows[2][i] += (comID2 == this.playerId) ? this.game.playerName : this.game.jumperNames[comID2];
					this.labelRows[2][i] += "\\N" +
							(score2 / 10) + "." + (score2 % 10);

					if (comID1 == this.playerId) {
						this.game.jumpScores[49][this.knockoutRound] = score1;
					} else {
						this.game.jumpScores[comID1][this.knockoutRound] = score1;
					}

					if (comID2 == this.playerId) {
						this.game.jumpScores[49][this.knockoutRound] = score2;
					} else {
						this.game.jumpScores[comID2][this.knockoutRound] = score2;
					}

					if (score1 > score2) {
						this.labelRows[3][i] = "2";
					} else {
						this.labelRows[3][i] = "1";
					}
					if (comID1 == this.playerId || comID2 == this.playerId) {
						this.game.tableRow = i;
					}
				}

				this.game.resetTableScroll();
				if (this.knockoutRound != 3) { // no pairing after the final
					for (i = 0; i < 8 >> this.knockoutRound; i++) {

						comIDwin = this.entries[(i << 1)][5] > this.entries[(i << 1) + 1][5] ?
								this.entries[i << 1][0] : this.entries[(i << 1) + 1][0];
						for (int j = 0; j < this.entries[0].length; j++) {
							this.entries[i << 1][j] = -1;
							this.entries[(i << 1) + 1][j] = -1;
						}
						this.entries[i][0] = comIDwin;
					}
				}

				boolean playerStillIn = false;
				for (i = 0; i < this.entries.length; i++) {
					if (this.entries[i][0] == this.playerId) {
						playerStillIn = true;
					}
				}
				if (!playerStillIn || !this.notFallen) {
					// As in the cup, knockoutRound moves 10 past the round count once the player is
					// out.
					this.knockoutRound += 10;
				}
				this.knockoutRound++;

				break;
			}
			case 170:
			case 175: {
				this.changeState(100);
				this.active = false;
				this.secondRound = false;

				for (i = 0; i < this.entries.length; i++) {
					this.entries[i][0] = i;
					for (int j = 1; j < this.entries[0].length; j++) this.entries[i][j] = -1;
				}
				this.playerId = 150;
				this.entries[this.entries.length - 1][0] = this.playerId;
				this.secondPlayerId = 151;
				this.entries[this.entries.length - 2][0] = this.secondPlayerId;
				if (this.game.multiplayerCount > 2) {
					this.thirdPlayerId = 152;
					this.entries[this.entries.length - 3][0] = this.thirdPlayerId;
				}
				if (this.game.multiplayerCount > 3) {
					this.fourthPlayerId = 153;
					this.entries[this.entries.length - 4][0] = this.fourthPlayerId;
				}
				for (i = 0; i < this.humansStillIn.length; i++) this.humansStillIn[i] = true;
				int score = 0;
				for (i = 0; i < this.game.multiplayerCount; i++) {
					score += this.game.multiplayerScores[i];
				}

				// The average skill sets the AI skills. A player count of 0 passes the sum
				// through unchanged.
				this.adjustSkills(this.game.multiplayerCount > 0 ? score / this.game.multiplayerCount : score);

				this.currentHuman = 0;
				if (nstate == 175) {
					this.prepareRound();
					for (i = 0; i < this.entries.length; i++) {
						this.entries[i][0] = i;
						for (int j = 1; j < this.entries[0].length; j++) this.entries[i][j] = -1;
					}
					this.entries[this.entries.length - 1][0] = this.playerId;
					this.entries[this.entries.length - 2][0] = this.secondPlayerId;
					if (this.game.multiplayerCount > 2) {
						this.entries[this.entries.length - 3][0] = this.thirdPlayerId;
					}
					if (this.game.multiplayerCount > 3) {
						this.entries[this.entries.length - 4][0] = this.fourthPlayerId;
					}
					this.changeState(171);
					return;
				}
				if (nstate == 170) {
					this.game.buildStandings();
					this.game.resetTableScroll();
				}
				break;
			}
			case 171: {
				this.changeState(100);

				String panelA = "PLSKIS" + (this.game.multiplayerStyles[this.currentHuman] + 1);
				this.skisAnim.load("PLSKIS1", this.game.loadImage("PLSKIS1", panelA));

				String panelB = "PL" + (this.game.multiplayerStyles[this.currentHuman] + 1);
				this.jumperAnim.load("PL1", this.game.loadImage("PL1", panelB));

				String title1 = !this.secondRound ? this.game.getText(149) + " " + this.game.getText(154)
						: this.game.getText(153) + " " + this.game.getText(154);

				this.game.setMessage(title1, this.game.multiplayerNames[this.currentHuman] + " - " + this.game.getText(137), null);

				break;
			}
			case 172: {
				// Row layout of humanJumps: [0] is jumpDistance, [1] to [5] are judgeScores, [6] is
				// windParams[2] and [7] is windParams[1].
				this.humanJumps[this.currentHuman][0] = this.jumpDistance;
				this.humanJumps[this.currentHuman][6] = this.windParams[2];
				this.humanJumps[this.currentHuman][7] = this.windParams[1];

				for (i = 0; i < this.judgeScores.length; i++) {
					this.humanJumps[this.currentHuman][i + 1] = this.judgeScores[i];
				}

				// move on to the next player that still takes part
				boolean searching = true;
				// currentHuman is bumped even on the step that finds a player, so it ends on that
				// player's index. It never goes past 3 or multiplayerCount - 1. If no one is left, it
				// stops at the last index and the round is scored below.
				while (searching && this.currentHuman < 3 && this.currentHuman < this.game.multiplayerCount - 1) {
					if (this.humansStillIn[this.currentHuman + 1]) {
						searching = false;
					}
					this.currentHuman++;
				}

				if (!searching) {
					this.changeState(171);
					return;
				}
				this.armed = false;

				if (this.mode == 9) {
					this.changeState(173);
					return;
				}

				if (this.mode == 10) {
					this.changeState(176);
				}
				return;
			}

			case 173:
			case 176: {
				this.updateRanking(false);
				if (this.isMenuOpen) {
					this.secondRound = true;
					this.isMenuOpen = false;
				}

				// players (ids above 100) that are still within the first 30 places stay in
				for (i = 0; i < this.entries.length; i++) {
					if (this.entries[i][0] > 100) {
						int opIndex = this.entries[i][0] - 150;

						if (i < 30) {
							this.humansStillIn[opIndex] = true;
						} else {
							this.humansStillIn[opIndex] = false;
						}
					}
				}

				boolean anyHumanIn = this.humansStillIn[0]
						|| this.humansStillIn[1]
						|| ((this.game.multiplayerCount > 2) && this.humansStillIn[2])
						|| ((this.game.multiplayerCount > 3) && this.humansStillIn[3]);

				if (!this.secondRound && !anyHumanIn) {
					this.active = true;
					this.secondRound = true;
					this.updateRanking(false);
				}

				this.labelRows = (String[][]) Array.newInstance(String.class, new int[]{3, this.entries.length});

				for (i = 0; i < this.labelRows[0].length; i++) {

					this.labelRows[0][i] = "" + (i + 1);

					if (this.entries[i][0] > 100) {
						int opIndex = this.entries[i][0] - 150;
						int band = MenuScreen.identityIndex[this.game.multiplayerNations[opIndex]];
						this.labelRows[1][i] = band + "\\N";
						this.labelRows[1][i] += this.game.multiplayerNames[opIndex];
					} else {
						int band = MenuScreen.identityIndex[this.game.jumperData[this.entries[i][0]][1]];
						this.labelRows[1][i] = band + "\\N";
						this.labelRows[1][i] += this.game.jumperNames[this.entries[i][0]];
					}

					this.labelRows[2][i] = (this.entries[i][5] / 10) + "." + (this.entries[i][5] % 10);
					this.labelRows[2][i] += "\\N"
							+ (this.entries[i][2] / 10) + "." + (this.entries[i][2] % 10) + "   "
							+ ((this.entries[i][4] == -1) ? "" : (this.entries[i][4] / 10) + "." + (this.entries[i][4] % 10));
				}
				this.game.resetTableScroll();

				if (this.secondRound && nstate == 173) {
					this.game.setStat(189, this.game.getStat(189) + 1);

					// Every row is visited, so a player placed past 31st reaches the skill loss
					// below; only the first 30 places score points.
					for (i = 0; i < this.entries.length; i++) {
						int score = i < 30 ? this.rankPoints(i) : 0;
						if (this.entries[i][0] > 100) {
							final int r = this.entries[i][0] - 150;
							// Human points fill multiplayerCupPoints from the end: player 0 uses the last
							// slot.
							this.game.multiplayerCupPoints[this.game.multiplayerCupPoints.length - 1 - r] += score;

							if (i < 11 && this.game.multiplayerScores[r] < 100) {
								this.game.multiplayerScores[r]++;
							}
							// Places past 31st lose one, down to 69.
							if (i > 30 && this.game.multiplayerScores[r] > 69) {
								this.game.multiplayerScores[r]--;
							}
						} else {
							this.game.multiplayerCupPoints[this.entries[i][0]] += score;
						}
					}

					for (i = 0; i < this.game.multiplayerScores.length; i++) {
						this.game.setStat(i + 245, this.game.multiplayerScores[i]);
					}
					this.game.saveScores();
				}

				break;
			}
			case 180: {
				this.changeState(100);
				this.active = false;
				this.secondRound = false;

				if (this.leagueRound == 0) {
					this.leagueSize = 1;
					for (i = 0; i < this.game.jumperChecked.length; i++) {
						if (this.game.jumperChecked[i]) {
							this.leagueSize++;
						}
					}
					this.playerId = 49;
					this.entries = (int[][]) Array.newInstance(int.class, new int[]{this.leagueSize, 6});
					int next = 0;
					for (i = 0; i < this.entries.length; i++) {
						while (next < this.game.jumperChecked.length && !this.game.jumperChecked[next]) next++;
						this.entries[i][0] = next;
						next++;
						for (int j = 1; j < this.entries[0].length; j++) this.entries[i][j] = -1;
					}
					this.entries[this.entries.length - 1][0] = this.playerId;
					this.resetSkills();
					for (i = 0; i < this.game.jumpScores.length; i++) {
						for (int j = 0; j < this.game.jumpScores[0].length; j++) this.game.jumpScores[i][j] = -1;
					}
				}

				this.prepareRound();
				this.labelRows = (String[][]) Array.newInstance(String.class, new int[]{3, this.leagueSize - this.leagueRound * 3});
				for (i = 0; i < this.labelRows[0].length; i++) {
					int comID = this.entries[i][0];
					this.labelRows[0][i] = "" + (i + 1);
					this.labelRows[1][i] = "";
					this.labelRows[1][i] += MenuScreen.identityIndex[(comID == this.playerId) ? this.game.playerNation : this.game.jumperData[comID][1]] + "+";
					this.labelRows[1][i] += (comID == this.playerId) ? this.game.playerName : this.game.jumperNames[comID];

					this.labelRows[2][i] = this.game.nationName((comID == this.playerId) ? this.game.playerNation : this.game.jumperData[comID][1], true);
					if (comID == this.playerId)
						this.game.tableRow = i;
				}
				this.game.resetTableScroll();

				// clear the scores of everyone still in the league
				for (i = 0; i < this.entries.length; i++) {
					if (this.entries[i][0] >= 0)
						for (int j = 1; j < this.entries[0].length; j++) this.entries[i][j] = -1;
				}

				if (this.leagueRound == 0) {
					int next = 0;
					for (i = 0; i < this.entries.length; i++) {
						while (next < this.game.jumperChecked.length && !this.game.jumperChecked[next]) next++;
						this.entries[i][0] = next;
						next++;
					}
					this.entries[this.entries.length - 1][0] = this.playerId;
				}

				if (this.leagueRound > 0) {
					this.changeState(110);
					this.state = 110;
					return;
				}
				break;
			}
			case 181: {
				this.secondRound = false;
				this.active = false;
				this.updateRanking(false);

				this.labelRows = (String[][]) Array.newInstance(String.class, new int[]{3, this.leagueSize - this.leagueRound * 3});
				int band = 0;
				for (i = 0; i < this.labelRows[0].length; i++) {
					this.labelRows[0][i] = "" + (i + 1);

					if (this.entries[i][0] == this.playerId) {
						band = MenuScreen.identityIndex[this.game.playerNation];
						if (this.leagueRound >= this.game.jumpScores[0].length) {
							// history is full: shift it left and append the new score
							final int last = this.game.jumpScores[0].length - 1;
							for (int m = 0; m < last; m++) {
								this.game.jumpScores[this.game.jumpScores.length - 1][m] = this.game.jumpScores[this.game.jumpScores.length - 1][m + 1];
							}
							this.game.jumpScores[this.game.jumpScores.length - 1][last] = this.entries[i][2];
						} else {
							this.game.jumpScores[this.game.jumpScores.length - 1][this.leagueRound] = this.entries[i][2];
						}
					} else if (this.entries[i][0] > -1) {
						band = MenuScreen.identityIndex[this.game.jumperData[this.entries[i][0]][1]];
						if (this.leagueRound >= this.game.jumpScores[0].length) {
							final int last = this.game.jumpScores[0].length - 1;
							for (int m = 0; m < last; m++) {
								this.game.jumpScores[this.entries[i][0]][m] = this.game.jumpScores[this.entries[i][0]][m + 1];
							}
							this.game.jumpScores[this.entries[i][0]][last] = this.entries[i][2];
						} else {
							this.game.jumpScores[this.entries[i][0]][this.leagueRound] = this.entries[i][2];
						}
					}
					this.labelRows[1][i] = band + "\\N";
					this.labelRows[1][i] += (this.entries[i][0] == this.playerId) ? this.game.playerName : this.game.jumperNames[this.entries[i][0]];

					this.labelRows[2][i] = (this.entries[i][5] / 10) + "." + (this.entries[i][5] % 10);
					this.labelRows[2][i] += "\\N"
							+ (this.entries[i][2] / 10) + "." + (this.entries[i][2] % 10) + "   "
							+ ((this.entries[i][4] == -1) ? "" : (this.entries[i][4] / 10) + "." + (this.entries[i][4] % 10));
				}

				boolean playerOut = false;

				// the last three places drop out of the league
				for (i = 0; i < this.labelRows[0].length; i++) {
					// Unlike the cup, a player in the last three counts as out even when placed in
					// the top three, but only rows past index 2 lose their id. With 4 rows, rows 1
					// to 3 set playerOut and only row 3 is cleared.
					if (i > this.labelRows[0].length - 4) {
						if (this.entries[i][0] == this.playerId) playerOut = true;
						if (i > 2) {
							this.entries[i][0] = -1;
						}
					}
				}

				this.game.resetTableScroll();
				this.leagueRound++;

				if (!playerOut && this.notFallen) {
					break;
				}
				// When the player is out or notFallen is false, leagueRound moves 100 past the
				// normal round count.
				this.leagueRound += 100;
				break;
			}
			default:
				break;
		}
		this.state = nstate;
	}

	public void advanceSpray() {
		for (int i = 0; i < spraySlots; i++) {
			if (sprayLife[i] > 0) {
				sprayX[i] += sprayDx[i];
				sprayY[i] += sprayDy[i];
				sprayLife[i]--;
			}
		}
	}

	public void resetSpray() {
		nextParticle = 0;
		for (int i = 0; i < spraySlots; i++) {
			sprayLife[i] = 0;
			sprayX[i] = -1;
			sprayY[i] = -1;
			sprayDx[i] = -1;
			sprayDy[i] = -1;
		}
	}

	public void advanceParticles() {
		for (int i = 0; i < particleSlots; i++) {
			if (particleLife[i] > 0) {
				particleX[i] += particleDx[i];
				particleY[i] += particleDy[i];
				particleLife[i]--;
			}
		}
	}

	public void resetParticles() {
		nextSpray = 0;
		for (int i = 0; i < particleSlots; i++) {
			// Each particle's colour is reset to particleColors[0].
			particleColor[i] = particleColors[0];
			particleLife[i] = 0;
			particleX[i] = -1;
			particleY[i] = -1;
			particleDx[i] = -1;
			particleDy[i] = -1;
		}
	}

  
  private void adjustSkills(int round)
  {
    int penalty;
    if ((this.mode != 4) && (this.mode != 9))
    {
      penalty = (this.mode != 3) && (this.mode != 10) ? 0 : 5;
    }
    else
    {
      int level = this.game.progressLevel;
      penalty = level < 2 ? 0 : level < 6 ? 2 : level < 11 ? 3 : level < 16 ? 4 : level < 21 ? 6 : 8;
    }
    for (int index = 0; index < this.aiSkills.length; index++)
    {
      // Entries beyond jumperData keep their previous value, so the penalty is subtracted from
      // that value again.
      if (index < this.game.jumperData.length) {
        this.aiSkills[index] = (this.game.jumperData[index][0] + (this.game.randomInt((index << 1) + 231) & 0x3));
      }
      this.aiSkills[index] -= penalty;
      if ((this.aiSkills[index] > 90) && ((this.game.randomInt((index << 1) + 211) & 0x3) == 0)) {
        this.aiSkills[index] -= (this.game.randomInt(index * 3 + 17) & 0x3) + 2;
      }
      if ((this.aiSkills[index] < 75) && ((this.game.randomInt((index << 1) + 161) & 0x3) == 0)) {
        this.aiSkills[index] += (this.game.randomInt(index * 3 + 13) & 0x3) + 3;
      }
    }
  }

  
  private void drawBackground(CanvasPainter painter)
  {
    painter.setClip(0, 0, this.width, this.height);
    painter.setColor(15858174);
    painter.fillRect(0, 0, this.width, this.height);
    painter.setColor(14737639);
    painter.fillRect(0, (this.height >> 2) - 80, this.width, (this.height >> 1) + (this.height >> 2) + 80);
    if (this.skySprite != null)
    {
      int x = -(this.offsets[0] * 5) / 400;
      int y = -(this.offsets[1] * 5) / 400;
      while (x < -this.width) {
        x += this.skySprite.getWidth();
      }
      while (x < this.width)
      {
        painter.drawBitmapAt(this.skySprite, x, y, 0);
        x += this.skySprite.getWidth();
      }
    }
    if (this.mountainSprite != null)
    {
      int x = -(this.offsets[0] * 12) / 400;
      int y = (this.height >> 2) - this.offsets[1] * 12 / 400;
      while (x < -this.width) {
        x += this.mountainSprite.getWidth();
      }
      while (x < this.width)
      {
        painter.setColor(14737639);
        painter.fillRect(x, this.mountainSprite.getHeight() + y - 2, this.mountainSprite.getWidth(), (this.height >> 1) + (this.height >> 5));
        painter.drawBitmapAt(this.mountainSprite, x, y, 0);
        x += this.mountainSprite.getWidth();
      }
    }
    for (int index = 0; index < 3; index++) {
      if ((this.cloudSprites != null) && (this.cloudSprites[index] != null))
      {
        BitmapWrapper sprite = this.cloudSprites[index];
        int x = this.clouds[index][0];
        int y = this.clouds[index][1];
        painter.drawBitmapAt(sprite, x, y, 0);
      }
    }
  }

  
  private void drawMarker(CanvasPainter painter, int x, int y, int frame)
  {
    if ((frame & 0x1) == 0) {
      painter.setColor(16711422);
    } else {
      painter.setColor(11316396);
    }
    int top = y - (3 >> 1);
    painter.drawLine(x, y, x + 3 - 1, y);
    painter.drawLine(x + 1, top, x + 1, 3 + top - 1);
  }

  
  private void computeCurvePoints(boolean useLandingSegment)
  {
    try
    {
      // The trajectory points go into the four slots after indices[0], and the first starts from
      // whichever is further left: the jumper or the takeoff point.
      int startX = this.basePoint[0] < this.hillProfile[this.indices[0]][0] ? this.basePoint[0] : this.hillProfile[this.indices[0]][0];
      int offset = this.curveScales[0][0] * this.curveFactors[0] / 100;
      if (offset < 56) {
        offset = 56;
      }
      if ((this.width < 240) && (offset > (this.width >> 2) - 5)) {
        offset = (this.width >> 2) - 5;
      }
      this.flightPath[(this.indices[0] + 1)][0] = (startX + offset);
      this.flightPath[(this.indices[0] + 1)][1] = (this.hillProfile[this.indices[0]][1] - (offset * 3 >> 2));
      this.flightPath[(this.indices[0] + 2)][0] = (this.curveScales[1][0] * this.curveFactors[0] / 100 + this.flightPath[(this.indices[0] + 1)][0]);
      this.flightPath[(this.indices[0] + 2)][1] = (this.flightPath[(this.indices[0] + 1)][1] + this.curveScales[1][1] * this.curveFactors[1] / 100);
      this.flightPath[(this.indices[0] + 3)][0] = (this.curveScales[2][0] * this.curveFactors[0] / 100 + this.flightPath[(this.indices[0] + 2)][0]);
      this.flightPath[(this.indices[0] + 3)][1] = (this.flightPath[this.indices[0]][1] + this.curveScales[2][1] * this.curveFactors[1] / 100);
      this.flightPath[(this.indices[0] + 4)][0] = (this.curveScales[3][0] * this.bounds[0] / 100 - (this.curveFactors[2] >> 1));
      int segment = findSegment(this.flightPath[(this.indices[0] + 4)][0]);
      if (useLandingSegment)
      {
        // The landing height is interpolated linearly between profile points bounds[2] - 1
        // and bounds[2].
        this.flightPath[(this.indices[0] + 4)][1] = ((this.hillProfile[(this.bounds[2] - 1)][1] - this.hillProfile[this.bounds[2]][1]) * (this.flightPath[(this.indices[0] + 4)][0] - this.hillProfile[this.bounds[2]][0]) / (this.hillProfile[(this.bounds[2] - 1)][0] - this.hillProfile[this.bounds[2]][0]) + this.hillProfile[this.bounds[2]][1]);
      }
      else
      {
        int[] point = this.flightPath[(this.indices[0] + 4)];
        int rise = (this.hillProfile[(segment + 1)][1] - this.hillProfile[segment][1]) * (this.flightPath[(this.indices[0] + 4)][0] - this.hillProfile[segment][0]) / (this.hillProfile[(segment + 1)][0] - this.hillProfile[segment][0]);
        point[1] = (this.hillProfile[segment][1] + rise);
      }
    }
    catch (Exception exception) {}
  }

  
  private int findSegment(int x)
  {
    int segment = 0;
    for (int index = 0; index < this.hillProfile.length - 1; index++) {
      if ((x >= this.hillProfile[index][0]) && (x < this.hillProfile[(index + 1)][0])) {
        segment = index;
      }
    }
    return segment;
  }

  
  private void drawHud(CanvasPainter painter)
  {
    painter.setClip(0, 0, this.width, this.height);
    String subtitle;
    String title;
    if (this.mode == 1)
    {
      title = this.game.getText(23);
      subtitle = "";
    }
    else if (this.mode == 2)
    {
      title = this.game.getText(217);
      subtitle = "";
    }
    else
    {
      title = this.game.hillNames[this.game.selectedHill];
      if (this.mode == 7) {
        subtitle = this.game.getText(this.knockoutRound + 149) + " " + this.game.getText(154);
      } else if (this.mode == 8) {
        subtitle = this.game.getText(this.cupRound + 149) + " " + this.game.getText(154);
      } else if (!this.secondRound) {
        subtitle = this.game.getText(149) + " " + this.game.getText(154);
      } else {
        subtitle = this.game.getText(153) + " " + this.game.getText(154);
      }
    }
    int iconX = this.game.lineHeight >> 2;
    int iconY = this.game.lineHeight >> 2;
    this.flagLayer.drawFrame(painter, iconX, iconY, MenuScreen.identityIndex[this.game.hillStats[this.game.selectedHill][3]]);
    int textX = this.flagLayer.getWidth(0) + (this.game.lineHeight >> 2) + iconX;
    int titleY = iconY + (this.flagLayer.getHeight(0) - this.game.gap >> 1);
    this.game.drawText(painter, title, textX, titleY, -1, 0, 0, 0);
    int y = titleY + (this.game.gap + (this.game.lineHeight >> 2));
    if (subtitle != "") {
      this.game.drawText(painter, subtitle, textX, y, 0, 16, 0, 0);
    }
    if ((this.state == 110) || (this.state == 112) || (this.state == 113) || (this.state == 114) || (this.state == 115))
    {
      int lightY = (this.game.gap >> 1) + titleY;
      if (this.windSprite != null)
      {
        String text = this.windParams[2] / 10 + "." + this.windParams[2] % 10 + "M/S";
        // While hudSlide is below 40 the wind is shown. From 40 to 79 the speed slides in
        // instead.
        if (this.hudSlide < 40)
        {
          this.game.drawText(painter, text, this.width - this.game.measureText(text, -1, false) - (this.game.lineHeight >> 2), titleY - this.hudSlide, -1, 16, 0, 0);
          y = this.game.lineHeight + (this.game.lineHeight >> 2) + titleY;
          int spriteX = this.width - this.windSprite.getWidth() - 3;
          // The wind sprite holds eight stacked frames, and the clip shows the frame chosen by
          // windParams[1].
          painter.setClip(spriteX, y - this.hudSlide, this.windSprite.getWidth(), this.windSprite.getHeight() >> 3);
          int spriteY = y - this.windParams[1] * (this.windSprite.getHeight() >> 3) - this.hudSlide;
          painter.drawBitmapAt(this.windSprite, spriteX, spriteY, 0);
          lightY = (this.windSprite.getHeight() >> 3 >> 1) + y;
        }
      }
      if ((this.startLights[0]) || (this.startLights[1]))
      {
        if (this.lightSprite != null)
        {
          int frameHeight = this.lightSprite.getHeight() >> 1;
          y = lightY - (frameHeight >> 1);
          int spriteX = this.width - this.game.measureText("0.0M/S", 0, false) - (this.game.gap >> 2) - this.lightSprite.getWidth();
          if ((!this.flags[0]) || (!this.flags[1]))
          {
            painter.setClip(spriteX, y - this.counters[1], this.lightSprite.getWidth(), frameHeight);
            int spriteY = -frameHeight + y - this.counters[1];
            painter.drawBitmapAt(this.lightSprite, spriteX, spriteY, 0);
            if ((this.startLights[1]) && (this.counters[1] == 0))
            {
              String countdown = "" + this.counters[0] / 20;
              this.game.drawText(painter, countdown, spriteX + (this.lightSprite.getWidth() - this.game.measureText(countdown, 0, true) >> 1), y + (frameHeight - this.game.gap >> 1), 0, 0, 0, 0);
            }
          }
        }
        else
        {
          if (this.startLights[0]) {
            painter.setColor(15597568);
          }
          if (this.startLights[1])
          {
            painter.setColor(60928);
            this.game.drawText(painter, "" + this.counters[0] / 20, 20, 3, 0, 0, 0, 0);
          }
          painter.setClip(0, 0, this.width, this.height);
        }
      }
      if ((this.hudSlide >= 40) && (this.hudSlide < 80))
      {
        String text = this.takeoffSpeed / 10 + "." + this.takeoffSpeed % 10 + " KM/H";
        this.game.drawText(painter, text, this.width - this.game.measureText(text, -1, false) - 2, titleY + (40 - this.hudSlide), -1, 16, 0, 0);
      }
    }
    if (this.state < 125)
    {
      painter.setClip(0, 0, this.width, this.height);
      painter.setClip(0, 0, this.width, this.height);
      if (this.game.mode != 10)
      {
        if (this.panelHeight > 0)
        {
          if (this.game.animTick > 10)
          {
            int boxHeight = this.game.lineHeight * 3;
            int boxY = this.height - this.panelHeight - boxHeight - this.game.lineHeight;
            this.game.drawBorder(painter, 0, boxY, this.width, boxHeight);
            int columnX = this.width / 8;
            String label = "";
            String value = "";
            for (int column = 0; column < 4; column++)
            {
              if (column == 0)
              {
                label = this.game.getText(239);
                value = this.inrunRating + "%";
              }
              else if (column == 1)
              {
                label = this.game.getText(240);
                value = this.takeoffRating + "%";
              }
              else if (column == 2)
              {
                label = this.game.getText(241);
                value = this.flightRating + "%";
              }
              else if (column == 3)
              {
                label = this.game.getText(242);
                value = this.landingRating + "%";
              }
              if ((label.length() > 9) && (this.game.measureText(label, -1, false) > (this.width >> 2) - 2)) {
                label = label.substring(0, 9) + ".";
              }
              this.game.drawText(painter, label, columnX - (this.game.measureText(label, -1, false) >> 1), (boxHeight >> 1) + boxY - this.game.lineHeight, -1, 16, 0, 0);
              this.game.drawText(painter, value, columnX - (this.game.measureText(value, 0, false) >> 1), (boxHeight >> 1) + boxY + 2, 0, 20, 0, 0);
              columnX += (this.width - (this.width << 1) / 8) / 3;
            }
          }
          y = this.height - this.panelHeight;
          painter.setColor(this.game.cellValues[4]);
          painter.setClip(0, 0, this.width, this.height);
          painter.fillRect(0, y, this.width, this.panelHeight);
          this.game.drawTitleBar(painter, y, "", 16, false);
          String name = (this.mode != 4) && (this.mode != 3) && (this.mode != 1) && (this.mode != 2) && (this.mode != 7) && (this.mode != 8)
              ? (this.mode != 5) && (this.mode != 9) && (this.mode != 10) ? "" : this.game.multiplayerNames[this.currentHuman] : this.game.playerName;
          this.game.drawText(painter, name, 5, y + (this.game.marginY - this.game.gap >> 1), 0, 4, 0, 0);
        }
        if ((this.panelHeight > 0) && ((this.state == 115) || (this.state == 114) || (this.judgesShown) || (this.state == 112)))
        {
          String text;
          if (this.state == 112) {
            text = this.takeoffSpeed / 10 + "." + this.takeoffSpeed % 10 + " KM/H";
          } else {
            text = "" + (this.jumpDistance >> 1) + "." + ((this.jumpDistance & 0x1) == 0 ? 0 : 5) + "M";
          }
          this.game.drawText(painter, text, this.width - this.game.measureText(text, 0, true) - 15, (this.game.marginY - this.game.gap >> 1) + y, 0, 0, 0, 0);
        }
        if ((this.judgesShown) && (this.mode != 1))
        {
          int judgeY = this.height - this.panelHeight + 30 - 3 + 1;
          boolean allVisible = true;
          for (int judge = 0; judge < this.judgeShown.length; judge++) {
            if (!this.judgeShown[judge]) {
              allVisible = false;
            }
          }
          if (!allVisible) {
            this.barIndex[1] = this.barIndex[0];
          }
          int gap;
          int iconWidth;
          if (this.flagLayer != null)
          {
            iconWidth = this.flagLayer.getWidth(0);
            gap = (this.width - iconWidth * 5) / 6;
          }
          else
          {
            gap = 0;
            iconWidth = 0;
          }
          for (int judge = 0; judge < this.judgeScores.length; judge++)
          {
            boolean shown;
            // A judge whose mark is cleared is hidden when it is the highest or the lowest (the
            // dropped ones), from frame 67, and otherwise on an eight-frame blink. Scores appear
            // one by one from frame 21 to frame 29.
            if ((!this.judgeShown[judge]) && ((this.game.animTick >= 67) || ((judge == this.barIndex[2]) || (judge == this.barIndex[3])) || ((this.game.animTick & 0x7) <= 3))) {
              shown = false;
            } else {
              shown = true;
            }
            if (shown) {
              this.flagLayer.drawFrame(painter, (iconWidth + gap) * judge + gap, judgeY, this.judgeFlags[judge]);
            }
            if ((shown) && (this.game.animTick > judge * 2 + 20))
            {
              String score = "" + (this.judgeScores[judge] >> 1) + "." + ((this.judgeScores[judge] & 0x1) == 0 ? 0 : 5);
              if (this.judgeScores[judge] > 0) {
                this.game.drawText(painter, score, (iconWidth - this.game.measureText(score, 0, false) >> 1) + ((iconWidth + gap) * judge + gap), this.flagLayer.getHeight(0) + judgeY + 2, 0, 16, 0, 0);
              }
            }
          }
          if (this.game.animTick > 40)
          {
            this.judgeShown[this.barIndex[2]] = false;
            this.judgeShown[this.barIndex[3]] = false;
          }
          if (this.panelHeight < 60)
          {
            this.panelHeight += 60;
            this.game.animTick = 0;
          }
        }
      }
    }
  }

  
  private void updateRanking(boolean skipPlayer)
  {
    int baseScore = 60;
    int pointsPerMeter;
    if (this.kPoint > 150)
    {
      pointsPerMeter = 12;
      baseScore = 120;
    }
    else if (this.kPoint < 100)
    {
      pointsPerMeter = 20;
    }
    else
    {
      pointsPerMeter = 18;
    }
    int weakId = -1;
    int count = this.entries.length;
    int fallId;
    if ((this.secondRound) && (count > 30))
    {
      count = 30;
      fallId = this.game.randomInt(this.kPoint + 523) % 13;
      weakId = this.game.randomInt((this.kPoint >> 1) + 123) % 10;
    }
    else
    {
      fallId = -1;
    }
    int difficultyBonus = this.game.getStat(4) == 0 ? 6 : this.game.getStat(4) == 1 ? 3 : 0;
    int playerIndex = -1;
    for (int row = 0; row < count; row++)
    {
      int column = 1;
      if (this.entries[row][1] != -1) {
        column = 3;
      }
      int windSpeed;
      int windFrame;
      if (this.entries[row][0] > 100)
      {
        int preset = this.entries[row][0] - 150;
        windSpeed = this.humanJumps[preset][6];
        windFrame = this.humanJumps[preset][7];
      }
      else
      {
        windSpeed = this.windParams[2];
        windFrame = this.windParams[1];
      }
      int windScaled = windSpeed * (this.windFactor - 36);
      int windBonus = windScaled % 100 > 50 ? windScaled / 100 + 1 : windScaled / 100;
      if ((windFrame == 0) || (windFrame >= 6)) {
        windBonus = 0;
      }
      if (this.entries[row][0] > 100)
      {
        int preset = this.entries[row][0] - 150;
        this.entries[row][column] = this.humanJumps[preset][0];
        this.entries[row][column] += windBonus;
        this.entries[row][(column + 1)] = (baseScore * 10 + ((this.entries[row][column] - (this.kPoint << 1)) * pointsPerMeter >> 1));
        int highest = 0;
        int lowest = 100;
        for (int judge = 0; judge < this.judgeScores.length; judge++)
        {
          this.judgeScores[judge] = this.humanJumps[preset][(judge + 1)];
          if (this.judgeScores[judge] < lowest) {
            lowest = this.judgeScores[judge];
          }
          if (this.judgeScores[judge] > highest) {
            highest = this.judgeScores[judge];
          }
        }
        for (int judge = 0; judge < this.judgeScores.length; judge++) {
          if (this.judgeScores[judge] == lowest)
          {
            this.barIndex[3] = judge;
            lowest = 100;
          }
          else if (this.judgeScores[judge] == highest)
          {
            this.barIndex[2] = judge;
            highest = 100;
          }
        }
        // the highest and the lowest judge score do not count
        for (int judge = 0; judge < this.judgeScores.length; judge++)
        {
          if (judge == this.barIndex[2]) {
            this.judgeScores[judge] = 0;
          }
          if (judge == this.barIndex[3]) {
            this.judgeScores[judge] = 0;
          }
          this.entries[row][(column + 1)] += this.judgeScores[judge] * 5;
        }
      }
      else if (this.entries[row][0] == this.playerId)
      {
        this.entries[row][column] = this.jumpDistance;
        this.entries[row][column] += windBonus;
        this.entries[row][(column + 1)] = (baseScore * 10 + ((this.entries[row][column] - (this.kPoint << 1)) * pointsPerMeter >> 1));
        if (!this.telemarkLanded) {
          this.entries[row][(column + 1)] -= (this.game.randomInt(653) & 0x3) + 7;
        }
        // The player's judge scores and dropped indices are whatever is currently held in
        // judgeScores and barIndex.
        for (int judge = 0; judge < this.judgeScores.length; judge++)
        {
          if (judge == this.barIndex[2]) {
            this.judgeScores[judge] = 0;
          }
          if (judge == this.barIndex[3]) {
            this.judgeScores[judge] = 0;
          }
          this.entries[row][(column + 1)] += this.judgeScores[judge] * 5;
        }
        if (skipPlayer)
        {
          this.entries[row][(column + 1)] = 0;
          playerIndex = row;
        }
      }
      else if ((this.entries[row][0] != -1) && (this.entries[row][0] < 100))
      {
        this.entries[row][column] = ((this.aiSkills[this.entries[row][0]] - (this.game.randomInt(row * 3 + 376) & 0x3)) * 11 * this.kPoint / 500 + (this.game.randomInt((row << 1) + 331) & 0x3));
        int form = (this.aiSkills[this.entries[row][0]] * 70 / 100 + 30) * this.formPercent / (difficultyBonus + 94);
        this.entries[row][column] = (form * this.kPoint / 50);
        if (this.entries[row][column] > this.hillSize << 1) {
          this.entries[row][column] = ((this.hillSize << 1) - 2 + (this.game.randomInt(row * 3 + 376) & 0x3));
        }
        if (this.entries[row][0] == weakId) {
          this.entries[row][column] -= (this.game.randomInt(row + 45) & 0x3) + 5;
        }
        this.entries[row][(column + 1)] = (baseScore * 10 + ((this.entries[row][column] - (this.kPoint << 1)) * pointsPerMeter >> 1));
        int stylePoints = ((this.game.randomInt(this.entries[row][(column + 1)] + 376) & 0x1F) + 92) * 5;
        if (stylePoints > 595) {
          stylePoints = 595;
        }
        if (this.entries[row][0] == fallId) {
          stylePoints -= 240;
        }
        this.entries[row][(column + 1)] += stylePoints;
      }
      if (this.entries[row][(column + 1)] < 0) {
        this.entries[row][(column + 1)] = 0;
      }
      if (this.entries[row][0] == -1)
      {
        this.entries[row][column] = -10000;
        this.entries[row][(column + 1)] = -10000;
      }
      if (column == 1) {
        this.entries[row][5] = this.entries[row][2];
      } else {
        this.entries[row][5] = (this.entries[row][2] + this.entries[row][4]);
      }
    }
    if ((skipPlayer) && (playerIndex != -1)) {
      this.entries[playerIndex][4] = -1;
    }
    if (this.mode != 7) {
      sortEntries();
    } else {
      for (int row = 0; row < this.entries.length; row++) {
        if (this.entries[row][0] == this.playerId) {
          this.playerRow = row;
        }
      }
    }
  }

  
  // integer square root by Newton's iteration
  private int sqrt(int value)
  {
    int scaled = (value < 0 ? -value : value) << 2;
    int root = scaled >> 1;
    int previous = 0;
    while (abs(root - previous) > 1)
    {
      previous = root;
      root = scaled / root + root >> 1;
    }
    return root >> 2 == 0 ? 1 : root >> 1;
  }

  
  private int abs(int value)
  {
    return value >= 0 ? value : -value;
  }
}

package unnamed;

import java.lang.reflect.Array;

public class BattleState {
	/** Current battle mode. */
	private int mode;
	private int levelOffset;
	private int scoreLimit;
	private boolean airborne;
	private boolean playing;
	private int roundScore;
	private int phase;
	private int overCount;
	/** Ranking rows: [0]=participant id, [2], [4], [5]=score values, others reset to -1. */
	private int[][] entries;
	private boolean intermission;
	private int seq;
	private int subSeq;
	private int[][] valueTable;
	private boolean dialogOpen;
	private boolean compact;
	private boolean active;
	private boolean isMenuOpen;
	private boolean active2;
	private boolean holdingAlt;
	private boolean isConfirming;
	private boolean hasHighRank;
	private int speedLevel;
	private int baseLimit;
	private int roundNumber;
	private int elapsed2;
	private int animFrame;
	private int auxCounter;
	/** Current state, set at the end of {@link #changeState(int)}. */
	public int state;
	private int fourthPlayerId;
	private int budget;
	private int leagueRound;
	private int participantCount;
	private int clickCount;
	private int extraCount;
	private Picture overlayImage;
	private int pctQ;
	private int blinkTimer;
	private int glowTimer;
	private int flashTimer;
	/** Table text: [0]=rank, [1]=band and name, [2]=values. */
	private String[][] labelRows;
	private Panel bottomPanel;
	private Picture[] images;
	private int topCombo;
	private boolean guideDone;
	private boolean armed;
	private int secondPlayerId;
	private int thirdPlayerId;
	/**
	 * This is 49 in single-player modes and 150 in multi-player modes.
	 */
	public int playerId;
	private int innerTick;
	private int topState;
	private boolean initialized;
	public int lastL;
	public Panel canvas;
	public int pauseRequest;
	public int effectCount;
	int spread;
	private boolean[] buttonStates = {false, false};
	private int[] counters = {0, 0};
	private int[] randomParams = {0, 0, 0, 0};
	private boolean[] flags = {false, false, false, false, false, false};
	private int[] locationValues = {0, 0, 0, 0, 0};
	private int highRank = 0;
	private int resultPhase = 0;
	private int[] hitStats = {0, 0, 0, 0, 0};
	private boolean awaitingInput = false;
	private int[] dropCounts = {0, 0, 0, 0, 0};
	private boolean[] barDone = {false, false, false, false, false};
	private int[] barIndex = {0, 0, 0, 0};
	private int[] groupX = {0, 0};
	private int[] basePoint = {0, 0};
	private int[] scrollOffset = {0, 0};
	private short[] camera = {0, 0, 0};
	private int[] scratch = {0, 0, 0, 0, 0};
	/**
	 * This holds one result row per human player; see case 172 for the column layout.
	 */
	private int[][] ms;
	private boolean[] canControlTrio;
	public int[] resultValues;
	public int[] cameraPos;
	Game game;
	public final int effectSlots;
	public int[] effectBase;
	public int[] effectX;
	public int[] effectY;
	public int[] effectDx;
	public int[] effectDy;
	public int[] effectTimers;
	public final int capacity;
	public int[] spriteX;
	public int[] spriteY;
	public int[] spriteDx;
	public int[] spriteDy;
	public int[] spriteTimers;

	/**
	 * Cases that return early (125, 150 and 180 in later rounds, 172, 175) skip the final
	 * assignment, so state ends up as whatever the nested call set. After 172, state is never 172.
	 * If the mode is neither 9 nor 10, state keeps its earlier value.
	 */
	public void changeState(int nstate) {
		int i;
		// Every transition discards queued keys and any pending score submit, so none of them
		// reaches the new screen.
		for (i = 0; i < this.game.pendingKeys.length; i++) {
			this.game.pendingKeys[i] = -1;
		}
		this.game.submitPending = false;

		switch (nstate) {

			// This is the shared reset; cases 125, 127, 150, 170, 171, 175 and 180 run it before
			// their own setup.
			case 100: {
				this.elapsed2 = 0;
				this.innerTick = 0;
				this.topState = 0;

				this.camera[0] = this.camera[1] = this.camera[2] = 0;

				this.game.setKeyMode(3);

				this.animFrame = 0;

				flags[1] = false;
				this.game.elapsed = 0;
				this.scrollOffset[0] = 0;
				this.scrollOffset[1] = 0;
				this.basePoint[0] = this.groupX[0];
				this.basePoint[1] = this.groupX[1];
				this.seq = 0;

				this.awaitingInput = false;

				this.active2 = true;
				this.dialogOpen = false;

				break;
			}
			case 110: {
				this.elapsed2 = 0;
				this.innerTick = 0;
				this.topState = 0;

				this.camera[0] = this.camera[1] = this.camera[2] = 0;

				this.initialized = true;

				this.seq = 0;
				this.subSeq = 0;
				this.game.elapsed = 0;
				this.scrollOffset[0] = 0;
				this.scrollOffset[1] = 0;
				this.basePoint[0] = this.groupX[0];
				this.basePoint[1] = this.groupX[1];

				this.roundNumber = 1;

				this.active2 = true;
				this.awaitingInput = false;

				this.phase = 0;
				for (i = 0; i < this.dropCounts.length; i++) {
					dropCounts[i] = 0;
				}
				for (i = 0; i < this.barDone.length; i++) {
					barDone[i] = false;
				}
				this.barIndex[0] = 0;

				for (i = 0; i < locationValues.length; i++) {
					locationValues[i] = 0;
				}
				for (i = 0; i < hitStats.length; i++) {
					hitStats[i] = 0;
				}

				this.holdingAlt = false;
				this.isConfirming = false;

				this.buttonStates[0] = true;
				this.buttonStates[1] = false;

				this.counters[0] = 1;
				this.counters[1] = 0;

				this.flags[0] = this.flags[1] = this.flags[2] = this.flags[3] = this.flags[4] = this.flags[5] = false;

				this.animFrame = 0;

				this.highRank = -1;

				// After folding, randomParams[0] is at most 3. For a non-negative draw, [1] is
				// 2*[0] plus 0 to 2, so 0 to 8. The value 8 wraps to 0. [2] is 1 to 25, and [3] is
				// 0 or 1.
				this.randomParams[0] = this.game.random(this.game.elapsed * 3 + 234) % 5;
				this.randomParams[0] = this.randomParams[0] > 2 ? 3 : this.randomParams[0];
				this.randomParams[1] = (this.randomParams[0] << 1) + this.game.random(this.game.elapsed + 2351) % 3;
				this.randomParams[2] = this.game.random(this.game.elapsed + 23451) % 25 + 1;
				if (this.randomParams[1] < 0 || this.randomParams[1] > 7) {
					this.randomParams[1] = this.randomParams[1] % 8;
				}
				this.randomParams[3] = this.game.random(this.counters[0] + 321) & 0x1;

				this.isMenuOpen = this.dialogOpen = false;

				// Only a draw of 6 passes the test, so for a non-negative draw this is one value
				// in seven. dialogOpen records that a message is now on screen.
				if ((this.compact) && (this.game.random(this.randomParams[2] + 427) % 7) > 5) {
					if ((this.game.random(this.randomParams[2] + 127) & 0x1) == 1)
						this.game.showMessage(this.game.text(195), this.game.text(196), null);
					else this.game.showMessage(this.game.text(197), this.game.text(198), null);
					this.dialogOpen = true;
				}
				break;
			}
			case 112: {
				this.playing = false;
				pressButton(5, false);
				this.game.elapsed = 0;
				if (this.innerTick < 17) {
					this.innerTick += 2;
				}
				this.camera[0] = -7;
				this.camera[1] = 7;
				this.camera[2] = 1;
				this.flags[4] = true;

				// The high pattern applies when randomParams[1] is 0 or at least 6.
				boolean highPattern = !(this.randomParams[1] != 0 && this.randomParams[1] < 6);

				int speed;
				if (this.randomParams[2] <= 20 && this.randomParams[2] >= 30) {
					if (this.randomParams[2] > 10) {
						speed = highPattern ? this.randomParams[2] / 4 : -3;
					} else {
						speed = highPattern ? 2 : 0;
					}
				} else {
					speed = highPattern ? this.randomParams[2] / 4 : -6;
				}

				int hitRate = this.hitStats[4] * 100 / this.hitStats[3];
				if (hitRate > 35) {
					hitRate = 35;
				}
				// The limit is baseLimit minus 0 to 2, minus the hit rate (at most 35), plus 5 for
				// the high pattern. For example, 100 - 1 - 20 + 5 = 84.
				this.scoreLimit = this.baseLimit - this.game.random(2421) % 3 - hitRate + (highPattern ? 5 : 0);
				// The threshold is 65 - levelOffset. With levelOffset 0, a highRank of 66 or more
				// gets the larger boost.
				if (this.highRank > 95 - (this.levelOffset + 30)) {
					speed += 9;
					this.scoreLimit += this.game.random(245) % 10;
				} else {
					speed += 3;
				}
				prepareJudge();
				this.resultValues[0] = this.highRank;
				// Integer division truncates toward zero. For example, a speed of -3 gives -1 for
				// each offset.
				applyOffsets(speed / 3, speed / 3);
				if (this.highRank != 0) {
					int bonus = clampBonus((this.highRank - 85) / 6);
					int extra;
					if (highPattern) {
						extra = this.game.random(233) & 1;
					} else {
						speed += 233;
						extra = (this.game.random(speed) & 7) + 1;
					}
					applyTargets(extra + bonus + hitRate / 3, clampBonus((this.highRank - 80) / 9) + hitRate / 3);
				} else {
					speed += 231;
					applyTargets((this.game.random(speed + this.randomParams[2]) & 7) + 14,
							(this.game.random(this.randomParams[2] + 2331) & 7) + 14);
				}
				this.locationValues[0] = 501;
				// The value is spread + 8 with a random sign.
				this.locationValues[1] = ((this.game.random(571) & 1) == 0 ? -1 : 1) * (this.spread + 8);
				this.locationValues[2] = 10;
				break;
			}
			case 113: {
				this.game.keyHeld = false;
				this.game.keyPressed = false;
				this.game.keyReleased = false;
				this.game.elapsed = 0;

				this.resultPhase = 1;

				this.flags[5] = true;

				this.playing = false;

				// resultValues[1] is averaged over locationValues[3]. A count of 0 leaves the sum
				// as it is.
				if (this.locationValues[3] != 0) {
					this.resultValues[1] = this.resultValues[1] / this.locationValues[3];
				}
				break;
			}
			case 114: {
				pressButton(7, false);

				this.game.elapsed = 0;

				this.innerTick = 36;

				this.topState = -1;

				this.resultValues[2] = 99;

				this.active2 = false;

				this.updateScore();

				break;
			}

			case 115: {
				pressButton(7, false);

				this.intermission = true;
				this.innerTick = 29;
				this.game.elapsed = 0;
				this.active2 = true;
				this.updateScore();

				break;
			}
			case 116: {
				if (this.game.trackPlays) {
					this.game.playCount++;
				}
				this.labelRows = (String[][]) null;
				this.game.tableRows = (String[][]) null;
				System.gc();

				if (this.game.music != null) {
					this.game.music.stop();
				}

				this.dialogOpen = false;

				barDone[barIndex[2]] = false;
				barDone[barIndex[3]] = false;

				if (this.holdingAlt) {

					if (this.isConfirming) {
						this.game.showMessage(this.game.text(140), this.game.text(141), null);
					} else {
						this.game.showMessage(this.game.text(138), this.game.text(139), null);
					}

					this.game.saveValue(this.game.stageIndex + 13, this.game.stageScores[this.game.stageIndex]);
					this.game.saveAll();
				}

				if (!this.active2) {
					this.dialogOpen = true;
					String fMsg = this.game.replace(this.game.text(206), "<A>", "<B>", true);

					if (!this.compact && (this.mode == 4 || this.mode == 3)) {
						fMsg += this.game.replace(this.game.text(206), "<B>", "<C>", true);
					}
					this.game.showMessage(this.game.text(205), fMsg, null);
				}

				// The draw passes for the low-nibble values 13 to 15, which is 3 chances in 16. It
				// also needs no other dialog, not compact, no holdingAlt, and a mode other than 7
				// or 8.
				if (this.mode != 7 && this.mode != 8 && ((this.game.random(343)) & 0x000f) > 12 && (!this.compact)
						&& (!this.dialogOpen) && (!this.holdingAlt)) {
					this.isMenuOpen = this.dialogOpen = true;

					this.game.showMessage(this.game.text(199), this.game.text(200), null);
				}

				break;
			}

			case 117: {
				final String[] menuList = new String[] {this.game.text(110), null};

				if (mode == 3 || mode == 10) {
					menuList[0] = game.text(180);
				}

				int[] menuId = this.game.menuIds;

				menuId[0] = 46;
				menuList[1] = this.game.text(106);
				menuId[1] = 44;

				game.menuImage = game.loadImage("MENUB");

				// The menu fills the screen minus a margin on each side. For example, a width of
				// 240 with a margin of 10 gives 220.
				game.openMenu(
						game.marginX, game.marginY,
						game.width - (game.marginX << 1),
						game.height - (game.marginY << 1),
						menuList,
						8, 0, 0, 4, 2, 0, 0,
						game.menuImage, game.cursorImage,
						false, 1, false);
				break;
			}

			case 120: {
				this.topCombo = -1;
				this.guideDone = false;
				this.innerTick = 0;
				this.topState = 0;
				this.flags[1] = false;
				this.game.elapsed = 0;
				this.scrollOffset[0] = 0;
				this.scrollOffset[1] = 0;
				this.basePoint[0] = this.groupX[0];
				this.basePoint[1] = this.groupX[1];
				break;
			}

			case 121: {
				this.game.elapsed = 0;

				String msg;

				String keys;

				int grade = -1;

				switch (topCombo) {

					case -1: {
						keys = this.game.text(93);
						msg = "";
						break;
					}

					case 0: {
						keys = "" + this.game.text(95);
						grade = 8;
						msg = this.game.text(239);
						break;
					}

					case 1: {
						keys = "" + this.game.text(98);
						grade = 5;
						msg = this.game.text(240);
						break;
					}

					case 2: {
						keys = "" + this.game.text(100);
						grade = 6;
						msg = this.game.text(241);
						break;
					}

					case 3: {
						keys = "" + this.game.text(102);
						grade = 7;
						msg = this.game.text(242);
						break;
					}

					case 4: {
						keys = "" + this.game.text(96);
						msg = "";
						break;
					}

					default: {
						keys = "";
						msg = "";
						break;
					}
				}

				// A grade of -1 means no button image is shown.
				this.game.showGuide(
						msg,
						keys,
						grade > 0 ? "TBUTTON" : null,
						grade);
				break;
			}

			case 122: {
				this.game.elapsed = 0;

				String skillMission;

				switch (this.topCombo) {

					case 4: {
						// roundScore counts in halves: 7 shows "3.5" and 8 shows "4.0".
						skillMission = this.game.replace(this.game.text(103),
								"<M>", "" + (this.roundScore >> 1) + ((this.roundScore & 0x01) == 0 ? ".0" : ".5"),
								false);
						break;
					}

					default: {
						skillMission = "";
						break;
					}
				}

				// topCombo is advanced only after its text is built, so the next guide step uses
				// the next entry.
				++this.topCombo;

				this.game.showMessage(this.game.text(243), skillMission, null);
				break;
			}
			case 125:
			case 127: {
				this.changeState(100);
				this.active = false;
				this.compact = false;

				this.playerId = 49;

				for (i = 0; i < this.entries.length; i++) {
					this.entries[i][0] = i;
					// Every row gets its own index as id, with every other column set to -1. The
					// last row belongs to the player.
					for (int j = 1; j < this.entries[0].length; j++) this.entries[i][j] = -1;
				}
				this.entries[this.entries.length - 1][0] = this.playerId;
				if (nstate == 125) {
					this.resetFocus();
					this.prepareRound();
					this.changeState(110);
					return;
				}

				this.game.resetTable();
				this.game.layoutTable();
				this.resetFocus();
				break;
			}

			case 126: {
				this.updateRanking(false);

				if (this.isMenuOpen) {
					this.compact = true;
					this.isMenuOpen = false;
				}

				// The ranking becomes final when not yet compact and either more than 30 are over
				// or active2 is false. active is set only for the first of these while active2
				// still holds.
				if ((!this.compact && this.overCount > 30) || (!this.active2 && !this.compact)) {

					if (!this.compact && this.overCount > 30 && this.active2) {
						this.active = true;
					}

					this.compact = true;
					this.updateRanking(true);
				}

				this.labelRows = (String[][]) Array.newInstance(String.class, new int[]{3, this.entries.length});

				for (i = 0; i < this.labelRows[0].length; i++) {

					this.labelRows[0][i] = "" + (i + 1);

					int band = Game.bandIcons[(this.entries[i][0] == this.playerId) ? this.game.playerBand
							: this.game.rivalInfo[this.entries[i][0]][1]];
					this.labelRows[1][i] = band + "\\N";
					this.labelRows[1][i] += (this.entries[i][0] == this.playerId) ? this.game.playerName
							: this.game.rivalNames[this.entries[i][0]];

					// Scores are kept in tenths: 123 shows "12.3". A value of -1 in column 4 shows
					// as blank.
					this.labelRows[2][i] = (this.entries[i][5] / 10) + "." + (this.entries[i][5] % 10);
					this.labelRows[2][i] += "\\N"
							+ (this.entries[i][2] / 10) + "." + (this.entries[i][2] % 10) + "   "
							+ ((this.entries[i][4] == -1) ? "" : (this.entries[i][4] / 10) + "." + (this.entries[i][4] % 10));

					if (this.compact && this.entries[0][0] == this.playerId) {
						this.game.scoreUploader.start();
						this.game.submitPending = true;
					}
				}
				this.game.layoutTable();
				break;
			}

			case 128: {
				this.updateRanking(false);

				if (this.isMenuOpen) {
					this.compact = true;
					this.isMenuOpen = false;
				}

				if ((!this.compact && this.overCount > 30) || (!this.active2 && !this.compact)) {

					if (!this.compact && this.overCount > 30 && this.active2) {
						this.active = true;
					}

					this.compact = true;
					this.updateRanking(true);
				}

				this.game.achievementUnlocked = false;
				String achHeader = "\\N\\N" + this.game.text(216) + " ";
				String achStr;
				String achIcon;
				int awardSum = 0;
				for (i = 0; i < dropCounts.length; i++) {
					awardSum += dropCounts[i];
				}
				if (!this.game.achievements[7] && awardSum >= 119) {
					achStr = this.game.text(85) + "\\N ";
					this.game.achievementUnlocked = true;
					this.game.achievements[7] = true;
					achIcon = "ACH_08";
				} else {
					achStr = "";
					achIcon = "";
				}

				if (!this.game.achievements[6] && this.roundScore >= (speedLevel << 1) && active2) {
					achStr += this.game.text(83) + "\\N ";
					this.game.achievementUnlocked = true;
					this.game.achievements[6] = true;
					achIcon = "ACH_07";
				}

				boolean iszv = (airborne && this.active2);
				if (!this.game.achievements[3] && iszv) {
					achStr += this.game.text(77) + "\\N ";
					this.game.achievementUnlocked = true;
					this.game.achievements[3] = true;
					achIcon = "ACH_04";
				}

				if (!this.game.achievements[8]
						&& pctQ == 100 && blinkTimer == 100
						&& glowTimer == 100 && flashTimer == 100) {
					achStr += this.game.text(87) + "\\N ";
					this.game.achievementUnlocked = true;
					this.game.achievements[8] = true;
					achIcon = "ACH_09";
				}

				// hasHighRank is a field, so a non-final ranking with the player below 10th place
				// is remembered. The award needs that together with a final ranking with the
				// player first.
				if (!this.game.achievements[9]) {
					if (!this.compact) {
						hasHighRank = false;
						for (int k = 0; k < entries.length; k++) {
							if (entries[k][0] == this.playerId && (k > 9)) {
								hasHighRank = true;
							}
						}
					}
					if (this.compact && hasHighRank && this.entries[0][0] == this.playerId) {
						achStr += this.game.text(89) + "\\N ";
						this.game.achievementUnlocked = true;
						this.game.achievements[9] = true;
						achIcon = "ACH_10";
					}
				}

				if (!this.game.achievements[10]) {
					boolean alltracks = true;
					// With an empty stageScores this counts as done.
					for (int k = 0; k < this.game.stageScores.length; k++) {
						if (this.game.stageScores[k] <= 0) {
							alltracks = false;
						}
					}
					if (alltracks) {
						achStr += this.game.text(91) + "\\N ";
						this.game.achievementUnlocked = true;
						this.game.achievements[10] = true;
						achIcon = "ACH_11";
					}
				}

				if (this.compact) {

					if (this.entries[0][0] == this.playerId) {
						this.game.scoreUploader.start();
						this.game.submitPending = true;
					}

					if (!this.game.achievements[2]) {
						if (this.entries[0][0] == this.playerId) {
							// Key 49 counts wins in a row. Any final ranking without the player
							// first resets it to 0. This runs only until the achievement is
							// earned.
							int won = this.game.loadValue(49) + 1;
							this.game.saveValue(49, won);
							if (won >= 10) {
								achStr += this.game.text(75) + "\\N ";
								this.game.achievementUnlocked = true;
								this.game.achievements[2] = true;
								achIcon = "ACH_03";
							}
						} else {
							this.game.saveValue(49, 0);
						}
					}

					this.game.saveValue(69, this.game.loadValue(69) + 1);
					// The first 30 places get rankPoints, so entries must have at least 30 rows
					// here.
					for (i = 0; i < 30; i++) {
						// add the points for this place to the participant's total
						int score = this.rankPoints(i);
						this.game.rivalPoints[this.entries[i][0]] += score;
						if (this.entries[i][0] == this.playerId) {
							this.game.recordPlace(i);
							// The bonus is set when the player wins with key 69 at or above
							// trophies.length - 5. Any other place for the player clears it.
							if ((i == 0) && (this.game.loadValue(69) >= (this.game.trophies.length - 5))) {
								if (this.game.loadValue(69) >= (this.game.trophies.length - 5)) {
									this.game.bonusUnlocked = true;
								}
							} else {
								this.game.bonusUnlocked = false;
							}
						}
					}
				}

				if (this.game.achievementUnlocked) {
					awardSum = 0;
					for (int k = 0; k < this.game.achievements.length; k++) {
						// Achievement k sets bit k. For example, achievements 2 and 7 give 4 + 128
						// = 132. Only 32 flags fit in an int.
						awardSum += (this.game.achievements[k] ? (1 << k) : 0);
					}
					this.game.saveValue(12, awardSum); // persists achievement flags as a bit mask
					this.game.showMessage(this.game.text(142),
							achStr,
							achIcon
					);
				}
				this.game.saveAll();

				this.labelRows = (String[][]) Array.newInstance(String.class, new int[]{3, this.entries.length});

				for (i = 0; i < this.labelRows[0].length; i++) {

					this.labelRows[0][i] = "" + (i + 1);

					int band = Game.bandIcons[(this.entries[i][0] == this.playerId) ? this.game.playerBand
							: this.game.rivalInfo[this.entries[i][0]][1]];
					this.labelRows[1][i] = band + "\\N";
					this.labelRows[1][i] += (this.entries[i][0] == this.playerId) ? this.game.playerName
							: this.game.rivalNames[this.entries[i][0]];

					this.labelRows[2][i] = (this.entries[i][5] / 10) + "." + (this.entries[i][5] % 10);
					this.labelRows[2][i] += "\\N"
							+ (this.entries[i][2] / 10) + "." + (this.entries[i][2] % 10) + "   "
							+ ((this.entries[i][4] == -1) ? "" : (this.entries[i][4] / 10) + "." + (this.entries[i][4] % 10));
				}

				this.game.layoutTable();

				break;
			}

			case 150: {
				this.changeState(100);
				this.active = false;
				this.compact = false;

				if (this.budget == 0) {
					this.playerId = 49;

					// The cup uses 15 rows of 6 columns. The table shows 15 - 3*budget rows: 15,
					// then 12, then 9.
					this.entries = (int[][]) Array.newInstance(int.class, new int[]{15, 6});
					for (i = 0; i < this.entries.length; i++) {
						this.entries[i][0] = i;
						for (int j = 1; j < this.entries[0].length; j++) this.entries[i][j] = -1;
					}
					this.entries[this.entries.length - 1][0] = this.playerId;
					this.resetFocus();
					for (i = 0; i < this.game.history.length; i++) {
						for (int j = 0; j < this.game.history[0].length; j++) this.game.history[i][j] = -1;
					}
				}
				this.prepareRound();
				this.labelRows = (String[][]) Array.newInstance(String.class, new int[]{3, 15 - this.budget * 3});
				for (i = 0; i < this.labelRows[0].length; i++) {
					int comID = this.entries[i][0];
					this.labelRows[0][i] = "" + (i + 1);
					this.labelRows[1][i] = "";
					this.labelRows[1][i] += Game.bandIcons[(comID == this.playerId) ? this.game.playerBand : this.game.rivalInfo[comID][1]] + "+";
					this.labelRows[1][i] += (comID == this.playerId) ? this.game.playerName : this.game.rivalNames[comID];
					this.labelRows[2][i] = this.game.bandName((comID == this.playerId) ? this.game.playerBand : this.game.rivalInfo[comID][1], true);
					if (comID == this.playerId)
						this.game.playerRow = i;
				}
				this.game.layoutTable();

				// clear the scores of everyone still in the cup
				for (i = 0; i < this.entries.length; i++) {
					if (this.entries[i][0] >= 0)
						for (int j = 1; j < this.entries[0].length; j++) this.entries[i][j] = -1;
				}

				// The starting id order, with the player last, is written again after prepareRound
				// and the table layout.
				if (this.budget == 0) {
					for (i = 0; i < this.entries.length; i++) this.entries[i][0] = i;
					this.entries[this.entries.length - 1][0] = this.playerId;
				}

				if (this.budget > 0) {
					this.changeState(110);
					this.state = 110;
					return;
				}
				break;
			}

			case 151: {
				this.compact = false;
				this.active = false;
				this.updateRanking(false);

				this.labelRows = (String[][]) Array.newInstance(String.class, new int[]{3, 15 - this.budget * 3});
				int band = 0;
				for (i = 0; i < this.labelRows[0].length; i++) {
					this.labelRows[0][i] = "" + (i + 1);

					if (this.entries[i][0] == this.playerId) {
						band = Game.bandIcons[this.game.playerBand];
						// The last history row holds the player's score. The column is the cup
						// round.
						this.game.history[this.game.history.length - 1][this.budget] = this.entries[i][2];
					} else if (this.entries[i][0] > -1) {
						band = Game.bandIcons[this.game.rivalInfo[this.entries[i][0]][1]];
						this.game.history[this.entries[i][0]][this.budget] = this.entries[i][2];
					}
					this.labelRows[1][i] = band + "\\N";
					this.labelRows[1][i] += (this.entries[i][0] == this.playerId) ? this.game.playerName : this.game.rivalNames[this.entries[i][0]];

					this.labelRows[2][i] = (this.entries[i][5] / 10) + "." + (this.entries[i][5] % 10);
					this.labelRows[2][i] += "\\N"
							+ (this.entries[i][2] / 10) + "." + (this.entries[i][2] % 10) + "   "
							+ ((this.entries[i][4] == -1) ? "" : (this.entries[i][4] / 10) + "." + (this.entries[i][4] % 10));
				}

				boolean flag = false;

				// the last three places drop out of the cup
				for (i = 0; i < this.labelRows[0].length; i++) {
					// Only the last three rows drop out, and the top three never do. With 15 rows,
					// rows 12 to 14 go; with 4 rows, only row 3 goes.
					if (i > this.labelRows[0].length - 4 && i > 2) {
						if (this.entries[i][0] == this.playerId) flag = true;
						this.entries[i][0] = -1;
					}
				}

				this.game.layoutTable();
				this.budget++;

				if (!flag && this.active2) {
					break;
				}
				// When the player is out or active2 is false, budget moves 10 past the normal
				// round count.
				this.budget += 10;
				break;
			}

			case 160: {
				this.active = false;
				this.compact = false;

				if (this.clickCount == 0) {

					this.playerId = 49;

					this.entries = (int[][]) Array.newInstance(int.class, new int[]{16, 6});
					int comID = this.game.random(1413) % 30;
					for (i = 0; i < this.entries.length; i++) {
						// The ids are spread by a step of 7 modulo 30. Because 7 and 30 share no
						// factor, the 16 rows get 16 different ids. For example, comID 5 gives 5,
						// 12, 19, 26, 3, and so on.
						this.entries[i][0] = (i * 7 + comID) % 30;
						for (int j = 1; j < this.entries[0].length; j++) this.entries[i][j] = -1;
					}
					// The player replaces the rival in one of the first ten rows.
					this.entries[this.game.random(143) % 10][0] = this.playerId;
					this.resetFocus();

					for (i = 0; i < this.game.history.length; i++) {
						for (int j = 0; j < this.game.history[0].length; j++) this.game.history[i][j] = -1;
					}
				}

				// 8 >> clickCount gives 8, 4, 2 and 1 pairings for rounds 0 to 3. Row i pairs
				// entries 2i and 2i+1.
				this.labelRows = (String[][]) Array.newInstance(String.class, new int[]{3, 8 >> this.clickCount});
				for (i = 0; i < this.labelRows[0].length; i++) {
					int comID1 = this.entries[(i << 1)][0];
					int comID2 = this.entries[(i << 1) + 1][0];
					this.labelRows[0][i] = "" + (i + 1);
					this.labelRows[1][i] = Game.bandIcons[(comID1 == this.playerId) ? this.game.playerBand : this.game.rivalInfo[comID1][1]] + "\\N";
					this.labelRows[2][i] = Game.bandIcons[(comID2 == this.playerId) ? this.game.playerBand : this.game.rivalInfo[comID2][1]] + "\\N";
					this.labelRows[1][i] += (comID1 == this.playerId) ? this.game.playerName : this.game.rivalNames[comID1];
					this.labelRows[2][i] += (comID2 == this.playerId) ? this.game.playerName : this.game.rivalNames[comID2];
					if (comID1 == this.playerId || comID2 == this.playerId)
						this.game.playerRow = i;
				}
				this.game.layoutTable();
				break;
			}
			case 161: {
				this.compact = false;
				this.active = false;
				this.updateRanking(false);

				// [3] holds which side won the pairing
				this.labelRows = (String[][]) Array.newInstance(String.class, new int[]{4, 8 >> this.clickCount});
				int comIDwin;
				for (i = 0; i < this.labelRows[0].length; i++) {
					int comID1 = this.entries[(i << 1)][0];
					int comID2 = this.entries[(i << 1) + 1][0];
					int score1 = this.entries[(i << 1)][5];
					int score2 = this.entries[(i << 1) + 1][5];

					this.labelRows[0][i] = "" + (i + 1);

					this.labelRows[1][i] = Game.bandIcons[(comID1 == this.playerId) ? this.game.playerBand : this.game.rivalInfo[comID1][1]] + "\\N";
					this.labelRows[2][i] = Game.bandIcons[(comID2 == this.playerId) ? this.game.playerBand : this.game.rivalInfo[comID2][1]] + "\\N";
					this.labelRows[1][i] += (comID1 == this.playerId) ? this.game.playerName : this.game.rivalNames[comID1];
					this.labelRows[1][i] += "\\N" +
							(score1 / 10) + "." + (score1 % 10);
					this.labelRows[2][i] += (comID2 == this.playerId) ? this.game.playerName : this.game.rivalNames[comID2];
					this.labelRows[2][i] += "\\N" +
							(score2 / 10) + "." + (score2 % 10);

					if (comID1 == this.playerId) {
						// History row 49 is the player's. The column is the knockout round.
						this.game.history[49][this.clickCount] = score1;
					} else {
						this.game.history[comID1][this.clickCount] = score1;
					}

					if (comID2 == this.playerId) {
						this.game.history[49][this.clickCount] = score2;
					} else {
						this.game.history[comID2][this.clickCount] = score2;
					}

					// If the scores are equal the marker is "1".
					if (score1 > score2) {
						this.labelRows[3][i] = "2";
					} else {
						this.labelRows[3][i] = "1";
					}
					if (comID1 == this.playerId || comID2 == this.playerId) {
						this.game.playerRow = i;
					}
				}

				this.game.layoutTable();
				if (this.clickCount != 3) { // no pairing after the final
					for (i = 0; i < 8 >> this.clickCount; i++) {

						// Winners are packed into the first half of the table: row i takes the
						// winner of rows 2i and 2i+1. Row i is never past 2i, so no pair that is
						// still to be read gets overwritten. On a tie the second row of the pair
						// goes through.
						comIDwin = this.entries[(i << 1)][5] > this.entries[(i << 1) + 1][5] ?
								this.entries[i << 1][0] : this.entries[(i << 1) + 1][0];
						for (int j = 0; j < this.entries[0].length; j++) {
							this.entries[i << 1][j] = -1;
							this.entries[(i << 1) + 1][j] = -1;
						}
						this.entries[i][0] = comIDwin;
					}
				}

				boolean flag1 = false; // whether the player is still in the tournament
				for (i = 0; i < this.entries.length; i++) {
					if (this.entries[i][0] == this.playerId) {
						flag1 = true;
					}
				}
				if (!flag1 || !this.active2) {
					// As in the cup, clickCount moves 10 past the round count once the player is
					// out.
					this.clickCount += 10;
				}
				this.clickCount++;

				break;
			}
			case 170:
			case 175: {
				this.changeState(100);
				this.active = false;
				this.compact = false;

				for (i = 0; i < this.entries.length; i++) {
					this.entries[i][0] = i;
					for (int j = 1; j < this.entries[0].length; j++) this.entries[i][j] = -1;
				}
				// Human players use ids 150 to 153 in the bottom rows. Later steps treat ids above
				// 100 as human and use id - 150 as the player index.
				this.playerId = 150;
				this.entries[this.entries.length - 1][0] = this.playerId;
				this.secondPlayerId = 151;
				this.entries[this.entries.length - 2][0] = this.secondPlayerId;
				if (this.game.playerCount > 2) {
					this.thirdPlayerId = 152;
					this.entries[this.entries.length - 3][0] = this.thirdPlayerId;
				}
				if (this.game.playerCount > 3) {
					this.fourthPlayerId = 153;
					this.entries[this.entries.length - 4][0] = this.fourthPlayerId;
				}
				for (i = 0; i < this.canControlTrio.length; i++) this.canControlTrio[i] = true;
				int score = 0;
				for (i = 0; i < this.game.playerCount; i++) {
					score += this.game.skills[i];
				}

				// The average skill sets the tier limits. A player count of 0 passes the sum
				// through unchanged.
				this.adjustTierLimitsFromCount(this.game.playerCount > 0 ? score / this.game.playerCount : score);

				this.lastL = 0;
				if (nstate == 175) {
					this.prepareRound();
					for (i = 0; i < this.entries.length; i++) {
						this.entries[i][0] = i;
						for (int j = 1; j < this.entries[0].length; j++) this.entries[i][j] = -1;
					}
					this.entries[this.entries.length - 1][0] = this.playerId;
					this.entries[this.entries.length - 2][0] = this.secondPlayerId;
					if (this.game.playerCount > 2) {
						this.entries[this.entries.length - 3][0] = this.thirdPlayerId;
					}
					if (this.game.playerCount > 3) {
						this.entries[this.entries.length - 4][0] = this.fourthPlayerId;
					}
					this.changeState(171);
					return;
				}
				if (nstate == 170) {
					this.game.resetTable();
					this.game.layoutTable();
				}
				break;
			}
			case 171: {
				this.changeState(100);

				// The skin index is 0-based and the resource names are 1-based: skin 0 loads
				// "PLSKIS1".
				String panelA = "PLSKIS" + (this.game.skins[this.lastL] + 1);
				this.canvas.load("PLSKIS1", this.game.loadResource("PLSKIS1", panelA));

				String panelB = "PL" + (this.game.skins[this.lastL] + 1);
				this.bottomPanel.load("PL1", this.game.loadResource("PL1", panelB));

				String title1 = !this.compact ? this.game.text(149) + " " + this.game.text(154)
						: this.game.text(153) + " " + this.game.text(154);

				this.game.showMessage(title1, this.game.playerNames[this.lastL] + " - " + this.game.text(137), null);

				break;
			}
			case 172: {
				// Row layout of ms: [0] is roundScore, [1] to [5] are dropCounts, [6] is
				// randomParams[2] and [7] is randomParams[1].
				this.ms[this.lastL][0] = this.roundScore;
				this.ms[this.lastL][6] = this.randomParams[2];
				this.ms[this.lastL][7] = this.randomParams[1];

				for (i = 0; i < this.dropCounts.length; i++) {
					this.ms[this.lastL][i + 1] = this.dropCounts[i];
				}

				// move on to the next player that still takes part
				boolean searching = true;
				// lastL is bumped even on the step that finds a player, so it ends on that
				// player's index. It never goes past 3 or playerCount - 1. If no one is left, it
				// stops at the last index and the round is scored below.
				while (searching && this.lastL < 3 && this.lastL < this.game.playerCount - 1) {
					if (this.canControlTrio[this.lastL + 1]) {
						searching = false;
					}
					this.lastL++;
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
					this.compact = true;
					this.isMenuOpen = false;
				}

				// players (ids above 100) that are still within the first 30 places stay in
				for (i = 0; i < this.entries.length; i++) {
					if (this.entries[i][0] > 100) {
						int opIndex = this.entries[i][0] - 150;

						if (i < 30) {
							this.canControlTrio[opIndex] = true;
						} else {
							this.canControlTrio[opIndex] = false;
						}
					}
				}

				// Players 3 and 4 count only when that many are playing.
				boolean flag2 = this.canControlTrio[0]
						|| this.canControlTrio[1]
						|| ((this.game.playerCount > 2) && this.canControlTrio[2])
						|| ((this.game.playerCount > 3) && this.canControlTrio[3]);

				if (!this.compact && !flag2) {
					this.active = true;
					this.compact = true;
					this.updateRanking(false);
				}

				this.labelRows = (String[][]) Array.newInstance(String.class, new int[]{3, this.entries.length});

				for (i = 0; i < this.labelRows[0].length; i++) {

					this.labelRows[0][i] = "" + (i + 1);

					if (this.entries[i][0] > 100) {
						int opIndex = this.entries[i][0] - 150;
						int band = Game.bandIcons[this.game.playerBands[opIndex]];
						this.labelRows[1][i] = band + "\\N";
						this.labelRows[1][i] += this.game.playerNames[opIndex];
					} else {
						int band = Game.bandIcons[this.game.rivalInfo[this.entries[i][0]][1]];
						this.labelRows[1][i] = band + "\\N";
						this.labelRows[1][i] += this.game.rivalNames[this.entries[i][0]];
					}

					this.labelRows[2][i] = (this.entries[i][5] / 10) + "." + (this.entries[i][5] % 10);
					this.labelRows[2][i] += "\\N"
							+ (this.entries[i][2] / 10) + "." + (this.entries[i][2] % 10) + "   "
							+ ((this.entries[i][4] == -1) ? "" : (this.entries[i][4] / 10) + "." + (this.entries[i][4] % 10));
				}
				this.game.layoutTable();

				if (this.compact && nstate == 173) {
					this.game.saveValue(189, this.game.loadValue(189) + 1);

					for (i = 0; i < 30; i++) {
						int score = this.rankPoints(i);
						if (this.entries[i][0] > 100) {
							final int r = this.entries[i][0] - 150;
							// Human points fill groupPoints from the end: player 0 uses the last
							// slot.
							this.game.groupPoints[this.game.groupPoints.length - 1 - r] += score;

							// The first 11 places gain one skill point, up to a cap of 100.
							if (i < 11 && this.game.skills[r] < 100) {
								this.game.skills[r]++;
							}
							if (i > 30 && this.game.skills[r] > 69) {
								this.game.skills[r]--;
							}
						} else {
							this.game.groupPoints[this.entries[i][0]] += score;
						}
					}

					for (i = 0; i < this.game.skills.length; i++) {
						// Skills are saved under keys 245 onward.
						this.game.saveValue(i + 245, this.game.skills[i]);
					}
					this.game.saveAll();
				}

				break;
			}
			case 180: {
				this.changeState(100);
				this.active = false;
				this.compact = false;

				if (this.leagueRound == 0) {
					// The league has the player plus one row per unlocked rival. The rival rows
					// take unlocked indices in ascending order, and the last row is then given to
					// the player.
					this.participantCount = 1;
					for (i = 0; i < this.game.unlocked.length; i++) {
						if (this.game.unlocked[i]) {
							this.participantCount++;
						}
					}
					this.playerId = 49;
					this.entries = (int[][]) Array.newInstance(int.class, new int[]{this.participantCount, 6});
					int next = 0;
					for (i = 0; i < this.entries.length; i++) {
						while (next < this.game.unlocked.length && !this.game.unlocked[next]) next++;
						this.entries[i][0] = next;
						next++;
						for (int j = 1; j < this.entries[0].length; j++) this.entries[i][j] = -1;
					}
					this.entries[this.entries.length - 1][0] = this.playerId;
					this.resetFocus();
					for (i = 0; i < this.game.history.length; i++) {
						for (int j = 0; j < this.game.history[0].length; j++) this.game.history[i][j] = -1;
					}
				}

				this.prepareRound();
				// The table loses three rows per league round.
				this.labelRows = (String[][]) Array.newInstance(String.class, new int[]{3, this.participantCount - this.leagueRound * 3});
				for (i = 0; i < this.labelRows[0].length; i++) {
					int comID = this.entries[i][0];
					this.labelRows[0][i] = "" + (i + 1);
					this.labelRows[1][i] = "";
					this.labelRows[1][i] += Game.bandIcons[(comID == this.playerId) ? this.game.playerBand : this.game.rivalInfo[comID][1]] + "+";
					this.labelRows[1][i] += (comID == this.playerId) ? this.game.playerName : this.game.rivalNames[comID];

					this.labelRows[2][i] = this.game.bandName((comID == this.playerId) ? this.game.playerBand : this.game.rivalInfo[comID][1], true);
					if (comID == this.playerId)
						this.game.playerRow = i;
				}
				this.game.layoutTable();

				// clear the scores of everyone still in the league
				for (i = 0; i < this.entries.length; i++) {
					if (this.entries[i][0] >= 0)
						for (int j = 1; j < this.entries[0].length; j++) this.entries[i][j] = -1;
				}

				if (this.leagueRound == 0) {
					int next = 0;
					for (i = 0; i < this.entries.length; i++) {
						while (next < this.game.unlocked.length && !this.game.unlocked[next]) next++;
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
				this.compact = false;
				this.active = false;
				this.updateRanking(false);

				this.labelRows = (String[][]) Array.newInstance(String.class, new int[]{3, this.participantCount - this.leagueRound * 3});
				int band = 0;
				for (i = 0; i < this.labelRows[0].length; i++) {
					this.labelRows[0][i] = "" + (i + 1);

					if (this.entries[i][0] == this.playerId) {
						band = Game.bandIcons[this.game.playerBand];
						// Once a row's history is full, it shifts left by one and the newest score
						// goes in the last column.
						if (this.leagueRound >= this.game.history[0].length) {
							// history is full: shift it left and append the new score
							final int last = this.game.history[0].length - 1;
							for (int m = 0; m < last; m++) {
								this.game.history[this.game.history.length - 1][m] = this.game.history[this.game.history.length - 1][m + 1];
							}
							this.game.history[this.game.history.length - 1][last] = this.entries[i][2];
						} else {
							this.game.history[this.game.history.length - 1][this.leagueRound] = this.entries[i][2];
						}
					} else if (this.entries[i][0] > -1) {
						band = Game.bandIcons[this.game.rivalInfo[this.entries[i][0]][1]];
						if (this.leagueRound >= this.game.history[0].length) {
							final int last = this.game.history[0].length - 1;
							for (int m = 0; m < last; m++) {
								this.game.history[this.entries[i][0]][m] = this.game.history[this.entries[i][0]][m + 1];
							}
							this.game.history[this.entries[i][0]][last] = this.entries[i][2];
						} else {
							this.game.history[this.entries[i][0]][this.leagueRound] = this.entries[i][2];
						}
					}
					this.labelRows[1][i] = band + "\\N";
					this.labelRows[1][i] += (this.entries[i][0] == this.playerId) ? this.game.playerName : this.game.rivalNames[this.entries[i][0]];

					this.labelRows[2][i] = (this.entries[i][5] / 10) + "." + (this.entries[i][5] % 10);
					this.labelRows[2][i] += "\\N"
							+ (this.entries[i][2] / 10) + "." + (this.entries[i][2] % 10) + "   "
							+ ((this.entries[i][4] == -1) ? "" : (this.entries[i][4] / 10) + "." + (this.entries[i][4] % 10));
				}

				boolean flag = false;

				// the last three places drop out of the league
				for (i = 0; i < this.labelRows[0].length; i++) {
					// Unlike the cup, a player in the last three counts as out even when placed in
					// the top three, but only rows past index 2 lose their id. With 4 rows, rows 1
					// to 3 set the flag and only row 3 is cleared.
					if (i > this.labelRows[0].length - 4) {
						if (this.entries[i][0] == this.playerId) flag = true;
						if (i > 2) {
							this.entries[i][0] = -1;
						}
					}
				}

				this.game.layoutTable();
				this.leagueRound++;

				if (!flag && this.active2) {
					break;
				}
				// When the player is out or active2 is false, leagueRound moves 100 past the
				// normal round count.
				this.leagueRound += 100;
				break;
			}
			default:
				break;
		}
		this.state = nstate;
	}

	/**
	 * A slot moves only while its timer is positive. Each call moves it one step and counts the
	 * timer down, and 0 means idle.
	 */
	public void advanceSprites() {
		for (int i = 0; i < capacity; i++) {
			if (spriteTimers[i] > 0) {
				spriteX[i] += spriteDx[i];
				spriteY[i] += spriteDy[i];
				spriteTimers[i]--;
			}
		}
	}

	/**
	 * Every slot becomes idle, with -1 in its position and step.
	 */
	public void resetSprites() {
		effectCount = 0;
		for (int i = 0; i < capacity; i++) {
			spriteTimers[i] = 0;
			spriteX[i] = -1;
			spriteY[i] = -1;
			spriteDx[i] = -1;
			spriteDy[i] = -1;
		}
	}

	public void advanceEffects() {
		for (int i = 0; i < effectSlots; i++) {
			if (effectTimers[i] > 0) {
				effectX[i] += effectDx[i];
				effectY[i] += effectDy[i];
				effectTimers[i]--;
			}
		}
	}

	public void resetEffects() {
		pauseRequest = 0;
		for (int i = 0; i < effectSlots; i++) {
			// Each effect's base is set to the camera's x at reset time.
			effectBase[i] = cameraPos[0];
			effectTimers[i] = 0;
			effectX[i] = -1;
			effectY[i] = -1;
			effectDx[i] = -1;
			effectDy[i] = -1;
		}
	}

}

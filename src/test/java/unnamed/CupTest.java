/*
 * Each test seeds the game's random generator through a restart, drives the menus with Host.choose
 * and key presses, plays jumps with round(), then checks saved settings and private BattleState
 * fields. The jump outcomes telemark, style and beyondK accumulate over every jump of a test, so
 * cupEvent's achievement checks see all jumps played so far. Id 49 is the player throughout: the
 * rankings' first column and the rows of jumpScores use it. Each competition ends with toModes and
 * records, which restart the Activity to check that the trophy and achievement masks in settings
 * 45 and 12 were saved.
 */
package unnamed;

import android.graphics.Color;
import android.view.KeyEvent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.util.Arrays;
import java.util.Random;
import java.util.TreeSet;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/**
 * The four competitions of the modes menu (54) played with the action key through the Activity's
 * MenuScreen and its BattleState: World Cup, knock-out, elimination cup and league, each to its
 * final screen, then the records screens after a restart.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = Host.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class CupTest
{
    /**
     * BACK is the P key, which takes the menus one screen back, as records() shows by returning
     * from screen 51 to 50.
     */
    private static final int FIRE = KeyEvent.KEYCODE_DPAD_CENTER, BACK = KeyEvent.KEYCODE_P;
    /** World Cup points for places 1 to 30. */
    private static final int[] POINTS = {100, 80, 60, 50, 45, 40, 36, 32, 29, 26, 24, 22, 20, 18, 16, 15, 14, 13, 12, 11, 10, 9, 8, 7, 6, 5, 4, 3, 2, 1};
    /**
     * Both fields are replaced by restart(), so code must read view again after a restart instead
     * of keeping an older reference.
     */
    private Host host;
    private MenuScreen view;
    /** What the jumps of a test gave: telemark, judge sum of 119 or more, past the K point. */
    private boolean telemark, style, beyondK;
    /** Whether the jumps of round() press for the landing; without it the player falls. */
    private boolean land = true;

    /** Language and sound chosen, a named player (settings 50-64), the random draws repeatable. */
    private void toMainMenu(long seed)
    {
        launch();
        // Settings 60 and 64 are the answers that make the main menu lead straight into the game's
        // menus rather than its first-start screens.
        view.setStat(60, 1);
        view.setStat(64, 2);
        // Ten name slots, settings 50-59: the letters of ANNA, then spaces.
        for(int i = 0; i < 10; i++)
            view.setStat(50 + i, "ANNA".length() > i ? "ANNA".charAt(i) : ' ');
        // Saving before the restart is what carries these settings into the new Activity, which
        // reads them back from saved data.
        view.saveScores();
        restart(seed);
    }

    private void launch()
    {
        host = Host.start();
        view = host.view;
    }

    /** The Activity ends and starts again on the same saved data, up to the main menu. */
    private void restart(long seed)
    {
        host = host.restart();
        view = host.view;
        // The seed is set only after the new view has reached the main menu, so draws made during
        // start-up are not covered by it; every draw from the main menu on repeats for the same
        // seed.
        Host.set(GameView.class, view, "random", new Random(seed));
    }

    /** A tap and the frame in which its release is seen. */
    private void tap(int x, int y)
    {
        host.tap(x, y);
        host.frame();
    }

    /** From a result screen back to the modes menu. */
    private void toModes()
    {
        // A result screen such as 67 may need more than one press before 54 appears, so up to four
        // presses are tried, each followed by up to ten frames.
        for(int i = 0; i < 4 && view.mode != 54; i++)
        {
            host.press(FIRE);
            host.until(54, 10);
        }
        assertEquals(54, view.mode);
    }

    /**
     * From a start list or a ranking, presses on to the next jump and plays it as a player who
     * watches the light and the bars: start on green, balance presses that keep the in-run and
     * flight bars in their middle band, take-off at 80 % of the zone and landing at 70 % of its
     * bar. Then closes the result messages; returns the state reached (a ranking).
     */
    private int round()
    {
        // Each pass runs two frames, fire down then released, which moves on through start lists
        // and rankings until the in-run state 110; 400 passes bound it.
        for(int i = 0; i < 400 && host.game().state != 110; i++)
        {
            host.fire();
            host.frame();
        }
        assertEquals(110, host.game().state);
        // The 1500-pass limit fails the test instead of looping forever if the jump never reaches
        // the result state 116.
        for(int i = 0, landing = 0; host.game().state != 116; i++)
        {
            assertTrue(i < 1500);
            int state = host.game().state;
            // landing counts frames spent in 113 before this step, so the landing press is allowed
            // from the second such frame on.
            landing += state == 113 ? 1 : 0;
            boolean[] flags = (boolean[])battle("flags");
            int[] bar = (int[])battle(state == 110 ? "inrunBalance" : "flightBalance");
            // bar[0] is the bar's value and bar[1] the sign of its change: 650 with bar[1] of 3
            // drifts, 450 with bar[1] of -2 does not, being still inside 400-600.
            boolean drifting = bar[0] > 600 && bar[1] > 0 || bar[0] < 400 && bar[1] < 0;
            // Any one case fires: the start press on the green light or while dialogOpen is set;
            // balance presses on the in-run between flags[1] and flags[2] and in flight while
            // flags[4] holds; take-off once takeoffTiming reaches 80; and, with land set, landing
            // once landingTiming reaches 70.
            if(state == 110 && !flags[1] && (((boolean[])battle("startLights"))[1] || (Boolean)battle("dialogOpen"))
                    || state == 110 && flags[1] && !flags[2] && drifting || state == 112 && flags[4] && drifting
                    || state == 110 && value("takeoffTiming") >= 80 || state == 113 && land && landing > 1 && value("landingTiming") >= 70)
                host.fire();
            else
                host.frame();
        }
        int judges = 0;
        for(int judge : (int[])battle("judgeScores"))
            judges += judge;
        // The flags are OR-ed and never cleared, so a single qualifying jump keeps them true for
        // the rest of the test.
        telemark |= (Boolean)battle("telemarkLanded");
        style |= judges >= 119;
        // jumpDistance counts half metres, so the K point is doubled: on a K of 120, a distance of
        // 240 or more counts as beyond it.
        beyondK |= value("jumpDistance") >= 2 * view.hillStats[view.selectedHill][0];
        // A frame first lets each message appear, and the press is skipped once 116 has been left,
        // so the returned state is the ranking and not a screen the press moved past.
        for(int i = 0; i < 20 && host.game().state == 116; i++)
        {
            host.frame();
            if(host.game().state == 116)
                host.fire();
        }
        host.frame();
        return host.game().state;
    }

    /** From the modes menu, the competition with this id on the hill drawn for it, into the jump. */
    private void enter(int id)
    {
        host.choose(id, 66);
        host.press(FIRE);
        assertTrue(host.until(11, 60));
    }

    /** Presses on from the final ranking to the result screen. */
    private void leave(int screen)
    {
        for(int i = 0; i < 10 && view.mode == 11; i++)
        {
            host.fire();
            host.frame();
        }
        assertTrue(host.until(screen, 60));
    }

    private int[][] entries()
    {
        return (int[][])battle("entries");
    }

    private int value(String name)
    {
        return (Integer)battle(name);
    }

    /** A BattleState field the game keeps private. */
    private Object battle(String name)
    {
        return Host.get(BattleState.class, host.game(), name);
    }

    /**
     * Scans rows top to top+height-1 across the right half of the bitmap; a pixel counts when red
     * is above 200, green above 150 and blue below 100.
     */
    private static int goldPixels(int top, int height)
    {
        int count = 0;
        for(int y = top; y < top + height; y++)
            for(int x = Host.WIDTH / 2; x < Host.WIDTH; x++)
            {
                int c = Host.screen.getPixel(x, y);
                count += Color.red(c) > 200 && Color.green(c) > 150 && Color.blue(c) < 100 ? 1 : 0;
            }
        return count;
    }

    /** The player's total in tenths over the rounds in history row 49, rounded to points. */
    private int best()
    {
        // A score of -1 marks a round without a jump and adds nothing. Example: tenths 1234 and
        // 1187 total 2421, giving 242 points; a total of 2425 gives 243.
        int total = 0;
        for(int score : view.jumpScores[49])
            total += score > -1 ? score : 0;
        return total / 10 + (total % 10 >= 5 ? 1 : 0);
    }

    /** After a restart, the records menu shows the trophies (51) and achievements (52) saved. */
    private void records(long seed)
    {
        // The masks are read before the restart reloads everything from saved data; bit i of
        // setting 45 must then match trophy i, and bit i of setting 12 achievement i.
        int trophies = view.getStat(45), achievements = view.getStat(12);
        restart(seed);
        host.choose(50, 50);
        host.choose(51, 51);
        for(int i = 0; i < 4; i++)
            assertEquals(i + " trophy", (trophies >> i & 1) == 1, view.bonusFlags[i]);
        host.press(BACK);
        assertTrue(host.until(50, 60));
        host.choose(52, 52);
        for(int i = 0; i < 11; i++)
            assertEquals(i + " achievement", (achievements >> i & 1) == 1, view.achievementDone[i]);
    }

    /**
     * One World Cup event from the cup menu (55) with the stored position held: the cup standings
     * (127), its rounds, the points to places 1-30 and what the ranking saves, then the standings
     * after it (64). Returns the player's place.
     */
    private int cupEvent(int held)
    {
        host.choose(11, 11);
        // cupHills holds the hill of each event, indexed by the stored position held.
        int hill = view.cupHills[held];
        assertEquals(hill, view.selectedHill);
        // Twenty frames carry the event from loading to the cup standings state 127.
        host.frames(20);
        assertEquals(127, host.game().state);
        // before keeps the totals from before this event; sorted[49], the highest total, must head
        // column 2 of the standings table.
        int[] before = view.cupPoints.clone(), sorted = before.clone();
        Arrays.sort(sorted);
        assertEquals("" + sorted[49], view.menuTable[2][0]);
        // The bonus and win-streak settings are read before the jumps so their change can be
        // checked afterwards.
        int bonus = view.getStat(43), streak = view.getStat(49);
        // Round two is left out when the first ranks the player past 30th, or at random after
        // the "judges are watching" message.
        assertEquals(128, round());
        // A further round() is played only while secondRound reads false.
        if(!(Boolean)battle("secondRound"))
            assertEquals(128, round());
        int[][] table = entries();
        int place = value("playerRow");
        assertEquals(49, table[place][0]);
        // The ranking must be ordered by column 5, highest first.
        for(int i = 1; i < table.length; i++)
            assertTrue(table[i - 1][5] >= table[i][5]);
        int[] expected = before.clone();
        // Only the first 30 rows score, by place: row 0's id gains 100, row 29's gains 1; ids
        // placed below 30th keep their totals.
        for(int i = 0; i < 30; i++)
            expected[table[i][0]] += POINTS[i];
        assertArrayEquals(expected, view.cupPoints);
        // Setting 69 counts the events done: from held 5 it becomes 6.
        assertEquals(held + 1, view.getStat(69));
        // Setting 49 counts consecutive event wins and drops to 0 at any other place.
        assertEquals(place == 0 ? streak + 1 : 0, view.getStat(49));
        // A win adds 4 to setting 43, places 2-3 add 3, 4-10 add 2, 11-20 add 1: index 12, 13th
        // place, adds 1.
        assertEquals(bonus + (place == 0 ? 4 : place < 3 ? 3 : place < 10 ? 2 : place < 20 ? 1 : 0), view.getStat(43));
        int achievements = view.getStat(12);
        // Achievement bits 3, 7 and 6 must equal the telemark, style and beyond-K flags gathered
        // over every jump of the test, not just this event's.
        assertEquals(telemark, (achievements >> 3 & 1) == 1);
        assertEquals(style, (achievements >> 7 & 1) == 1);
        assertEquals(beyondK, (achievements >> 6 & 1) == 1);

        leave(64);
        // The bonus of setting 46 is for a win in the last five events.
        assertEquals(place == 0 && held + 1 >= view.cupHills.length - 5 ? 1 : 0, view.getStat(46));
        sorted = view.cupPoints.clone();
        Arrays.sort(sorted);
        // Settings 70-119 hold each id's cup total, and column 2 of the table must list those
        // totals from highest to lowest.
        for(int i = 0; i < 50; i++)
        {
            assertEquals(view.cupPoints[i], view.getStat(70 + i));
            assertEquals("" + sorted[49 - i], view.menuTable[2][i]);
        }
        // tableRow is the player's row, so its points cell shows id 49's total.
        assertEquals("" + view.cupPoints[49], view.menuTable[2][view.tableRow]);
        // Setting 47 keeps one bit per hill; an event on hill 3 sets bit 3, value 8.
        assertTrue((view.getStat(47) >> hill & 1) == 1);
        return place;
    }

    @Test
    public void worldCupEventsAwardPointsAndTheFinalResultClearsTheCup()
    {
        toMainMenu(2);
        // A cup saved after five events, with the points of the leaders.
        view.setStat(69, 5);
        view.setStat(70, 440);
        view.setStat(71, 300);
        view.setStat(70 + 49, 400);
        view.saveScores();
        restart(2);
        // The restart must load setting 70 into cupPoints[0].
        assertEquals(440, view.cupPoints[0]);
        host.choose(54, 54);
        host.choose(61, 55);
        host.choose(65, 65);
        // The cup menu lists 12 rows with the cursor on row 5, the next event for a cup saved
        // after five.
        assertEquals(12, view.menuTable[0].length);
        assertEquals(5, view.tableRow);
        // Opening the event shows the hill of cupHills[5]; two back presses then return to the cup
        // menu 55 before the event is played for real.
        host.press(FIRE);
        assertTrue(host.until(66, 60));
        assertEquals(view.cupHills[5], view.selectedHill);
        host.press(BACK);
        assertTrue(host.until(65, 60));
        host.press(BACK);
        assertTrue(host.until(55, 60));
        // With seed 2 the player wins this event, so place 0 is expected.
        assertEquals(0, cupEvent(5));
        for(int i = 0; i < 4 && view.mode == 64; i++)
            host.press(FIRE);
        assertTrue(host.until(55, 60));

        // On to the last event, as a cup saved there resumes.
        view.setStat(69, 11);
        cupEvent(11);
        // won is read from the final standings, where the player's row is 0 only as overall
        // leader.
        boolean won = view.tableRow == 0;
        // Achievement bit 0 must be set exactly when the cup is won.
        assertEquals(won, (view.getStat(12) & 1) == 1);
        int points = view.cupPoints[49];
        // The reference is kept because the final screen 67 builds a three-row table whose rows
        // must match the first three of these standings.
        String[][] standings = view.menuTable;
        for(int i = 0; i < 4 && view.mode == 64; i++)
            host.press(FIRE);
        assertTrue(host.until(67, 60));
        assertEquals(3, view.menuTable[0].length);
        for(int i = 0; i < 3; i++)
            assertEquals(standings[1][i] + standings[2][i], view.menuTable[1][i] + view.menuTable[2][i]);
        assertEquals(won ? 1 : 0, view.getStat(45) & 1);
        // Setting 250 keeps the player's final cup total.
        assertEquals(points, view.getStat(250));
        assertEquals(0, view.getStat(69));
        // The sum is zero only if both are zero, so the cup must be cleared both in the settings
        // and in cupPoints.
        for(int i = 0; i < 50; i++)
            assertEquals(0, view.getStat(70 + i) + view.cupPoints[i]);
        toModes();
        records(2);
    }

    @Test
    public void aPlayer31stAfterRoundOneIsOutAndTheEventEndsWithoutHisPoints()
    {
        toMainMenu(2);
        // Thirty jumpers who reach the hill record and nineteen too weak to score: a landed jump
        // below the record puts the player 31st.
        for(int i = 0; i < 49; i++)
            view.jumperData[i][0] = (short)(i < 30 ? 150 : -100);
        host.choose(54, 54);
        host.choose(61, 55);
        // The event must end with the player in row 30, 31st place, where no points are given.
        assertEquals(30, cupEvent(0));
    }

    @Test
    public void knockOutPairsFourRoundsOnARandomUnlockedHill()
    {
        toMainMenu(5);
        host.choose(54, 54);
        // Hill 0 locked, 1 and 2 unlocked: the draw gives only those two.
        Host.set(MenuScreen.class, view, "ownedMask", 6);
        TreeSet<Integer> hills = new TreeSet<>();
        for(int i = 0; i < 8; i++)
        {
            // Eight draws, each backing out to the modes menu, give both unlocked hills with good
            // odds for seed 5.
            host.choose(83, 66);
            hills.add(view.selectedHill);
            host.press(BACK);
            assertTrue(host.until(54, 60));
        }
        assertEquals("[1, 2]", hills.toString());
        enter(83);
        host.frames(20);
        // State 160 is the knock-out's start list: 16 distinct ids including the player.
        assertEquals(160, host.game().state);
        int[][] table = entries();
        assertEquals(16, table.length);
        TreeSet<Integer> ids = new TreeSet<>();
        for(int[] row : table)
            ids.add(row[0]);
        assertEquals(16, ids.size());
        assertTrue(ids.contains(49));

        // Each round pairs rows 2i and 2i+1; the one with more points goes on (the second on a
        // tie). The player out or the final jumped, the result shows the final two.
        int last = 0, winner = -1;
        for(int round = 0; view.mode == 11; round++)
        {
            // 16 >> round gives 16, 8, 4 and 2 entrants; the ids are read from the table before
            // the round replaces it.
            int[] pairs = new int[16 >> round];
            for(int i = 0; i < pairs.length; i++)
                pairs[i] = entries()[i][0];
            assertEquals(161, round());
            table = entries();
            boolean in = false;
            for(int i = 0; i < pairs.length / 2; i++)
            {
                int a = pairs[2 * i], b = pairs[2 * i + 1];
                winner = view.jumpScores[a][round] > view.jumpScores[b][round] ? a : b;
                // After the final there is no next table to hold the winners, so only rounds 0-2
                // are checked; winner then holds the final's winner.
                if(round < 3)
                    assertEquals(winner, table[i][0]);
                in |= winner == 49;
            }
            last = round;
            // The knock-out ends when the player is out or the final has been jumped; leave() then
            // waits for result screen 84.
            if(!in || round == 3)
                leave(84);
        }
        boolean won = view.duelStandings[0] == 49, finalist = won || view.duelStandings[1] == 49;
        // Reaching the final, round 3, is exactly what places the player among the final two.
        assertEquals(last == 3, finalist);
        if(finalist)
            assertEquals(winner, view.duelStandings[0]);
        // Trophy bit 1 (value 2), achievement bit 5 and the best total in setting 251 are given
        // only to the winner or, for the total, a finalist.
        assertEquals(won ? 2 : 0, view.getStat(45) & 2);
        assertEquals(won ? 1 << 5 : 0, view.getStat(12) & 1 << 5);
        assertEquals(finalist ? best() : 0, view.getStat(251));
        toModes();
        records(5);
    }

    @Test
    public void knockOutWithThePlayerFallenShowsTheTwoLowestIdsLeftAsTheFinal()
    {
        toMainMenu(2);
        host.choose(54, 54);
        enter(83);
        // With no landing press the player falls in the first round.
        land = false;
        assertEquals(161, round());
        // The ids still in the ranking after round one, with -1 marking emptied rows, sorted
        // ascending.
        int[] left = Arrays.stream(entries()).mapToInt(row -> row[0]).filter(id -> id > -1).sorted().toArray();
        leave(84);
        assertEquals(left[0], view.duelStandings[0]);
        assertEquals(left[1], view.duelStandings[1]);
    }

    @Test
    public void eliminationCupDropsTheLastThreeEachRound()
    {
        toMainMenu(2);
        host.choose(54, 54);
        enter(85);
        host.frames(20);
        // State 150 is the start list, with 15 entrants.
        assertEquals(150, host.game().state);
        assertEquals(15, entries().length);
        boolean in = true;
        int[][] table = null;
        for(int round = 0; round < 5 && in; round++)
        {
            assertEquals(151, round());
            table = entries();
            int left = 0;
            in = false;
            for(int i = 0; i < table.length; i++)
            {
                left += table[i][0] > -1 ? 1 : 0;
                in |= table[i][0] == 49;
                // Only the rows still in play, below 15 - 3 * round, must be ordered; an emptied
                // row, id -1, is let through.
                if(i > 0 && i < 15 - 3 * round)
                    assertTrue(table[i - 1][5] >= table[i][5] || table[i][0] == -1);
            }
            // Fifteen entrants lose three a round: 12, 9, 6 and 3 are left, and the fifth round
            // still leaves 3.
            assertEquals(round < 4 ? 12 - 3 * round : 3, left);
            // The player's score for every round played must be positive.
            assertTrue(view.jumpScores[49][round] > 0);
        }
        leave(86);
        // The player still in after five rounds, the top three are the last ranking's; out
        // earlier, the top three of the last ranking in an order drawn at random.
        TreeSet<Integer> top = new TreeSet<>(Arrays.asList(table[0][0], table[1][0], table[2][0]));
        assertEquals(top, new TreeSet<>(Arrays.asList(view.standings[0], view.standings[1], view.standings[2])));
        if(in)
            assertArrayEquals(new int[]{table[0][0], table[1][0], table[2][0]}, view.standings);
        boolean won = view.standings[0] == 49;
        // The data is fresh, so setting 45 must hold only trophy bit 2 (value 4), or nothing.
        assertEquals(won ? 4 : 0, view.getStat(45));
        assertEquals(won ? 1 << 4 : 0, view.getStat(12) & 1 << 4);
        // Setting 252 keeps the best total only for a player among the top three.
        assertEquals(top.contains(49) ? best() : 0, view.getStat(252));
        toModes();
        records(2);
    }

    @Test
    public void leagueOfTickedJumpersDropsTheLastThreeEachRound()
    {
        toMainMenu(3);
        host.choose(54, 54);
        // From the hill screen 58, fire opens the jumper list 88 for the league.
        host.choose(87, 58);
        host.press(FIRE);
        assertTrue(host.until(88, 60));
        // Fire ticks the row under the cursor, a tap the row tapped; one ticked jumper is not
        // enough to start.
        host.press(FIRE);
        // The tap at the bottom left starts the league, but with a single ticked row the list
        // stays open.
        tap(20, Host.HEIGHT - 5);
        assertEquals(88, view.mode);
        int rowHeight = view.tableRowHeight, y = view.tableBounds[1];
        // Taps at the middle of rows 1-5, counted from the table's top, tick those rows.
        for(int row = 1; row < 6; row++)
            tap(Host.WIDTH / 2, y + row * rowHeight + rowHeight / 2);
        // The cursor is on row 5, tapped last, so two presses tick it off and on again; rows 0-5
        // stay ticked.
        host.press(FIRE);
        host.press(FIRE);
        boolean[] ticked = view.jumperChecked.clone();
        for(int i = 0; i < ticked.length; i++)
            assertEquals(i < 6, ticked[i]);
        // A ticked row's text is drawn in the highlight font's gold, an unticked one's is not
        // (the nation column, right of the flags; the cursor is on row 5).
        assertTrue(goldPixels(y + 0 * rowHeight, rowHeight) > 20);
        // Row 7 is unticked and must show no gold at all.
        assertEquals(0, goldPixels(y + 7 * rowHeight, rowHeight));
        tap(20, Host.HEIGHT - 5);
        assertTrue(host.until(11, 60));
        host.frames(20);
        assertEquals(180, host.game().state);
        // With six rows ticked the league starts at state 180 with seven entries.
        assertEquals(7, entries().length);

        // Each round drops the last three (never the top three); the league ends when fewer than
        // two would be left for the next round, or when the player ends in the last three.
        int[][] table = null;
        for(int round = 0, rows = 7; view.mode == 11; round++, rows -= 3)
        {
            assertEquals(181, round());
            table = entries();
            int left = 0, place = value("playerRow");
            for(int[] row : table)
                left += row[0] > -1 ? 1 : 0;
            // From seven entrants: 4 are left after round 0; in round 1, 4 - 3 would be 1, but the
            // top three are kept, so 3 are left.
            assertEquals(Math.max(3, rows - 3), left);
            assertTrue(view.jumpScores[49][round] > 0);
            // Example: after round 0, 4 - 3 = 1 is below 2, so the league goes on; it also ends
            // after round 0 if the player's row is 4 or lower, among the last three of 7.
            if(rows - 3 < 2 || place > rows - 4)
                leave(89);
        }
        TreeSet<Integer> top = new TreeSet<>(Arrays.asList(table[0][0], table[1][0], table[2][0]));
        assertEquals(top, new TreeSet<>(Arrays.asList(view.standings[0], view.standings[1], view.standings[2])));
        boolean won = view.standings[0] == 49;
        // Trophy bit 3 (value 8) is the league's, and setting 253 keeps the best total of a player
        // in the top three.
        assertEquals(won ? 8 : 0, view.getStat(45));
        assertEquals(top.contains(49) ? best() : 0, view.getStat(253));
        toModes();
        records(3);
    }
}

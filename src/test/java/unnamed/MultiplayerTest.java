/*
 * Robolectric tests of hot-seat multiplayer for three players, run through Host against MenuScreen
 * and the BattleState returned by host.game(). toMultiplayerMenu fixes the random seed and saves a
 * single player, and setUpThreePlayers fills screen 79. compete then plays frame by frame, jumping
 * well for every player except idle and logging each announced turn in turns. turns and idle are
 * shared across calls, and turns keeps growing until it is cleared. savedAtStandings checks the
 * cup points and skills written at the standings against the final places.
 */
package unnamed;

import android.view.KeyEvent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Random;

import static org.junit.Assert.assertEquals;
import static unnamed.Host.get;
import static unnamed.Host.set;
import static org.junit.Assert.assertTrue;

/**
 * Hot-seat multiplayer as the menus start it: the set-up of three players (screen 79), the single
 * competition (mode 10) and the World Cup (mode 9), through the Activity's MenuScreen and its
 * BattleState. One player lets his jumps run without a press, the others jump well.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = Host.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class MultiplayerTest
{
    /**
     * FIRE confirms and jumps, and BACK (KEYCODE_P) steps back in menus and set-up slots.
     */
    private static final int FIRE = KeyEvent.KEYCODE_DPAD_CENTER, DOWN = KeyEvent.KEYCODE_DPAD_DOWN,
            RIGHT = KeyEvent.KEYCODE_DPAD_RIGHT, BACK = KeyEvent.KEYCODE_P;
    private Host host;
    /** The player (currentHuman) announced by each "your turn" (state 171), in order. */
    private final List<Integer> turns = new ArrayList<>();
    /** The player who lets his jumps run without a press. */
    private int idle;

    /** First start, a single player named ALEX, then the multiplayer menu (78); draws from seed. */
    private void toMultiplayerMenu(long seed)
    {
        // The generator is replaced before any draw, so a seed always yields the same jumps and
        // rankings.
        host = Host.start();
        set(GameView.class, host.view, "random", new Random(seed));
        // Padded to ten characters because the player name fills stats 50 to 59. Stat 60 = 1 marks
        // an existing player, and stat 64 = 2 skips the tutorial.
        String name = "ALEX      ";
        for(int i = 0; i < 10; i++)
            host.view.setStat(50 + i, name.charAt(i));
        host.view.setStat(60, 1);
        host.view.setStat(64, 2);
        host.view.saveScores();
        host.choose(54, 54);
        host.choose(78, 78);
    }

    /**
     * Screen 79: three players, the difficulty one step up; slot 1 keeps the own name, slot 2 its
     * "PLAYER2", slot 3 is emptied (the default name). Back from slot 3 goes to slot 2 and on.
     */
    private void setUpThreePlayers(int next)
    {
        // RIGHT then FIRE raises the count to 3, and the second RIGHT and FIRE step difficulty by
        // one with wrap-around, for example 2 to 0.
        int difficulty = host.view.getStat(4);
        host.press(RIGHT);
        host.press(FIRE);
        host.press(RIGHT);
        host.press(FIRE);
        assertEquals(3, host.view.multiplayerCount);
        assertEquals((difficulty + 1) % 3, host.view.getStat(4));
        for(int slot = 1; slot <= 2; slot++)
        {
            // Each slot is confirmed through three stages, so three FIRE presses move to the next
            // slot.
            assertEquals(slot, slot());
            host.press(FIRE);
            host.press(FIRE);
            host.press(FIRE);
        }
        assertEquals(3, slot());
        host.press(BACK);
        assertEquals(2, slot());
        assertEquals("PLAYER2", new String((char[])get(MenuScreen.class, host.view, "charSlots")).trim());
        host.press(FIRE);
        host.press(FIRE);
        host.press(FIRE);
        assertEquals(3, slot());
        // KEYCODE_0 empties slot 3's name. After its three stages the slot takes the default name,
        // and the set-up leaves for screen next.
        host.press(KeyEvent.KEYCODE_0);
        host.press(FIRE);
        host.press(FIRE);
        host.press(FIRE);
        assertTrue(host.until(next, 60));
    }

    private int slot()
    {
        // Set-up slots are numbered from 1 here.
        return (Integer)get(MenuScreen.class, host.view, "slotIndex");
    }

    /**
     * Plays the competition until the state `end`: each turn is recorded and its jump made, well
     * (start on green, bars kept in the middle, take-off at 80 %, landing at 70 %), or with no
     * press but to close a message by the idle player; rankings are passed with a press.
     */
    private void compete(int end)
    {
        // Bounded at 6000 frames. The loop also ends as soon as the game leaves mode 11 or the
        // state reaches end, so a jam fails in the assertions instead of hanging.
        for(int frames = 0; frames < 6000 && host.view.mode == 11 && host.game().state != end; frames++)
        {
            int state = host.game().state;
            if(state == 171)
            {
                // State 171 is the "your turn" message, and recording currentHuman before the
                // press is what the turn-order assertions read.
                turns.add(host.game().currentHuman);
                host.fire();
            }
            else if(state == 110 && (Boolean)get(BattleState.class, host.game(), "dialogOpen"))
                host.fire();
            else if(state >= 110 && state <= 115 && host.game().currentHuman != idle)
            {
                // bar[0] is the bar position and bar[1] its direction. Drifting means outside
                // 400..600 and moving further away; for example {650, 3} is drifting and fires,
                // while {650, -3} waits.
                boolean[] flags = (boolean[])get(BattleState.class, host.game(), "flags");
                int[] bar = (int[])get(BattleState.class, host.game(), state == 110 ? "inrunBalance" : "flightBalance");
                boolean drifting = bar[0] > 600 && bar[1] > 0 || bar[0] < 400 && bar[1] < 0;
                // Fires on the green start light before flags[1] is set, on drift in the inrun or
                // in flight, at take-off timing 80 or more and at landing timing 70 or more.
                if(state == 110 && ((boolean[])get(BattleState.class, host.game(), "startLights"))[1] && !flags[1]
                        || state == 110 && flags[1] && !flags[2] && drifting || state == 112 && flags[4] && drifting
                        || state == 110 && (Integer)get(BattleState.class, host.game(), "takeoffTiming") >= 80
                        || state == 113 && (Integer)get(BattleState.class, host.game(), "landingTiming") >= 70)
                    host.fire();
                else
                    host.frame();
            }
            else if(state == 116 || state == 170 || state == 173 || state == 176)
            {
                // Ranking and message states get one frame first and a press only if the state has
                // not moved on by itself.
                host.frame();
                if(host.game().state == state)
                    host.fire();
            }
            else
                host.frame();
        }
    }

    /**
     * From the final ranking (173) to the standings (81), which save the humans' cup points (the
     * first 30 places score) and skills (one up for the first 11, one down past 31st); returns
     * the places.
     */
    private int[] savedAtStandings()
    {
        int[] places = {place(0), place(1), place(2)};
        host.fire();
        assertTrue(host.until(81, 60));
        for(int p = 0; p < 3; p++)
        {
            // Places 0 to 14 take the table value; later places score 30 - place, floored at 0.
            // For example place 20 gives 10 points and place 30 gives 0.
            int points = places[p] < 15 ? new int[]{100, 80, 60, 50, 45, 40, 36, 32, 29, 26, 24, 22, 20, 18, 16}[places[p]]
                    : Math.max(0, 30 - places[p]);
            // Points are stored downward from stat 239 (player 0 at 239, player 2 at 237). Skills
            // are stored upward from stat 245, starting at 70: place 5 gives 71, place 35 gives
            // 69.
            assertEquals(points, host.view.getStat(239 - p));
            assertEquals(70 + (places[p] < 11 ? 1 : places[p] > 30 ? -1 : 0), host.view.getStat(245 + p));
        }
        return places;
    }

    private int[][] ranking()
    {
        return (int[][])get(BattleState.class, host.game(), "entries");
    }

    /** The place (0-based) of player p in the ranking. */
    private int place(int p)
    {
        int[][] table = ranking();
        // Ranking rows hold 150 + player in column 0; -1 means the player is not in the table.
        for(int i = 0; i < table.length; i++)
            if(table[i][0] == 150 + p)
                return i;
        return -1;
    }

    @Test
    public void singleCompetitionGivesEachPlayerHisTurnInBothRounds()
    {
        toMultiplayerMenu(7);
        idle = 2;
        host.choose(60, 79);
        setUpThreePlayers(58);
        assertEquals(Arrays.asList("ALEX", "PLAYER2", "PLAYER"), Arrays.asList(
                host.view.multiplayerNames[0].trim(), host.view.multiplayerNames[1].trim(), host.view.multiplayerNames[2].trim()));
        assertEquals("ALEX", host.view.playerName.trim());
        // A single competition does not start a saved cup, so stats 140 and 145 stay 0.
        assertEquals(0, host.view.getStat(140));
        assertEquals(0, host.view.getStat(145));

        host.press(FIRE);
        assertTrue(host.until(11, 60));
        // Round 1 runs until state 176. The idle player 2 lands outside the first 30, so only
        // players 0 and 1 get a second jump.
        compete(176);
        assertEquals(Arrays.asList(0, 1, 2), turns);
        assertTrue(place(0) < 30 && place(1) < 30 && place(2) >= 30);
        host.fire();
        compete(176);
        // Round 2 starts again with player 1; player 3, out of the first 30, does not jump.
        assertEquals(Arrays.asList(0, 1, 2, 0, 1), turns);
        int[][] table = ranking();
        // Column 3 holds the second-round result, which is -1 for the player who did not jump.
        assertTrue(table[place(0)][3] > 0 && table[place(1)][3] > 0 && table[place(2)][3] == -1);
        host.fire();
        assertEquals(117, host.game().state);

        // Retry: all three players again, from player 1.
        host.fire();
        compete(176);
        assertEquals(Arrays.asList(0, 1, 2, 0, 1, 0, 1, 2), turns);
        host.fire();
        compete(176);
        host.fire();
        assertEquals(117, host.game().state);
        // DOWN then FIRE on the end state leaves for the multiplayer menu 78.
        host.press(DOWN);
        host.fire();
        assertTrue(host.until(78, 60));
    }

    @Test
    public void worldCupSavesPointsAndSkillsAndResumesFromTheMultiplayerMenu()
    {
        toMultiplayerMenu(11);
        idle = 0;
        host.choose(61, 79);
        setUpThreePlayers(55);
        // A World Cup saves its state at once: 140 = 1 marks a cup in progress, and stat 249 holds
        // the player count.
        assertEquals(1, host.view.getStat(140));
        assertEquals(3, host.view.getStat(249));
        assertEquals('P', host.view.getStat(165));

        host.choose(11, 11);
        // compete(170) stops at the first message, and compete(173) then passes it and plays round
        // 1 to its ranking.
        compete(170);
        compete(173);
        assertEquals(Arrays.asList(0, 1, 2), turns);
        host.fire();
        compete(173);
        // Round 2 starts with the first player still in the first 30: here player 3 alone.
        assertEquals(Arrays.asList(0, 1, 2, 2), turns);
        // Stat 189, the index of the next cup hill, has advanced from 0 to 1.
        assertEquals(1, host.view.getStat(189));
        int[] places = savedAtStandings();
        assertTrue(places[0] > 30 && places[1] > 30 && places[2] < 11);
        host.press(FIRE);
        assertTrue(host.until(55, 60));

        // A new start resumes the saved cup from the multiplayer menu.
        host = host.restart();
        set(GameView.class, host.view, "random", new Random(5));
        host.choose(54, 54);
        host.choose(78, 78);
        host.choose(61, 55);
        assertEquals("PLAYER", host.view.multiplayerNames[2].trim());
        // 69 matches the skill saved for player 0 at the standings, 70 lowered by one for a place
        // past 31st.
        assertEquals(69, host.view.multiplayerScores[0]);
        assertEquals(1, host.view.getStat(189));

        // Options: reset multiplayer cup; the next cup asks for the set-up and starts from zero.
        for(int screen : new int[]{78, 54, 8})
        {
            host.press(BACK);
            assertTrue(host.until(screen, 60));
        }
        host.choose(9, 9);
        // Item 80 with "yes" clears the multiplayer cup: flag 140, hill index 189 and points 239
        // go to 0, and skill 247 goes back to 70.
        host.choose(80, 30);
        host.press(FIRE);
        assertTrue(host.until(9, 60));
        assertEquals(0, host.view.getStat(140));
        assertEquals(0, host.view.getStat(189));
        assertEquals(0, host.view.getStat(239));
        assertEquals(70, host.view.getStat(247));
        host.press(BACK);
        assertTrue(host.until(8, 60));
        host.choose(54, 54);
        host.choose(78, 78);
        host.choose(61, 79);
        setUpThreePlayers(55);
        // The hill index is set to the last cup hill, so this competition ends the cup. The
        // standings lead to 67, after which index and points are back at 0.
        host.view.setStat(189, host.view.cupHills.length - 1);
        host.choose(11, 11);
        turns.clear();
        compete(173);
        // Without a player in the first 30 the first ranking is already the final one.
        if(!(Boolean)get(BattleState.class, host.game(), "secondRound"))
        {
            host.fire();
            compete(173);
        }
        savedAtStandings();
        host.press(FIRE);
        assertTrue(host.until(67, 60));
        assertEquals(0, host.view.getStat(189));
        assertEquals(0, host.view.getStat(239));
        host.press(FIRE);
        assertTrue(host.until(54, 60));
    }
}

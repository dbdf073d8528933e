/*
 * Each test starts from the first launch with the random draws seeded from the main menu on, walks
 * the menus with Host.choose, and plays jumps with jump(), which chooses fire or a plain frame for
 * every step from the private bar and flag fields. jump() returns the sequence of states it saw,
 * fills shakes with the state of each step during which the Vibrator shadow reported vibration and
 * guides with the tutorial's actionCode at each text state. The tests then compare those lists and
 * the private results with saved settings and menu screens.
 */
package unnamed;

import android.content.Context;
import android.os.Vibrator;
import android.view.KeyEvent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Random;
import java.util.Set;

import static org.junit.Assert.assertEquals;
import static unnamed.Host.get;
import static unnamed.Host.set;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The jump as the menus start it: tutorial, training and single competition, and the pause menu,
 * played with the action key through the Activity's MenuScreen and its BattleState. The bars the
 * player watches and the results the game keeps private (distance, judges, ranking rows) are read
 * by reflection.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = Host.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class JumpTest
{
    private static final int FIRE = KeyEvent.KEYCODE_DPAD_CENTER, DOWN = KeyEvent.KEYCODE_DPAD_DOWN;
    /** Bar values (%) at which the player presses for the take-off and the landing. */
    private static final int TAKEOFF = 80, LAND = 70, NONE = -1;
    private Host host;
    /** States in which the phone vibrated during the last jump, and the tutorial's guide bars. */
    private final List<Integer> shakes = new ArrayList<>(), guides = new ArrayList<>();

    /** Language and sound chosen (sound on), main menu reached, the random draws repeatable. */
    private void toMainMenu(boolean named)
    {
        host = Host.start();
        set(GameView.class, host.view, "random", new Random(3));
        if(named)
        {
            // Only settings 60 and 64 are set, with no name letters; setting 64 left unset is what
            // sends the modes entry to the tutorial.
            host.view.setStat(60, 1);
            host.view.setStat(64, 2);
            host.view.saveScores();
        }
    }

    private boolean untilState(int state, int limit)
    {
        // Mode 11 is required as well, so a state value left from an earlier jump while in the
        // menus never counts.
        for(int i = 0; i < limit && !(host.view.mode == 11 && host.game().state == state); i++)
            host.frame();
        return host.view.mode == 11 && host.game().state == state;
    }

    /**
     * One jump, pressed as a player who watches the light and the bars: the start on green
     * (unless start is false: the countdown starts it), balance presses that keep the in-run and
     * flight bars in their middle band, a take-off press once the take-off bar reaches takeoff %
     * and a landing press once the landing bar reaches land % (NONE: no press); a tutorial text
     * is read for a moment, then passed with a press. Runs until the result state 116 or until
     * the jump is left; returns the states passed.
     */
    private List<Integer> jump(boolean start, int takeoff, int land)
    {
        Vibrator vibrator = (Vibrator)host.controller.get().getSystemService(Context.VIBRATOR_SERVICE);
        shakes.clear();
        guides.clear();
        List<Integer> states = new ArrayList<>(List.of(host.game().state));
        // The frame limit of 1500 ends the loop even if neither the result state nor a change of
        // screen comes.
        for(int frames = 0, landing = 0, reading = 0; host.game().state != 116 && host.view.mode == 11 && frames < 1500; frames++)
        {
            int before = host.game().state;
            landing += before == 113 ? 1 : 0;
            // reading counts consecutive steps in the text states 121 and 122 and resets in any
            // other; the sixteenth such step presses to pass the text.
            reading = before == 121 || before == 122 ? reading + 1 : 0;
            boolean[] flags = (boolean[])get(BattleState.class, host.game(), "flags");
            boolean green = ((boolean[])get(BattleState.class, host.game(), "startLights"))[1];
            int[] bar = values(before == 110 ? "inrunBalance" : "flightBalance");
            boolean drifting = bar[0] > 600 && bar[1] > 0 || bar[0] < 400 && bar[1] < 0;
            if(before == 110 && start && green && !flags[1] || reading > 15
                    || before == 110 && flags[1] && !flags[2] && drifting || before == 112 && flags[4] && drifting
                    || before == 110 && takeoff != NONE && value("takeoffTiming") >= takeoff
                    || before == 113 && land != NONE && landing > 1 && value("landingTiming") >= land)
                host.fire();
            else
                host.frame();
            // States are added only on a change while in mode 11, so a value repeats in the list
            // only with another between, as in 121, 110, 121.
            if(host.view.mode == 11 && host.game().state != states.get(states.size() - 1))
            {
                states.add(host.game().state);
                if(host.game().state == 121 || host.game().state == 122)
                    guides.add((Integer)get(MenuScreen.class, host.view, "actionCode"));
            }
            // Vibration is polled after every step and cancelled at once, so each new vibration is
            // seen once, credited to the state before the step.
            if(shadowOf(vibrator).isVibrating())
            {
                shakes.add(before);
                vibrator.cancel();
            }
        }
        return states;
    }

    /** Lets the result state 116 pass, closing its record, fall or hint message with a press. */
    private void results()
    {
        for(int i = 0; i < 10 && host.game().state == 116; i++)
        {
            host.frame();
            if(host.game().state == 116)
                host.fire();
        }
    }

    /** A BattleState result the game keeps private (distance, judges, percentages). */
    private int value(String name)
    {
        return (Integer)get(BattleState.class, host.game(), name);
    }

    private int[] values(String name)
    {
        return (int[])get(BattleState.class, host.game(), name);
    }

    @Test
    public void choosingAHillLoadsTheJumpInTenStepsWithTheGameMusic()
    {
        toMainMenu(true);
        host.choose(60, 58);
        host.press(FIRE);
        assertTrue(host.until(11, 60));
        for(int step = (Integer)get(MenuScreen.class, host.view, "loadingStep"); step < 10; step++)
        {
            // While loading, the state stays 0 and every frame adds one to loadingStep until 10,
            // when the jump's state 110 begins.
            assertEquals(0, host.game().state);
            host.frame();
            assertEquals(step + 1, (int)(Integer)get(MenuScreen.class, host.view, "loadingStep"));
        }
        assertEquals(110, host.game().state);
        assertEquals(3, host.view.playingMusic);
        host.frames(20);
        assertTrue(((boolean[])get(BattleState.class, host.game(), "startLights"))[1]);
        Set<Integer> colours = new HashSet<>();
        // Eighty samples down the centre column; more than five distinct colours show that a
        // scene, not a blank screen, was drawn.
        for(int y = 0; y < Host.HEIGHT; y += 4)
            colours.add(Host.screen.getPixel(Host.WIDTH / 2, y));
        assertTrue(colours.size() > 5);
    }

    @Test
    public void aJumpGoesStateByStateFromTheInputAndAFallIsJudgedLow()
    {
        toMainMenu(true);
        // Vibration on and sound mode 2 let the shakes and the crowd clip be checked.
        host.view.vibrationOn = true;
        host.view.soundMode = 2;
        host.choose(54, 54);
        host.choose(61, 55);
        host.choose(59, 11);
        int hill = host.view.selectedHill, k = host.view.hillStats[hill][0];

        assertTrue(untilState(110, 60));
        assertEquals(Arrays.asList(110, 112, 113, 115, 116), jump(true, TAKEOFF, LAND));
        // The phone vibrates twice on the in-run, 110, and once on the landing, 113.
        assertEquals(Arrays.asList(110, 110, 113), shakes);
        int distance = value("jumpDistance");
        // The crowd clip plays only past 90 % of K in half metres: on a K of 120, above 240 - 24 =
        // 216.
        assertEquals(distance > 2 * k - 2 * k / 10, host.view.sfx == host.view.crowdClip);
        // The window runs from 15 m short of K to 20 m past it, in half metres.
        assertTrue(distance + " half metres on K " + k, distance > 2 * k - 30 && distance < 2 * k + 40);
        assertTrue((Boolean)get(BattleState.class, host.game(), "telemarkLanded"));
        assertTrue(value("takeoffRating") > 90);
        // barIndex[2] and barIndex[3] hold the indexes of the highest and lowest judge, which must
        // be two different judges.
        int[] judges = values("judgeScores"), dropped = values("barIndex");
        assertNotEquals(dropped[2], dropped[3]);
        for(int judge : judges)
            assertTrue(judge >= judges[dropped[3]] && judge <= judges[dropped[2]] && judge > 30);
        // Setting 13 + hill keeps the best distance past K on that hill, and -1 when none was.
        assertEquals(distance > 2 * k ? distance : -1, host.view.getStat(13 + hill));

        results();
        assertEquals(117, host.game().state);
        host.fire();
        // Without a landing press the jump goes to the fall state 114, with a vibration there, a
        // landing rating of 0 and every judge at 23 or less.
        assertEquals(Arrays.asList(110, 112, 113, 114, 116), jump(true, TAKEOFF, NONE));
        assertEquals(114, (int)shakes.get(shakes.size() - 1));
        assertEquals(0, value("landingRating"));
        for(int judge : values("judgeScores"))
            assertTrue(judge <= 23);
        assertEquals(distance > 2 * k ? distance : -1, host.view.getStat(13 + hill));
    }

    @Test
    public void theTutorialGuidesEachPartThenReturnsToTheMenus()
    {
        toMainMenu(false);
        // With setting 64 not yet 2, the modes entry opens the tutorial's screen 33 instead of the
        // modes menu.
        host.choose(54, 33);
        for(int i = 0; i < 8 && host.view.mode == 33; i++)
            host.press(FIRE);
        assertTrue(host.until(11, 60));
        // Setting 64 is 1 during the tutorial and 2 after it.
        assertEquals(1, host.view.getStat(64));
        assertTrue(untilState(121, 20));
        assertEquals(8, (int)(Integer)get(MenuScreen.class, host.view, "actionCode"));
        // Text states 121 come between the parts of the jump, and the tutorial ends on 122 without
        // the result state 116.
        assertEquals(Arrays.asList(121, 110, 121, 110, 112, 121, 112, 121, 112, 113, 115, 122),
                jump(true, TAKEOFF, LAND));
        // The first text's code, 8, was checked before the jump; each later text state adds one
        // code, ending with -1.
        assertEquals(Arrays.asList(5, 6, 7, -1), guides);
        assertTrue(value("jumpDistance") > 2 * 150);
        assertTrue(host.until(54, 60));
        assertEquals(2, host.view.getStat(64));

        // P from the modes menu goes to the main menu, and entries 14 then 57 start the tutorial
        // again.
        host.press(KeyEvent.KEYCODE_P);
        assertTrue(host.until(8, 60));
        host.choose(14, 14);
        host.choose(57, 11);
        assertTrue(untilState(121, 20));
        // P during a tutorial text opens the pause menu 10; entry 47 there leads to screen 14.
        host.press(KeyEvent.KEYCODE_P);
        assertEquals(10, host.view.mode);
        host.choose(47, 14);
    }

    @Test
    public void trainingRetriesAndQuitsToTheCupMenu()
    {
        toMainMenu(true);
        host.choose(54, 54);
        host.choose(61, 55);
        host.choose(59, 11);
        int k = host.view.hillStats[host.view.selectedHill][0];
        assertTrue(untilState(110, 60));
        assertEquals(Arrays.asList(110, 112, 113, 115, 116), jump(true, NONE, LAND));
        // Without a take-off press the rating is 15 and the jump ends more than 15 m short of K.
        assertEquals(15, value("takeoffRating"));
        assertTrue(value("jumpDistance") < 2 * k - 30);
        results();
        assertEquals(117, host.game().state);

        host.fire();
        assertEquals(110, host.game().state);
        // A retry resets takeoffTiming to -1 and hudSlide to 0, and the next jump, with no start
        // press, is started by the countdown and ends in a fall.
        assertEquals(-1, value("takeoffTiming"));
        assertEquals(0, value("hudSlide"));
        assertEquals(Arrays.asList(110, 112, 113, 114, 116), jump(false, NONE, NONE));
        results();
        // The second entry of the result menu quits training to the cup menu 55.
        host.press(DOWN);
        host.fire();
        assertTrue(host.until(55, 60));
    }

    @Test
    public void singleCompetitionRanksTwoRoundsAndKeepsTheBestDistance()
    {
        toMainMenu(true);
        host.choose(60, 58);
        // Hill 2 is tried first; the screen stays on 58 with a confirm dialog, so a left press and
        // fire choose hill 1.
        host.press(KeyEvent.KEYCODE_DPAD_RIGHT);
        host.press(KeyEvent.KEYCODE_DPAD_RIGHT);
        host.press(FIRE);
        host.frames(20);
        assertEquals(58, host.view.mode);
        assertTrue((Boolean)get(MenuScreen.class, host.view, "isConfirmed") && host.view.dialogShown);
        host.press(KeyEvent.KEYCODE_DPAD_LEFT);
        host.press(FIRE);
        assertTrue(host.until(11, 60));
        int hill = host.view.selectedHill, k = host.view.hillStats[hill][0];
        assertEquals(1, hill);

        assertTrue(untilState(110, 60));
        jump(true, TAKEOFF, LAND);
        int first = value("jumpDistance");
        results();
        assertEquals(126, host.game().state);
        int[][] table = (int[][])get(BattleState.class, host.game(), "entries");
        int row = value("playerRow");
        assertEquals(49, table[row][0]);
        int judges = 0;
        for(int judge : values("judgeScores"))
            judges += judge;
        assertTrue(table[row][1] >= first);
        // Example: on a K of 120, a distance of 250 with judges summing 110 gives 600 + 10 * 10 +
        // 110 * 5 = 1250.
        assertEquals(600 + (table[row][1] - 2 * k) * 10 + judges * 5, table[row][2]);
        int best = first > 2 * k ? first : -1;
        assertEquals(best, host.view.getStat(13 + hill));

        host.fire();
        assertEquals(Arrays.asList(110, 112, 113, 115, 116), jump(true, NONE, LAND));
        results();
        assertEquals(126, host.game().state);
        table = (int[][])get(BattleState.class, host.game(), "entries");
        for(int i = 1; i < table.length; i++)
            assertTrue(table[i - 1][5] >= table[i][5] && table[i][3] == -1 == i >= 30);
        assertEquals(best, host.view.getStat(13 + hill));
        host.fire();
        assertEquals(117, host.game().state);
        host.press(DOWN);
        host.fire();
        assertTrue(host.until(8, 60));

        host.choose(50, 50);
        host.choose(53, 53);
        // On the hill records screen 53 a right press moves the cursor to hill 1, whose saved best
        // distance must be shown.
        host.press(KeyEvent.KEYCODE_DPAD_RIGHT);
        assertEquals(hill, host.view.menuCursor);
        assertEquals(best, host.view.bestDistances[hill]);
    }

    @Test
    public void thePauseMenuHoldsTheJumpAndLeavesItOnlyWhenAsked() throws Exception
    {
        toMainMenu(true);
        host.choose(60, 58);
        host.press(FIRE);
        assertTrue(host.until(11, 60));
        // P during loading does nothing: the mode stays 11.
        host.press(KeyEvent.KEYCODE_P);
        assertEquals(11, host.view.mode);
        assertTrue(untilState(110, 60));
        host.frames(10);
        host.fire();
        host.frames(20);
        int x = values("basePoint")[0];
        host.press(KeyEvent.KEYCODE_P);
        assertEquals(10, host.view.mode);
        host.frames(30);
        host.press(KeyEvent.KEYCODE_P);
        assertEquals(11, host.view.mode);
        assertEquals(110, host.game().state);
        // The jump must have moved, but by less than 40: in the 30 frames on the pause menu it
        // stood still, and only the press frames around the pause moved it.
        assertTrue(values("basePoint")[0] > x && values("basePoint")[0] < x + 40);
        assertEquals(3, host.view.playingMusic);

        // A tap at the bottom right also opens the pause menu.
        host.tap(Host.WIDTH - 5, Host.HEIGHT - 5);
        assertEquals(10, host.view.mode);
        host.pick(14);
        assertEquals(1, (int)(Integer)get(MenuScreen.class, host.view, "currentStage"));
        host.press(FIRE);
        assertTrue((Integer)get(MenuScreen.class, host.view, "currentStage") > 10);
        host.press(KeyEvent.KEYCODE_P);
        host.press(KeyEvent.KEYCODE_P);
        assertEquals(0, (int)(Integer)get(MenuScreen.class, host.view, "currentStage"));
        // Picking entry 6 repeatedly: first setting 3 becomes 2, then sound turns off, then on
        // again.
        host.pick(6);
        assertEquals(2, host.view.getStat(3));
        host.pick(6);
        assertFalse(host.view.soundOn);
        host.pick(6);
        assertTrue(host.view.soundOn);
        boolean vibration = host.view.vibrationOn;
        // Entry 74 toggles vibration, saved inverted in setting 63: 0 when vibration is on.
        host.pick(74);
        assertEquals(!vibration, host.view.vibrationOn);
        assertEquals(vibration ? 0 : 1, host.view.getStat(63));

        // The game loop runs on its own thread in the app; here the test calls the hooks it calls
        // when the Activity pauses (onPause) and resumes (onStop).
        Method shouldPause = GameView.class.getDeclaredMethod("shouldPause");
        shouldPause.setAccessible(true);
        host.press(KeyEvent.KEYCODE_P);
        assertEquals(11, host.view.mode);
        // A paused controller makes shouldPause true, and onPause moves to the pause menu and
        // stops the music (-1); after the resume, onStop leaves the pause menu open.
        host.controller.pause();
        assertTrue((Boolean)shouldPause.invoke(host.view));
        host.view.onPause();
        assertEquals(10, host.view.mode);
        assertEquals(-1, host.view.playingMusic);
        host.controller.resume();
        assertFalse((Boolean)shouldPause.invoke(host.view));
        host.view.onStop();
        assertEquals(10, host.view.mode);
        // P leaves the pause menu, and the jump music, track 3, plays again.
        host.press(KeyEvent.KEYCODE_P);
        assertEquals(3, host.view.playingMusic);

        host.press(KeyEvent.KEYCODE_P);
        // Entry 44 alone leaves the pause menu open; the fire press after it goes to the main menu
        // 8.
        host.pick(44);
        assertEquals(10, host.view.mode);
        host.press(FIRE);
        assertTrue(host.until(8, 60));
    }
}

/*
 * Robolectric tests that drive the Activity's MenuScreen through a Host, with key presses, taps
 * and counted frames, and check screens (mode), the list cursor, saved stats and fields read by
 * name. Each test begins with start(), which sets the shared host and view; restart() replaces
 * both with a new Activity on the same saved data, so view must never be kept across it. The
 * helpers always wait for the expected screen and then run two more frames before the next input.
 * Without that wait and those frames, an input can land on a screen that is still changing.
 */
package unnamed;

import android.content.Context;
import android.content.Intent;
import android.os.Vibrator;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.util.Arrays;

import static android.view.KeyEvent.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/** The front end as a user drives it: keys and taps into the Activity's MenuScreen, frame by frame. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = Host.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class MenuTest
{
    /**
     * Holds the running Activity; replaced by restart(), so every helper reads it afresh.
     */
    private Host host;
    /**
     * Cached host.view; it must be reassigned after every start or restart, or the assertions
     * would read the MenuScreen of the finished Activity.
     */
    private MenuScreen view;

    /** First start: language and sound answered with fire, then the main menu. */
    private void start()
    {
        host = Host.start();
        view = host.view;
        host.frames(20);
    }

    /** The Activity ends and a new one starts on the same saved data; sound answered yes. */
    private void restart()
    {
        host = host.restart();
        view = host.view;
        host.frames(20);
    }

    /** Moves the list cursor with the D-pad to the item with this menu id. */
    private void moveTo(int id)
    {
        // The id must appear in commandIds, or this scan runs past the end and throws; the found
        // index is the target cursor position.
        int index = 0;
        while(view.commandIds[index] != id)
            index++;
        // Presses one key at a time and rechecks menuCursor, so the loops rely on each press
        // moving the cursor by exactly one item.
        while(view.menuCursor < index)
            host.press(KEYCODE_DPAD_DOWN);
        while(view.menuCursor > index)
            host.press(KEYCODE_DPAD_UP);
    }

    /**
     * Selects the item with this id and waits, within a bound of 30, until the given screen is
     * reached. Screen and id can differ: item 54 leads to screen 33 while no player exists.
     */
    private void choose(int id, int screen)
    {
        moveTo(id);
        // Two extra frames after arriving let the new screen settle before the next input.
        host.press(KEYCODE_DPAD_CENTER);
        assertTrue("screen " + screen, host.until(screen, 30));
        host.frames(2);
    }

    /** A tap, and the frames that turn it into a press: a release is seen the frame after it. */
    private void tap(int x, int y)
    {
        host.tap(x, y);
        host.frames(2);
    }

    /**
     * KEYCODE_P acts as back and as "no" in dialogs; the same wait-then-two-frames pattern as
     * choose() follows it.
     */
    private void back(int screen)
    {
        host.press(KEYCODE_P);
        assertTrue("back to " + screen, host.until(screen, 30));
        host.frames(2);
    }

    /**
     * Reads the ten stats from first onward as characters and trims the padding. For example, 'E'
     * and 'M' followed by spaces at stats 50 to 59 give "EM".
     */
    private String name(int first)
    {
        String s = "";
        for(int i = first; i < first + 10; i++)
            s += (char)view.getStat(i);
        return s.trim();
    }

    @Test
    public void keysDigitsSoftKeysAndTapsReachTheMenus()
    {
        start();
        host.press(KEYCODE_DPAD_DOWN);
        assertEquals(1, view.menuCursor);
        // The digit keys 8 and 2 move the list cursor down and up, like the D-pad.
        host.press(KEYCODE_8);
        assertEquals(2, view.menuCursor);
        host.press(KEYCODE_2);
        assertEquals(1, view.menuCursor);
        host.press(KEYCODE_Q);                   // the left soft key selects: no player yet, so 33
        assertTrue(host.until(33, 30));
        host.press(KEYCODE_3);                   // multi-tap: 3 3 gives E, 5 5 5 gives L
        host.press(KEYCODE_3);
        host.frames(20);
        host.press(KEYCODE_5);
        host.press(KEYCODE_5);
        host.press(KEYCODE_5);
        host.frames(20);
        // The multi-tap L left the name at "EL". Stepping back over it and advancing the cell
        // turns L into M, so the name ends as "EM".
        tap(30, 100);                            // "<" of the name row: back over the L
        tap(120, 100);                           // a character cell: L steps to M
        tap(20, 300);                            // soft-key band, left third: next stage
        tap(200, 147);                           // flag ">"
        tap(20, 300);
        tap(200, 200);                           // style ">"
        tap(20, 300);
        tap(200, 268);                           // difficulty ">"
        tap(20, 300);
        // Each ">" stepped its value from 0 to 1, so flag (62), style (61) and difficulty (4) all
        // read 1 once the game screen 11 is reached.
        assertTrue(host.until(11, 30));
        assertEquals("EM", name(50));
        assertEquals(1, view.getStat(62));
        assertEquals(1, view.getStat(61));
        assertEquals(1, view.getStat(4));
    }

    @Test
    public void mainMenuOpensEachSubmenuAndADialogNoReturns()
    {
        start();
        // Main-menu order: 60, 54, 50 and so on, with EXIT (22) at index 5. The cursor values
        // asserted below follow from this order.
        assertArrayEquals(new int[] {60, 54, 50, 9, 14, 22}, Arrays.copyOf(view.commandIds, 6));
        choose(50, 50);
        assertArrayEquals(new int[] {51, 52, 53}, Arrays.copyOf(view.commandIds, 3));
        back(8);
        // Item 50 sits at index 2, which is why the cursor reads 2 on return.
        assertEquals(2, view.menuCursor);    // the cursor returns to the item left
        choose(9, 9);
        back(8);
        choose(14, 14);
        back(8);
        choose(54, 33);                          // no player yet: the set-up first
        back(8);
        choose(22, 30);
        host.press(KEYCODE_P);                   // "no"
        assertEquals(8, view.mode);
        assertEquals(5, view.menuCursor);
        // Returns to the dialog by a tap instead of keys. The tap at y 232 lands on the EXIT item,
        // which is still under the cursor.
        tap(120, 232);                           // a tap on the visible EXIT item
        assertEquals(30, view.mode);
        tap(220, 300);                           // "no" by the band, right third
        assertEquals(8, view.mode);
    }

    @Test
    public void optionsSettingsHoldAfterARestart() throws Exception
    {
        start();
        choose(9, 9);
        // Cursor index 2 on screen 40 sets stat 4 to 2, and the options screen 9 comes back.
        choose(40, 40);
        host.press(KEYCODE_DPAD_DOWN);
        host.press(KEYCODE_DPAD_DOWN);
        host.press(KEYCODE_DPAD_CENTER);
        assertTrue(host.until(9, 30));
        assertEquals(2, view.getStat(4));
        assertEquals(0, view.playingMusic);       // menu music on, sound mode 1
        moveTo(6);
        // Each press on the sound item advances stat 3. Mode 2 keeps effects and drops the menu
        // music, so playingMusic goes from 0 to -1.
        host.press(KEYCODE_DPAD_CENTER);         // sound mode 1 -> 2: effects only
        assertEquals(2, view.getStat(3));
        assertEquals(-1, view.playingMusic);
        moveTo(74);
        // The vibrator service is fetched through the view's context, so the shadow checked is the
        // one the game vibrates.
        Vibrator vibrator = (Vibrator)view.getContext().getSystemService(Context.VIBRATOR_SERVICE);
        host.press(KEYCODE_DPAD_CENTER);         // vibration off
        assertEquals(0, view.getStat(63));
        assertFalse(shadowOf(vibrator).isVibrating());
        host.press(KEYCODE_DPAD_CENTER);         // and on again, which vibrates
        assertEquals(1, view.getStat(63));
        assertTrue(shadowOf(vibrator).isVibrating());
        choose(3, 3);
        host.press(KEYCODE_DPAD_DOWN);
        host.press(KEYCODE_DPAD_DOWN);
        // The third language entry sets stat 1 to 1 and stat 2 to 2. The option labels are rebuilt
        // at once, as the German label under the cursor shows.
        host.press(KEYCODE_DPAD_CENTER);         // DEUTSCH
        assertTrue(host.until(9, 30));
        assertEquals(1, view.getStat(1));
        assertEquals(2, view.getStat(2));
        assertEquals("SPRACHE", ((String[])Host.get(MenuScreen.class, view, "itemLabels"))[view.menuCursor]);

        // Everything asserted after restart comes from saved data: difficulty, sound mode,
        // vibration and language.
        restart();
        assertEquals(2, view.getStat(4));
        assertEquals(2, view.getStat(3));
        assertTrue(view.vibrationOn);
        choose(9, 9);
        assertEquals("SPRACHE", ((String[])Host.get(MenuScreen.class, view, "itemLabels"))[5]);
    }

    @Test
    public void jumperNamesEditRestoreAndResetsAfterADialog()
    {
        start();
        choose(9, 9);
        choose(72, 72);
        // sortOrder maps the highlighted table row to a jumper index. That jumper's name starts at
        // stat 260 + jumper * 10, ten characters per jumper.
        int jumper = view.sortOrder[view.tableRow];
        host.press(KEYCODE_DPAD_CENTER);         // edit the first name in the list
        assertEquals(1, view.menuCursor);
        // Four presses of 9 cycle through its letters to Z, and the final CENTER confirms the edit
        // and returns the cursor to 0.
        host.press(KEYCODE_9);                   // Z by the digit 9 key
        host.press(KEYCODE_9);
        host.press(KEYCODE_9);
        host.press(KEYCODE_9);
        host.press(KEYCODE_DPAD_CENTER);
        assertEquals(0, view.menuCursor);
        assertEquals('Z', view.getStat(260 + jumper * 10));
        assertEquals('Z', view.jumperNames[jumper].charAt(0));
        back(9);
        // Item 73 opens the dialog 30. "No" leaves the Z in place, while "yes" writes -1 into the
        // first name stat and restores a different display name.
        choose(73, 30);
        host.press(KEYCODE_P);                   // "no": the name stays
        assertEquals(9, view.mode);
        assertEquals('Z', view.getStat(260 + jumper * 10));
        choose(73, 30);
        host.press(KEYCODE_DPAD_CENTER);
        assertTrue(host.until(9, 30));
        assertEquals(-1, view.getStat(260 + jumper * 10));
        assertNotEquals('Z', view.jumperNames[jumper].charAt(0));

        // Seeds a best distance (13) and a saved multiplayer cup (140). This shows that item 31
        // clears only the first and item 80 only the second.
        view.setStat(13, 200);                   // a best distance and a saved multiplayer cup
        view.setStat(140, 1);
        choose(31, 30);
        host.press(KEYCODE_DPAD_CENTER);
        assertTrue(host.until(9, 30));
        assertEquals(-1, view.getStat(13));
        assertEquals(1, view.getStat(140));
        choose(80, 30);
        host.press(KEYCODE_DPAD_CENTER);
        assertTrue(host.until(9, 30));
        assertEquals(0, view.getStat(140));
    }

    @Test
    public void newPlayerWithAnEmptyNameGetsTheDefaultAndStartsTheTutorial() throws Exception
    {
        start();
        choose(54, 33);
        // STAR blanks the name. Confirming it empty makes the game store the default text 130 as
        // the player name.
        host.press(KEYCODE_STAR);                // the name becomes blank
        host.press(KEYCODE_DPAD_CENTER);
        // The flag wraps below 0 to 20, which is the highest flag value in use here.
        host.press(KEYCODE_DPAD_LEFT);           // flag 0 -> 20
        host.press(KEYCODE_DPAD_CENTER);
        host.press(KEYCODE_DPAD_RIGHT);          // style 0 -> 1, with its preview
        // Moving the style right loads a preview image into topImage.
        assertNotNull(Host.get(MenuScreen.class, view, "topImage"));
        host.press(KEYCODE_DPAD_CENTER);
        host.press(KEYCODE_DPAD_RIGHT);          // difficulty NORMAL
        host.press(KEYCODE_DPAD_CENTER);
        assertTrue(host.until(11, 30));
        assertEquals(view.getText(130), name(50));
        assertEquals(1, view.getStat(60));
        assertEquals(1, view.getStat(61));
        assertEquals(20, view.getStat(62));
        assertEquals(1, view.getStat(4));
        // Stat 64 is 1 on the first game ever, and focusIndex 1 marks the tutorial as running.
        assertEquals(1, view.getStat(64));       // the first game ever: the tutorial
        assertEquals(1, Host.get(MenuScreen.class, view, "focusIndex"));

        restart();
        assertEquals(view.getText(130), view.playerName.trim());
        // Stat 60 now marks an existing player, so item 54 opens its own screen instead of the
        // set-up 33.
        choose(54, 54);                          // a player exists now
    }

    @Test
    public void recordsAndProfileShowTheSavedValues() throws Exception
    {
        start();
        view.setStat(45, 2);                     // trophy 1
        view.setStat(251, 3);
        view.setStat(12, 8);                     // achievement 3
        // Distances are stored in half metres: 231 / 2 = 115.5, which the profile lines show as
        // "115.5M".
        view.setStat(14, 231);                   // 115.5 m on hill 1
        view.setStat(60, 1);
        view.setStat(50, 'A');
        view.setStat(51, 'N');
        view.setStat(62, 5);
        view.setStat(43, 40);
        // The stats are saved and the Activity restarted, so the screens below read them from
        // storage, not from memory.
        view.saveScores();
        restart();
        choose(50, 50);
        choose(51, 51);
        host.press(KEYCODE_DPAD_RIGHT);
        assertEquals(1, view.menuCursor);
        // RIGHT on the trophy screen moves to trophy 1, which stat 45 = 2 unlocked.
        assertTrue(view.bonusFlags[1]);
        back(50);
        choose(52, 52);
        tap(225, 150);                           // the ">" arrow
        assertEquals(1, view.menuCursor);
        assertTrue(view.achievementDone[3]);
        back(50);
        choose(53, 53);
        host.press(KEYCODE_DPAD_RIGHT);
        assertEquals(1, view.menuCursor);
        assertTrue(Arrays.toString((String[])Host.get(ScrollTextLayout.class, view.renderer, "lines")).contains("115.5M"));
        host.press(KEYCODE_DPAD_RIGHT);          // hill 2 has no distance of its own
        // The profile pages by hill. The second hill has no stored distance, so 115.5M disappears
        // from the lines.
        assertFalse(Arrays.toString((String[])Host.get(ScrollTextLayout.class, view.renderer, "lines")).contains("115.5M"));
        back(50);
        back(8);
        choose(54, 54);
        choose(35, 35);
        // The profile values come from the stats seeded above: name 'A' and 'N' at 50 and 51,
        // nation 5 at 62, and bonus 3 from stat 43.
        assertEquals("AN", view.playerName);
        assertEquals(5, view.playerNation);
        assertEquals(40, view.bonuses[3]);
        host.press(KEYCODE_DPAD_CENTER);
        assertTrue(host.until(54, 30));
    }

    @Test
    public void helpTopicsScrollAboutShowsTheVersionAndPracticeStartsTheTutorial() throws Exception
    {
        start();
        choose(14, 14);
        int[] topics = {36, 37, 39, 38};
        for(int topic : topics)
        {
            choose(topic, topic);
            back(14);
        }
        choose(36, 36);
        // The array is held by reference, so it is read again after the presses. Its index 2 is
        // the scroll position, which must grow after six DOWN presses.
        int[] lineState = (int[])Host.get(ScrollTextLayout.class, view.renderer, "lineState");
        int first = lineState[2];
        for(int i = 0; i < 6; i++)
            host.press(KEYCODE_DPAD_DOWN);
        assertTrue(lineState[2] > first);
        back(14);
        choose(13, 13);
        assertTrue(Arrays.toString((String[])Host.get(ScrollTextLayout.class, view.renderer, "lines")).contains("1.0.0"));
        back(14);
        // Practice (57) goes straight to the game screen 11 with focusIndex 1, and stat 64 becomes
        // 2.
        choose(57, 11);
        assertEquals(1, Host.get(MenuScreen.class, view, "focusIndex"));
        assertEquals(2, view.getStat(64));
    }

    @Test
    public void exitAsksThenOpensTheLinkAndStops()
    {
        start();
        choose(22, 30);
        host.press(KEYCODE_P);                   // "no"
        assertEquals(8, view.mode);
        assertFalse(view.stopped);
        host.press(KEYCODE_Q);
        assertEquals(30, view.mode);
        // "Yes" leads to screen 69 and stops the menu music. The next Q there starts a VIEW
        // Intent, moves to 71 and stops the game.
        host.press(KEYCODE_Q);                   // "yes"
        assertTrue(host.until(69, 30));
        assertEquals(-1, view.playingMusic);      // the menu music stopped
        host.press(KEYCODE_Q);
        Intent link = shadowOf(host.controller.get()).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, link.getAction());
        assertEquals("http://www.northwind.example", link.getDataString());
        assertEquals(71, view.mode);
        assertTrue(view.stopped);
        assertFalse(view.hasNoAds);

        restart();                               // left alone, screen 69 stops by itself
        choose(22, 30);
        host.press(KEYCODE_DPAD_CENTER);
        assertTrue(host.until(69, 30));
        // Without a press, screen 69 stops the game itself. Eighty frames pass with no mode change
        // and no Activity started.
        host.frames(80);
        assertEquals(69, view.mode);
        assertTrue(view.stopped);
        assertNull(shadowOf(host.controller.get()).getNextStartedActivity());
    }

    @Test
    public void menuMusicAndTheListClickFollowTheSoundMode()
    {
        start();
        assertEquals(0, view.playingMusic);       // MMENU, sound mode 1: music, no effects
        host.press(KEYCODE_DPAD_DOWN);
        assertEquals(-1, view.playingEffect);
        choose(9, 9);
        moveTo(6);
        host.press(KEYCODE_DPAD_CENTER);         // mode 2: effects
        assertEquals(-1, view.playingMusic);
        // The crowd clip is started by hand to occupy the effect slot. The list click must stop
        // its MediaPlayer when it plays as effect 8.
        view.crowdClip.play(-1);             // the crowd of a long jump holds the effect slot
        host.press(KEYCODE_DPAD_UP);
        assertEquals(8, view.playingEffect);        // the list click
        assertFalse(((android.media.MediaPlayer)Host.get(SoundClip.class, view.crowdClip, "player")).isPlaying());
        host.press(KEYCODE_DPAD_DOWN);
        // The next press on the sound item turns sound off, so a cursor move plays no effect; one
        // more press brings mode 1 back.
        host.press(KEYCODE_DPAD_CENTER);         // off
        assertFalse(view.soundOn);
        host.press(KEYCODE_DPAD_UP);
        assertEquals(-1, view.playingEffect);
        host.press(KEYCODE_DPAD_DOWN);
        host.press(KEYCODE_DPAD_CENTER);         // mode 1 again: music
        back(8);
        assertEquals(0, view.playingMusic);
        // On the main menu, P stops the menu music and ends the game.
        host.press(KEYCODE_P);                   // back on the main menu: music off, the game stops
        assertEquals(-1, view.playingMusic);
        assertTrue(view.stopped);
    }

    @Test
    public void anEmptyMultiplayerNameTakesTheDefaultInItsOwnSlot()
    {
        start();
        view.setStat(60, 1);
        view.setStat(50, 'A');
        view.setStat(51, 'N');
        choose(54, 54);
        choose(78, 78);
        // Free jump (60) opens the set-up 79. The two CENTER presses pick two players, and STAR
        // then blanks the first slot's name before its four stages are confirmed.
        choose(60, 79);                          // free jump, two players
        host.press(KEYCODE_DPAD_CENTER);
        host.press(KEYCODE_DPAD_CENTER);
        assertTrue(host.until(79, 30));
        host.press(KEYCODE_STAR);
        for(int stage = 0; stage < 4; stage++)
            host.press(KEYCODE_DPAD_CENTER);
        assertTrue(host.until(79, 30));
        assertEquals(view.getText(130), view.multiplayerNames[0]);
    }
}

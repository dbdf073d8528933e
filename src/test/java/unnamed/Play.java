/*
 * Reads the script one line at a time and turns each line into calls on Host for keys, touches and
 * the Activity lifecycle. Between commands it pumps the main looper, so work that the game thread
 * posts there actually runs. After each handled command it prints the screen. The screen is read
 * under the view's lock, the same lock "save" holds while it compresses Host.screen. In this class
 * idle is the only place the main looper advances, so every wait goes through it and never through
 * a bare Thread.sleep.
 */
package unnamed;

import android.graphics.Bitmap;
import android.os.Looper;
import android.view.MotionEvent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.BufferedReader;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.InputStreamReader;

import static org.robolectric.Shadows.shadowOf;

/**
 * The start command: runs the game from its Activity on its own thread and plays a script, from the
 * file in -Dplay (or standard input when it is "-"), a command a line:
 * "down K", "up K", "key K" (down and up, Android key codes), "tap X Y", "wait MS", "save FILE.png",
 * "restart" (the Activity ends and a new one starts on the same app data), "pause" / "resume" (the
 * Activity is paused and resumed, as when the user leaves it and comes back), "until S [MS]"
 * (waits, at most MS ms, until screen S is shown; "11.117" is screen 11 with the jump in state
 * 117), "key K until S [MS]" (presses K every 400 ms until screen S), "# comment".
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = Host.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Play
{
    private Host host;

    @Test
    public void play() throws Exception
    {
        String script = System.getProperty("play", "-");
        // With the default "-" the script comes from standard input, so commands can be typed
        // while the game runs.
        BufferedReader in = new BufferedReader(script.equals("-") ? new InputStreamReader(System.in) : new FileReader(script));
        host = Host.launch(true);
        say("started, screen " + host.view.mode);
        String line;
        while((line = in.readLine()) != null)
        {
            // A blank line, a "#" line or an unknown word falls to default, and a missing argument
            // throws and ends the test.
            String[] w = line.trim().split("\\s+");
            switch(w[0])
            {
                case "down": host.key(Integer.parseInt(w[1]), true); break;
                case "up": host.key(Integer.parseInt(w[1]), false); break;
                case "key":
                    // The deadline is 20 s unless a fifth word gives it, so "key 23 until 8 3000"
                    // gives up after 3 s.
                    long end = System.currentTimeMillis() + (w.length > 4 ? Integer.parseInt(w[4]) : 20000);
                    // If the wanted screen already shows, nothing is pressed. Without a screen
                    // word the loop is always entered, and the w.length check below ends it after
                    // exactly one press.
                    while(!(w.length > 3 && until(w[3], 0)))
                    {
                        host.key(Integer.parseInt(w[1]), true);
                        idle(80);
                        host.key(Integer.parseInt(w[1]), false);
                        // Each round is 80 ms held plus up to 320 ms of watching, which gives the
                        // 400 ms between presses.
                        if(w.length < 4 || until(w[3], 320) || System.currentTimeMillis() > end)
                            break;
                    }
                    break;
                // The result is ignored: a timeout only shows in the printed screen, and the
                // script goes on.
                case "until": until(w[1], w.length > 2 ? Integer.parseInt(w[2]) : 20000); break;
                case "tap":
                    host.touch(MotionEvent.ACTION_DOWN, Integer.parseInt(w[1]), Integer.parseInt(w[2]));
                    idle(80);
                    host.touch(MotionEvent.ACTION_UP, Integer.parseInt(w[1]), Integer.parseInt(w[2]));
                    break;
                case "wait": idle(Integer.parseInt(w[1])); break;
                case "save":
                    synchronized(host.view)
                    {
                        try(FileOutputStream out = new FileOutputStream(w[1]))
                        {
                            Host.screen.compress(Bitmap.CompressFormat.PNG, 100, out);
                        }
                    }
                    break;
                case "restart":
                    host.finish();
                    host = Host.launch(true);
                    break;
                case "pause": host.controller.pause(); break;
                case "resume": host.controller.resume(); break;
                default:
                    // Skips the idle and the report, so comments and blank lines print nothing.
                    continue;
            }
            // idle(0) still runs the looper once, so what the command posted is handled before the
            // screen is read.
            idle(0);
            say(line.trim() + " -> screen " + screen());
        }
        host.finish();
    }

    /** The screen, with the jump's state on screen 11: "11.117". */
    private String screen()
    {
        synchronized(host.view)
        {
            BattleState jump = host.view.inputHandler;
            // Mode 11 with state 117 gives "11.117", and mode 8 gives "8".
            return host.view.mode + (host.view.mode == 11 && jump != null ? "." + jump.state : "");
        }
    }

    /** Waits at most ms until the screen is shown; says whether it was. */
    private boolean until(String screen, long ms) throws InterruptedException
    {
        long end = System.currentTimeMillis() + ms;
        // A bare number also matches any state of that screen, so "11" matches "11.117", while "1"
        // matches neither "11" nor "11.117".
        while(!(screen().equals(screen) || screen().startsWith(screen + ".")) && System.currentTimeMillis() < end)
            idle(20);
        // Checked again after the deadline, so a screen reached during the last sleep still
        // counts. With ms 0 this is a single check, which the key loop uses.
        return screen().equals(screen) || screen().startsWith(screen + ".");
    }

    /** Waits while the game thread runs, letting the main thread handle what it posts. */
    private void idle(int ms) throws InterruptedException
    {
        long end = System.currentTimeMillis() + ms;
        do
        {
            shadowOf(Looper.getMainLooper()).idle();
            // The sleep is capped at 20 ms and never negative, and the do-while idles the looper
            // at least once even for 0 ms.
            Thread.sleep(Math.min(20, Math.max(0, end - System.currentTimeMillis())));
        }
        while(System.currentTimeMillis() < end);
    }

    private void say(String text)
    {
        // Marks output after the Activity has started finishing, for example after the game closes
        // itself.
        System.out.println("play: " + text + (host.controller.get().isFinishing() ? " (activity finished)" : ""));
    }
}

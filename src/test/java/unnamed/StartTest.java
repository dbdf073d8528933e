/*
 * Three tests on the launched game. The first checks the first start through the language and
 * sound choices to mode 8, and that a relaunch then begins at mode 6. The second checks that the
 * game loop's lastFrameTime stops while the surface is destroyed and moves again once it is
 * recreated. The third checks the resource and data loaders.
 */
package unnamed;

import android.view.KeyEvent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = Host.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartTest
{
    @Test
    public void firstStartChoosesLanguageAndSoundThenReachesMainMenu()
    {
        Host host = Host.launch(false);
        // Each until allows 400 ms; down then centre picks the second language entry, and centre
        // again leaves mode 6.
        assertTrue(host.until(3, 400));
        host.press(KeyEvent.KEYCODE_DPAD_DOWN);
        host.press(KeyEvent.KEYCODE_DPAD_CENTER);
        assertEquals(6, host.view.mode);
        host.press(KeyEvent.KEYCODE_DPAD_CENTER);
        assertTrue(host.until(8, 400));
        assertEquals(1, host.view.getStat(1));
        assertEquals(1, host.view.getStat(2));
        assertEquals(1, host.view.getStat(3));

        host.finish();
        // After finish a fresh launch opens at mode 6 and not 3, so the choices made above outlive
        // the Activity.
        host = Host.launch(false);
        assertTrue(host.until(6, 400));
    }

    @Test
    public void theGameLoopHoldsWhileTheSurfaceIsDestroyed() throws Exception
    {
        Host host = Host.launch(true);
        MenuScreen view = host.view;
        Thread.sleep(500);
        view.surfaceDestroyed(view.getHolder());
        Thread.sleep(200);
        // The 200 ms pause lets a frame already under way end before the time is sampled; it must
        // then stay fixed for 400 ms.
        long held = lastFrame(view);
        Thread.sleep(400);
        assertEquals(held, lastFrame(view));
        view.surfaceCreated(view.getHolder());
        Thread.sleep(400);
        assertTrue(lastFrame(view) > held);
        host.finish();
    }

    private static long lastFrame(MenuScreen view)
    {
        synchronized(view)
        {
            // lastFrameTime is a GameView field read through Host.get by reflection, under the
            // view's lock as the other readers use.
            return (Long)Host.get(GameView.class, view, "lastFrameTime");
        }
    }

    @Test
    public void dataReaderReadsSizePrefixedBlocksInLittleEndian()
    {
        MenuScreen view = Host.launch(false).view;
        DataReader texts = view.loadResource("L");
        assertEquals("ENGLISH", texts.readString());
        assertEquals("LANGUAGE", texts.readString());
        DataReader hills = view.loadResource("JI");
        short count = hills.readShort();
        assertTrue(count > 0 && count <= 21);
        // An unknown name gives null from both loaders rather than throwing.
        assertEquals(null, view.loadResource("NONE"));
        assertTrue(view.loadData("L1") != null);
        assertEquals(null, view.loadData("NONE"));
    }
}

/*
 * Each test builds a GameActivity with launch(), takes its MenuScreen from the content view and
 * renders into a new 240x320 static screen bitmap, so tests read what was drawn by pixel. Key
 * events go through the Activity and touch events to the view, and frame() plays one loop step, so
 * every press or tap is followed by frames for the game to see it. start() and restart() bring a
 * new Activity to the main menu, 8, by screen numbers, and get and set reach private fields by
 * reflection.
 */
package unnamed;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowSurfaceView;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

import static org.junit.Assert.assertTrue;

/**
 * The host's part of running the game under Robolectric, which never creates a surface: a
 * SurfaceView shadow whose holder draws into a bitmap, and the surface's creation, size and focus.
 * Tests drive frames on their own thread with frame(); Play lets the game's own thread run.
 */
@Implements(SurfaceView.class)
public class Host extends ShadowSurfaceView
{
    public static final int WIDTH = 240, HEIGHT = 320;
    public static Bitmap screen;

    /**
     * Every lockCanvas returns a new Canvas on the current static bitmap, so the bitmap a restart
     * creates is drawn into from then on.
     */
    private final FakeSurfaceHolder holder = new FakeSurfaceHolder()
    {
        @Override
        public Canvas lockCanvas()
        {
            return new Canvas(screen);
        }
    };

    @Implementation
    protected SurfaceHolder getHolder()
    {
        return holder;
    }

    public ActivityController<GameActivity> controller;
    public MenuScreen view;
    private CanvasPainter painter;

    /** Starts the Activity; with startThread the surface is created, which starts the game loop. */
    public static Host launch(boolean startThread)
    {
        // Every media source is given info, a duration of 100 and no preparation delay, so the
        // game's MediaPlayer calls can proceed under the shadow.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(100, 0));
        Host host = new Host();
        host.controller = Robolectric.buildActivity(GameActivity.class).setup();
        // The view is the first child of the content frame, where setContentView placed it.
        host.view = (MenuScreen)((android.view.ViewGroup)host.controller.get().findViewById(android.R.id.content)).getChildAt(0);
        screen = Bitmap.createBitmap(WIDTH, HEIGHT, Bitmap.Config.ARGB_8888);
        MenuScreen v = host.view;
        // Focus and window focus are given by hand because no real window exists; key events
        // dispatched to the Activity then reach the view.
        v.requestFocus();
        v.onWindowFocusChanged(true);
        if(startThread)
            v.surfaceCreated(v.getHolder());
        v.surfaceChanged(v.getHolder(), 0, WIDTH, HEIGHT);
        if(!startThread)
        {
            // Only without the thread are a painter and onStart set up here, so frame() may be
            // used only on a Host launched with startThread false.
            host.painter = new CanvasPainter();
            host.painter.setSize(v, WIDTH, HEIGHT);
            v.onStart();
        }
        return host;
    }

    /** One frame as GameView's loop runs it: update, render, then the release of keys let go. */
    public void frame()
    {
        // The view's monitor is held for the whole step, so it does not interleave with other code
        // that locks the view.
        synchronized(view)
        {
            view.update();
            painter.canvas = new Canvas(screen);
            view.render(painter);
            // The touch state is copied only after update and render, so the next update can
            // compare current and previous touches to see a press or a release.
            view.prevTouchDown = view.touchDown;
            view.prevTouchX = view.touchX;
            view.prevTouchY = view.touchY;
            try
            {
                // clearPendingKeys is private to GameView and is reached by reflection; a failure
                // fails the test.
                Method clear = GameView.class.getDeclaredMethod("clearPendingKeys");
                clear.setAccessible(true);
                clear.invoke(view);
            }
            catch(ReflectiveOperationException e)
            {
                throw new AssertionError(e);
            }
        }
    }

    public void frames(int count)
    {
        for(int i = 0; i < count; i++)
            frame();
    }

    /** Runs frames until the screen is reached, at most limit frames. */
    public boolean until(int mode, int limit)
    {
        for(int i = 0; i < limit && view.mode != mode; i++)
            frame();
        return view.mode == mode;
    }

    /** First start: language and sound answered with fire, up to the main menu. */
    public static Host start()
    {
        Host host = launch(false);
        // Screen 3 is the first-start question; two fire presses answer language and sound before
        // the main menu 8.
        assertTrue(host.until(3, 400));
        host.press(KeyEvent.KEYCODE_DPAD_CENTER);
        host.press(KeyEvent.KEYCODE_DPAD_CENTER);
        assertTrue(host.until(8, 400));
        return host;
    }

    /** The Activity ends and a new one starts on the same saved data, up to the main menu. */
    public Host restart()
    {
        finish();
        Host host = launch(false);
        // The answers are already saved, so a restart passes screen 6 with a single press.
        assertTrue(host.until(6, 400));
        host.press(KeyEvent.KEYCODE_DPAD_CENTER);
        assertTrue(host.until(8, 400));
        return host;
    }

    public BattleState game()
    {
        // inputHandler is the BattleState playing the jump.
        return view.inputHandler;
    }

    /** Fire down for one frame; the release is seen in the next frame. */
    public void fire()
    {
        key(KeyEvent.KEYCODE_DPAD_CENTER, true);
        frame();
        key(KeyEvent.KEYCODE_DPAD_CENTER, false);
    }

    /** Moves the list cursor to the entry with this command id (down, then up) and selects it. */
    public void pick(int id)
    {
        // Ten moves down, then up to ten up, reach a target above the cursor; fire then selects
        // the entry the cursor is on.
        for(int i = 0; i < 20 && view.commandIds[view.menuCursor] != id; i++)
            press(i < 10 ? KeyEvent.KEYCODE_DPAD_DOWN : KeyEvent.KEYCODE_DPAD_UP);
        press(KeyEvent.KEYCODE_DPAD_CENTER);
    }

    /** Picks the entry, then waits for the screen it leads to. */
    public void choose(int id, int screen)
    {
        pick(id);
        assertTrue("screen " + screen + ", at " + view.mode, until(screen, 60));
    }

    public void key(int keyCode, boolean down)
    {
        controller.get().dispatchKeyEvent(new KeyEvent(down ? KeyEvent.ACTION_DOWN : KeyEvent.ACTION_UP, keyCode));
    }

    /** A key pressed for one frame, then released. */
    public void press(int keyCode)
    {
        key(keyCode, true);
        frame();
        key(keyCode, false);
        frame();
    }

    public void touch(int action, int x, int y)
    {
        // obtain takes downTime, eventTime, action, x, y and metaState; the event is recycled once
        // dispatch has returned.
        MotionEvent event = MotionEvent.obtain(0, 0, action, x, y, 0);
        view.dispatchTouchEvent(event);
        event.recycle();
    }

    /** A tap: down for one frame, then up. */
    public void tap(int x, int y)
    {
        touch(MotionEvent.ACTION_DOWN, x, y);
        frame();
        touch(MotionEvent.ACTION_UP, x, y);
        frame();
    }

    /** Ends the Activity as the system does when the user leaves it. */
    public void finish()
    {
        controller.get().finish();
        // The controller drives pause, stop and destroy in the order the lifecycle needs.
        controller.pause().stop().destroy();
    }

    public static Object get(Class<?> type, Object owner, String name)
    {
        try
        {
            // getDeclaredField finds only fields declared by type itself, which is why callers
            // pass GameView.class for fields such as random.
            Field field = type.getDeclaredField(name);
            field.setAccessible(true);
            return field.get(owner);
        }
        catch(ReflectiveOperationException e)
        {
            throw new AssertionError(e);
        }
    }

    public static void set(Class<?> type, Object owner, String name, Object value)
    {
        try
        {
            Field field = type.getDeclaredField(name);
            field.setAccessible(true);
            field.set(owner, value);
        }
        catch(ReflectiveOperationException e)
        {
            throw new AssertionError(e);
        }
    }
}

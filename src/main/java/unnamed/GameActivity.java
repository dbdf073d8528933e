/*
 * Creates the MenuScreen once in onCreate; onPause and onResume call it after the superclass, so
 * view is always set before either runs.
 */
package unnamed;

import android.app.Activity;
import android.os.Bundle;

/**
 * Starts the game: the front end is the content view, and the Activity's pause and resume reach
 * its game loop.
 */
public class GameActivity extends Activity
{
    private MenuScreen view;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        view = new MenuScreen(this);
        setContentView(view);
    }

    @Override
    protected void onPause()
    {
        super.onPause();
        view.pause();
    }

    @Override
    protected void onResume()
    {
        super.onResume();
        view.resume();
    }
}

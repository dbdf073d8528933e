package unnamed;

import android.os.Handler;
import android.os.Message;
import android.view.SurfaceView;

/**
 * Runs on the handler's thread the video view changes that VideoPlayer posts.
 */
class PlayerHandler extends Handler {
    final GameView activity;

    PlayerHandler(GameView activity) {
        super();
        this.activity = activity;
    }

    public void handleMessage(Message message) {
        int msgWhat = message.what;
//videoPlayer message
        switch (msgWhat) { 
            // Posted by stopPlayback after release: hides the video surface (8 is GONE) and puts
            // the game view back as the content.
            case 4:
                if (activity.gameListener != null) {
                    SurfaceView surfaceView = activity.gameListener.getSurfaceView();
                    surfaceView.setVisibility(8);
                    activity.gameListener = null;
                } 
                activity.getActivity().setContentView(activity);
                break;
            case 0: 
                activity.gameListener.createSurface();
                break;
            case 1:
                if (activity.gameListener != null) {
                    activity.gameListener.prepareVideo();
                }
                break;
            default:
                break;
        }
        // Every message is passed on after it is handled.
        super.handleMessage(message);
    }
}

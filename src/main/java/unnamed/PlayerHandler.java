/*
 * Runs video-surface steps on this handler's thread when given message codes 0, 1 or 4. Code 0
 * builds the player's surface and code 1 prepares the video; code 4 is described at its case.
 * Other codes do nothing.
 */
package unnamed;

import android.os.Handler;
import android.os.Message;
import android.view.SurfaceView;
import android.view.View;

class PlayerHandler extends Handler {
    final GameView view;

    PlayerHandler(GameView view) {
        super();
        this.view = view;
    }

    public void handleMessage(Message message) {
        switch (message.what) {
            // Posted by stopPlayback after release: hides the video surface and puts the game
            // view back as the content.
            case 4:
                if (view.videoPlayer != null) {
                    SurfaceView surfaceView = view.videoPlayer.getSurfaceView();
                    surfaceView.setVisibility(View.GONE);
                    view.videoPlayer = null;
                } 
                view.getActivity().setContentView(view);
                break;
            // This case reads videoPlayer without a null check, so code 0 must only arrive while a
            // player is attached.
            case 0: 
                view.videoPlayer.createSurface();
                break;
            case 1:
                if (view.videoPlayer != null) {
                    view.videoPlayer.prepareVideo();
                }
                break;
            default:
                break;
        }
        super.handleMessage(message);
    }
}

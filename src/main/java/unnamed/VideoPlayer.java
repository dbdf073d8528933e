/*
 * Plays a video from the app's assets on a SurfaceView that replaces the game view as the
 * activity's content. createSurface builds and shows the surface, with this object registered for
 * its callbacks. prepareVideo opens the asset path and prepares a MediaPlayer on that surface.
 * play starts playback and registers this object as the view's videoPlayer. stopPlayback with
 * release frees the player and posts code 4 to the game view's handler, which takes the surface
 * down and restores the game view.
 */
package unnamed;

import android.content.res.AssetFileDescriptor;
import android.media.MediaPlayer;
import android.os.Message;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

public class VideoPlayer implements SurfaceHolder.Callback {
    private MediaPlayer player;
    private GameView view;
    private SurfaceView surfaceView;
    private boolean surfaceReady;
    private boolean sized;
    private boolean prepared;
    private String videoPath;

    private void postMessage(int what) {
        Message msg = new Message();
        msg.what = what;
        view.getHandler().sendMessage(msg);
    }

    public SurfaceView getSurfaceView() {
        return surfaceView;
    }

    /**
     * Without release, it pauses and rewinds to the start only if playing, and the player stays
     * usable. With release, it stops and releases the player, printing but ignoring failures, then
     * drops the reference before posting 4.
     */
    public void stopPlayback(boolean release) {
        if (player != null) {
            if (!release) {
                boolean playing = player.isPlaying();
                if (playing) {
                    try {
                        player.pause();
                    } catch (Exception ex) {
                    }
                }
                if (playing) {
                    try {
                        player.seekTo(0);
                        return;
                    } catch (Exception ex) {
                        return;
                    }
                }
            } else {
                try {
                    player.stop();
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
                try {
                    player.release();
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
                player = null;
                postMessage(4);
            }
        }
    }

    protected void createSurface() {
        surfaceView = new SurfaceView(view.getActivity());
        SurfaceHolder holder = surfaceView.getHolder();
        holder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
        holder.addCallback(this);
        view.getActivity().setContentView(surfaceView);
    }

    /**
     * MediaPlayer.prepare blocks until the asset is ready. On failure the descriptor is closed,
     * the new player is released and player stays null. prepared is set to true on both success
     * and failure.
     */
    protected void prepareVideo() {
        MediaPlayer mediaPlayer = new MediaPlayer();
        AssetFileDescriptor fd = null;
        try {
            fd = view.getContext().getAssets().openFd(videoPath);
            mediaPlayer.setDataSource(fd.getFileDescriptor(), fd.getStartOffset(), fd.getLength());
            mediaPlayer.setDisplay(surfaceView.getHolder());
            mediaPlayer.setScreenOnWhilePlaying(true);
            mediaPlayer.prepare();
            fd.close();
            player = mediaPlayer;
        } catch (Exception ex) {
            try {
                if (fd != null) fd.close();
            } catch (Exception ex2) {
            }
            mediaPlayer.release();
            ex.printStackTrace();
            System.out.println("create video player error: " + ex.toString());
            player = null;
        }
        prepared = true;
    }

    /**
     * If a failed prepare left player null, the resulting exception is caught, so the call does
     * nothing.
     */
    public void pause() {
        try {
            if (player.isPlaying()) {
                player.pause();
            }
        } catch (Exception ex) {
        }
    }

    /**
     * view.videoPlayer is set only if start does not throw.
     */
    public void play() {
        try {
            player.start();
            view.videoPlayer = this;
        } catch (Exception ex) {
        }
    }

    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
        sized = true;
    }

    public void surfaceCreated(SurfaceHolder holder) {
        surfaceReady = true;
    }

    public void surfaceDestroyed(SurfaceHolder holder) {
        surfaceReady = false;
    }
}

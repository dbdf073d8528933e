/*
 * Wraps an Android MediaPlayer for one asset file and uses the host's music and sfx fields to
 * track which clip holds the music slot or the effect slot. Async clips prepare once in the
 * constructor with prepareAsync and are only rewound on stop. Other clips build and prepare a
 * fresh player on each play and release it on stop. Playing a clip stops the one already in its
 * slot and records itself there. Stopping clears the slot only when this clip holds it.
 */
package unnamed;

import android.content.res.AssetFileDescriptor;
import android.media.MediaPlayer;

public class SoundClip {
    private String assetPath;
    private GameView host;
    
    private MediaPlayer player;
    private boolean async;
    private boolean effect;
    private boolean paused;
    
    public SoundClip(GameView host, String assetPath, boolean async, boolean effect) {
        this.host = host;
        this.assetPath = assetPath;
        this.async = async;
        this.effect = effect;
        // asynchronous clips are loaded up front, the others on each play
        if (this.async) {
            player = createPlayer();
        }
    }
    
    /**
     * Returns null when opening or preparing the asset throws, after it closes the descriptor and
     * releases the partly built player. Later calls on that null player then fail inside the
     * callers' own try blocks.
     */
    private MediaPlayer createPlayer() {
        paused = false;
        MediaPlayer tempPlayer = new MediaPlayer();
        AssetFileDescriptor descriptor = null;
        try {		
            descriptor = this.host.getContext().getAssets().openFd(this.assetPath);
			tempPlayer.setDataSource(descriptor.getFileDescriptor(), descriptor.getStartOffset(),
					descriptor.getLength());
			
			if (this.async) {
				tempPlayer.prepareAsync();				
			} else {
				tempPlayer.prepare();
			}
			
            descriptor.close();
        } catch (Exception e) {
        	try {
        		if (descriptor != null) descriptor.close();
        	} catch (Exception e2) {
        	}
        	tempPlayer.release();
        	tempPlayer = null;
        	e.printStackTrace();
        	System.out.println("create player error: "+e.toString());
		}
        
        return tempPlayer;
    }
    
    public void play() {
        play(1);
    }
    
    public void play(int loopCount) {
        paused = false;
        try {
            // Calling stop first rewinds an async clip or releases a non-async clip's old player,
            // so every play starts from the beginning.
            stop();
            if (!this.async) {
                // This stops whichever clip holds the slot this one is about to take: host.music
                // when effect is false, host.sfx when it is true.
                if (!effect && host.music != null) {
                    host.music.stop();
                } else if (effect && host.sfx != null) {
                    host.sfx.stop();
                }
                
                player = createPlayer();
            } else if (effect && host.sfx != null) {
                host.sfx.stop();
            }
            
            // a value of -1 loops forever
            player.setLooping(loopCount == -1);
			player.seekTo(0);
            player.start();
            
            // remember the clip that is playing
            if (!async) {
                if (!effect) {
                    host.music = this;
                } else {
                    host.sfx = this;
                }
            } else if (effect) {
                host.sfx = this;
            }
        } catch (Exception e) {
			e.printStackTrace();
        	System.out.println("sound play error: "+e.toString());
        }
    }
	
	// pause audio playback
    public void pause() {
        try {
            if (player.isPlaying()) {
                player.pause();
            }
            paused = true;
        } catch (Exception e) {
            
        }
    }
    
    /**
     * Unlike play, this continues from the paused position without rewinding, but it claims the
     * host slot the same way.
     */
    public void resume() {
        paused = false;
        try {
            player.start();
        
            if (!async) {
                if (!effect) {
                    host.music = this;
                } else {
                    host.sfx = this;
                }
            } else if (effect) {
                host.sfx = this;
            }
        } catch (Exception e) {

        }
    }
    
    public void stop() {
        paused = false;
        
        if (player == null)
            return;
        
        // Async clips keep their prepared player and only pause and rewind, so they can be played
        // again without reloading.
        if (async) {
			try {		
                if (player.isPlaying()) {
                    player.pause();
                }
            } catch (Exception e) {
                
            }
        
            try {
				player.seekTo(0);
            } catch (Exception e) {

            }
			
            if (effect && host.sfx == this) {
                host.sfx = null;
            }
        } else {
            release();
            
            if (!effect) {
                if (host.music == this) host.music = null;
            } else if (host.sfx == this) {
                host.sfx = null;
            }
        }
    }
	
    public void release() {
        try {
            player.stop();
        } catch (Exception e) {

        }
        
        try {
            player.release();
        } catch (Exception e) {

        }
        
        player = null;
    }
    
    /**
     * True only for an async clip whose load failed or whose player was released, since non-async
     * clips normally hold no player between plays.
     */
    public boolean isUnloaded() {
        return (async && player == null);
    }
}

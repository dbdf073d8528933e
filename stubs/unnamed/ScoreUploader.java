/*
 * Lets the game make a ScoreUploader whose start call has no effect.
 */
package unnamed;

/**
 * Stand-in for the online score upload that a won final ranking starts. Nothing in the game says
 * what is sent or to which server, so there is nothing to send: start() returns at once.
 */
public class ScoreUploader
{
    public void start()
    {
    }
}

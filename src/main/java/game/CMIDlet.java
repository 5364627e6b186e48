/*
 * startApp builds the canvas only on its first call and runs its loop on a new thread; destroyApp
 * clears CGame.running, so that loop ends after its current tick.
 */
package game;

import javax.microedition.lcdui.Display;
import javax.microedition.midlet.MIDlet;

/**
 * The MIDlet: shows the game canvas and starts its loop.
 */
public final class CMIDlet extends MIDlet {
    public static CMIDlet instance;

    protected void startApp() {
        // A later startApp call keeps the game already running.
        if (instance == null) {
            instance = this;
            CGame game = new CGame();
            Display.getDisplay(this).setCurrent(game);
            CGame.running = true;
            new Thread(game).start();
        }
    }

    protected void pauseApp() {
    }

    protected void destroyApp(boolean unconditional) {
        CGame.running = false;
    }
}

package unnamed;

import game.CGame;

import javax.microedition.lcdui.Graphics;

/**
 * The screen that CGame runs for the logo at start and for the purchase dialog over a state.
 */
public abstract class GameScreen {
    public abstract void loadResources();

    public abstract void selectItem(byte item);

    public abstract void handleKey(int key);

    public abstract void handlePointer(CGame game, int x, int y);

    public abstract void paintLogo(Graphics g);

    public abstract void releaseResources();

    public abstract void paintMessage(Graphics g);

    public abstract void tick();

    public abstract void resetDialog();
}

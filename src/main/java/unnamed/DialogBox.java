package unnamed;

import game.CGame;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * The dialog in UI group 11: item 1 its panel, 2 the text's rect, 3 yes, 4 no. Type 0 asks yes
 * or no, type 2 is a message.
 */
public final class DialogBox {
    public static boolean visible;
    public static byte type;
    public static String text;
    public static Image background;
    public static GameScreen instance;

    public static void paint(Graphics g) {
        if (visible) {
            paint(g, text, type == 0);
        }
    }

    public static void paint(Graphics g, String message, boolean yesNo) {
        if (yesNo) {
            MenuScreens.renderLayer(g, 11);
        } else {
            UiRenderer.drawSprite(g, 11, 1);
        }
        UiRenderer.drawAnimatedText(g, message, 11, 2, Graphics.HCENTER | Graphics.VCENTER, 62203, -1, 0);
    }

    /**
     * Yes and no taps become the left and right soft keys; any tap on a message is fire.
     */
    public static void handlePointer(CGame game, int x, int y) {
        if (type != 0) {
            game.keyPressed(5);
        } else if (TextRenderer.hitTest(11, 3, x, y)) {
            game.keyPressed(6);
        } else if (TextRenderer.hitTest(11, 4, x, y)) {
            game.keyPressed(7);
        }
    }
}

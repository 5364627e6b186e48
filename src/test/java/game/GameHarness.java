package game;

import java.lang.reflect.Field;
import java.util.Vector;

import javax.microedition.lcdui.Image;

import org.microemu.app.Headless;
import org.microemu.app.ui.Message;
import org.microemu.app.ui.MessageListener;

import unnamed.SaveStore;

/**
 * Runs the game as the MIDlet joins it, inside MicroEmulator without a window (record stores in
 * memory). The loop thread is stopped: the tests tick the game and paint it themselves.
 */
public final class GameHarness {
    public static CGame game;
    // What the host reported (platformRequest URLs among them)
    public static final Vector messages = new Vector();
    private static Image screen;

    /**
     * A game at its start (the logo), as the MIDlet shows it.
     */
    public static CGame start() throws Exception {
        if (CMIDlet.instance == null) {
            System.setProperty("java.awt.headless", "true");
            Message.addListener(new MessageListener() {
                public void showMessage(int level, String title, String text, Throwable throwable) {
                    messages.addElement(text);
                }
            });
            Headless.main(new String[] { "--rms", "memory", "--appclassloader", "system", "--resizableDevice", "400", "240", "game.CMIDlet" });
            CGame.running = false;
            Thread.sleep(200);
            screen = Image.createImage(400, 240);
        }
        game = new CGame();
        return game;
    }

    public static void tick(int ticks) {
        for (int i = 0; i < ticks; i++) {
            game.update();
            game.paint(screen.getGraphics());
        }
    }

    public static void tap(int x, int y) {
        game.pointerPressed(x, y);
        tick(1);
    }

    public static void key(int code) {
        game.keyPressed(code);
        tick(1);
    }

    public static Object get(Class type, String name) throws Exception {
        Field field = type.getDeclaredField(name);
        field.setAccessible(true);
        return field.get(null);
    }

    public static void set(Class type, String name, Object value) throws Exception {
        Field field = type.getDeclaredField(name);
        field.setAccessible(true);
        field.set(null, value);
    }

    /**
     * Through the logo and the music prompt (no music) to the main menu's buttons.
     */
    public static void mainMenu() throws Exception {
        start();
        tick(41);
        tap(140, 190);
        tick(20);
        tap(200, 120);
    }

    /**
     * A new game in the slot (1 to 3), which is emptied first: the stage map opens.
     */
    public static void newGame(int slot) throws Exception {
        mainMenu();
        SaveStore.loaded = slot;
        SaveStore.deleteRecord(slot);
        tap(93, 178);
        tick(12);
        for (int i = 0; i < 2; i++) {
            tap(200, 68 + 42 * (slot - 1));
        }
    }

    /**
     * A new game in slot 1, then the map's button at x: 128 arm upgrade, 281 skill upgrade.
     */
    public static void upgradeScreen(int x) throws Exception {
        newGame(1);
        tap(200, 50);
        tap(x, 215);
        tap(x, 215);
    }

    /**
     * Stage 1 of a new game in slot 1.
     */
    public static void playStage1() throws Exception {
        newGame(1);
        tap(70, 165);
        tap(70, 165);
    }
}

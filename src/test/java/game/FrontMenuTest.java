package game;

import static game.GameHarness.get;
import static game.GameHarness.key;
import static game.GameHarness.mainMenu;
import static game.GameHarness.tap;
import static game.GameHarness.tick;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

import unnamed.MenuScreen;
import unnamed.MenuScreens;

public class FrontMenuTest {
    private static Object screen() throws Exception {
        return get(MenuScreen.class, "screenState");
    }

    // Taps wait for the intro to end; then a tap shows the buttons, and start opens the slots
    @Test
    public void introThenButtons() throws Exception {
        GameHarness.start();
        tick(41);
        tap(140, 190);
        tap(200, 120);
        assertEquals((byte) 0, get(MenuScreen.class, "subState"));
        tick(20);
        tap(200, 120);
        assertEquals((byte) 1, get(MenuScreen.class, "subState"));
        tap(93, 178);
        assertEquals(17, CGame.state);
        assertEquals(9, MenuScreens.screenId);
    }

    // Sound options switch the music at once; back returns
    @Test
    public void soundOptions() throws Exception {
        mainMenu();
        tap(215, 148);
        assertEquals((byte) 2, screen());
        tap(265, 195);
        assertTrue(CGame.musicEnabled);
        tap(140, 200);
        assertFalse(CGame.musicEnabled);
        tap(20, 20);
        assertEquals((byte) 1, screen());
    }

    // The help image, a tap anywhere goes back
    @Test
    public void help() throws Exception {
        mainMenu();
        tap(214, 178);
        assertEquals((byte) 3, screen());
        assertNotNull(get(MenuScreen.class, "helpImage"));
        tap(300, 50);
        assertEquals((byte) 1, screen());
    }

    // The text in pages of six lines; paging stops at both ends
    @Test
    public void pagedText() throws Exception {
        mainMenu();
        tap(214, 209);
        assertEquals((byte) 4, screen());
        int pages = ((Integer) get(MenuScreen.class, "pageCount")).intValue();
        assertEquals((CGame.pageLines.length - 1) / 6 + 1, pages);
        assertTrue(pages > 1);
        key(-3);
        assertEquals(0, get(MenuScreen.class, "pageIndex"));
        for (int i = 0; i < pages + 1; i++) {
            tap(214, 200);
        }
        assertEquals(pages - 1, get(MenuScreen.class, "pageIndex"));
        tap(186, 200);
        assertEquals(pages - 2, get(MenuScreen.class, "pageIndex"));
        key(-7);
        assertEquals((byte) 1, screen());
    }

    // Quit asks first; no closes the question, yes ends the MIDlet
    @Test
    public void quit() throws Exception {
        mainMenu();
        tap(25, 25);
        assertEquals(Boolean.TRUE, get(MenuScreen.class, "quitDialogOpen"));
        tap(275, 167);
        assertEquals(Boolean.FALSE, get(MenuScreen.class, "quitDialogOpen"));
        tap(25, 25);
        CGame.running = true;
        tap(125, 167);
        assertFalse(CGame.running);
        GameHarness.set(MenuScreen.class, "quitDialogOpen", Boolean.FALSE);
    }

    // More games and rate go to the host's platformRequest
    @Test
    public void links() throws Exception {
        mainMenu();
        GameHarness.messages.removeAllElements();
        tap(270, 126);
        tap(318, 146);
        Thread.sleep(300);
        assertTrue(GameHarness.messages.toString().indexOf("list.example") != -1);
        assertTrue(GameHarness.messages.toString().indexOf("com.example.game") != -1);
    }
}

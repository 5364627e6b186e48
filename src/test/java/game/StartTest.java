/*
 * Checks the start sequence, from the logo through the music prompt to the main menu's buttons, by
 * ticking and tapping a fresh CGame from GameHarness.
 */
package game;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

import unnamed.MenuScreen;
import unnamed.PurchaseScreen;

public class StartTest {
    // The logo shows for 40 ticks, then the music prompt
    @Test
    public void logoThenMusicPrompt() throws Exception {
        GameHarness.start();
        // After 40 ticks the logo still shows, and the 41st tick moves to state 18 and frees the
        // logo image.
        GameHarness.tick(40);
        assertEquals(0, CGame.state);
        assertNotNull(GameHarness.get(PurchaseScreen.class, "logoImage"));
        GameHarness.tick(1);
        assertEquals(18, CGame.state);
        assertEquals((byte) 0, GameHarness.get(MenuScreen.class, "screenState"));
        assertNull(GameHarness.get(PurchaseScreen.class, "logoImage"));
    }

    // Yes turns the music on, no (or back) off; either opens the main menu
    @Test
    public void musicPromptOpensMainMenu() throws Exception {
        GameHarness.start();
        GameHarness.tick(41);
        // 260,190 is the prompt's yes; mainMenu taps 140,190 for no.
        GameHarness.tap(260, 190);
        assertTrue(CGame.musicEnabled);
        assertEquals((byte) 1, GameHarness.get(MenuScreen.class, "screenState"));
        // A new CGame restarts from the logo, and back (key -7) answers no.
        GameHarness.start();
        GameHarness.tick(41);
        GameHarness.key(-7);
        assertFalse(CGame.musicEnabled);
        assertEquals((byte) 1, GameHarness.get(MenuScreen.class, "screenState"));
    }
}

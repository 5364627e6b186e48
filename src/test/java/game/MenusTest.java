/*
 * Drives the pause pages, the arm carousel and the arm and skill upgrade screens through
 * GameHarness, by tapping screen coordinates and pressing key codes. Each tap or key also runs one
 * tick, so an assertion after it sees one update and paint. Each test begins from a new game in
 * slot 1, then sets the shared statics it depends on, such as unlocked arms and the player's gold.
 */
package game;

import static game.GameHarness.key;
import static game.GameHarness.playStage1;
import static game.GameHarness.tap;
import static game.GameHarness.tick;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

import unnamed.MenuScreens;
import unnamed.SaveStore;
import unnamed.UnlockTable;

public class MenusTest {
    /**
     * GameHarness.get reads with field.get(null), so only static fields of MenuScreens can be
     * named here.
     */
    private static Object get(String name) throws Exception {
        return GameHarness.get(MenuScreens.class, name);
    }

    // A key pauses play; the hub's rate link goes to the host; the hub's buttons, the tabs and left/right go between the pages;
    // the system page asks before going back to the map or the main menu; back resumes play
    @Test
    public void pausePages() throws Exception {
        playStage1();
        // Back during play opens the pause hub: state 17 with screen 0.
        key(-7);
        assertEquals(17, CGame.state);
        assertEquals(0, MenuScreens.screenId);
        // The messages are cleared so the check below sees only the rate link's request; the sleep
        // gives the host time to report it.
        GameHarness.messages.removeAllElements();
        tap(350, 220);
        Thread.sleep(300);
        assertTrue(GameHarness.messages.toString().indexOf("APP_ID_PLACEHOLDER") != -1);
        tap(75, 80);
        assertEquals(1, MenuScreens.screenId);
        assertEquals(CGame.player.params[2], CGame.player.baseStats[2]);
        // An extra tick after key -4 is needed before the stats page gives way to page 2.
        key(-4);
        tick(1);
        assertEquals(2, MenuScreens.screenId);
        tap(280, 230);
        tick(1);
        assertEquals(4, MenuScreens.screenId);
        assertEquals((byte) 0, get("subMenuState"));
        tap(360, 230);
        tick(1);
        assertEquals((byte) 1, get("subMenuState"));
        // The first button toggles the pause flag on and the next one off again.
        tap(94, 80);
        assertTrue(CGame.paused);
        tap(198, 80);
        assertFalse(CGame.paused);
        tap(129, 37);
        assertEquals((byte) 1, get("subSubState"));
        tap(200, 120);
        // The confirm sub-state is 3; "no" at 275,167 returns to 0, and "yes" at 125,167 leaves
        // for the main menu (state 18).
        tap(129, 120);
        assertEquals((byte) 3, get("subSubState"));
        tap(275, 167);
        assertEquals((byte) 0, get("subSubState"));
        tap(129, 160);
        tap(125, 167);
        assertEquals(18, CGame.state);
        playStage1();
        // The first back pauses, the second resumes play (state 4).
        key(-7);
        key(-7);
        assertEquals(4, CGame.state);
        key(-7);
        // Going back to the map gives state 17 with screen 6.
        tap(200, 140);
        tap(129, 120);
        tap(125, 167);
        assertEquals(17, CGame.state);
        assertEquals(6, MenuScreens.screenId);
    }

    // Up and down turn the five arms round; fire equips an unlocked arm and saves it, a
    // locked one says where to get it
    @Test
    public void armSelect() throws Exception {
        playStage1();
        key(-7);
        tap(325, 80);
        tick(25);
        // From cursor 0, one key -2 gives 4, so the cursor wraps round the five arms.
        key(-2);
        assertEquals((short) 4, get("armCursor"));
        tick(25);
        // With arm 4 locked, fire only raises a message, and the tap closes it.
        UnlockTable.unlocked[4] = false;
        key(-5);
        assertTrue(CGame.showMessage);
        tap(200, 120);
        UnlockTable.unlock(4);
        key(-5);
        assertEquals(4, CGame.selectedArm);
        assertEquals(CGame.armIds[4], CGame.player.armSlots[6]);
        // selectedArm is cleared, then slot 1 is reloaded, so the 4 must come from the saved
        // record.
        CGame.selectedArm = 0;
        SaveStore.loadSlot(1);
        assertEquals(4, CGame.selectedArm);
        // Key -1 from 4 wraps forward to 0.
        key(-1);
        tick(25);
        assertEquals((short) 0, get("armCursor"));
    }

    // Gold buys arm levels up to 5; short of gold, or on a locked arm, the shop is offered
    @Test
    public void armUpgrade() throws Exception {
        GameHarness.upgradeScreen(128);
        assertEquals(14, MenuScreens.screenId);
        CGame.player.gold = 1000;
        for (int i = 0; i < 4; i++) {
            tap(300, 183);
        }
        assertEquals(5, CGame.player.armLevels.getArmLevel(0));
        // Levels 1 to 5 cost 100, 200, 300 and 400, 1000 in all, which leaves 0 gold.
        assertEquals(1000 - 100 - 200 - 300 - 400, CGame.player.gold);
        tap(300, 183);
        assertEquals("This Arm has reached the highest level!", CGame.message);
        tap(200, 120);
        UnlockTable.unlocked[1] = true;
        tap(137, 77);
        // 50 gold is below the 100 that level 1 costs, so the level stays at 1.
        CGame.player.gold = 50;
        tap(300, 183);
        assertEquals(Boolean.TRUE, get("notEnoughGold"));
        assertEquals(1, CGame.player.armLevels.getArmLevel(1));
        tap(125, 167);
        assertEquals(10, MenuScreens.screenId);
        tap(39, 221);
        assertEquals(14, MenuScreens.screenId);
        // Arm 3 is locked for this run, so the upgrade offers the shop, which opens at page 1.
        UnlockTable.unlocked[3] = false;
        tap(197, 77);
        tap(300, 183);
        assertEquals(Boolean.TRUE, get("armLocked"));
        tap(125, 167);
        assertEquals(10, MenuScreens.screenId);
        assertEquals((byte) 1, get("shopPage"));
    }

    // Gold buys each arm's three skills up to level 5, with the same offers
    @Test
    public void skillUpgrade() throws Exception {
        GameHarness.upgradeScreen(281);
        assertEquals(15, MenuScreens.screenId);
        tick(12);
        tap(58, 147);
        assertEquals((short) 1, get("skillIndex"));
        CGame.player.gold = 1000;
        for (int i = 0; i < 4; i++) {
            tap(329, 202);
        }
        assertEquals(5, CGame.player.skillLevels.getLevel(0, 1));
        // Skill levels cost 50, 100, 150 and 200, 500 in all, so 500 gold remains.
        assertEquals(1000 - 50 - 100 - 150 - 200, CGame.player.gold);
        tap(329, 202);
        assertEquals("This Skill  has reached the highest level!", CGame.message);
        tap(200, 120);
        tap(58, 105);
        // 10 gold is below the first price of 50; "no" then clears the flag and leaves skill 0 at
        // level 1.
        CGame.player.gold = 10;
        tap(329, 202);
        assertEquals(Boolean.TRUE, get("notEnoughGold"));
        tap(275, 167);
        assertEquals(Boolean.FALSE, get("notEnoughGold"));
        assertEquals(1, CGame.player.skillLevels.getLevel(0, 0));
    }
}

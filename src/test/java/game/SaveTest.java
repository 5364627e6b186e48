/*
 * Checks that save slots keep and restore a game. The emulator is launched once, on the first
 * GameHarness.start while CMIDlet.instance is null, so its in-memory record store outlives each
 * later start, which only builds a new CGame. Slots 1 to 3 map to indexes 0 to 2 of
 * SaveStore.records and SaveStore.slotNames.
 */
package game;

import static game.GameHarness.key;
import static game.GameHarness.newGame;
import static game.GameHarness.tap;
import static game.GameHarness.tick;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

import unnamed.GemWallet;
import unnamed.MenuScreens;
import unnamed.SaveStore;
import unnamed.UnlockTable;

public class SaveTest {
    // From the map back to the save slots
    private static void toSlots() throws Exception {
        // Back leaves the map for the main menu. The 20 ticks and the tap repeat mainMenu's button
        // reveal, start at 93,178 opens the slots, and 12 ticks pass before a slot is tapped.
        key(-7);
        tick(20);
        tap(200, 120);
        tap(93, 178);
        tick(12);
    }

    // An empty slot starts a new game on the map and is saved; a used slot continues its own
    // game, whatever game was played before
    @Test
    public void emptySlotStartsUsedSlotContinues() throws Exception {
        // An empty slot is saved as soon as the new game opens the map (screen 6).
        newGame(2);
        assertEquals(6, MenuScreens.screenId);
        assertNotNull(SaveStore.records[1]);
        assertEquals("Record 2: stage 1", SaveStore.slotNames[1]);
        // The 77 gold is put into slot 2. A new game in slot 1 starts at 0 gold, and continuing
        // slot 2 must bring the 77 back.
        CGame.player.gold = 77;
        SaveStore.setValue("LT_GDZW_ROL", 2);
        newGame(1);
        assertEquals(0, CGame.player.gold);
        toSlots();
        tap(200, 110);
        tap(200, 110);
        assertEquals(6, MenuScreens.screenId);
        assertEquals(77, CGame.player.gold);
        assertEquals(2, SaveStore.loaded);
    }

    // Delete asks first: no keeps the record, yes empties it
    @Test
    public void deleteAsksFirst() throws Exception {
        newGame(3);
        toSlots();
        // Slot 3's row is at 68 + 42 × 2 = 152. Key code 48 is MIDP's KEY_NUM0.
        tap(200, 152);
        key(48);
        tap(275, 167);
        assertNotNull(SaveStore.records[2]);
        key(48);
        tap(125, 167);
        assertNull(SaveStore.records[2]);
        assertEquals("Record 3: empty", SaveStore.slotNames[2]);
    }

    // What was saved is back after a restart: shared data at start, the slot's on continuing
    @Test
    public void savedDataSurvivesRestart() throws Exception {
        newGame(1);
        GemWallet.gems = 123;
        GemWallet.owned[5] = 1;
        UnlockTable.unlock(2);
        CGame.player.gold = 450;
        CGame.player.armLevels.levels[2] = 4;
        CGame.player.skillLevels.levels[1][2] = 3;
        CGame.selectedArm = 2;
        CGame.saveData[62] = 3;
        CGame.saveData[63] = 1;
        // Opening the map saves all the values above. The lines after it wipe them in memory, so
        // only stored data can bring them back.
        MenuScreens.setScreen(6);
        GemWallet.gems = 0;
        GemWallet.owned[5] = 0;
        UnlockTable.unlocked[2] = false;
        CGame.unlockedStages = 1;
        CGame.selectedArm = 0;
        GameHarness.start();
        assertEquals(123, GemWallet.gems);
        assertEquals(1, GemWallet.owned[5]);
        assertTrue(UnlockTable.isUnlocked(2));
        assertFalse(CGame.musicEnabled);
        assertEquals("Record 1: stage 4", SaveStore.slotNames[0]);
        tick(41);
        tap(140, 190);
        tick(20);
        tap(200, 120);
        tap(93, 178);
        tick(12);
        // An existing slot continues on a single tap at its row.
        tap(200, 68);
        assertEquals(450, CGame.player.gold);
        assertEquals(4, CGame.player.armLevels.getArmLevel(2));
        assertEquals(3, CGame.player.skillLevels.getLevel(1, 2));
        assertEquals(2, CGame.selectedArm);
        assertEquals(4, CGame.unlockedStages);
        assertTrue(CGame.stageUnlocked[3]);
        assertFalse(CGame.stageUnlocked[4]);
    }
}

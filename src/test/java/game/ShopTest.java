package game;

import static game.GameHarness.newGame;
import static game.GameHarness.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

import unnamed.DialogBox;
import unnamed.GemWallet;
import unnamed.MenuScreens;
import unnamed.PaymentHandler;
import unnamed.SaveStore;
import unnamed.UnlockTable;

public class ShopTest {
    // The shop, reached from arm upgrade's offer when gold runs short
    private static void shop() throws Exception {
        GameHarness.upgradeScreen(128);
        CGame.player.gold = 0;
        tap(300, 183);
        tap(125, 167);
        assertEquals(10, MenuScreens.screenId);
    }

    // With the gems, yes pays the price and gives the item; bought once, it says so; an arm
    // bought is unlocked; +400 adds gems
    @Test
    public void buyWithGems() throws Exception {
        shop();
        GemWallet.gems = 40;
        GemWallet.owned[4] = 0;
        tap(200, 97);
        tap(200, 97);
        assertEquals("Buy the gold doubler for 15 gems?", DialogBox.text);
        tap(125, 167);
        assertEquals(25, GemWallet.gems);
        assertEquals(1, GemWallet.owned[4]);
        GameHarness.key(-6);
        assertFalse(DialogBox.visible);
        assertEquals(25, GemWallet.gems);
        tap(200, 97);
        assertEquals("You have bought it!", DialogBox.text);
        tap(200, 120);
        assertEquals(25, GemWallet.gems);
        UnlockTable.unlocked[2] = false;
        GemWallet.owned[8] = 0;
        tap(200, 193);
        tap(200, 193);
        tap(357, 49);
        tap(357, 49);
        tap(125, 167);
        assertTrue(UnlockTable.isUnlocked(2));
        assertEquals(15, GemWallet.gems);
        tap(200, 120);
        tap(347, 18);
        assertEquals(415, GemWallet.gems);
        GemWallet.gems = 0;
        SaveStore.load();
        assertEquals(415, GemWallet.gems);
    }

    // More time bought on the map is added to the next stage's time
    @Test
    public void moreTimeForTheNextStage() throws Exception {
        shop();
        GemWallet.gems = 10;
        tap(200, 65);
        tap(200, 65);
        tap(125, 167);
        assertEquals(0, GemWallet.gems);
        tap(200, 120);
        tap(39, 221);
        GameHarness.key(-7);
        tap(200, 50);
        tap(70, 165);
        assertEquals(4, CGame.state);
        assertEquals(CGame.level.time + 2000, CGame.player.time);
    }

    // The tier 3 power, bought once, holds for a new game too
    @Test
    public void tierPowerHoldsForEveryGame() throws Exception {
        GameHarness.start();
        GemWallet.owned[6] = 1;
        SaveStore.setValue("LT_GDZW_PUB", 1);
        newGame(2);
        assertEquals(3, CGame.player.tier);
        GemWallet.owned[6] = 0;
        SaveStore.setValue("LT_GDZW_PUB", 1);
    }

    // Short of gems the payment is offered; the SDK answers unpaid and nothing is credited
    @Test
    public void unpaidPaymentCreditsNothing() throws Exception {
        shop();
        GemWallet.gems = 5;
        GemWallet.owned[5] = 0;
        tap(200, 129);
        tap(200, 129);
        assertEquals("You only have5gems now. You can get more gems by following ways.", DialogBox.text);
        tap(125, 167);
        assertEquals(5, GemWallet.gems);
        assertEquals(0, GemWallet.owned[5]);
        assertFalse(DialogBox.visible);
    }

    // The SDK's callback: "1" credits 40 gems, "2" the amount given, both saved; others nothing
    @Test
    public void paymentCallback() throws Exception {
        GameHarness.start();
        GemWallet.gems = 0;
        PaymentHandler.getInstance().a(0, new String[] { "1" });
        assertEquals(40, GemWallet.gems);
        PaymentHandler.getInstance().a(0, new String[] { "2", "25" });
        assertEquals(65, GemWallet.gems);
        PaymentHandler.getInstance().a(0, new String[] { "0" });
        assertEquals(65, GemWallet.gems);
        GemWallet.gems = 0;
        SaveStore.load();
        assertEquals(65, GemWallet.gems);
    }
}

/*
 * Runs the gem shop dialog. selectItem checks ownership and price and fills DialogBox. handleKey
 * then either pays from GemWallet and applies the item, or falls back to PaymentHandler for an
 * external payment. The static fields selectedItem, purchasing and payState carry the choice
 * between these calls, so selectItem must run before handleKey. Item 2 is a revive: confirming
 * restores the player and resumes play, declining moves to state 5. paintLogo and tick also run a
 * splash that counts splashTimer past 40 and then opens the menu.
 */
package unnamed;

import com.letang.framework.plugin.cz.LTCharge;

import game.CGame;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class PurchaseScreen extends GameScreen {
    /**
     * 0 means the wallet cannot cover the price (item 0 always lands here), so confirming goes to
     * external payment. 1 means the price can be deducted from GemWallet.
     */
    private static byte payState;
    private static PaymentHandler paymentHandler;
    private static Image logoImage;
    /**
     * False when GemWallet reports the item already owned. In that case any key closes the screen.
     */
    private static boolean purchasing;
    private static byte selectedItem;
    /**
     * Gem cost per item id 0 to 10. For example, item 4 costs 15 and items 7 to 10 cost 10 each.
     */
    private static final byte[] itemPrices;

    static {
        itemPrices = new byte[] { 0, 20, 10, 10, 15, 10, 15, 10, 10, 10, 10 };
    }

    public PurchaseScreen() {
        LTCharge.getInstance();
        this.paymentHandler = PaymentHandler.getInstance();
    }

    @Override
    public final void loadResources() {
        // Paired with releaseResources, which drops the reference again.
        this.logoImage = GameUtil.loadImage("logo_2", this.logoImage);
    }

    /**
     * Any checkPurchase result other than 0 or 1 leaves purchasing and payState as the previous
     * call set them.
     */
    @Override
    public final void selectItem(byte item) {
        this.selectedItem = item;
        switch (GemWallet.checkPurchase(this.selectedItem)) {
            case 0: {
                this.purchasing = true;
                // With 12 gems, item 3 (price 10) gets payState 1. With 8 gems it gets 0.
                this.payState = (byte)((this.selectedItem == 0) ? 0 : ((GemWallet.gems >= PurchaseScreen.itemPrices[this.selectedItem]) ? 1 : 0));
                break;
            }
            case 1: {
                this.purchasing = false;
                DialogBox.visible = true;
                DialogBox.type = 2;
                DialogBox.text = "You have bought it!";
                break;
            }
        }
        if (this.purchasing) {
            // Type 0 marks a purchase prompt. Type 2 marks a result message, which handleKey
            // closes on any key.
            DialogBox.visible = true;
            DialogBox.type = 0;
            switch (this.payState) {
                case 0: {
                    // Item 0 shows its own text, item 2 a revive-specific shortfall, and items 3
                    // to 10 a generic shortfall with the current gem count. Item 1 leaves the
                    // dialog text as it was.
                    if (this.selectedItem == 0) {
                        DialogBox.text = TextTable.texts[this.selectedItem];
                        break;
                    }
                    if (this.selectedItem == 2) {
                        DialogBox.text = new StringBuffer().append("You only have").append(GemWallet.gems).append("gems now. You can't revive now but you can get  more gems by following ways.").toString();
                        break;
                    }
                    if (this.selectedItem != 1) {
                        DialogBox.text = new StringBuffer().append("You only have").append(GemWallet.gems).append("gems now. You can get more gems by following ways.").toString();
                        break;
                    }
                    break;
                }
                case 1: {
                    switch (this.selectedItem) {
                        case 1:
                        case 2:
                        case 3:
                        case 4:
                        case 5:
                        case 6:
                        case 7:
                        case 8:
                        case 9:
                        case 10: {
                            final String text = TextTable.texts[this.selectedItem];
                            // A "---" placeholder is replaced by the price. For item 4 the text
                            // receives "15".
                            DialogBox.text = ((text.indexOf("---") != -1) ? GameUtil.replace(text, "---", new StringBuffer().append(PurchaseScreen.itemPrices[this.selectedItem]).append("").toString()) : text);
                            break;
                        }
                    }
                    break;
                }
            }
        }
        // Always ends in state 21, which paintMessage treats as the shop.
        CGame.changeState((byte)21);
    }

    @Override
    public final void handleKey(int key) {
        if (!this.purchasing) {
            if (InputState.anyKey()) {
                CGame.changeState(CGame.state);
            }
        }
        else {
            // Checked before payState, so the result dialogs opened by the confirm branch below
            // close on the next key.
            if (DialogBox.visible && DialogBox.type == 2 && InputState.anyKey()) {
                CGame.changeState(CGame.state);
                return;
            }
            switch (this.payState) {
                case 0: {
                    // Starts an external payment. For the revive, selectItem(2) re-runs against
                    // the wallet so payState and the text reflect the current gem count.
                    if (InputState.pressed(65536)) {
                        this.paymentHandler.requestPayment(1);
                        if (this.selectedItem == 2) {
                            this.selectItem((byte)2);
                        }
                        CGame.changeState(CGame.state);
                        break;
                    }
                    if (InputState.pressed(131072)) {
                        // Declining the revive leads to state 5 instead of returning.
                        if (this.selectedItem == 2) {
                            CGame.changeState((byte)5);
                            break;
                        }
                        CGame.changeState(CGame.state);
                        break;
                    }
                    break;
                }
                case 1: {
                    if (InputState.pressed(65536)) {
                        switch (this.selectedItem) {
                            case 2: {
                                // The revive deducts the price and sets shield and energy to 100.
                                // It gives the player flag 8192 and clears flags 16 and 8. It
                                // copies params[3] into params[2] and params[5] into params[4],
                                // then resets state, unpauses and moves to state 4.
                                GemWallet.gems -= PurchaseScreen.itemPrices[this.selectedItem];
                                PlayerActor.shield = 100;
                                CGame.player.setFlag(8192);
                                CGame.player.clearFlag(16);
                                CGame.player.clearFlag(8);
                                CGame.player.params[2] = CGame.player.params[3];
                                CGame.player.params[4] = CGame.player.params[5];
                                CGame.player.energy = 100;
                                CGame.player.setState((short)0);
                                CGame.paused = false;
                                CGame.changeState((byte)4);
                                break;
                            }
                            case 3: {
                                if (InputState.pressed(65536)) {
                                    GemWallet.gems -= PurchaseScreen.itemPrices[this.selectedItem];
                                    CGame.player.extendTimer(2000);
                                    DialogBox.visible = true;
                                    DialogBox.type = 2;
                                    final String text = TextTable.texts[this.selectedItem];
                                    // Here "---" is filled with the player's score rather than a
                                    // price.
                                    DialogBox.text = ((text.indexOf("---") != -1) ? GameUtil.replace(text, "---", new StringBuffer().append(CGame.player.score).append("").toString()) : text);
                                    break;
                                }
                                break;
                            }
                            case 4:
                            case 5: {
                                if (InputState.pressed(65536)) {
                                    GemWallet.owned[this.selectedItem] = 1;
                                    GemWallet.gems -= PurchaseScreen.itemPrices[this.selectedItem];
                                    DialogBox.visible = true;
                                    DialogBox.type = 2;
                                    DialogBox.text = TextTable.labels[this.selectedItem];
                                    break;
                                }
                                break;
                            }
                            case 6: {
                                if (InputState.pressed(65536)) {
                                    GemWallet.owned[this.selectedItem] = 1;
                                    GemWallet.gems -= PurchaseScreen.itemPrices[this.selectedItem];
                                    // Item 6 also raises the player to tier 3.
                                    CGame.player.setTier(3);
                                    DialogBox.visible = true;
                                    DialogBox.type = 2;
                                    DialogBox.text = TextTable.labels[this.selectedItem];
                                    break;
                                }
                                break;
                            }
                            case 7:
                            case 8:
                            case 9:
                            case 10: {
                                if (InputState.pressed(65536)) {
                                    GemWallet.owned[this.selectedItem] = 1;
                                    // Items 7 to 10 unlock entries 1 to 4. For example, item 9
                                    // gives unlock(3).
                                    UnlockTable.unlock(this.selectedItem - 7 + 1);
                                    GemWallet.gems -= PurchaseScreen.itemPrices[this.selectedItem];
                                    DialogBox.visible = true;
                                    DialogBox.type = 2;
                                    DialogBox.text = TextTable.labels[this.selectedItem];
                                    break;
                                }
                                break;
                            }
                        }
                        // Runs after any confirm with payState 1, including item 1, which has no
                        // case above. It stores the current slot under two keys and writes the
                        // same flag that PaymentHandler sets.
                        SaveStore.setValue("LT_GDZW_ROL", SaveStore.slot);
                        SaveStore.setValue("LT_GDZW_SEN", SaveStore.slot);
                        SaveStore.setValue("LT_GDZW_PUB", 1);
                        break;
                    }
                    if (InputState.pressed(131072)) {
                        switch (this.selectedItem) {
                            case 2: {
                                // Declining the revive still copies the same params as the revive,
                                // but without shield or energy, and leaves in state 5.
                                CGame.player.params[2] = CGame.player.params[3];
                                CGame.player.params[4] = CGame.player.params[5];
                                CGame.paused = false;
                                CGame.changeState((byte)5);
                                break;
                            }
                            case 3:
                            case 4:
                            case 5:
                            case 6:
                            case 7:
                            case 8:
                            case 9:
                            case 10: {
                                CGame.changeState(CGame.state);
                                break;
                            }
                        }
                        SaveStore.setValue("LT_GDZW_ROL", SaveStore.slot);
                        SaveStore.setValue("LT_GDZW_SEN", SaveStore.slot);
                        SaveStore.setValue("LT_GDZW_PUB", 1);
                        break;
                    }
                    break;
                }
            }
        }
    }

    @Override
    public final void handlePointer(final CGame game, final int x, final int y) {
        DialogBox.handlePointer(game, x, y);
    }

    @Override
    public final void paintLogo(final Graphics g) {
        CGame.drawBackground(g, 16777215);
        // The logo appears only once splashTimer is non-negative and loadResources has produced an
        // image.
        if (CGame.splashTimer >= 0 && this.logoImage != null) {
            g.drawImage(this.logoImage, 0, 0, 0);
        }
    }

    @Override
    public final void releaseResources() {
        this.logoImage = null;
    }

    @Override
    public final void paintMessage(final Graphics g) {
        // States 4 and 17, and the revive prompt in state 21, draw the game or the overlay under
        // the dialog. Other shop items show only the dialog.
        switch (CGame.state) {
            case 4: {
                CGame.paintState(g);
                break;
            }
            case 17: {
                CGame.paintOverlay(g);
                break;
            }
            case 21: {
                if (this.selectedItem == 2) {
                    CGame.paintState(g);
                    break;
                }
                break;
            }
        }
        if (!this.purchasing) {
            DialogBox.paint(g);
        }
        else {
            DialogBox.paint(g);
        }
    }

    @Override
    public final void tick() {
        // Counting starts from splashTimer's value. From 0, the 41st tick moves to state 18 and
        // menu screen 0.
        ++CGame.splashTimer;
        if (CGame.splashTimer > 40) {
            CGame.changeState((byte)18);
            MenuScreen.setScreen((byte)0);
        }
    }

    @Override
    public final void resetDialog() {
        DialogBox.background = null;
        DialogBox.visible = false;
    }
}

package unnamed;

public final class GemWallet {
    public static int gems;
    // Per shop item (PurchaseScreen's numbers): 1 once bought
    public static byte[] owned = new byte[11];

    /**
     * 1 when the item was bought already, else 0.
     */
    public static int checkPurchase(byte item) {
        return owned[item];
    }
}

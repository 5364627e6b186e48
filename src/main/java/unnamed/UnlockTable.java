package unnamed;

public final class UnlockTable {
    public static boolean[] unlocked = new boolean[5];

    /**
     * Arm 0 is always unlocked; the others once bought.
     */
    public static boolean isUnlocked(int arm) {
        return arm == 0 || unlocked[arm];
    }

    public static void unlock(int arm) {
        unlocked[arm] = true;
    }
}

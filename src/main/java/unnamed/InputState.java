package unnamed;

/**
 * Keys pressed since the last tick, one bit each: 1 up, 2 down, 4 left, 8 right, 16 '0',
 * 65536 left soft (yes), 131072 right soft (back, no), 262144 fire or '5'. CGame sets the bits
 * and clears them after each tick.
 */
public final class InputState {
    public static int keys;

    public static boolean pressed(int mask) {
        return (keys & mask) != 0;
    }

    public static boolean anyKey() {
        return keys != 0;
    }

    public static void clearKeys() {
        keys = 0;
    }
}

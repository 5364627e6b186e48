package unnamed;

/**
 * The levels of the five arms (1 to 5), what an upgrade costs in gold, and each arm's attack,
 * defence and speed at its level.
 */
public final class ArmLevels {
    private static final short[][] baseStats = { { 10, 6, 5 }, { 14, 4, 6 }, { 18, 5, 3 }, { 22, 8, 2 }, { 12, 3, 8 } };
    public short[] levels = { 1, 1, 1, 1, 1 };

    public final int getArmLevel(int arm) {
        return this.levels[arm];
    }

    public final int getArmCost(int arm) {
        return 100 * this.levels[arm];
    }

    public final void upgrade(int arm) {
        this.levels[arm]++;
    }

    public final int[] armStats(int arm) {
        int level = this.levels[arm] - 1;
        return new int[] { baseStats[arm][0] + 5 * level, baseStats[arm][1] + 3 * level, baseStats[arm][2] + level };
    }
}

package unnamed;

/**
 * The levels (1 to 5) of each arm's three skills and what an upgrade costs in gold.
 */
public final class SkillLevels {
    public short[][] levels = { { 1, 1, 1 }, { 1, 1, 1 }, { 1, 1, 1 }, { 1, 1, 1 }, { 1, 1, 1 } };

    public final int getLevel(int arm, int skill) {
        return this.levels[arm][skill];
    }

    public final int getCost(int arm, int skill) {
        return 50 * this.levels[arm][skill];
    }
}

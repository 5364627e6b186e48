package unnamed;

import game.CGame;

import javax.microedition.lcdui.Graphics;

/**
 * The player and what the game keeps of it. States: 0 stands, 1 attacks, 2 walks to targetX,
 * 11 and 12 knocked back (away from aimAngle's side).
 */
public final class PlayerActor extends GameActor {
    // Ticks the player stays unhittable after a revive
    public static int shield;
    // {step, tick} of the arms' skill action drawn by drawArm
    public static short[] armFrame = new short[2];
    public int aimAngle;
    public int gold;
    public ArmLevels armLevels = new ArmLevels();
    public SkillLevels skillLevels = new SkillLevels();
    // [0] level, [2] hp, [3] max hp, [6] attack, [7] defence, [8] speed, before the arm's stats
    public int[] baseStats = { 1, 0, 0, 0, 0, 0, 10, 5, 3 };
    // Totals of the stages played: [0] best time to clear one (ms), [1] kills, [3] deaths
    public int[] statValues = new int[4];
    // Milliseconds played in stages, all told, and in this stage
    public long elapsedTime;
    public long playTime;
    public int killCount;
    public int deathCount;
    public int score;
    public int energy;
    public int tier;
    // Ticks left in this stage
    public int time;
    // [0] the arm the attack uses, [6] the animation the arm in hand is drawn with
    public int[] armSlots = new int[7];

    public final void initState() {
        this.params = new short[14];
        this.params[1] = (short) calcSpeed();
        turn((short) 1);
        setState((short) 0);
        // The tier 3 power is bought once for every game (shop item 6)
        if (GemWallet.owned[6] == 1) {
            setTier(3);
        }
    }

    public final boolean updateState() {
        if (shield > 0 && --shield == 0) {
            clearFlag(8192);
        }
        this.time--;
        this.playTime += CGame.delayMs;
        this.elapsedTime += CGame.delayMs;
        switch (this.attrs[3]) {
            case 0:
            case 2:
                if (this.attrs[8] == this.targetX) {
                    if (this.attrs[3] == 2) {
                        setState((short) 0);
                    }
                } else {
                    if (this.attrs[3] == 0) {
                        setState((short) 2);
                    }
                    chaseTarget();
                }
                break;
            case 1:
                if (this.frames[0] == 0 && this.frames[1] == 0) {
                    fire();
                }
                waitStep();
                break;
            default:
                this.attrs[8] = (short) Math.max(0, Math.min(CGame.level.getMaxX(), this.attrs[8] + (this.aimAngle == 0 ? 10 : -10)));
                this.targetX = this.attrs[8];
                waitStep();
                break;
        }
        return false;
    }

    public final void updateSprite() {
        setAnim((short) (this.attrs[3] > 10 ? 3 : this.attrs[3]));
    }

    /**
     * Strikes every hittable actor within 40 pixels in front. The Bow's third skill may defeat
     * one at once: (level - 1) * 2 + 5 percent.
     */
    public final void fire() {
        short[] reach = getBounds();
        if (this.attrs[16] == 1) {
            reach[2] += 40;
        } else {
            reach[0] -= 40;
        }
        for (int i = 0; i < ActorList.actors.size(); i++) {
            GameActor target = (GameActor) ActorList.actors.elementAt(i);
            if (target != this && !target.hasFlag(8192) && !target.isDead() && GameUtil.intersects(reach, target.getBounds())) {
                boolean oneShot = this.armSlots[0] == 4 && GameUtil.random(100) < (this.skillLevels.getLevel(4, 2) - 1 << 1) + 5;
                target.params[2] -= oneShot ? target.params[2] : attackPower();
            }
        }
    }

    /**
     * The attack with the arm in slot 0: base, the arm's level, 2 for each skill level above the
     * first, and the tier's tenths on top.
     */
    public final int attackPower() {
        short[] skills = this.skillLevels.levels[this.armSlots[0]];
        return (this.baseStats[6] + this.armLevels.armStats(this.armSlots[0])[0] + 2 * (skills[0] + skills[1] + skills[2] - 3)) * (10 + this.tier) / 10;
    }

    public final boolean onHit(GameActor src, int damage) {
        return super.onHit(src, GemWallet.owned[5] == 1 ? damage / 2 : damage);
    }

    public final void paint(Graphics g, int x, int y) {
        super.paint(g, x, y);
        Sprite arm = CGame.animations[this.armSlots[6]];
        if (arm != null) {
            arm.draw(g, 0, 0, x + (this.attrs[16] == 0 ? -16 : 16), y - 24, this.attrs[16] == 0);
        }
    }

    /**
     * Draws the arm's third-skill action (24) at (x, y), one tick further each time.
     */
    public static void drawArm(Graphics g, int x, int y, int arm) {
        Sprite sprite = CGame.animations[CGame.armIds[arm]];
        if (sprite != null) {
            sprite.draw(g, 24, armFrame[0], x, y, false);
            sprite.setFrame((short) 24, armFrame);
        }
    }

    public final void setArmIndex(int arm) {
        this.armSlots[6] = CGame.armIds[arm];
    }

    public final void refreshStats() {
        this.baseStats[0] = CGame.unlockedStages;
        this.baseStats[2] = this.params[2];
        this.baseStats[3] = this.params[3];
    }

    public final void addGold(int amount) {
        this.gold += amount;
    }

    public final void extendTimer(int ticks) {
        this.time += ticks;
    }

    public final void setTier(int tier) {
        this.tier = tier;
    }

    public final void setScore(int score) {
        this.score = score;
    }

    /**
     * At the end of a stage: adds its kills and deaths to the totals; a cleared stage (stars)
     * keeps its best time and score and is marked for the map to unlock the next (saveData[62]).
     * The progress waits to be saved (saveData[63]).
     */
    public final void saveProgress() {
        this.statValues[1] += this.killCount;
        this.statValues[3] += this.deathCount;
        if (MenuScreens.exitStars > 0) {
            if (this.statValues[0] == 0 || this.playTime < this.statValues[0]) {
                this.statValues[0] = (int) this.playTime;
            }
            CGame.saveData[CGame.currentStage] = (short) Math.max(CGame.saveData[CGame.currentStage], this.score);
            CGame.saveData[62] = (short) (CGame.currentStage + 1);
        }
        CGame.saveData[63] = 1;
    }
}

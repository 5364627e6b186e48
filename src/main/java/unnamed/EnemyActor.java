/*
 * Runs one enemy actor each frame as a state machine on the state number in attrs[3], with
 * behaviour chosen by the actor's type in CGame.actorTypes. Type 20 idles, sometimes walks, and
 * wraps at the level edges. Type 23 patrols toward a point 200 units right of the camera, strikes
 * the player on contact and spawns one burst of bullets. Type 21 does nothing while alive.
 * updateState picks the transitions, move, fire, chaseTarget and waitStep carry out one state's
 * step, and updateSprite maps the state to an animation through stateCodes. Across all of them
 * attrs[8] is x, attrs[9] is y, attrs[15] is the facing and params[1] is the walking speed.
 */
package unnamed;

import game.CGame;

import javax.microedition.lcdui.Graphics;

public final class EnemyActor extends GameActor {
    /**
     * Row index is the state number in attrs[3], and element 0 is the animation passed to setAnim.
     * The six rows cover states 0 to 5, and states 3, 4 and 5 share animation 0. State 100 has no
     * row, so updateSprite reuses row 2 for it.
     */
    private static short[][] stateCodes;
    /**
     * Number of updates before a type 23 enemy can strike the player again. It is set to 15 after
     * a hit and lowered by one on each updateState.
     */
    private int cooldown;
    /**
     * Set once state 1 has spawned its bullets, so a type 23 enemy neither spawns again nor
     * re-enters state 1 from patrol. It is cleared only by the constructor and initState.
     */
    private boolean spawnDone;
    /**
     * Direction chosen by chaseTarget: 0 lowers x, 1 raises x, 2 lowers y and 3 raises y. This
     * matches the facing values handled by chaseTarget's overshoot clamp.
     */
    private byte moveDir;

    public EnemyActor() {
        this.cooldown = 0;
        this.spawnDone = false;
        this.moveDir = 0;
    }

    static {
        EnemyActor.stateCodes = new short[][] { { 0 }, { 1 }, { 2 }, { 0 }, { 0 }, { 0 } };
    }

    /**
     * Builds fresh 14-entry params and seeds the speed from calcSpeed. It faces the actor toward
     * rising x (attrs[15] and attrs[16] both 1), enters state 0 and clears spawnDone, so a
     * re-initialised boss can spawn its burst again.
     */
    @Override
    public final void initState() {
        this.params = new short[14];
        this.params[1] = (short)this.calcSpeed();
        this.params[6] = 0;
        // A zero speed would make move() add nothing. 2 is the same fallback that move() applies.
        if (this.params[1] == 0) {
            this.params[1] = 2;
        }
        this.attrs[15] = 1;
        this.attrs[16] = 1;
        this.setState((short)0);
        this.spawnDone = false;
    }

    /**
     * Nothing is drawn when the actor is hidden, inactive or the static gone flag is set. The flip
     * comes from attrs[16] == 0 when attrs has more than 16 entries, otherwise from flag bit 1.
     * The bar is skipped while flag 8192 is set, and it is drawn with the camera Y reduced by 50.
     */
    @Override
    public final void paint(final Graphics g, final int camX, final int camY) {
        if (this.hidden || EnemyActor.gone || this.inactive) {
            return;
        }
        final Sprite s = this.getSprite();
        if (s != null) {
            final boolean flip = (this.attrs.length > 16) ? (this.attrs[16] == 0) : this.hasFlag(1);
            s.draw(g, this.attrs[7], this.frames[0], camX, camY, flip);
            if (!this.hasFlag(8192)) {
                this.paintBar(g, camX, camY - 50);
            }
        }
    }

    @Override
    public final boolean isBlocking() {
        return false;
    }

    @Override
    public final boolean onHit(final GameActor src, final int dmg) {
        return false;
    }

    @Override
    public final byte[][] getExtraData() {
        return null;
    }

    /**
     * State 100 borrows the walking animation from row 2 and keeps the speed chaseTarget set.
     * Every other state must lie in 0 to 5 to index stateCodes, and it re-reads the speed from
     * calcSpeed. That speed may be 0, which move() then replaces with 2.
     */
    @Override
    public final void updateSprite() {
        if (this.attrs[3] == 100) {
            super.setAnim(EnemyActor.stateCodes[2][0]);
        }
        else {
            super.setAnim(EnemyActor.stateCodes[this.attrs[3]][0]);
            this.params[1] = (short)this.calcSpeed();
        }
    }

    /**
     * Always returns false. Dead actors skip all state logic, and types other than 20, 21 and 23
     * do nothing here.
     */
    @Override
    public final boolean updateState() {
        switch (CGame.actorTypes[this.attrs[0]]) {
            case 20: {
                if (this.isDead()) {
                    break;
                }
                // Moving off the low edge while facing 0 (for example x = -3) turns the actor
                // around into state 0. Passing getMaxX while facing 1 puts x back to 0 with the
                // facing unchanged, so the enemy comes back in at the left.
                if (this.attrs[8] < 0 && this.attrs[15] == 0) {
                    this.attrs[15] = 1;
                    this.attrs[16] = 1;
                    this.setState((short)0);
                }
                else if (this.attrs[8] > CGame.level.getMaxX() && this.attrs[15] == 1) {
                    this.attrs[8] = 0;
                    this.attrs[15] = 1;
                    this.attrs[16] = 1;
                    this.setState((short)0);
                }
                switch (this.attrs[3]) {
                    case 1:
                    case 3:
                    case 4: {
                        if (this.isActionDone()) {
                            this.setState((short)0);
                        }
                        break;
                    }
                    // When the idle action ends, a roll divisible by 3 (for example 42) starts
                    // walking. Any other roll restarts state 0, because attrs[3] is 0 here.
                    case 0: {
                        if (this.isActionDone()) {
                            if (GameUtil.random(100) % 3 == 0) {
                                this.setState((short)2);
                                break;
                            }
                            this.setState(this.attrs[3]);
                            break;
                        }
                        break;
                    }
                    // State 2 walks without its own exit. Only the edge handling above returns it
                    // to state 0.
                    case 2: {
                        this.move();
                        break;
                    }
                    case 5: {
                        this.fire();
                        break;
                    }
                    case 100: {
                        this.chaseTarget();
                        break;
                    }
                }
                break;
            }
            case 21: {
                if (this.isDead()) {
                    break;
                }
                break;
            }
            case 23: {
                // The patrol target follows the camera and is recomputed every update. With
                // cameraX 60 the enemy heads for x = 260.
                final short bossX = (short)(CGame.cameraX + 200);
                if (this.isDead()) {
                    break;
                }
                // Mirrors the facing into attrs[16], which paint reads for flipping. Facings 0, 4
                // and 6 give 0, facings 1, 5 and 7 give 1, and any other value leaves attrs[16] as
                // it was.
                switch (this.attrs[15]) {
                    case 0:
                    case 4:
                    case 6: {
                        this.attrs[16] = 0;
                        break;
                    }
                    case 1:
                    case 5:
                    case 7: {
                        this.attrs[16] = 1;
                        break;
                    }
                }
                if (this.cooldown > 0) {
                    --this.cooldown;
                }
                final short[] myBox = this.getHitBox();
                final short[] playerBox = (CGame.player != null) ? CGame.player.getBounds() : null;
                // A contact strike needs a non-empty hit box (min below max on both axes), a
                // player whose bounds overlap it, player flag 8192 clear, the player's isBlocking
                // true and the cooldown at 0. The player gets an aim angle from the two x
                // positions, enters state direction + 11 and receives onHit with 100. The
                // 15-update cooldown then prevents a hit on every frame of the overlap.
                if (myBox[0] < myBox[2] && myBox[1] < myBox[3] && CGame.player != null && GameUtil.intersects(playerBox, myBox) && !CGame.player.hasFlag(8192) && CGame.player.isBlocking() && this.cooldown == 0) {
                    CGame.player.aimAngle = this.angleTo(CGame.player.attrs[8], this.attrs[8]);
                    CGame.player.setState((short)(this.getDirection() + 11));
                    CGame.player.onHit(this, 100);
                    this.cooldown = 15;
                }
                switch (this.attrs[3]) {
                    case 1: {
                        // The burst is described by attrs[17] (template actor id) and attrs[18]
                        // (count). These are read only when attrs has more than 18 entries and
                        // only when the id is non-negative and the count positive.
                        if (this.canAttack() && !this.spawnDone) {
                            boolean created = false;
                            if (this.attrs.length > 18) {
                                final short spawnType = this.attrs[17];
                                final short spawnCount = this.attrs[18];
                                if (spawnType >= 0 && spawnCount > 0) {
                                    final GameActor template = CGame.getActor(spawnType);
                                    for (int si = 0; si < spawnCount; ++si) {
                                        final GameActor spawned = CGame.spawnNext(template, false);
                                        if (spawned instanceof BulletActor) {
                                            final BulletActor b = (BulletActor)spawned;
                                            // Each bullet lands within about 25 of the enemy's x
                                            // and 4 to 15 above its y. For example, x 300 with a
                                            // roll of 10 gives 285, and y 120 with a roll of 3
                                            // gives 113. It copies the enemy's facing, gets flag
                                            // 8192 set and flags 16 and 8 cleared (the reverse of
                                            // fire()), and starts in state 1.
                                            final int sx = this.attrs[8] + GameUtil.random(50) - 25;
                                            final int sy = this.attrs[9] - GameUtil.random(12) - 4;
                                            b.dirX = this.attrs[15];
                                            b.dirY = this.attrs[16];
                                            b.setPosition((short)sx, (short)sy);
                                            b.setFlag(8192);
                                            b.clearFlag(16);
                                            b.clearFlag(8);
                                            b.setState((short)1);
                                            // Every bullet except the last is passed to
                                            // ActorList.add here.
                                            if (si != spawnCount - 1) {
                                                ActorList.add(b);
                                            }
                                        }
                                    }
                                    created = true;
                                }
                            }
                            // If attrs is too short or the id or count is out of range, spawnDone
                            // stays false and the attempt repeats on the next update. Otherwise it
                            // becomes true even if no spawned actor was a BulletActor.
                            this.spawnDone = created;
                        }
                        // Called in state 1 on every update, spawn or not, so the boss resumes
                        // patrolling once the state-1 action finishes.
                        this.waitStep();
                        break;
                    }
                    case 2: {
                        this.move();
                        // Within 30 of the target column (x 240 against 260 gives 20) and before
                        // any burst, the boss stops to spawn. The edge checks below run afterwards
                        // in the same update and can overwrite that with state 5.
                        if (Math.abs(this.attrs[8] - bossX) < 30 && !this.spawnDone) {
                            this.setState((short)1);
                        }
                        if (this.attrs[8] < 0 && this.attrs[15] == 0) {
                            this.setState((short)5);
                        }
                        else if (this.attrs[8] > CGame.level.getMaxX() && this.attrs[15] == 1) {
                            this.setState((short)5);
                        }
                        break;
                    }
                    case 3:
                    case 4: {
                        if (this.isActionDone()) {
                            this.setState((short)0);
                        }
                        break;
                    }
                    case 0: {
                        // Turns the boss toward the target column: right of it while facing 1
                        // flips to 0, and left of it while facing 0 flips to 1. Exactly on the
                        // column keeps the facing.
                        if (this.attrs[8] > bossX && this.attrs[15] == 1) {
                            this.attrs[15] = 0;
                        }
                        else if (this.attrs[8] < bossX && this.attrs[15] == 0) {
                            this.attrs[15] = 1;
                        }
                        if (this.isActionDone()) {
                            this.setState((short)2);
                            break;
                        }
                        break;
                    }
                    case 5: {
                        this.fire();
                        break;
                    }
                    case 100: {
                        this.chaseTarget();
                        break;
                    }
                }
                break;
            }
        }
        return false;
    }

    /**
     * Steps x by the speed: facing 0 subtracts (x 100 at speed 2 becomes 98) and facing 1 adds.
     * Facings 2 and 3, which chaseTarget can set, leave x unchanged.
     */
    @Override
    public final void move() {
        if (this.params[1] == 0) {
            this.params[1] = 2;
        }
        if (this.attrs[15] == 0) {
            this.attrs[8] -= this.params[1];
        }
        else if (this.attrs[15] == 1) {
            this.attrs[8] += this.params[1];
        }
    }

    /**
     * Leaves the state unchanged. Once the action ends it clears flag 8192 and sets flags 16 and
     * 8, the reverse of what spawned bullets and a revived player receive.
     */
    @Override
    public final void fire() {
        if (this.isActionDone()) {
            this.clearFlag(8192);
            this.setFlag(16);
            this.setFlag(8);
        }
    }

    @Override
    public final void chaseTarget() {
        // Defaults to 1 when the actor already stands on the target. The x axis is closed first,
        // and y is handled only once x equals targetX.
        this.moveDir = 1;
        if (this.attrs[8] < this.targetX) {
            this.moveDir = 1;
        }
        else if (this.attrs[8] > this.targetX) {
            this.moveDir = 0;
        }
        else if (this.attrs[9] < this.targetY) {
            this.moveDir = 3;
        }
        else if (this.attrs[9] > this.targetY) {
            this.moveDir = 2;
        }
        if (this.moveDir != this.attrs[15]) {
            this.turn(this.moveDir);
        }
        this.anim = animFor(this.moveDir);
        this.applyMove();
        // Speed 8 is set after this step's applyMove, so it governs later movement until
        // updateSprite reloads the speed for a state other than 100.
        this.params[1] = 8;
        if (!this.canMove(this.attrs[15], 0, 0)) {
            ++this.blocked;
        }
        // Snaps to the target when this step overshot it along the facing axis. For example,
        // facing 0 with targetX 100 and curX 96 sets x to 100, so the arrival test below can match
        // exactly.
        switch (this.attrs[15]) {
            case 0: {
                if (this.curX < this.targetX) {
                    this.attrs[8] = this.targetX;
                    break;
                }
                break;
            }
            case 1: {
                if (this.curX > this.targetX) {
                    this.attrs[8] = this.targetX;
                    break;
                }
                break;
            }
            case 2: {
                if (this.curY < this.targetY) {
                    this.attrs[9] = this.targetY;
                    break;
                }
                break;
            }
            case 3: {
                if (this.curY > this.targetY) {
                    this.attrs[9] = this.targetY;
                    break;
                }
                break;
            }
        }
        // The chase ends after at least 4 blocked steps or on arrival. The actor enters state 1
        // and turns back to defaultDir. A set flag 2048 is cleared once, together with one unit of
        // ammo.
        if (this.blocked >= 4 || (this.attrs[8] == this.targetX && this.attrs[9] == this.targetY)) {
            this.setState((short)1);
            this.turn(defaultDir);
            this.anim = animFor(defaultDir);
            this.applyMove();
            if (this.hasFlag(2048)) {
                this.clearFlag(2048);
                --this.ammo;
            }
        }
    }

    /**
     * Used by state 1 of type 23 to hand over to patrolling (state 2) once the current action has
     * finished.
     */
    @Override
    public final void waitStep() {
        if (this.isActionDone()) {
            this.setState((short)2);
        }
    }
}

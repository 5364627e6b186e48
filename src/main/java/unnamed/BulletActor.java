package unnamed;

import game.CGame;

/**
 * What the boss throws. In state 1 it flies along dirX (0 left, 1 right) and hurts the player it
 * touches; it is removed then, or once past the level's ends.
 */
public final class BulletActor extends GameActor {
    public int dirX;
    public int dirY;

    public final void initState() {
        this.params = new short[14];
        this.params[1] = (short) calcSpeed();
    }

    public final boolean updateState() {
        if (this.attrs[3] == 1) {
            turn((short) this.dirX);
            move();
            if (!CGame.player.hasFlag(8192) && GameUtil.intersects(getBounds(), CGame.player.getBounds())) {
                fire();
            } else if (this.attrs[8] < 0 || this.attrs[8] > CGame.level.getMaxX()) {
                setFlag(8);
            }
        }
        return false;
    }

    public final void fire() {
        CGame.player.onHit(this, 30);
        setFlag(8);
    }
}

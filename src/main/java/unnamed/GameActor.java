package unnamed;

import game.CGame;

import javax.microedition.lcdui.Graphics;

/**
 * An actor of the stage. attrs: [0] kind (CGame.actorTypes, actorStats and animations go by it),
 * [3] state, [7] action of its animation, [8] x and [9] y of its feet, [15] direction (0 left,
 * 1 right, 2 up, 3 down), [16] facing (0 left, 1 right), [17] kind and [18] count of what it
 * spawns. params: [1] speed, [2] hp, [3] max hp. frames: {step, tick} of the action. Flags:
 * 8 to be removed, 16 dead, 8192 no hp bar and not hittable.
 */
public abstract class GameActor {
    public static boolean gone;
    public static short defaultDir = 1;
    public short[] attrs = new short[19];
    public short[] params;
    public short[] frames = new short[2];
    public int flags;
    public boolean hidden;
    public boolean inactive;
    public short targetX;
    public short targetY;
    public short curX;
    public short curY;
    public short anim;
    public int blocked;
    public int ammo;

    public abstract void initState();

    public abstract boolean updateState();

    public abstract void fire();

    /**
     * One tick: the state's rules, then the action plays on; an action that has ended and was not
     * changed starts again.
     */
    public void update() {
        updateState();
        Sprite sprite = getSprite();
        if (isActionDone()) {
            this.frames[0] = 0;
            this.frames[1] = 0;
        } else if (sprite != null) {
            sprite.setFrame(this.attrs[7], this.frames);
        }
    }

    /**
     * Draws the actor with its feet at (x, y) on the screen, and its hp bar above it.
     */
    public void paint(Graphics g, int x, int y) {
        Sprite sprite = getSprite();
        if (sprite != null) {
            sprite.draw(g, this.attrs[7], this.frames[0], x, y, this.attrs[16] == 0);
        }
        if (!hasFlag(8192)) {
            paintBar(g, x, y - CGame.actorStats[this.attrs[0]][3] - 6);
        }
    }

    public void paintBar(Graphics g, int x, int y) {
        g.setColor(0x600000);
        g.fillRect(x - 16, y, 32, 4);
        g.setColor(0x00E000);
        g.fillRect(x - 16, y, 32 * this.params[2] / this.params[3], 4);
    }

    public boolean isBlocking() {
        return true;
    }

    public boolean onHit(GameActor src, int damage) {
        this.params[2] = (short) Math.max(0, this.params[2] - damage);
        return true;
    }

    public byte[][] getExtraData() {
        return null;
    }

    public void updateSprite() {
        setAnim(this.attrs[3]);
    }

    public void move() {
        switch (this.attrs[15]) {
            case 0:
                this.attrs[8] -= this.params[1];
                break;
            case 1:
                this.attrs[8] += this.params[1];
                break;
            case 2:
                this.attrs[9] -= this.params[1];
                break;
            case 3:
                this.attrs[9] += this.params[1];
                break;
        }
    }

    /**
     * Walks toward targetX and stops on it.
     */
    public void chaseTarget() {
        turn((short) (this.attrs[8] < this.targetX ? 1 : 0));
        move();
        if (this.attrs[15] == 1 ? this.attrs[8] > this.targetX : this.attrs[8] < this.targetX) {
            this.attrs[8] = this.targetX;
        }
    }

    public void waitStep() {
        if (isActionDone()) {
            setState((short) 0);
        }
    }

    public int calcSpeed() {
        return CGame.actorStats[this.attrs[0]][1];
    }

    public void setState(short state) {
        this.attrs[3] = state;
        updateSprite();
    }

    public Sprite getSprite() {
        return CGame.animations[this.attrs[0]];
    }

    public boolean hasFlag(int flag) {
        return (this.flags & flag) != 0;
    }

    public void setFlag(int flag) {
        this.flags |= flag;
    }

    public void clearFlag(int flag) {
        this.flags &= ~flag;
    }

    public void setAnim(short action) {
        this.attrs[7] = action;
        this.frames[0] = 0;
        this.frames[1] = 0;
    }

    public boolean isDead() {
        return hasFlag(16) || this.params[2] <= 0;
    }

    /**
     * Whether the current action has played to its end.
     */
    public boolean isActionDone() {
        Sprite sprite = getSprite();
        return sprite == null || sprite.isFinished(this.attrs[7], this.frames);
    }

    /**
     * {left, top, right, bottom} of the body, from actorStats' half width and height.
     */
    public short[] getBounds() {
        short[] size = CGame.actorStats[this.attrs[0]];
        return new short[] { (short) (this.attrs[8] - size[2]), (short) (this.attrs[9] - size[3]), (short) (this.attrs[8] + size[2]), this.attrs[9] };
    }

    /**
     * The box it hurts others with: its body, empty once dead.
     */
    public short[] getHitBox() {
        return isDead() ? new short[4] : getBounds();
    }

    /**
     * The angle from fromX to toX along the ground: 0 (right) or 180.
     */
    public int angleTo(int toX, int fromX) {
        return toX < fromX ? 180 : 0;
    }

    public int getDirection() {
        return this.attrs[15];
    }

    public boolean canAttack() {
        return CGame.player != null && !CGame.player.isDead();
    }

    public void setPosition(short x, short y) {
        this.attrs[8] = this.curX = this.targetX = x;
        this.attrs[9] = this.curY = this.targetY = y;
    }

    public void turn(short direction) {
        this.attrs[15] = direction;
        if (direction < 2) {
            this.attrs[16] = direction;
        }
    }

    /**
     * The walking action for a direction: 2 along the ground, 3 up, 4 down.
     */
    public static short animFor(short direction) {
        return (short) (direction < 2 ? 2 : direction + 1);
    }

    public void applyMove() {
        if (this.attrs[7] != this.anim) {
            setAnim(this.anim);
        }
        move();
        this.curX = this.attrs[8];
        this.curY = this.attrs[9];
    }

    /**
     * Whether a step in the direction from (x + dx) stays inside the level.
     */
    public boolean canMove(short direction, int dx, int dy) {
        int x = this.attrs[8] + dx + (direction == 0 ? -this.params[1] : direction == 1 ? this.params[1] : 0);
        return x >= 0 && x <= CGame.level.getMaxX();
    }
}

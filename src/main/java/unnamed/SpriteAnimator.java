package unnamed;

import javax.microedition.lcdui.Graphics;

/**
 * A Sprite that keeps its own place, action and state; its action loops.
 */
public final class SpriteAnimator extends Sprite {
    public int x;
    public int y;
    public int action;
    public int frameIndex;
    public int frameTimer;

    public SpriteAnimator(TileMap map) {
        super(map, null);
    }

    public SpriteAnimator(TileMap map, int x, int y, int action) {
        super(map, null);
        this.x = x;
        this.y = y;
        this.action = action;
    }

    public final void setX(int x) {
        this.x = x;
    }

    public final void setY(int y) {
        this.y = y;
    }

    /**
     * A new action starts from its first step; the same action goes on.
     */
    public final void setAction(int action) {
        if (this.action != action) {
            this.action = action;
            this.frameIndex = 0;
            this.frameTimer = 0;
        }
    }

    public final void update() {
        if (++this.frameTimer >= ticks(this.action, this.frameIndex)) {
            this.frameTimer = 0;
            this.frameIndex = (this.frameIndex + 1) % stepCount(this.action);
        }
    }

    public final void paint(Graphics g) {
        paintWithMode(g, (byte) 0);
    }

    /**
     * Paints with a MIDP transform (2 mirrors).
     */
    public final void paintWithMode(Graphics g, byte mode) {
        drawStep(g, this.action, this.frameIndex, this.x, this.y, mode);
    }

    /**
     * Whether the action is on its last step and that has shown for ticks ticks.
     */
    public final boolean isActionDone(int ticks) {
        return this.frameIndex == stepCount(this.action) - 1 && this.frameTimer >= ticks;
    }
}

package unnamed;

import javax.microedition.lcdui.Graphics;

/**
 * Plays the actions of a TileMap; the state of a playing action is {step, tick} in a short[2].
 * The TileMap arrays it reads:
 * edgeIndex - action a's steps are entries edgeIndex[a] to edgeIndex[a + 1] - 1 of extOffsets;
 * extOffsets - one step: the cell shown in the high 16 bits, for how many ticks in the low 16;
 * cellIndex - cell c's pieces are entries cellIndex[c] to cellIndex[c + 1] - 1 of offsets;
 * offsets - one piece: the frame id in the high 16 bits (found through ids by findSprite), then
 * its x and y offset from the sprite's position, a signed byte each.
 * Frames come from TileMap.sprites; a Sprite made with a pool points it there before drawing.
 */
public class Sprite {
    protected TileMap map;
    private Frame[] pool;

    public Sprite(TileMap map, Frame[] pool) {
        this.map = map;
        this.pool = pool;
    }

    public final int stepCount(int action) {
        return this.map.edgeIndex[action + 1] - this.map.edgeIndex[action];
    }

    public final int ticks(int action, int step) {
        return this.map.extOffsets[this.map.edgeIndex[action] + step] & 0xFFFF;
    }

    public final void draw(Graphics g, int action, int step, int x, int y, boolean flip) {
        drawStep(g, action, step, x, y, flip ? javax.microedition.lcdui.game.Sprite.TRANS_MIRROR : 0);
    }

    /**
     * The one drawing routine: the pieces of the step's cell around (x, y); a mirrored cell has
     * its x offsets turned too.
     */
    protected final void drawStep(Graphics g, int action, int step, int x, int y, int transform) {
        if (this.pool != null) {
            TileMap.sprites = this.pool;
        }
        int cell = this.map.extOffsets[this.map.edgeIndex[action] + step] >>> 16;
        for (int i = this.map.cellIndex[cell]; i < this.map.cellIndex[cell + 1]; i++) {
            int piece = this.map.offsets[i];
            int dx = (byte) (piece >> 8);
            this.map.findSprite(piece >>> 16).draw(g, x + (transform == javax.microedition.lcdui.game.Sprite.TRANS_MIRROR ? -dx : dx), y + (byte) piece, transform);
        }
    }

    /**
     * One tick of the action; it stays on its last step once that has shown.
     */
    public final void setFrame(short action, short[] state) {
        if (!isFinished(action, state) && ++state[1] >= ticks(action, state[0]) && state[0] < stepCount(action) - 1) {
            state[0]++;
            state[1] = 0;
        }
    }

    public final boolean isFinished(int action, short[] state) {
        return state[0] >= stepCount(action) - 1 && state[1] >= ticks(action, state[0]);
    }
}

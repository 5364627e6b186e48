package unnamed;

import game.CGame;

import java.io.DataInputStream;
import java.io.IOException;

/**
 * A stage of /bin/stage.bin, which holds the eleven stages one after another: width, time limit in
 * ticks, actor count, then per actor its kind, x, y, spawn kind and spawn count (shorts).
 */
public final class Level {
    private short width;
    public int time;

    public final int getMaxX() {
        return this.width;
    }

    /**
     * Reads the stage (0 is stage 1) and adds its actors to ActorList.
     */
    public static Level load(int stage) throws IOException {
        DataInputStream in = new DataInputStream(GameUtil.openStream("/bin/stage.bin"));
        Level level = new Level();
        for (int s = 0; s <= stage; s++) {
            level.width = in.readShort();
            level.time = in.readShort();
            for (int count = in.readShort(); count > 0; count--) {
                short[] entry = new short[5];
                for (int i = 0; i < 5; i++) {
                    entry[i] = in.readShort();
                }
                if (s == stage) {
                    GameActor actor = CGame.getActor(entry[0]);
                    actor.setPosition(entry[1], entry[2]);
                    actor.attrs[17] = entry[3];
                    actor.attrs[18] = entry[4];
                    ActorList.add(actor);
                }
            }
        }
        in.close();
        return level;
    }
}

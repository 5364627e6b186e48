package unnamed;

import java.util.Vector;

/**
 * The actors in the stage being played.
 */
public final class ActorList {
    public static Vector actors = new Vector();

    public static void add(GameActor actor) {
        actors.addElement(actor);
    }
}

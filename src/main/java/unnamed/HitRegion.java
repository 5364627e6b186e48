package unnamed;

/**
 * A touch area; contains is true for points inside it or on its edge.
 */
public abstract class HitRegion {
    public abstract boolean contains(Vec2 point);

    public abstract void dispose();
}

/*
 * A mutable pair of integer coordinates, such as a triangle's corners.
 */
package unnamed;

public final class Vec2 {
    public int x;
    public int y;

    public Vec2(int x, int y) {
        this.x = x;
        this.y = y;
    }
}

package unnamed;

public final class Triangle extends HitRegion {
    private Vec2 a;
    private Vec2 b;
    private Vec2 c;

    public Triangle(Vec2 a, Vec2 b, Vec2 c) {
        this.a = a;
        this.b = b;
        this.c = c;
    }

    // Which side of the line p1-p2 the point lies on: negative, zero (on it) or positive
    private static int side(Vec2 p1, Vec2 p2, Vec2 point) {
        return (p2.x - p1.x) * (point.y - p1.y) - (p2.y - p1.y) * (point.x - p1.x);
    }

    public final boolean contains(Vec2 point) {
        int s1 = side(a, b, point);
        int s2 = side(b, c, point);
        int s3 = side(c, a, point);
        return !((s1 < 0 || s2 < 0 || s3 < 0) && (s1 > 0 || s2 > 0 || s3 > 0));
    }

    public final void dispose() {
        this.a = null;
        this.b = null;
        this.c = null;
    }
}

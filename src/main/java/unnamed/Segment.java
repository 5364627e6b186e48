package unnamed;

/**
 * The box between two corners: from two points, or from {x1, y1, x2, y2}.
 */
public final class Segment extends HitRegion {
    private Vec2 from;
    private Vec2 to;

    public Segment(Vec2 from, Vec2 to) {
        this.from = from;
        this.to = to;
    }

    public Segment(short[] box) {
        this(new Vec2(box[0], box[1]), new Vec2(box[2], box[3]));
    }

    public final boolean contains(Vec2 point) {
        return point.x >= Math.min(from.x, to.x) && point.x <= Math.max(from.x, to.x)
                && point.y >= Math.min(from.y, to.y) && point.y <= Math.max(from.y, to.y);
    }

    public final void dispose() {
        this.from = null;
        this.to = null;
    }
}

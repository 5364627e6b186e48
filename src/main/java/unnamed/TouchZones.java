/*
 * Builds a hit region from six points: a point counts as inside if the segment between points 1
 * and 4, the triangle of points 1, 0 and 5, or the triangle of points 2, 3 and 4 contains it.
 */
package unnamed;

public final class TouchZones extends HitRegion {
    private Vec2[] points;
    private Segment edgeA;

    private Triangle triangleA;
    private Triangle triangleB;

    /**
     * Each argument supplies x at index 0 and y at index 1; only those two entries are read.
     */
    public TouchZones(short[] point1, short[] point2, short[] point3, short[] point4, short[] point5, short[] point6) {
        this.points = new Vec2[6];
        this.points[0] = new Vec2(point1[0], point1[1]);
        this.points[1] = new Vec2(point2[0], point2[1]);
        this.points[2] = new Vec2(point3[0], point3[1]);
        this.points[3] = new Vec2(point4[0], point4[1]);
        this.points[4] = new Vec2(point5[0], point5[1]);
        this.points[5] = new Vec2(point6[0], point6[1]);
        this.edgeA = new Segment(this.points[1], this.points[4]);
        this.triangleA = new Triangle(this.points[1], this.points[0], this.points[5]);
        this.triangleB = new Triangle(this.points[2], this.points[3], this.points[4]);
    }

    /**
     * After dispose every part is null, so contains must not be called again.
     */
    public final void dispose() {
        for (int i = 0; i < 6; i++) this.points[i] = null;

        this.edgeA.dispose();
        this.edgeA = null;
        this.triangleA.dispose();
        this.triangleA = null;
        this.triangleB.dispose();
        this.triangleB = null;
    }

    public final boolean contains(Vec2 vertex) {
        return this.edgeA.contains(vertex) || this.triangleA.contains(vertex) || this.triangleB.contains(vertex);
    }
}

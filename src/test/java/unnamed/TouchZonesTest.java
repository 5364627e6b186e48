/*
 * Tests TouchZones.contains on a hexagon built from six x,y corners, and checks that querying a
 * disposed zone throws NullPointerException.
 */
package unnamed;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class TouchZonesTest {
    // The skills page's first hexagon: its middle box and both side triangles are inside
    private static TouchZones hexagon() {
        return new TouchZones(new short[] { 140, 28 }, new short[] { 150, 12 }, new short[] { 166, 12 }, new short[] { 175, 28 }, new short[] { 166, 44 }, new short[] { 150, 44 });
    }

    @Test
    public void containsBoxAndTriangles() {
        TouchZones zone = hexagon();
        assertTrue(zone.contains(new Vec2(158, 28)));
        // A corner counts as inside, so edges are included.
        assertTrue(zone.contains(new Vec2(150, 12)));
        assertTrue(zone.contains(new Vec2(143, 28)));
        assertTrue(zone.contains(new Vec2(172, 28)));
        // (142,14) lies left of the slanted edge running from (140,28) to (150,12), so it falls
        // outside the left triangle.
        assertFalse(zone.contains(new Vec2(142, 14)));
        assertFalse(zone.contains(new Vec2(174, 42)));
        // One pixel past the right tip at x 175.
        assertFalse(zone.contains(new Vec2(176, 28)));
    }

    @Test(expected = NullPointerException.class)
    public void disposedZoneThrows() {
        TouchZones zone = hexagon();
        zone.dispose();
        zone.contains(new Vec2(158, 28));
    }
}

package unnamed;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import org.junit.Test;

import game.CGame;
import game.GameHarness;

public class UiTest {
    // Items come from uiform.bin; a hit test takes the rect less the origin, edges included
    @Test
    public void hitTestsUseUiformRects() throws Exception {
        GameHarness.start();
        short[] yes = UiRenderer.getRect(11, 3);
        int left = yes[0] - UiRenderer.originX;
        int top = yes[1] - UiRenderer.originY;
        assertTrue(TextRenderer.hitTest(11, 3, left, top));
        assertTrue(TextRenderer.hitTest(11, 3, left + yes[2], top + yes[3]));
        assertFalse(TextRenderer.hitTest(11, 3, left - 1, top));
        assertFalse(TextRenderer.hitTest(11, 4, left, top));
    }

    // A slide of 90 pixels at 5 a tick ends on its 19th tick; a reveal from 0 to 11 on its 12th
    @Test
    public void animateCellSaysWhenDone() throws Exception {
        GameHarness.start();
        Graphics g = Image.createImage(400, 240).getGraphics();
        int ticks = 1;
        while (!TextRenderer.animateCell(g, 12, 1, 200, 10, 110, 10, 0, 0, -5, 0, false, false)) {
            ticks++;
        }
        assertEquals(19, ticks);
        ticks = 1;
        while (!TextRenderer.animateCell(g, 9, 1, 0, 0, 0, 11)) {
            ticks++;
        }
        assertEquals(12, ticks);
    }

    // An action plays each step for its ticks, then stays finished on its last step
    @Test
    public void animationEnds() throws Exception {
        GameHarness.start();
        Sprite[] sprites = new Sprite[38];
        CGame.loadAnimations("animation.bin", null, new int[] { 37 }, sprites, new Frame[64], false);
        Sprite title = sprites[37];
        int expected = 0;
        for (int i = 0; i < title.stepCount(0); i++) {
            expected += title.ticks(0, i);
        }
        short[] state = new short[2];
        int ticks = 0;
        while (!title.isFinished(0, state)) {
            title.setFrame((short) 0, state);
            ticks++;
        }
        assertEquals(expected, ticks);
        short[] end = { state[0], state[1] };
        title.setFrame((short) 0, state);
        assertArrayEquals(end, state);
    }

    // Lines fit the width, break at spaces, and a newline always ends one
    @Test
    public void wrapping() throws Exception {
        GameHarness.start();
        String[] lines = GameUtil.wrapText("one two three four five six\nseven", Fonts.current, Fonts.current.stringWidth("one two three"));
        assertArrayEquals(new String[] { "one two three", "four five six", "seven" }, lines);
    }

    // A sheet read after a long skipped one (past the stream's buffer) is read from its own start
    @Test
    public void loadSkipsWholeSheets() throws Exception {
        java.io.ByteArrayOutputStream bytes = new java.io.ByteArrayOutputStream();
        java.io.DataOutputStream out = new java.io.DataOutputStream(bytes);
        out.writeShort(2);
        out.writeShort(0);
        out.writeInt(0);
        out.writeInt(9000);
        out.writeInt(9100);
        out.write(new byte[9000]);
        out.writeShort(1);
        out.writeShort(7);
        out.write(new byte[98]);
        out.writeInt(0);
        java.io.File file = new java.io.File(new java.io.File(UiTest.class.getResource("/").toURI()), "skip.bin");
        java.io.FileOutputStream stream = new java.io.FileOutputStream(file);
        stream.write(bytes.toByteArray());
        stream.close();
        TileMap[] maps = TileMap.load("/skip.bin", new int[] {1}, new TileMap[2], new Frame[0]);
        assertEquals(1, maps[1].partCount);
        assertEquals(7, maps[1].ids[0]);
    }
}

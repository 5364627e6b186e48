package unnamed;

import javax.microedition.lcdui.Graphics;

public final class TextRenderer {
    // The cell that animateCell is playing (group * 100 + item) and its tick
    private static int animKey = -1;
    private static int animStep;

    /**
     * Whether the screen point lies in the item's rect (uiform rect less the origin).
     */
    public static boolean hitTest(int group, int item, int x, int y) {
        short[] rect = UiRenderer.getRect(group, item);
        int left = rect[0] - UiRenderer.originX;
        int top = rect[1] - UiRenderer.originY;
        return GameUtil.inRect(x, y, new short[] { (short) left, (short) top, (short) (left + rect[2]), (short) (top + rect[3]) });
    }

    public static void drawTextAt(Graphics g, String text, int x, int y, int anchor) {
        GameUtil.drawText(g, text, x, y, anchor, 0xFFFFFF, 0);
    }

    public static void drawText(Graphics g, String text) {
        drawTextAt(g, text, 200, 120, Graphics.HCENTER | Graphics.VCENTER);
    }

    public static boolean animateCell(Graphics g, int group, int item, int x, int y, int revealFrom, int revealTo) {
        return animateCell(g, group, item, x, y, x, y, revealFrom, revealTo, 0, 0, true, true);
    }

    public static boolean animateCell(Graphics g, int group, int item, int fromX, int fromY, int toX, int toY, int revealFrom, int revealTo, boolean revealWidth, boolean revealHeight) {
        return animateCell(g, group, item, fromX, fromY, toX, toY, revealFrom, revealTo, 0, 0, revealWidth, revealHeight);
    }

    /**
     * Draws the item one tick further into its animation and returns true on the tick it ends.
     * The item's offset slides from (fromX, fromY) toward (toX, toY) by (stepX, stepY) a tick;
     * meanwhile it is revealed from its centre, revealFrom / revealTo of its width and/or height at
     * first and one more part a tick (revealTo 0: shown whole). Drawing another cell restarts it.
     */
    public static boolean animateCell(Graphics g, int group, int item, int fromX, int fromY, int toX, int toY, int revealFrom, int revealTo, int stepX, int stepY, boolean revealWidth, boolean revealHeight) {
        if (animKey != group * 100 + item) {
            animKey = group * 100 + item;
            animStep = 0;
        }
        int x = toward(fromX, toX, stepX * animStep);
        int y = toward(fromY, toY, stepY * animStep);
        int reveal = Math.min(revealFrom + animStep, revealTo);
        short[] rect = UiRenderer.getRect(group, item);
        int width = revealWidth && revealTo > 0 ? rect[2] * reveal / revealTo : rect[2];
        int height = revealHeight && revealTo > 0 ? rect[3] * reveal / revealTo : rect[3];
        int centerX = rect[0] + rect[2] / 2 + x - UiRenderer.originX;
        int centerY = rect[1] + rect[3] / 2 + y - UiRenderer.originY;
        int clipX = g.getClipX();
        int clipY = g.getClipY();
        int clipWidth = g.getClipWidth();
        int clipHeight = g.getClipHeight();
        g.clipRect(centerX - width / 2, centerY - height / 2, width, height);
        UiRenderer.drawSpriteAt(g, group, item, x, y);
        g.setClip(clipX, clipY, clipWidth, clipHeight);
        boolean done = x == toX && y == toY && reveal >= revealTo;
        animStep++;
        if (done) {
            animKey = -1;
        }
        return done;
    }

    private static int toward(int from, int to, int moved) {
        return from < to ? Math.min(from + Math.abs(moved), to) : Math.max(from - Math.abs(moved), to);
    }
}

/*
 * Every public method here ends in the private draw and differs only in scroll offset, anchor and
 * padding. draw wraps the text to the box width minus padding on both sides. It places the lines,
 * clips to the box, and then restores the caller's clip.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

/**
 * Text wrapped (GameUtil.wrapText) into a box and clipped to it.
 */
public final class TextBox {
    public static void drawBox(Graphics g, String text, int x, int y, int width, int height, int anchor, int padding, int color, int outline) {
        draw(g, text, 0, x, y, width, height, anchor, padding, color, outline);
    }

    public static void drawInRect(Graphics g, String text, TextRect rect, int color, int outline) {
        // The text is centred both ways with 4 pixels of padding on each side.
        draw(g, text, 0, rect.x, rect.y, rect.width, rect.height, Graphics.HCENTER | Graphics.VCENTER, 4, color, outline);
    }

    /**
     * Draws the text offset pixels down (up when negative) and returns its height.
     */
    public static int drawScrolling(Graphics g, String text, int offset, int x, int y, int width, int height, int anchor, int color, int outline) {
        // No padding is used here, so the wrapped lines fill the whole box width.
        return draw(g, text, offset, x, y, width, height, anchor, 0, color, outline);
    }

    /**
     * VCENTER centres text that fits the box; text taller than the box starts at its top.
     */
    private static int draw(Graphics g, String text, int offset, int x, int y, int width, int height, int anchor, int padding, int color, int outline) {
        String[] lines = GameUtil.wrapText(text, Fonts.current, width - 2 * padding);
        int lineHeight = Fonts.current.getHeight();
        int textHeight = lines.length * lineHeight;
        // Padding is skipped when centring. For example, a 40-pixel box holding two 14-pixel lines
        // (28 high) puts top at y + 6 + offset.
        int top = y + padding + offset;
        if ((anchor & Graphics.VCENTER) != 0 && textHeight <= height) {
            top = y + (height - textHeight) / 2 + offset;
        }
        int align = anchor & (Graphics.HCENTER | Graphics.RIGHT);
        // HCENTER anchors at the box's middle and RIGHT anchors at its right edge minus padding.
        // Any other anchor starts at the left edge plus padding.
        int left = align == Graphics.HCENTER ? x + width / 2 : align == Graphics.RIGHT ? x + width - padding : x + padding;
        int clipX = g.getClipX();
        int clipY = g.getClipY();
        int clipWidth = g.getClipWidth();
        int clipHeight = g.getClipHeight();
        // clipRect intersects with the current clip, so nothing is drawn outside either the box or
        // the caller's clip.
        g.clipRect(x, y, width, height);
        for (int i = 0; i < lines.length; i++) {
            // An align of 0 becomes LEFT, so each line's anchor pairs a valid horizontal part with
            // TOP.
            GameUtil.drawText(g, lines[i], left, top + i * lineHeight, (align == 0 ? Graphics.LEFT : align) | Graphics.TOP, color, outline);
        }
        // The saved clip is restored so that later drawing is not held to this box.
        g.setClip(clipX, clipY, clipWidth, clipHeight);
        return textHeight;
    }
}

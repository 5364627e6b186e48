package unnamed;

import javax.microedition.lcdui.Graphics;

public final class TextPainter {
    /**
     * Draws one line in Fonts.current. MIDP text takes no VCENTER anchor, so a VCENTER line is
     * drawn from half the font height above y.
     */
    public static void drawString(Graphics g, String text, int x, int y, int anchor, int color) {
        g.setFont(Fonts.current);
        g.setColor(color);
        if ((anchor & Graphics.VCENTER) != 0) {
            y -= Fonts.current.getHeight() / 2;
            anchor = anchor & ~Graphics.VCENTER | Graphics.TOP;
        }
        g.drawString(text, x, y, anchor);
    }
}

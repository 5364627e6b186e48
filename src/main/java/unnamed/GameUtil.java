package unnamed;

import java.io.InputStream;
import java.util.Random;
import java.util.Vector;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class GameUtil {
    private static final Random random = new Random();

    public static InputStream openStream(String path) {
        return GameUtil.class.getResourceAsStream(path);
    }

    /**
     * Returns image when it is already loaded, else /img/name.png; null when that cannot be read.
     */
    public static Image loadImage(String name, Image image) {
        if (image != null) {
            return image;
        }
        try {
            return Image.createImage("/img/" + name + ".png");
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    public static String replace(String text, String from, String to) {
        StringBuffer out = new StringBuffer();
        int start = 0;
        for (int at = text.indexOf(from); at != -1; at = text.indexOf(from, start)) {
            out.append(text.substring(start, at)).append(to);
            start = at + from.length();
        }
        return out.append(text.substring(start)).toString();
    }

    /**
     * rect is {left, top, right, bottom}; points on its edge are inside.
     */
    public static boolean inRect(int x, int y, short[] rect) {
        return x >= rect[0] && x <= rect[2] && y >= rect[1] && y <= rect[3];
    }

    /**
     * Boxes are {left, top, right, bottom}; boxes that only touch do not intersect.
     */
    public static boolean intersects(short[] a, short[] b) {
        return a[0] < b[2] && b[0] < a[2] && a[1] < b[3] && b[1] < a[3];
    }

    public static int random(int bound) {
        return random.nextInt(bound);
    }

    /**
     * Part of a time in milliseconds: 0 seconds, 1 minutes (both 0 to 59), 2 whole hours.
     */
    public static int timePart(byte part, long millis) {
        long seconds = millis / 1000;
        switch (part) {
            case 0:
                return (int) (seconds % 60);
            case 1:
                return (int) (seconds / 60 % 60);
            default:
                return (int) (seconds / 3600);
        }
    }

    /**
     * The word-wrapping routine: breaks text into lines no wider than width at spaces; a newline
     * always ends a line. A word wider than width stands on a line of its own.
     */
    public static String[] wrapText(String text, Font font, int width) {
        Vector lines = new Vector();
        StringBuffer line = new StringBuffer();
        int start = 0;
        while (start <= text.length()) {
            int end = start;
            while (end < text.length() && text.charAt(end) != ' ' && text.charAt(end) != '\n') {
                end++;
            }
            String word = text.substring(start, end);
            if (line.length() > 0 && font.stringWidth(line.toString() + " " + word) > width) {
                lines.addElement(line.toString());
                line.setLength(0);
            }
            if (line.length() > 0) {
                line.append(' ');
            }
            line.append(word);
            if (end == text.length() || text.charAt(end) == '\n') {
                lines.addElement(line.toString());
                line.setLength(0);
            }
            start = end + 1;
        }
        String[] result = new String[lines.size()];
        lines.copyInto(result);
        return result;
    }

    /**
     * Draws text in color; an outline color of 0 or more is drawn one pixel around it first.
     */
    public static void drawText(Graphics g, String text, int x, int y, int anchor, int color, int outline) {
        if (outline >= 0) {
            TextPainter.drawString(g, text, x + 1, y, anchor, outline);
            TextPainter.drawString(g, text, x - 1, y, anchor, outline);
            TextPainter.drawString(g, text, x, y + 1, anchor, outline);
            TextPainter.drawString(g, text, x, y - 1, anchor, outline);
        }
        TextPainter.drawString(g, text, x, y, anchor, color);
    }

    public static void drawWrappedText(Graphics g, String text, int x, int y, int width, int height, int anchor) {
        TextBox.drawBox(g, text, x, y, width, height, anchor, 0, 0xFFFFFF, 0);
    }
}

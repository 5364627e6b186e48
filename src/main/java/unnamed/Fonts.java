/*
 * The one shared font, small and plain, made when the class loads.
 */
package unnamed;

import javax.microedition.lcdui.Font;

public final class Fonts {
    public static Font current = Font.getFont(Font.FACE_PROPORTIONAL, Font.STYLE_PLAIN, Font.SIZE_SMALL);
}

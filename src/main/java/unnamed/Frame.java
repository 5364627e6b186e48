package unnamed;

import java.io.DataInputStream;
import java.io.IOException;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * One image of a sprite pool, stored as its length and PNG bytes.
 */
public final class Frame {
    private Image image;

    public static Frame read(DataInputStream in) throws IOException {
        byte[] png = new byte[in.readInt()];
        in.readFully(png);
        Frame frame = new Frame();
        frame.image = Image.createImage(png, 0, png.length);
        return frame;
    }

    /**
     * Draws the image centred on (x, y) with a MIDP transform; a released frame draws nothing.
     */
    public final void draw(Graphics g, int x, int y, int transform) {
        if (this.image != null) {
            g.drawRegion(this.image, 0, 0, this.image.getWidth(), this.image.getHeight(), transform, x, y, Graphics.HCENTER | Graphics.VCENTER);
        }
    }

    public final void release() {
        this.image = null;
    }
}

/*
 * Loads a UI layout and a UI sprite sheet from binary resources, then draws sprites and text at
 * positions taken from that layout. load must run first: it reads labels and item blocks into
 * static arrays and builds two animators on one shared sheet. positionCache exists only after the
 * constructor has run. Draw methods read an item's rectangle, subtract originX and originY to move
 * its centre into screen space, place an animator there and paint it. Shared static state such as
 * lastAction and TileMap.sprites is overwritten by each sprite draw.
 */
package unnamed;

import game.CGame;

import java.io.DataInputStream;
import java.io.IOException;
import java.util.Hashtable;

import javax.microedition.lcdui.Graphics;

/**
 * Draws UI items from uiform.bin. Each item is 18 shorts: [2] sprite id, [3] action, [9..12]
 * rectangle, [14] display mode, [15] text align, [16] text cell action.
 */
public final class UiRenderer {
    /**
     * Animator for plain UI sprites; textSprite draws text cells separately, so their animation
     * state does not disturb this one.
     */
    private static SpriteAnimator cursorSprite;
    /**
     * Indexed by group, then item, then the 18 shorts of one block.
     */
    public static short[][][] uiData;
    /**
     * Maps an action number, as a string, to its last "frameIndex|frameTimer", so a text cell
     * animation resumes where it stopped.
     */
    public static Hashtable positionCache;
    private static short[][] labelRects;
    private static String[] labels;
    /**
     * Offset subtracted from every layout rectangle; the constructor sets -80 and 40.
     */
    public static int originX;
    public static int originY;
    private static TileMap[] spriteSheets;
    /**
     * Frame table filled from uires.bin and installed as TileMap.sprites before each sprite draw.
     */
    private static Frame[] images;

    /**
     * Action of the item drawn most recently, shared by all the draw methods.
     */
    private static short lastAction;

    public UiRenderer() {
        positionCache = new Hashtable();

        originX = -80;
        originY = 40;
    }

    private static short getSpriteId(int group, int item) {
        return uiData[group][item][2];
    }

    /**
     * Releases every loaded sheet and frame and nulls both arrays, so the next load reads
     * uires.bin again.
     */
    public static final void release() {
        if (spriteSheets != null) {
            for (int i = 0; i < spriteSheets.length; i++) {
                if (spriteSheets[i] != null) {
                    spriteSheets[i].release();
                }
            }

            spriteSheets = null;
        }

        if (images != null) {
            for (int i = 0; i < images.length; i++) {
                if (images[i] != null) {
                    images[i].release();
                }
            }

            images = null;
        }
    }

    /**
     * Centres cursorSprite on the item's rectangle plus (dx, dy): with originX -80, rect x 100 and
     * width 40, x = 100 + dx + 20 + 80 = 200 + dx.
     */
    private static void placeSprite(int group, int item, int dx, int dy) {
        lastAction = getAction(group, item);
        short[] rect = getRect(group, item);
        int x = rect[0] + dx + rect[2] / 2 - originX;
        int y = rect[1] + dy + rect[3] / 2 - originY;
        cursorSprite.setX(x);
        cursorSprite.setY(y);
        cursorSprite.setAction(lastAction);
        TileMap.sprites = images;
    }

    /**
     * Reads a count, then for each label a length-prefixed array of shorts and a UTF string; this
     * block comes before the item blocks in the stream.
     */
    private static void readLabels(DataInputStream in) throws IOException {
        short labelCount = in.readShort();
        labels = new String[labelCount];
        labelRects = new short[labelCount][];
        for (int i = 0; i < labelCount; i++) {
            short rectLength = in.readShort();
            labelRects[i] = new short[rectLength];
            for (int j = 0; j < rectLength; j++) {
                labelRects[i][j] = in.readShort();
            }
            labels[i] = in.readUTF();
        }
    }

    private static void paintCursor(Graphics g) {
        cursorSprite.update();
        cursorSprite.paint(g);
    }

    /**
     * State for the scrolling text mode of drawAnimatedText: the pixel offset, the delay before
     * scrolling starts, the time of the last text change and the last text seen.
     */
    private static int scrollPhase = 0;
    private static int scrollOffset = 0;
    private static int scrollCount = 0;
    private static int scrollDelayMs = 1500;
    private static long lastChangeTime;
    private static String lastText = "";

    /**
     * An index of -1 marks a removed item and only prints a message; items with a negative sprite
     * id are skipped; otherwise the sprite is centred on the rectangle with no offset and painted.
     */
    public static void drawSprite(Graphics g, int type, int index) {
        if (index == -1) {
            System.out.println("ui数据已经被逻辑删除");
        } else if (UiRenderer.getSpriteId(type, index) >= 0) {
            lastAction = getAction(type, index);
            short[] rect = UiRenderer.getRect(type, index);
            int x = rect[0] + rect[2] / 2 - originX;
            int y = rect[1] + rect[3] / 2 - originY;
            cursorSprite.setX(x);
            cursorSprite.setY(y);
            cursorSprite.setAction(lastAction);
            TileMap.sprites = images;
            paintCursor(g);
        }
    }

    public static void drawSpriteAt(Graphics g, int type, int index, int dx, int dy) {
        if (index == -1) {
            System.out.println("ui数据已经被逻辑删除");
        } else if (getSpriteId(type, index) >= 0) {
            placeSprite(type, index, dx, dy);
            paintCursor(g);
        }
    }

    /**
     * Places the sprite the same way as drawSpriteAt, but paints it through paintWithMode with
     * mode 2.
     */
    public static void drawSpriteFramed(Graphics g, int type, int index, int dx, int dy, byte mode) {
        if (index == -1) {
            System.out.println("ui数据已经被逻辑删除");
        } else if (getSpriteId(type, index) >= 0) {
            placeSprite(type, index, dx, dy);
            cursorSprite.update();
            cursorSprite.paintWithMode(g, (byte) 2);
        }
    }

    /**
     * Uses the top-left corner of another item's rectangle as the offset for item index of group
     * 6; placeSprite still subtracts the origin afterwards.
     */
    public static void drawLabelAt(Graphics g, int unused, int index, int rectGroup, int rectItem, int dx, int dy) {
        short[] rect = getRect(rectGroup, rectItem);
        drawSpriteAt(g, 6, index, rect[0] + dx, rect[1] + dy);
    }

    /**
     * Field 16 of the item picks the text cell action, and a negative value draws nothing, though
     * CGame.textAlign is still set from field 15.
     */
    public static void drawTextCell(Graphics g, int group, int index, int dx, int dy, boolean unused) {
        CGame.textAlign = getTextAlign(group, index);
        if ((lastAction = getTextCellAction(group, index)) >= 0) {
            short[] rect = getRect(group, index);
            int x = rect[0] + dx + rect[2] / 2 - originX;
            int y = rect[1] + dy + rect[3] / 2 - originY;
            textSprite.setX(x);
            textSprite.setY(y);
            String key = lastAction + "";
            // Switching action restarts the animation, so the cached "frame|timer" for the new
            // action is restored: "3|5" sets frameIndex 3 and frameTimer 5.
            if (textSprite.action != lastAction) {
                textSprite.setAction(lastAction);
                if (positionCache.get(key) != null) {
                    String pos = (String) positionCache.get(key);
                    textSprite.frameIndex = Integer.parseInt(pos.substring(0, pos.indexOf("|")));
                    textSprite.frameTimer = Integer.parseInt(pos.substring(pos.indexOf("|") + 1, pos.length()));
                }
            }
            TileMap.sprites = images;
            textSprite.update();
            textSprite.paint(g);
            // The position is saved after every paint, so a later switch back to this action
            // resumes it.
            positionCache.put(key, textSprite.frameIndex + "|" + textSprite.frameTimer);
        }
    }

    /**
     * Works like drawTextCell, but always reads group 9 and applies no offset.
     */
    public static void drawTextCellRow(Graphics g, int type, int index, boolean unused) {
        CGame.textAlign = getTextAlign(9, index);
        if ((lastAction = getTextCellAction(9, index)) >= 0) {
            short[] rect = getRect(9, index);
            int x = rect[0] + rect[2] / 2 - originX;
            int y = rect[1] + rect[3] / 2 - originY;
            textSprite.setX(x);
            textSprite.setY(y);
            String key = lastAction + "";
            if (textSprite.action != lastAction) {
                textSprite.setAction(lastAction);
                if (positionCache.get(key) != null) {
                    String pos = (String) positionCache.get(key);
                    textSprite.frameIndex = Integer.parseInt(pos.substring(0, pos.indexOf("|")));
                    textSprite.frameTimer = Integer.parseInt(pos.substring(pos.indexOf("|") + 1, pos.length()));
                }
            }
            TileMap.sprites = images;
            textSprite.update();
            textSprite.paint(g);
            positionCache.put(key, textSprite.frameIndex + "|" + textSprite.frameTimer);
        }
    }

    /**
     * Draws the text in the rectangle of group 11, item 2, left-aligned and vertically centred, in
     * white with the given padding.
     */
    public static final void drawCenteredText(Graphics g, String text, int group, int item, int padding, int color) {
        short[] rect = getRect(11, 2);
        TextBox.drawBox(g, text, rect[0] - originX, rect[1] - originY,
                rect[2], rect[3], Graphics.LEFT | Graphics.VCENTER,
                padding, 0x00FFFFFF, -1);
    }

    private static SpriteAnimator textSprite;

    /**
     * Draws the text in the rectangle of group 11, item 2, in one of three ways chosen by field 14
     * of that item.
     */
    public static final void drawAnimatedText(Graphics g, String text, int group, int index, int anchor, int color, int outlineColor, int unused) {
        short[] rect = getRect(11, 2);
        switch (uiData[11][2][14]) { // display mode
            case 0:
                TextBox.drawInRect(g, text, new TextRect(rect[0] - originX, rect[1] - originY, rect[2], rect[3]),
                        62203, -1);
                break;
            case 1:
                // New text restarts the scroll offset and the delay timer.
                if (!lastText.equals(text)) {
                    scrollOffset = 0;
                    lastText = text;
                    lastChangeTime = System.currentTimeMillis();
                }
                int lineCount = TextBox.drawScrolling(g, text, scrollOffset, rect[0] - originX, rect[1] - originY,
                        rect[2], rect[3], Graphics.HCENTER | Graphics.VCENTER, 62203,
                        -1);
                // Once the text has stayed unchanged for scrollDelayMs (1500 ms at start), the
                // offset moves up one pixel per call while the value returned by drawScrolling is
                // larger than the box height.
                if (System.currentTimeMillis() - lastChangeTime >= scrollDelayMs) {
                    if (lineCount > rect[3]) scrollOffset--;
                }
                // Past that value the text starts again from the box height: with height 40 and a
                // returned 60, the offset counts down to -61 and is reset to 40 in the same call.
                if (-scrollOffset > lineCount) scrollOffset = rect[3];
                break;
            // Any other mode draws the text centred in the rectangle.
            default:
                int x;
                int y;
                final int alignment = Graphics.HCENTER | Graphics.VCENTER;
                switch (alignment) {
                    case Graphics.HCENTER | Graphics.VCENTER:
                        x = rect[0] + rect[2] / 2 - originX;
                        y = rect[1] + rect[3] / 2 - originY;
                        break;
                    case Graphics.HCENTER | Graphics.TOP:
                        x = rect[0] + rect[2] / 2 - originX;
                        y = rect[1] - originY;
                        break;
                    default:
                        x = rect[0] - originX;
                        y = rect[1] - originY;
                        break;
                }
                {
                    final int outline = -1;
                    if (outline >= 0) {
                        TextPainter.drawString(g, text, x + 1, y, Graphics.HCENTER | Graphics.VCENTER, outline);
                        TextPainter.drawString(g, text, x - 1, y, Graphics.HCENTER | Graphics.VCENTER, outline);
                        TextPainter.drawString(g, text, x, y + 1, Graphics.HCENTER | Graphics.VCENTER, outline);
                        TextPainter.drawString(g, text, x, y - 1, Graphics.HCENTER | Graphics.VCENTER, outline);
                    }
                }
                TextPainter.drawString(g, text, x, y, Graphics.HCENTER | Graphics.VCENTER, 62203);
                break;
        }
    }

    /**
     * Reads the layout from uiform.bin, printing any failure. The sheet and both animators are
     * created only while spriteSheets is null, meaning on the first load or after release, and the
     * 82-slot frame table receives the sheet's frames.
     */
    public static void load(boolean loadSprites) {
        try {
            DataInputStream dis = new DataInputStream(GameUtil.openStream("/bin/uiform.bin"));
            readLabels(dis);
            readUiData(dis);
            dis.close();
        } catch (Exception e) {
            e.printStackTrace();
        }

        if (spriteSheets == null) {
            spriteSheets = new TileMap[1];
            images = new Frame[82];

            if (spriteSheets[0] == null) {
                TileMap.load("/bin/uires.bin", new int[]{0}, spriteSheets, images);
                cursorSprite = new SpriteAnimator(spriteSheets[0], 0, 0, 0);
                textSprite = new SpriteAnimator(spriteSheets[0], 0, 0, 0);
            }
        }
    }

    /**
     * Returns a new array holding fields 9 to 12, so callers can change it without touching
     * uiData.
     */
    public static short[] getRect(int type, int index) {
        short[] rect = new short[4];

        System.arraycopy(UiRenderer.uiData[type][index], 9, rect, 0, 4);

        return rect;
    }

    private static short getAction(int group, int item) {
        return uiData[group][item][3];
    }

    /**
     * Reads a group count, then for each group an item count followed by 18 shorts per item.
     */
    private static void readUiData(DataInputStream stream) throws IOException {
        short groupCount = stream.readShort();
        uiData = new short[groupCount][][];
        short group = 0;
        short itemCount;
        while (group < groupCount) {
            itemCount = stream.readShort();
            uiData[group] = new short[itemCount][];
            for (short item = 0; item < itemCount; item++) {
                uiData[group][item] = new short[18]; // 18 shorts per UI block
                for (int n = 0; n < 18; n++) uiData[group][item][n] = stream.readShort();
            }

            group++;
        }
    }

    private static short getTextAlign(int group, int item) {
        return uiData[group][item][15];
    }

    private static short getTextCellAction(int group, int item) {
        return uiData[group][item][16];
    }
}

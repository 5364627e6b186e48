/*
 * Runs the front-end menu as a small state machine held in screenState: 0 asks whether to enable
 * music, 1 is the animated main menu, 2 toggles music, 3 shows a help image and 4 pages through
 * wrapped text. setScreen switches screens. It records the old state, frees that screen's assets
 * through unloadScreen, then loads what the new screen needs, so paint expects setScreen to have
 * loaded the current screen first. update reacts to InputState each frame, while onPointerPressed
 * turns touches into game.keyPressed codes or direct setScreen calls. Screen 1 ignores input until
 * paint sees the intro animation end and sets animationDone.
 */
package unnamed;

import game.CGame;
import game.CMIDlet;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class MenuScreen {

    private static Image helpImage;
    private static SpriteAnimator menuSprite;
    private static Image yesImage1;
    private static Image yesImage2;
    private static Image noImage1;
    private static Image noImage2;
    private static Image moreGameImage;
    private static Image rateImage;
    private static Image optionMusicImage;
    private static Image musicYesNoImage;

    /**
     * Touch rectangles for the main menu, rebuilt on each entry to screen 1; onPointerPressed
     * hit-tests entries 0 to 4.
     */
    private static short[][] buttonRects;

    /**
     * Holds the one sprite sheet behind menuSprite; it is created lazily and nulled on leaving
     * screen 1 so its frames can be released.
     */
    private static TileMap[] spriteSheets;

    /**
     * Current screen id, 0 to 4, that selects the branch in update, paint and onPointerPressed.
     */
    private static byte screenState;
    /**
     * Screen that setScreen unloads before loading the new one.
     */
    private static byte previousState;
    /**
     * Main-menu phase: 0 waits for the first input after the intro, 1 shows the menu buttons.
     */
    private static byte subState;

    /**
     * Set by paint once the intro action ends; until then screen 1 ignores keys and touches.
     */
    private static boolean animationDone;
    private static boolean quitDialogOpen;          // whether the "quit?" confirm is showing

    /**
     * Set when the music choice is made, so the next entry to screen 1 restarts the menu music
     * once.
     */
    public static boolean needsReload = false;

    /**
     * Number of six-line pages for screen 4; update keeps pageIndex within 0 to pageCount - 1, and
     * paint wraps it back into range.
     */
    private static int pageCount = 0;
    private static int pageIndex;

    /**
     * Polls InputState once per frame and acts for the current screen; each constant passed to
     * pressed is an input mask tested as it stands.
     */
    public static void update() {
        switch (screenState) {
            case 0:
                // Either answer to the music prompt records the choice, marks the music for
                // restart and moves to the main menu.
                if (InputState.pressed(327680)) {
                    CGame.musicEnabled = true;
                    MenuScreen.needsReload = true;
                    MenuScreen.setScreen((byte) 1);
                } else if (InputState.pressed(131072)) {
                    CGame.musicEnabled = false;
                    MenuScreen.needsReload = true;
                    MenuScreen.setScreen((byte) 1);
                }

                break;
            case 1:
                // Input is ignored until paint has seen the intro animation finish.
                if (animationDone) {
                    switch (subState) {
                        case 0:
                            // The first press after the intro starts sprite action 2 and reveals
                            // the menu buttons.
                            if (InputState.pressed(262144)) {
                                menuSprite.setAction(2);
                                subState = 1;
                            }

                            break;
                        case 1:
                            // These inputs only matter while the quit dialog is open: one exits
                            // the game, the other closes the dialog.
                            if (quitDialogOpen) {
                                if (InputState.pressed(65536)) {
                                    CGame.exitGame();
                                }

                                if (InputState.pressed(131072)) {
                                    quitDialogOpen = false;
                                }
                            }

                            break;
                        default:
                            break;
                    }
                }

                break;
            case 4:
                if (InputState.pressed(131072)) {
                    MenuScreen.setScreen((byte) 1);
                }

                // Paging forward and back stops at the first and last page instead of wrapping.
                if (InputState.pressed(8)) {
                    if (MenuScreen.pageIndex < MenuScreen.pageCount - 1) {
                        MenuScreen.pageIndex++;
                    }
                } else if (InputState.pressed(4)) {
                    if (MenuScreen.pageIndex > 0) {
                        MenuScreen.pageIndex--;
                    }
                }

                break;
        }
    }

    /**
     * previousState only changes when screenId differs from the current screen, but previousState
     * is unloaded on every call before anything loads, so selecting the current screen again
     * unloads the earlier screen once more and then reloads the current one.
     */
    public static void setScreen(byte screenId) {
        if (MenuScreen.screenState != screenId) {
            MenuScreen.previousState = MenuScreen.screenState;
            MenuScreen.screenState = screenId;
        }

        unloadScreen(previousState);
        switch (screenState) {
            // optionmusic is loaded only if absent; the other images are passed back to loadImage
            // on every entry.
            case 0:
                if (optionMusicImage == null) {
                    optionMusicImage = GameUtil.loadImage("optionmusic", optionMusicImage);
                }

                musicYesNoImage = GameUtil.loadImage("music_yes_no", musicYesNoImage);

                yesImage1 = GameUtil.loadImage("yesimage1", yesImage1);
                yesImage2 = GameUtil.loadImage("yesimage2", yesImage2);
                noImage1 = GameUtil.loadImage("noimage1", noImage1);
                noImage2 = GameUtil.loadImage("noimage2", noImage2);

                break;
            case 1:
                // Rectangles are in the 400 by 240 screen space used throughout this class; the
                // last entry covers the whole screen.
                buttonRects = new short[][]{
                        {70, 152, 116, 204},
                        {168, 139, 260, 157}, // sound options
                        {8, 8, 46, 46}, // quit
                        {168, 200, 260, 217},
                        {168, 168, 260, 187}, // help
                        {16, 14, 56, 56},
                        {80, 14, 120, 54},
                        {0, 0, 400, 240}, // 全屏触摸响应
                };
                // The music restarts only right after the music choice, so coming back from
                // screens 2, 3 or 4 keeps the current track playing.
                if (needsReload) {
                    Sound.stopAll();
                    MusicPlayer.stop();
                    MusicPlayer.play(1);
                    needsReload = false;
                }

                // Every entry replays the intro: subState and animationDone are reset, and the
                // sprite goes back to action 0, frame 0, at the screen centre (200, 120).
                subState = 0;
                animationDone = false;

                moreGameImage = GameUtil.loadImage("moregame", moreGameImage);
                rateImage = GameUtil.loadImage("rate", rateImage);

                if (spriteSheets == null) {
                    spriteSheets = new TileMap[1];
                }

                // The sheet and sprite load only when absent; unloadScreen(1) nulls both, so each
                // return after leaving the main menu reloads them from res.bin into CGame.frames.
                if (menuSprite == null) {
                    TileMap.load("/bin/res.bin", new int[]{0}, spriteSheets,
                            CGame.frames);
                    menuSprite = new SpriteAnimator(spriteSheets[0]);
                }

                menuSprite.setAction(0);
                menuSprite.frameTimer = (menuSprite.frameIndex = 0);
                menuSprite.setX(200);
                menuSprite.setY(120);

                System.gc();
                break;
            case 2:
                if (optionMusicImage == null) {
                    optionMusicImage = GameUtil.loadImage("optionmusic", optionMusicImage);
                }

                musicYesNoImage = GameUtil.loadImage("music_yes_no", musicYesNoImage);

                yesImage1 = GameUtil.loadImage("yesimage1", yesImage1);
                yesImage2 = GameUtil.loadImage("yesimage2", yesImage2);
                noImage1 = GameUtil.loadImage("noimage1", noImage1);
                noImage2 = GameUtil.loadImage("noimage2", noImage2);

                break;
            case 3:
                loadHelp();

                break;
            case 4:
                CGame.pageLines = GameUtil.wrapText(CGame.texts[0], Fonts.current, 380);

                // Ceiling division into six-line pages: 13 lines give (12 / 6) + 1 = 3 pages, and
                // an empty array gives (-1 / 6) + 1 = 1 because Java division truncates toward
                // zero.
                MenuScreen.pageCount = ((CGame.pageLines.length - 1) / 6) + 1;
                MenuScreen.pageIndex = 0;

                break;
        }
    }

    /**
     * Frees what setScreen loaded for screenId; screens 0 and 2 release the same image set.
     */
    private static void unloadScreen(int screenId) {
        switch (screenId) {
            case 0:
                releaseMenuImages();
                break;
            case 1:
                moreGameImage = null;
                rateImage = null;

                if (spriteSheets != null) {
                    int[] sheetIndices = {0};
                    // bit set of the frames used by the released sheets
                    long[] used = new long[CGame.frames.length / 64 + 1];
                    for (int n = 0; n < sheetIndices.length; n++) {
                        if (spriteSheets[sheetIndices[n]] != null) {
                            // Marks the sheet's frames in the bit set, then releases the sheet
                            // itself.
                            spriteSheets[sheetIndices[n]].markUsed(used);
                            spriteSheets[sheetIndices[n]].release();
                        }
                    }
                    for (int n = 0; n < CGame.frames.length; n++) {
                        // Frame n is bit n % 64 of word n / 64, so frame 70 is bit 6 of used[1];
                        // only frames marked by a released sheet are freed from the shared
                        // CGame.frames.
                        if ((used[n / 64] & (1L << n % 64)) != 0L) {
                            CGame.frames[n].release();
                        }
                    }
                }

                // Nulling both makes setScreen(1) reload the sheet and sprite on the next visit.
                spriteSheets = null;
                menuSprite = null;
                System.gc();
                break;
            case 2:
                releaseMenuImages();
                break;
            case 3:
                MenuScreen.helpImage = null;
                break;
            case 4:
                // Dropping the wrapped lines makes the next entry to screen 4 wrap the text again.
                CGame.pageLines = null;
                pageIndex = 0;
                break;
        }
    }

    /**
     * Maps a touch at (x, y) on the current screen to an action; several branches only send a key
     * code through game.keyPressed, so the key handling decides the outcome.
     */
    public static void onPointerPressed(CGame game, int x, int y) {
        switch (screenState) {
            case 0:
                // The two prompt answers become key codes 7 and 6.
                if (GameUtil.inRect(x, y, new short[]{120, 170, 160, 290})) {
                    game.keyPressed(7);
                } else if (GameUtil.inRect(x, y, new short[]{240, 170, 280, 210})) {
                    game.keyPressed(6);
                }

                break;
            case 1:
                if (animationDone) {
                    switch (subState) {
                        case 0:
                            // Before the menu buttons appear, a touch anywhere sends key code 5.
                            game.keyPressed(5);

                            break;
                        case 1:
                            // While the quit dialog is open, only its two text items in UI layer
                            // 11 respond and the menu buttons are skipped.
                            if (quitDialogOpen) {
                                if (TextRenderer.hitTest(11, 3, x, y)) {
                                    game.keyPressed(6);
                                }

                                if (TextRenderer.hitTest(11, 4, x, y)) {
                                    game.keyPressed(7);
                                }
                            } else if (GameUtil.inRect(x, y, buttonRects[0])) {

                                // Starting play sets the menu-start flag, changes the game to
                                // state 17 and opens screen 9 of MenuScreens with its focus reset.
                                CGame.startFromMenu = true;
                                CGame.changeState((byte) 17);

                                MenuScreens.setScreen(9);
                                MenuScreens.resetFocus();
                            } else if (GameUtil.inRect(x, y, buttonRects[1])) { // sound options
                                setScreen((byte) 2);
                            } else if (GameUtil.inRect(x, y, buttonRects[2])) { // quit
                                quitDialogOpen = true;
                            } else if (GameUtil.inRect(x, y, buttonRects[3])) {
                                setScreen((byte) 4);
                            } else if (GameUtil.inRect(x, y, buttonRects[4])) { // help
                                setScreen((byte) 3);
                            } else if (GameUtil.inRect(x, y, new short[]{211, 117, 336, 135})) {
                                // An external page is opened through the MIDlet; any exception is
                                // caught, and the touch then has no effect.
                                try {
                                    CMIDlet.instance.platformRequest("http://list.example/android?language=en&tag=games");
                                } catch (Exception ex) {

                                }

                            } else if (GameUtil.inRect(x, y, new short[]{283, 139, 360, 154})) {
                                try {
                                    CMIDlet.instance.platformRequest("http://play.google.com/store/apps/details?id=com.example.game");
                                } catch (Exception ex) {

                                }
                            }

                            break;
                    }
                }

                break;
            case 2:
                // No stops both the music and the sound effects; yes only starts track 1 again.
                if (GameUtil.inRect(x, y, new short[]{125, 186, 156, 216})) { // no
                    CGame.musicEnabled = false;
                    MusicPlayer.stop();

                    Sound.stopAll();
                } else if (GameUtil.inRect(x, y, new short[]{243, 183, 293, 207})) { // yes
                    CGame.musicEnabled = true;
                    MusicPlayer.play(1);
                } else if (GameUtil.inRect(x, y, new short[]{0, 0, 50, 40})) { // back
                    setScreen((byte) 1);
                }

                break;
            case 3:
                if (GameUtil.inRect(x, y, new short[]{0, 0, 400, 240})) {
                    setScreen((byte) 1);
                }

                break;
            case 4:
                // The arrow touches become key codes 3 and 4, and the back area sends key code 7.
                if (GameUtil.inRect(x, y, new short[]{171, 185, 201, 215})) {
                    game.keyPressed(3);
                } else if (GameUtil.inRect(x, y, new short[]{199, 185, 229, 215})) {
                    game.keyPressed(4);
                }

                if (GameUtil.inRect(x, y, new short[]{0, 0, 50, 40})) { // back
                    game.keyPressed(7);
                }

                break;
        }
    }

    /**
     * Draws the current screen; on screen 1 it also advances the menu sprite, so the intro's speed
     * follows the paint rate.
     */
    public static void paint(Graphics g) {
        switch (screenState) {
            case 0:
                clearScreen(g, 0x000000);
                g.drawImage(optionMusicImage, 200, 90, Graphics.HCENTER | Graphics.VCENTER);
                // Draws two regions of music_yes_no at x 140 and 260: source x 0 with width 33,
                // and source x 37 with width 45.
                g.drawRegion(musicYesNoImage, 0, 0, 33, 22, 0, 140, 190, Graphics.HCENTER | Graphics.VCENTER);
                g.drawRegion(musicYesNoImage, 37, 0, 45, 22, 0, 260, 190, Graphics.HCENTER | Graphics.VCENTER);

                break;

            case 1:
                CGame.drawBackground(g, 0x0);

                // The sprite draws frames from the global TileMap.sprites, so that is pointed at
                // CGame.frames before painting; UiRenderer points it at its own frames.
                TileMap.sprites = CGame.frames;
                menuSprite.paint(g);
                menuSprite.update();

                // When intro action 0 ends, the sprite switches to action 1 and input is enabled;
                // the action check stops this from firing again for later actions.
                if (menuSprite.isActionDone(4)) {
                    if (menuSprite.action == 0) {
                        menuSprite.setAction(1);
                        animationDone = true;
                    }
                }

                if (subState == 1) {
                    g.drawImage(moreGameImage, 210, 118, 0);
                    g.drawImage(rateImage, 280, 138, 0);
                }

                // The quit dialog is drawn over the menu using UI layer 11.
                if (quitDialogOpen) {
                    MenuScreens.renderLayer(g, 11);

                    UiRenderer.drawAnimatedText(g, "Quit the game?",
                            11, 2, Graphics.HCENTER | Graphics.VCENTER, 62203, -1, 0);
                }

                break;
            case 2:
                CGame.drawBackground(g, 0x0);

                g.drawImage(optionMusicImage, 200, 108,
                        Graphics.HCENTER | Graphics.VCENTER);
                // The highlighted image pair reflects the current music setting.
                if (CGame.musicEnabled) {
                    g.drawImage(yesImage1, 270, 200, Graphics.HCENTER | Graphics.VCENTER);
                    g.drawImage(noImage2, 150, 200, Graphics.HCENTER | Graphics.VCENTER);
                } else {
                    g.drawImage(yesImage2, 270, 200, Graphics.HCENTER | Graphics.VCENTER);
                    g.drawImage(noImage1, 150, 200, Graphics.HCENTER | Graphics.VCENTER);
                }

                UiRenderer.drawSpriteAt(g, 0, 10, -2, 86);
                break;
            case 3:
                paintHelp(g);
                break;
            case 4:
                UiRenderer.drawSprite(g, 0, 1);
                UiRenderer.drawSpriteAt(g, 0, 10, -2, 86);

                // Wraps an out-of-range page back into range: with 3 pages, -1 becomes (-1 + 3) %
                // 3 = 2, and 3 becomes 6 % 3 = 0.
                if (MenuScreen.pageIndex >= MenuScreen.pageCount || MenuScreen.pageIndex < 0) {
                    MenuScreen.pageIndex = (MenuScreen.pageIndex + MenuScreen.pageCount)
                            % MenuScreen.pageCount;
                }

                // Draws up to six lines of the page, anchored at their bottom edge at y 50, 73,
                // 96, 119, 142 and 165; the last page may have fewer lines.
                int base = MenuScreen.pageIndex * 6;
                for (int line = 0; line < 6 && base + line < CGame.pageLines.length; line++) {
                    GameUtil.drawText(g, CGame.pageLines[base + line],
                            200, line * 23 + 50, Graphics.HCENTER | Graphics.BOTTOM, 0xFFFFFF, 0);
                }

                // The arrows appear only when a previous or a next page exists.
                if (MenuScreen.pageIndex != 0) {
                    GameUtil.drawText(g, "<<", 186, 200, Graphics.RIGHT | Graphics.BOTTOM, 0x808080, 0xFFFFFF);
                }

                if (MenuScreen.pageIndex != MenuScreen.pageCount - 1) {
                    GameUtil.drawText(g, ">>", 214, 200, Graphics.LEFT | Graphics.BOTTOM, 0x808080, 0xFFFFFF);
                }
                break;
        }
    }

    /**
     * Fills the whole 400 by 240 screen with black after setting a full-screen clip.
     */
    private static void clearScreen(Graphics g, int color) {

        g.setColor(0x000000);
        g.setClip(0, 0, 400, 240);
        g.fillRect(0, 0, 400, 240);

    }

    /**
     * Leaves the menu: unloads the current screen, resets both state fields to 0 and releases
     * UiRenderer's sheets and frames.
     */
    public static void close() {
        unloadScreen(screenState);
        screenState = (previousState = 0);
        UiRenderer.release();

    }

    /**
     * Draws the help image at the origin plus a hint to go back; helpImage must have been loaded
     * by loadHelp.
     */
    public static void paintHelp(Graphics g) {
        g.drawImage(helpImage, 0, 0, 0);
        GameUtil.drawText(g, "Tap here to go back\u2026", 75, 238, Graphics.HCENTER | Graphics.BOTTOM, 0xFFFFFF, 0);
    }

    public static void loadHelp() {
        helpImage = GameUtil.loadImage("help", helpImage);
    }

    public static void releaseHelp() {
        helpImage = null;
    }

    /**
     * Clears the music option image and the yes/no images that screens 0 and 2 load.
     */
    private static void releaseMenuImages() {
        optionMusicImage = null;

        yesImage1 = null;
        yesImage2 = null;
        noImage1 = null;
        noImage2 = null;
    }
}

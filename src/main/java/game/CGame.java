package game;

import java.io.IOException;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;

import unnamed.ActorList;
import unnamed.BulletActor;
import unnamed.DialogBox;
import unnamed.EnemyActor;
import unnamed.Frame;
import unnamed.GameActor;
import unnamed.GameUtil;
import unnamed.GemWallet;
import unnamed.InputState;
import unnamed.Level;
import unnamed.MenuScreen;
import unnamed.MenuScreens;
import unnamed.MusicPlayer;
import unnamed.PlayerActor;
import unnamed.PurchaseScreen;
import unnamed.SaveStore;
import unnamed.SlotSelector;
import unnamed.Sound;
import unnamed.Sprite;
import unnamed.TextRenderer;
import unnamed.TileMap;
import unnamed.UiRenderer;

/**
 * The game canvas (full screen, 400x240) and its loop: each tick the state is updated, the canvas
 * repainted, then the loop sleeps delayMs. States: 0 the logo, 18 the front menu (MenuScreen),
 * 17 the menus (MenuScreens), 4 play, 5 the stage has ended, 21 the player died and the revive
 * offer is up. The purchase dialog opens over the state with changeState(21) and closes with
 * changeState(state).
 */
public final class CGame extends Canvas implements Runnable {
    public static boolean running;
    public static long delayMs = 50L;
    public static byte state = -1;
    public static int splashTimer;
    public static boolean musicEnabled;
    // On while the system page plays the stage's music
    public static boolean paused;
    public static boolean showMessage;
    public static String message;
    public static boolean startFromMenu;
    public static short textAlign;
    public static int pointerX;
    public static int pointerY;
    public static String[] pageLines;
    public static String[] texts = {
            "Monsters have come down from the hills and the eleven villages of the valley are in danger. "
                    + "You are the last guard of the valley: take up your arms and drive them back!\n\n"
                    + "Pick a stage on the map and clear it of monsters before the time runs out. "
                    + "Walk with left and right or tap where to go; fire or a tap beside you strikes. "
                    + "Beat the monsters, and beat or outlast their boss, to clear the stage; each cleared stage opens the next.\n\n"
                    + "Every monster you defeat brings gold. Spend it on the map to raise the level of your arms and their skills. "
                    + "Gems buy more time, a second life when you fall, and four more arms in the shop: "
                    + "the Spear, the Axe, the Hammer and the Bow.\n\n"
                    + "The right soft key or the pause button opens the pause pages: your status, the skills of each arm, "
                    + "the arm in hand, your statistics and the system page. Good luck, guard!"
    };

    // Actor kinds: 0 the player, 1 walker, 2 guard that stands, 3 boss, 4 what the boss throws
    public static final byte[] actorTypes = { 0, 20, 21, 23, 22 };
    // Per kind: hp, speed, half width, height
    public static final short[][] actorStats = { { 500, 4, 15, 48 }, { 60, 2, 15, 44 }, { 90, 0, 15, 44 }, { 400, 3, 40, 48 }, { 1, 6, 6, 30 } };
    // animation.bin: the actor kinds are 0 to 4; the five arms, then the menus' title (37)
    public static int[] armIds = { 32, 33, 34, 35, 36, 37 };
    public static Sprite[] animations = new Sprite[38];
    public static Frame[] spriteBank = new Frame[64];
    // The front menu's frames (res.bin)
    public static Frame[] frames = new Frame[16];

    public static PlayerActor player;
    public static short selectedArm;
    public static int unlockedStages;
    public static int currentStage;
    public static int currentLevel;
    public static boolean[] stageUnlocked = new boolean[11];
    // [0..10] each stage's best score, [61] the stage picked on the map, [62] the stage last
    // cleared, [63] 1 while progress waits to be saved
    public static short[] saveData = new short[64];
    public static Level level;
    // The camera: the world x at the screen's left edge
    public static int cameraX;
    public static boolean stageOver;

    private static final int[] keyBits = { 0, 1, 2, 4, 8, 262144, 65536, 131072 };
    private static boolean dialogOpen;
    private static GameActor next;

    public CGame() {
        setFullScreenMode(true);
        new UiRenderer();
        DialogBox.instance = new PurchaseScreen();
        SaveStore.loaded = 0;
        SaveStore.load();
        player = (PlayerActor) getActor((short) 0);
        dialogOpen = false;
        state = -1;
        changeState((byte) 0);
    }

    public void run() {
        while (running) {
            update();
            repaint();
            serviceRepaints();
            try {
                Thread.sleep(delayMs);
            } catch (InterruptedException e) {
            }
        }
    }

    /**
     * One tick of the state, or of the dialog over it; the keys are cleared after it.
     */
    public synchronized void update() {
        if (dialogOpen) {
            DialogBox.instance.handleKey(InputState.keys);
        } else {
            switch (state) {
                case 0:
                    DialogBox.instance.tick();
                    break;
                case 4:
                    updatePlay();
                    break;
                case 5:
                    stageOver = true;
                    changeState((byte) 17);
                    MenuScreens.setScreen(5);
                    break;
                case 17:
                    MenuScreens.update();
                    break;
                case 18:
                    MenuScreen.update();
                    break;
            }
        }
        InputState.clearKeys();
    }

    public synchronized void paint(Graphics g) {
        drawBackground(g, 0);
        if (dialogOpen) {
            DialogBox.instance.paintMessage(g);
            return;
        }
        switch (state) {
            case 0:
                DialogBox.instance.paintLogo(g);
                break;
            case 17:
                paintOverlay(g);
                break;
            case 18:
                MenuScreen.paint(g);
                break;
            default:
                paintState(g);
                break;
        }
    }

    /**
     * Host codes (negative) and the menus' codes: 1 up, 2 down, 3 left, 4 right, 5 fire, 6 left
     * soft, 7 right soft; '0' and '5' too.
     */
    public synchronized void keyPressed(int code) {
        int key = Math.abs(code);
        InputState.keys |= key < keyBits.length ? keyBits[key] : key == 48 ? 16 : key == 53 ? 262144 : 0;
    }

    public synchronized void pointerPressed(int x, int y) {
        pointerX = x;
        pointerY = y;
        if (dialogOpen) {
            DialogBox.instance.handlePointer(this, x, y);
            return;
        }
        switch (state) {
            case 4:
                if (GameUtil.inRect(x, y, new short[] { 0, 0, 50, 40 })) {
                    keyPressed(7);
                } else if (Math.abs(x + cameraX - player.attrs[8]) < 40) {
                    keyPressed(5);
                } else {
                    player.targetX = groundX(x + cameraX);
                }
                break;
            case 17:
                MenuScreens.handlePointer(this, x, y);
                break;
            case 18:
                MenuScreen.onPointerPressed(this, x, y);
                break;
        }
    }

    /**
     * Leaves the state for next (closing what it shows) and enters next. 21 opens the dialog over
     * the state instead, and any other number closes it.
     */
    public static void changeState(byte next) {
        if (next == 21) {
            dialogOpen = true;
            return;
        }
        if (dialogOpen) {
            dialogOpen = false;
            DialogBox.instance.resetDialog();
        }
        if (next == state) {
            return;
        }
        switch (state) {
            case 0:
                DialogBox.instance.releaseResources();
                break;
            case 17:
                MenuScreens.close();
                break;
            case 18:
                MenuScreen.close();
                break;
        }
        state = next;
        showMessage = false;
        UiRenderer.load(true);
        switch (next) {
            case 0:
                splashTimer = 0;
                DialogBox.instance.loadResources();
                break;
            case 4:
                loadAnimations("animation.bin", null, new int[] { 0, 1, 2, 3, 4, armIds[selectedArm] }, animations, spriteBank, false);
                player.setArmIndex(selectedArm);
                SlotSelector.select((byte) 0, selectedArm);
                break;
        }
    }

    /**
     * Play: the keys, then every actor's tick; defeated actors give a kill and gold and leave.
     * The player falling opens the revive offer; the time running out or the last enemy gone
     * ends the stage.
     */
    private static void updatePlay() {
        if (stageOver) {
            startGame(0, 0, 0, 1, false);
            return;
        }
        if (InputState.pressed(131072)) {
            changeState((byte) 17);
            MenuScreens.setScreen(0);
            return;
        }
        if (InputState.pressed(4)) {
            player.targetX = groundX(player.attrs[8] - 40);
        } else if (InputState.pressed(8)) {
            player.targetX = groundX(player.attrs[8] + 40);
        }
        if (InputState.pressed(262144) && player.attrs[3] != 1 && player.attrs[3] < 10) {
            player.setState((short) 1);
        }
        for (int i = 0; i < ActorList.actors.size(); i++) {
            GameActor actor = (GameActor) ActorList.actors.elementAt(i);
            actor.update();
            if (actor != player && actor.params[2] <= 0 && !actor.hasFlag(8)) {
                player.killCount++;
                player.addGold(10 * (GemWallet.owned[4] + 1));
                actor.setFlag(8);
            }
        }
        if (next != null) {
            ActorList.add(next);
            next = null;
        }
        int enemies = 0;
        for (int i = ActorList.actors.size() - 1; i >= 0; i--) {
            GameActor actor = (GameActor) ActorList.actors.elementAt(i);
            if (actor.hasFlag(8)) {
                ActorList.actors.removeElementAt(i);
            } else if (actor != player && !(actor instanceof BulletActor)) {
                enemies++;
            }
        }
        cameraX = Math.max(0, Math.min(level.getMaxX() - 400, player.attrs[8] - 200));
        if (player.isDead()) {
            player.deathCount++;
            MenuScreens.exitStars = 0;
            state = 21;
            DialogBox.instance.selectItem((byte) 2);
        } else if (player.time <= 0) {
            MenuScreens.exitStars = 0;
            changeState((byte) 5);
        } else if (enemies == 0) {
            MenuScreens.exitStars = Math.max(1, 3 - player.deathCount + (player.time * 2 > level.time ? 1 : 0));
            changeState((byte) 5);
        }
    }

    private static short groundX(int x) {
        return (short) Math.max(0, Math.min(level.getMaxX(), x));
    }

    /**
     * The stage being played: ground, actors through the camera, and the bar at the top.
     */
    public static void paintState(Graphics g) {
        drawBackground(g, 0x304860);
        g.setColor(0x405828);
        g.fillRect(0, 200, 400, 40);
        for (int i = 0; i < ActorList.actors.size(); i++) {
            GameActor actor = (GameActor) ActorList.actors.elementAt(i);
            actor.paint(g, actor.attrs[8] - cameraX, actor.attrs[9]);
        }
        g.setColor(0xFFFFFF);
        g.drawRect(4, 4, 42, 32);
        TextRenderer.drawTextAt(g, "II", 25, 12, Graphics.TOP | Graphics.HCENTER);
        TextRenderer.drawTextAt(g, new StringBuffer().append("HP ").append(player.params[2]).append("/").append(player.params[3])
                .append("   Gold ").append(player.gold).append("   Kills ").append(player.killCount)
                .append("   Time ").append(player.time * delayMs / 1000).toString(), 60, 12, Graphics.TOP | Graphics.LEFT);
    }

    /**
     * The menus, and the message over them (a tap closes it).
     */
    public static void paintOverlay(Graphics g) {
        MenuScreens.renderHeader(g);
        MenuScreens.render(g);
        if (showMessage) {
            DialogBox.paint(g, message, false);
        }
    }

    public static void drawBackground(Graphics g, int color) {
        g.setColor(color);
        g.fillRect(0, 0, 400, 240);
    }

    /**
     * Starts the stage (0 is stage 1) with the player at (x, y) facing that way, and its time
     * added to any bought on the map; with play false it opens the stage map instead.
     */
    public static void startGame(int stage, int x, int y, int facing, boolean play) {
        if (!play) {
            player.time = 0;
            changeState((byte) 17);
            MenuScreens.setScreen(6);
            return;
        }
        currentLevel = currentStage = stage;
        ActorList.actors.removeAllElements();
        try {
            level = Level.load(stage);
        } catch (IOException e) {
            e.printStackTrace();
        }
        player.flags = 0;
        player.setPosition((short) x, (short) y);
        player.turn((short) facing);
        player.setState((short) 0);
        player.params[2] = player.params[3];
        player.killCount = 0;
        player.deathCount = 0;
        player.playTime = 0;
        player.time += level.time;
        ActorList.add(player);
        stageOver = false;
        changeState((byte) 4);
    }

    /**
     * Starts the stage picked on the map (saveData[61], 1 to 11).
     */
    public static void loadStageSave() {
        startGame(saveData[61] - 1, 40, 200, 1, true);
    }

    /**
     * A new game in the picked slot: a new player and only stage 1 open; the map saves it.
     */
    public static void startLevel(int stage) {
        player = (PlayerActor) getActor((short) 0);
        saveData = new short[64];
        saveData[63] = 1;
        for (int i = 0; i < stageUnlocked.length; i++) {
            stageUnlocked[i] = i == 0;
        }
        currentStage = stage;
        SaveStore.loaded = SaveStore.slot;
        startGame(stage, 0, 0, 1, false);
    }

    /**
     * Goes on with the picked slot's saved game, from the map.
     */
    public static void continueGame(int unused) {
        SaveStore.loadSlot(SaveStore.slot);
        startGame(0, 0, 0, 1, false);
    }

    public static void stopAll() {
        MusicPlayer.stop();
        Sound.stopAll();
    }

    public static void exitGame() {
        running = false;
        CMIDlet.instance.notifyDestroyed();
    }

    /**
     * Drops the menus' animations (arms and title); they load again when a menu needs them.
     */
    public static void releaseGame() {
        for (int i = 0; i < armIds.length; i++) {
            animations[armIds[i]] = null;
        }
    }

    /**
     * Reads the animations ids of /bin/file into anims, their frames into pool.
     */
    public static void loadAnimations(String file, TileMap[] maps, int[] ids, Sprite[] anims, Frame[] pool, boolean unused) {
        if (maps == null) {
            maps = new TileMap[anims.length];
        }
        TileMap.load("/bin/" + file, ids, maps, pool);
        for (int i = 0; i < ids.length; i++) {
            anims[ids[i]] = new Sprite(maps[ids[i]], pool);
        }
    }

    /**
     * A new actor of the kind, full of hp.
     */
    public static GameActor getActor(short kind) {
        GameActor actor = actorTypes[kind] == 0 ? new PlayerActor() : actorTypes[kind] == 22 ? new BulletActor() : new EnemyActor();
        actor.attrs[0] = kind;
        actor.initState();
        actor.params[2] = actor.params[3] = actorStats[kind][0];
        return actor;
    }

    /**
     * A new actor of the template's kind. With join it is in the stage at once; else it is the
     * next actor, which joins the stage when the tick ends (the caller adds those made before it).
     */
    public static GameActor spawnNext(GameActor template, boolean join) {
        GameActor actor = getActor(template.attrs[0]);
        if (join) {
            ActorList.add(actor);
        } else {
            next = actor;
        }
        return actor;
    }
}

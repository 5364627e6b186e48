package unnamed;

import javax.microedition.media.Player;

/**
 * One music track at a time, looped: 1 the menus, 2 to 4 the stages.
 */
public final class MusicPlayer {
    private static Player music;

    public static void play(int track) {
        stop();
        music = Sound.start(track, -1);
    }

    public static void stop() {
        music = Sound.stop(music);
    }
}

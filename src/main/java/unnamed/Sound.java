package unnamed;

import game.CGame;

import javax.microedition.media.Manager;
import javax.microedition.media.Player;

/**
 * Sound effects and music through MIDP media, from /sound/id.wav. Nothing plays while
 * CGame.musicEnabled is false; a sound that cannot play is skipped.
 */
public final class Sound {
    private static Player effect;

    public static void play(int id, int count) {
        stopAll();
        effect = start(id, count);
    }

    public static void stopAll() {
        effect = stop(effect);
    }

    static Player start(int id, int count) {
        if (!CGame.musicEnabled) {
            return null;
        }
        try {
            Player player = Manager.createPlayer(GameUtil.openStream("/sound/" + id + ".wav"), "audio/x-wav");
            player.setLoopCount(count);
            player.start();
            return player;
        } catch (Exception e) {
            return null;
        }
    }

    static Player stop(Player player) {
        if (player != null) {
            player.close();
        }
        return null;
    }
}

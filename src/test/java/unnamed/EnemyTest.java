package unnamed;

import static game.GameHarness.tick;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

import game.CGame;
import game.GameHarness;

/**
 * EnemyActor's rules, in stage 1 with only the player (no iron skin) and the enemy under test.
 */
public class EnemyTest {
    private static GameActor alone(int kind, int x) throws Exception {
        GameHarness.playStage1();
        GemWallet.owned[5] = 0;
        ActorList.actors.removeAllElements();
        ActorList.add(CGame.player);
        GameActor enemy = CGame.getActor((short) kind);
        enemy.setPosition((short) x, (short) 200);
        ActorList.add(enemy);
        return enemy;
    }

    private static int bullets() {
        int count = 0;
        for (int i = 0; i < ActorList.actors.size(); i++) {
            if (ActorList.actors.elementAt(i) instanceof BulletActor) {
                count++;
            }
        }
        return count;
    }

    // A walker past the right end starts again at 0; one walking left past 0 turns right
    @Test
    public void walkerWrapsAndTurns() throws Exception {
        GameActor walker = alone(1, 801);
        walker.setState((short) 2);
        walker.updateState();
        assertEquals(0, walker.attrs[8]);
        assertEquals(0, walker.attrs[3]);
        walker.attrs[8] = -1;
        walker.turn((short) 0);
        walker.setState((short) 2);
        walker.updateState();
        assertEquals(1, walker.attrs[15]);
        assertEquals(0, walker.attrs[3]);
    }

    // A strike or a hurt state lasts as long as its animation, then the walker stands again
    @Test
    public void stateEndsWithItsAnimation() throws Exception {
        GameActor walker = alone(1, 500);
        walker.setState((short) 1);
        int ticks = 0;
        while (walker.attrs[3] == 1 && ticks < 100) {
            tick(1);
            ticks++;
        }
        Sprite sprite = walker.getSprite();
        int length = 0;
        for (int i = 0; i < sprite.stepCount(1); i++) {
            length += sprite.ticks(1, i);
        }
        assertEquals(length + 1, ticks);
        assertEquals(0, walker.attrs[3]);
    }

    // The boss throws its whole count once, facing its way, and not again
    @Test
    public void bossThrowsItsCountOnce() throws Exception {
        GameActor boss = alone(3, 500);
        boss.attrs[17] = 4;
        boss.attrs[18] = 3;
        boss.turn((short) 0);
        boss.setState((short) 1);
        tick(1);
        assertEquals(3, bullets());
        BulletActor bullet = (BulletActor) ActorList.actors.lastElement();
        assertEquals(0, bullet.dirX);
        assertTrue(bullet.hasFlag(8192));
        boss.setState((short) 1);
        tick(1);
        assertEquals(3, bullets());
    }

    // Touching the boss costs the player 100 hp and knocks it back; not again while cooling down
    @Test
    public void bossHitsOnContact() throws Exception {
        GameActor boss = alone(3, 60);
        PlayerActor player = CGame.player;
        tick(1);
        assertEquals(player.params[3] - 100, player.params[2]);
        assertTrue(player.attrs[3] == 11 || player.attrs[3] == 12);
        player.setPosition(boss.attrs[8], (short) 200);
        tick(5);
        assertEquals(player.params[3] - 100, player.params[2]);
        player.setFlag(8192);
        player.params[2] = player.params[3];
        tick(20);
        assertEquals(player.params[3], player.params[2]);
    }

    // A thrown bullet hurts the player it reaches and is gone
    @Test
    public void bulletHitsPlayer() throws Exception {
        alone(2, 600);
        BulletActor bullet = (BulletActor) CGame.getActor((short) 4);
        bullet.setPosition((short) 60, (short) 200);
        bullet.dirX = 0;
        bullet.setState((short) 1);
        ActorList.add(bullet);
        tick(1);
        assertEquals(CGame.player.params[3] - 30, CGame.player.params[2]);
        assertFalse(ActorList.actors.contains(bullet));
    }

    // A boss walking off the level leaves without a kill
    @Test
    public void bossLeavesAtTheEnd() throws Exception {
        alone(2, 600);
        GameActor boss = CGame.getActor((short) 3);
        boss.setPosition((short) 799, (short) 200);
        boss.turn((short) 1);
        boss.setState((short) 2);
        ActorList.add(boss);
        tick(2);
        assertEquals(5, boss.attrs[3]);
        tick(40);
        assertFalse(ActorList.actors.contains(boss));
        assertEquals(0, CGame.player.killCount);
    }

    // A boss updating while there is no player (the level being set up) neither fails nor strikes
    @Test
    public void bossWithoutPlayer() throws Exception {
        GameActor boss = alone(3, 60);
        PlayerActor player = CGame.player;
        CGame.player = null;
        try {
            boss.updateState();
            boss.setState((short) 1);
            boss.updateState();
        } finally {
            CGame.player = player;
        }
        assertEquals(0, bullets());
    }

    // A chase that reaches its target spends one shot of a flagged enemy, and not again
    @Test
    public void chaseEndSpendsOneShot() throws Exception {
        GameActor walker = alone(1, 500);
        walker.setFlag(2048);
        walker.ammo = 3;
        walker.chaseTarget();
        walker.chaseTarget();
        assertEquals(2, walker.ammo);
        assertFalse(walker.hasFlag(2048));
    }
}

package game;

import static game.GameHarness.key;
import static game.GameHarness.newGame;
import static game.GameHarness.playStage1;
import static game.GameHarness.tap;
import static game.GameHarness.tick;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

import unnamed.ActorList;
import unnamed.DialogBox;
import unnamed.GameActor;
import unnamed.GemWallet;
import unnamed.MenuScreens;
import unnamed.SaveStore;

public class PlayTest {
    private static GameActor first(int kind) {
        for (int i = 0; i < ActorList.actors.size(); i++) {
            GameActor actor = (GameActor) ActorList.actors.elementAt(i);
            if (actor.attrs[0] == kind) {
                return actor;
            }
        }
        return null;
    }

    private static void clearEnemies() {
        ActorList.actors.removeAllElements();
        ActorList.add(CGame.player);
    }

    // The map: a locked stage says so, the buttons open the upgrades, stage 1 starts, back
    // goes to the main menu
    @Test
    public void stageMap() throws Exception {
        newGame(1);
        tap(200, 50);
        tap(120, 100);
        tap(120, 100);
        assertTrue(CGame.showMessage);
        assertEquals("This stage is locked now!", CGame.message);
        tap(120, 100);
        assertFalse(CGame.showMessage);
        tap(128, 215);
        tap(128, 215);
        assertEquals(14, MenuScreens.screenId);
        key(-7);
        tap(200, 50);
        tap(281, 215);
        tap(281, 215);
        assertEquals(15, MenuScreens.screenId);
        key(-7);
        tap(200, 50);
        tap(380, 120);
        assertEquals(-395, MenuScreens.stageScrollX);
        tap(20, 120);
        assertEquals(-1, MenuScreens.stageScrollX);
        tap(70, 165);
        assertEquals(17, CGame.state);
        tap(70, 165);
        assertEquals(4, CGame.state);
        assertEquals(0, CGame.currentStage);
        newGame(1);
        key(-7);
        assertEquals(18, CGame.state);
    }

    // Stage 1's actors come from the stage data and move; the player's strike defeats an
    // enemy for a kill and gold
    @Test
    public void play() throws Exception {
        playStage1();
        assertEquals(4, CGame.state);
        assertEquals(5, ActorList.actors.size());
        assertEquals(800, CGame.level.getMaxX());
        GameActor walker = first(1);
        int x = walker.attrs[8];
        walker.setState((short) 2);
        tick(10);
        assertEquals(x + 10 * walker.params[1], walker.attrs[8]);
        clearEnemies();
        GemWallet.owned[4] = 0;
        GameActor guard = CGame.getActor((short) 2);
        guard.setPosition((short) (CGame.player.attrs[8] + 30), (short) 200);
        ActorList.add(guard);
        CGame.player.turn((short) 1);
        key(-5);
        assertEquals(90 - CGame.player.attackPower(), guard.params[2]);
        tick(12);
        guard.params[2] = (short) CGame.player.attackPower();
        key(-5);
        assertFalse(ActorList.actors.contains(guard));
        assertEquals(1, CGame.player.killCount);
        assertEquals(10, CGame.player.gold);
    }

    // A fall opens the revive offer; with the gems yes revives and play goes on, no ends
    // the stage with the results
    @Test
    public void revive() throws Exception {
        playStage1();
        GemWallet.gems = 25;
        CGame.player.params[2] = 0;
        tick(1);
        assertEquals(21, CGame.state);
        assertTrue(DialogBox.visible);
        tap(125, 167);
        assertEquals(4, CGame.state);
        assertEquals(15, GemWallet.gems);
        assertEquals(CGame.player.params[3], CGame.player.params[2]);
        assertTrue(CGame.player.hasFlag(8192));
        CGame.player.params[2] = 0;
        tick(1);
        tap(275, 167);
        tick(1);
        assertEquals(17, CGame.state);
        assertEquals(5, MenuScreens.screenId);
        assertEquals(0, MenuScreens.exitStars);
        assertEquals(2, CGame.player.deathCount);
    }

    // The last enemy gone ends the stage; the results save it and the map opens stage 2
    @Test
    public void results() throws Exception {
        playStage1();
        clearEnemies();
        tick(2);
        assertEquals(5, MenuScreens.screenId);
        assertEquals(4, MenuScreens.exitStars);
        tick(80);
        tap(200, 120);
        assertEquals(4, CGame.state);
        tick(1);
        assertEquals(6, MenuScreens.screenId);
        assertEquals(2, CGame.unlockedStages);
        assertTrue(CGame.stageUnlocked[1]);
        assertEquals(400, CGame.saveData[0]);
        assertEquals("Record 1: stage 2", SaveStore.slotNames[0]);
    }

    // Time running out ends the stage with no stars
    @Test
    public void timeOut() throws Exception {
        playStage1();
        CGame.player.time = 1;
        tick(2);
        assertEquals(5, MenuScreens.screenId);
        assertEquals(0, MenuScreens.exitStars);
    }

    // Every death takes a star, more than half the time left gives one; a cleared stage has one
    @Test
    public void starsFromHowItWent() throws Exception {
        playStage1();
        CGame.player.deathCount = 1;
        clearEnemies();
        tick(1);
        assertEquals(3, MenuScreens.exitStars);
        playStage1();
        CGame.player.deathCount = 5;
        CGame.player.time = CGame.level.time / 2;
        clearEnemies();
        tick(1);
        assertEquals(1, MenuScreens.exitStars);
    }
}

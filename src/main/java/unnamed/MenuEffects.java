package unnamed;

import game.CGame;

/**
 * Turns the stage map's pages when a touch lands on the arrow at the edge of the page shown:
 * stages 1-6 lie on the first page, 7-11 on the second.
 */
public final class MenuEffects {
    public static void update() {
        if (CGame.pointerY < 90 || CGame.pointerY > 150) {
            return;
        }
        if (CGame.pointerX > 360 && MenuScreens.stageScrollX == -1) {
            MenuScreens.stageScrollX = -395;
            MenuScreens.chapterScrollX = 1;
        } else if (CGame.pointerX < 40 && MenuScreens.chapterScrollX == 1) {
            MenuScreens.stageScrollX = -1;
            MenuScreens.chapterScrollX = 395;
        }
    }
}

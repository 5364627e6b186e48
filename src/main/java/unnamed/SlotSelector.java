package unnamed;

import game.CGame;

/**
 * Puts an arm in one of the player's arm slots; slot 0 holds the arm the attack uses.
 */
public final class SlotSelector {
    public static void select(byte slot, int arm) {
        CGame.player.armSlots[slot] = arm;
    }
}

/*
 * The texts and labels tables each have 11 entries, one per shop item, like GemWallet.owned.
 * descriptions is indexed by arm and then by skill, like SkillLevels.levels.
 */
package unnamed;

/**
 * The shop's texts by item (PurchaseScreen's numbers; "---" stands for the price), what a bought
 * item says, and each arm's three skills.
 */
public final class TextTable {
    /**
     * Item 5 matches PlayerActor.onHit, which halves damage when owned[5] is 1. Item 6 matches
     * initState, which sets tier 3.
     */
    public static final String[] texts = {
            "Buy 40 gems by SMS?",
            "Buy the gift pack for --- gems?",
            "Revive and fight on for --- gems?",
            "More time for this stage: ---",
            "Buy the gold doubler for --- gems?",
            "Buy the iron skin for --- gems?",
            "Buy the tier 3 power for --- gems?",
            "Unlock the Spear for --- gems?",
            "Unlock the Axe for --- gems?",
            "Unlock the Hammer for --- gems?",
            "Unlock the Bow for --- gems?"
    };

    /**
     * Entries 0 to 3 are empty strings, so those items have no bought message.
     */
    public static final String[] labels = {
            "", "", "", "",
            "Gold doubler bought: every kill gives double gold!",
            "Iron skin bought: you take half the damage!",
            "Tier 3 power bought: your attack is stronger!",
            "The Spear is yours!",
            "The Axe is yours!",
            "The Hammer is yours!",
            "The Bow is yours!"
    };

    /**
     * The "2 per level" in these texts is attackPower's 2 * (sum of the three levels - 3). For
     * example, all three skills at level 2 add 6 to the attack. Entry [4][2] is the skill that
     * PlayerActor.fire reads for its one-shot chance.
     */
    public static final String[][] descriptions = {
            { "Sword Slash: each level adds 2 to the attack.", "Sword Edge: each level adds 2 to the attack.", "Sword Fury: each level adds 2 to the attack." },
            { "Spear Thrust: each level adds 2 to the attack.", "Spear Reach: each level adds 2 to the attack.", "Spear Storm: each level adds 2 to the attack." },
            { "Axe Cleave: each level adds 2 to the attack.", "Axe Chop: each level adds 2 to the attack.", "Axe Rage: each level adds 2 to the attack." },
            { "Hammer Smash: each level adds 2 to the attack.", "Hammer Quake: each level adds 2 to the attack.", "Hammer Crush: each level adds 2 to the attack." },
            { "Bow Shot: each level adds 2 to the attack.", "Bow Volley: each level adds 2 to the attack.", "Bow Deadeye: a shot may defeat any enemy at once (" }
    };
}

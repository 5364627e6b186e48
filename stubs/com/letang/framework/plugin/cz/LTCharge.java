package com.letang.framework.plugin.cz;

/**
 * Stand-in for the Letang charge plugin (outside code, a billing service). The game only asks for
 * the instance; nothing is charged here.
 */
public final class LTCharge {
    private static LTCharge instance;

    public static LTCharge getInstance() {
        if (instance == null) {
            instance = new LTCharge();
        }
        return instance;
    }
}

package com.letang.adunion;

/**
 * Stand-in for the Letang ad service (outside code). No ads are shown: the calls only let the
 * game's code run.
 */
public final class JoyAd4J2me {
    private static JoyAd4J2me instance;

    public static JoyAd4J2me GetInstance() {
        if (instance == null) {
            instance = new JoyAd4J2me();
        }
        return instance;
    }

    public void ShowAd(String place) {
    }

    public void ShowBannerAd() {
    }

    public void CloseBannerAd() {
    }
}

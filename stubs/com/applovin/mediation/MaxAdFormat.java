// Stand-in for the AppLovin MAX SDK (an ad service that is not here): only what org.cocos2dx.cpp.AppLovin calls.
package com.applovin.mediation;

public enum MaxAdFormat {
    BANNER("BANNER"),
    INTERSTITIAL("INTER"),
    REWARDED("REWARDED"),
    APP_OPEN("APPOPEN");

    private final String label;

    MaxAdFormat(String label) {
        this.label = label;
    }

    public String getLabel() {
        return label;
    }
}

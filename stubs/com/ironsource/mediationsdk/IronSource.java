// Stand-in for the IronSource SDK (an ad service that is not here): only the members this project uses.
package com.ironsource.mediationsdk;

public final class IronSource {
    public enum AD_UNIT {
        REWARDED_VIDEO,
        INTERSTITIAL,
        OFFERWALL,
        BANNER,
        NATIVE_AD,
    }

    private IronSource() {
    }
}

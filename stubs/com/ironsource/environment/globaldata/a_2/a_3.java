// Stand-in for the IronSource SDK (an ad service that is not here): only the members this project uses.
package com.ironsource.environment.globaldata.a_2;

/** The ad units as the SDK's global data names them. */
public enum a_3 {
    REWARDED_VIDEO,
    INTERSTITIAL,
    OFFERWALL,
    BANNER,
    NATIVE_AD,
}

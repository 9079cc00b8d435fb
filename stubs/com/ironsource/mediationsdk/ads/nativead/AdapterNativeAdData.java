// Stand-in for the IronSource SDK (an ad service that is not here): only the members this project uses.
package com.ironsource.mediationsdk.ads.nativead;

/** A loaded native ad's assets, as a network adapter hands them over. */
public class AdapterNativeAdData {
}

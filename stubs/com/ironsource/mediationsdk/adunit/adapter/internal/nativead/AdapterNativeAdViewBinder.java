// Stand-in for the IronSource SDK (an ad service that is not here): only the members this project uses.
package com.ironsource.mediationsdk.adunit.adapter.internal.nativead;

/** Binds a loaded native ad to the publisher's views. */
public class AdapterNativeAdViewBinder {
}

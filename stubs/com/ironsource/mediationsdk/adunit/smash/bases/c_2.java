// Stand-in for the IronSource SDK (an ad service that is not here): only the members this project uses.
package com.ironsource.mediationsdk.adunit.smash.bases;

/** A network adapter's instance ("smash") of one ad unit. */
public class c_2<T> {
}

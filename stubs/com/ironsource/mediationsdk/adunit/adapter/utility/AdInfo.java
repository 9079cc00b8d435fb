// Stand-in for the IronSource SDK (an ad service that is not here): only the members this project uses.
package com.ironsource.mediationsdk.adunit.adapter.utility;

public class AdInfo {
}

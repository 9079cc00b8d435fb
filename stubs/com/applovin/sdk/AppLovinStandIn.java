// Controls of the AppLovin MAX stand-in, for tests and examples; the stand-in's defaults are a non-GDPR user,
// no revenue and every load filled.
package com.applovin.sdk;

import java.util.HashSet;
import java.util.Set;

public final class AppLovinStandIn {
    public static AppLovinSdkConfiguration.ConsentFlowUserGeography consentFlowUserGeography =
            AppLovinSdkConfiguration.ConsentFlowUserGeography.OTHER;
    /** Revenue of each paid impression. */
    public static double revenue = 0;
    /** Ad units whose loads and displays fail. */
    public static final Set<String> failingAdUnitIds = new HashSet<>();

    private AppLovinStandIn() {
    }
}

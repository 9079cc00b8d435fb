// Stand-in for the Singular attribution SDK (a service that is not here): keeps and logs the ad revenue it receives.
package com.singular.sdk;

import android.util.Log;

import java.util.ArrayList;
import java.util.List;

public final class Singular {
    public static final List<SingularAdData> adRevenues = new ArrayList<>();

    private Singular() {
    }

    public static void adRevenue(SingularAdData data) {
        Log.i("Singular", "adRevenue " + data);
        adRevenues.add(data);
    }
}

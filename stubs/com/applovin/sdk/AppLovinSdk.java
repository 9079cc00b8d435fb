// Stand-in for the AppLovin MAX SDK (an ad service that is not here): only what org.cocos2dx.cpp.AppLovin calls.
package com.applovin.sdk;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

/** One SDK for the app; initialization answers on the main looper with the configuration {@link AppLovinStandIn} holds. */
public final class AppLovinSdk {
    public interface SdkInitializationListener {
        void onSdkInitialized(AppLovinSdkConfiguration configuration);
    }

    private static AppLovinSdk instance;

    private final AppLovinSdkSettings settings;
    private final AppLovinCmpService cmpService = new AppLovinCmpService();
    private String mediationProvider;

    private AppLovinSdk(AppLovinSdkSettings settings) {
        this.settings = settings;
    }

    public static AppLovinSdk getInstance(AppLovinSdkSettings settings, Context context) {
        instance = new AppLovinSdk(settings);
        return instance;
    }

    public static AppLovinSdk getInstance(Context context) {
        if (instance == null) {
            instance = new AppLovinSdk(new AppLovinSdkSettings(context));
        }
        return instance;
    }

    public void setMediationProvider(String mediationProvider) {
        this.mediationProvider = mediationProvider;
    }

    /**
     * This always answers with AppLovinStandIn's geography and contacts no server, unlike the real
     * SDK, which initializes over the network.
     */
    public void initializeSdk(SdkInitializationListener listener) {
        AppLovinSdkConfiguration configuration =
                new AppLovinSdkConfiguration(AppLovinStandIn.consentFlowUserGeography);
        new Handler(Looper.getMainLooper()).post(() -> listener.onSdkInitialized(configuration));
    }

    public AppLovinCmpService getCmpService() {
        return cmpService;
    }
}

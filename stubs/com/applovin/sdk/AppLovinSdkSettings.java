// Stand-in for the AppLovin MAX SDK (an ad service that is not here): only what org.cocos2dx.cpp.AppLovin calls.
package com.applovin.sdk;

import android.content.Context;
import android.net.Uri;

import java.util.List;

public final class AppLovinSdkSettings {
    public static final class TermsAndPrivacyPolicyFlowSettings {
        boolean enabled;
        Uri privacyPolicyUri;
        Uri termsOfServiceUri;

        public void setEnabled(boolean enabled) {
            this.enabled = enabled;
        }

        public void setPrivacyPolicyUri(Uri uri) {
            privacyPolicyUri = uri;
        }

        public void setTermsOfServiceUri(Uri uri) {
            termsOfServiceUri = uri;
        }
    }

    private final TermsAndPrivacyPolicyFlowSettings termsAndPrivacyPolicyFlowSettings =
            new TermsAndPrivacyPolicyFlowSettings();
    boolean verboseLogging;
    boolean creativeDebuggerEnabled;
    List<String> testDeviceAdvertisingIds;
    List<String> initializationAdUnitIds;

    public AppLovinSdkSettings(Context context) {
    }

    public TermsAndPrivacyPolicyFlowSettings getTermsAndPrivacyPolicyFlowSettings() {
        return termsAndPrivacyPolicyFlowSettings;
    }

    /**
     * Only stores the flag in this stub, while AppLovin's SDK uses it to turn on verbose logging.
     */
    public void setVerboseLogging(boolean verboseLogging) {
        this.verboseLogging = verboseLogging;
    }

    public void setCreativeDebuggerEnabled(boolean enabled) {
        creativeDebuggerEnabled = enabled;
    }

    public void setTestDeviceAdvertisingIds(List<String> ids) {
        testDeviceAdvertisingIds = ids;
    }

    public void setInitializationAdUnitIds(List<String> ids) {
        initializationAdUnitIds = ids;
    }
}

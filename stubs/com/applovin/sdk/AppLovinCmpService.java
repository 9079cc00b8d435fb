// Stand-in for the AppLovin MAX SDK (an ad service that is not here): only what org.cocos2dx.cpp.AppLovin calls.
package com.applovin.sdk;

import android.app.Activity;

/** The consent flow: it completes at once, with no error. */
public final class AppLovinCmpService {
    public interface OnCompletedListener {
        void onCompleted(AppLovinCmpError error);
    }

    public void showCmpForExistingUser(Activity activity, OnCompletedListener listener) {
        listener.onCompleted(null);
    }
}

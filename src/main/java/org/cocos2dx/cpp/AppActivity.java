package org.cocos2dx.cpp;

import android.app.Activity;
import android.os.Bundle;

/**
 * The app's start: sets the AppLovin bridge going. What comes next (creating and showing the ads) is the game's call.
 */
public class AppActivity extends Activity {
    private AppLovin appLovin;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        appLovin = new AppLovin(this);
        appLovin.initializeSdk(false, false);
    }

    public AppLovin getAppLovin() {
        return appLovin;
    }
}

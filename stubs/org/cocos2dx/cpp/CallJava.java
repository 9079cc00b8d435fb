// Stand-in for the JNI bridge into the C++ game (the engine is not here): it logs and keeps each call the game would get.
package org.cocos2dx.cpp;

import android.util.Log;

import java.util.ArrayList;
import java.util.List;

public final class CallJava {
    public static final List<String> received = new ArrayList<>();

    private CallJava() {
    }

    public static void JavaToCppInt1(int what, int value) {
        log("JavaToCppInt1(" + what + ", " + value + ")");
    }

    public static void JavaToCppInt2(int what, int code, int value) {
        log("JavaToCppInt2(" + what + ", " + code + ", " + value + ")");
    }

    private static void log(String call) {
        Log.i("CallJava", call);
        received.add(call);
    }
}

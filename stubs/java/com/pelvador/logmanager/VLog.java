// Stand-in for the SDK's logger (the SDK's logmanager module is not part of this repository): writes to android.util.Log.
package com.pelvador.logmanager;

import android.util.Log;

public class VLog {
    public static void e(String tag, String msg) {
        Log.e(tag, msg);
    }

    public static void d(String tag, String msg) {
        Log.d(tag, msg);
    }

    public static void i(String tag, String msg) {
        Log.i(tag, msg);
    }
}

/*
 * Thin static wrappers over android.util.Log at the error and warning levels.
 */
package com.mellerel.superutil;

import android.util.Log;

public class LogUtil {

    public static void e(String tag, String msg) {
        Log.e(tag, msg);
    }

    public static void w(String tag, String msg) {
        Log.w(tag, msg);
    }
}

/*
 * Stores the application context of the context given to set_context in one static field.
 */
package com.mellerel.superutil;

import android.content.Context;

public class SdkRManager {
    private static Context context;

    public static void set_context(Context w_context) {
        context = w_context.getApplicationContext();
    }
}

/*
 * Shows a short toast with the given text, through the context passed to the constructor.
 */
package com.mellerel.superutil;

import android.content.Context;
import android.widget.Toast;

public class ToastUtils {
    private Context context;

    public ToastUtils(Context context) {
        this.context = context;
    }

    public void show(String msg) {
        Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
    }
}

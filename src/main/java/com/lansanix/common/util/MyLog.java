/*
 * Debug logging under the fixed tag MyLog; null messages log as "null".
 */
package com.lansanix.common.util;

import android.util.Log;

public class MyLog {
    private static final String TAG = "MyLog";

    public static void d(String msg) {
        Log.d(TAG, String.valueOf(msg));
    }
}

package com.lansanix.common.util;

import android.content.Context;

public class AppUtil {

    /**
     * The label of the application as the manifest gives it.
     */
    public static String getAppName(Context context) {
        // loadLabel falls back to the package name when the app has no label.
        return context.getApplicationInfo().loadLabel(context.getPackageManager()).toString();
    }
}

package com.lansanix.common.util;

import android.content.Context;

public class MyDrawable {

    /**
     * The id of the app's style with this name, or 0 when there is none.
     */
    public static int getStyleId(Context context, String name) {
        // Pass the bare style name. A miss returns 0 and does not throw.
        return context.getResources().getIdentifier(name, "style", context.getPackageName());
    }
}

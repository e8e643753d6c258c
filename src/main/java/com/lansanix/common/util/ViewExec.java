package com.lansanix.common.util;

import android.view.View;

public class ViewExec {

    /**
     * Calls a method of the child view with this id, when it is there and of the given class;
     * returns what the method returns, or null when it could not be called.
     */
    public static Object execMethod(View parent, int id, Class<?> viewClass, String method,
                                    Class<?>[] types, Object... args) {
        try {
            View view = parent.findViewById(id);
            // isInstance is false for null, so a missing id or a wrong class returns null without
            // a call.
            if (viewClass.isInstance(view)) {
                // getMethod finds public methods only, inherited ones included. types must match
                // the declared parameters exactly.
                return viewClass.getMethod(method, types).invoke(view, args);
            }
        } catch (Exception e) {
            // Exceptions thrown by the method itself also end here and give null.
            MyLog.d("execMethod:" + e.getMessage());
        }
        return null;
    }
}

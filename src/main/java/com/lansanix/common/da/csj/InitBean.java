/*
 * Initialises the shared TTAdManagerHolder with the given context and swallows any exception, so a
 * failed initialisation does not reach the caller.
 */
package com.lansanix.common.da.csj;

import android.content.Context;

import com.lansanix.common.da.AdInitInter;

public class InitBean implements AdInitInter {
    @Override
    public void init(Context context) {
        try {
            TTAdManagerHolder.one().init(context);
        } catch (Exception e) {
        }
    }
}

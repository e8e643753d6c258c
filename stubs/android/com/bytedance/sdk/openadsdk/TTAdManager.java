package com.bytedance.sdk.openadsdk;

import android.content.Context;

/*
 * Stand-in for the ad SDK (not served by any registry): only the types and members that the app
 * calls. Initialisation succeeds; every load answers through its listener's onError that no ad
 * is there, so the app goes on as with no ad to show.
 */
public class TTAdManager {

    public TTAdNative createAdNative(Context context) {
        return new TTAdNative();
    }

    public void requestPermissionIfNecessary(Context context) {
    }
}

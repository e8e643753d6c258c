/*
 * Requests a batch of native express ads from the openadsdk library and hands the result to a
 * caller-supplied DetailListen callback. loadXxlAd is static and creates a new TTAdNative for each
 * call from the shared manager in TTAdManagerHolder. Every failure path it sees is reported to the
 * listener as null: isad() false, an exception during setup, an SDK error, or an empty list.
 */
package com.lansanix.common.da.csj;

import android.app.Activity;

import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.TTAdManager;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTNativeExpressAd;
import com.lansanix.common.da.DyStar;
import com.lansanix.common.util.MyLog;

import java.util.List;

public class AdXxlData {

    public static final int SHOW_AD_COUNT = 10;

    /**
     * Receives the loaded ads, or null when nothing could be loaded. An empty list is never
     * passed, so callers only need to handle null.
     */
    public interface DetailListen {
        void result(List<TTNativeExpressAd> res);
    }

    public enum AdKeys {HOME_TJ, HOME_NEW, HOME_FL}

    private static AdXxlData adXxlData = new AdXxlData();

    public static AdXxlData get() {
        return adXxlData;
    }

    /**
     * width and height become the accepted express view size only when both are positive; for
     * example, 0 and 300 leaves the size unset.
     */
    public static void loadXxlAd(Activity activity, float width, float height, DetailListen listen) {

        // When DyStar.get().isad() is false, no request is made and the listener gets null
        // immediately, on the calling thread.
        if (!DyStar.get().isad()) {
            if (listen != null) {
                listen.result(null);
            }
            return;
        }

        try {
            TTAdManager mTTAdManager = TTAdManagerHolder.one().get();
            TTAdNative mTTAdNative = mTTAdManager.createAdNative(activity);
            mTTAdManager.requestPermissionIfNecessary(activity);


            // The code id is read from DyStar's "xxl_code" setting, and the request below asks for
            // three ads.
            String code = DyStar.get().gother("xxl_code");
            AdSlot.Builder builder = new AdSlot.Builder().setCodeId(code);
            if (width > 0 && height > 0) {
                builder.setExpressViewAcceptedSize(width, height);
            }

            mTTAdNative.loadNativeExpressAd(builder.setAdCount(3).build(), new TTAdNative.NativeExpressAdListener() {
                @Override
                public void onError(int i, String s) {
                    MyLog.d(s);


                    if (listen != null) {
                        listen.result(null);
                    }
                }

                @Override
                public void onNativeExpressAdLoad(List<TTNativeExpressAd> list) {
                    // A null or empty list is turned into null, so the callback has a single "no
                    // ads" value.
                    if (list == null || list.isEmpty()) {
                        MyLog.d("未能加载到信息流广告....");
                        if (listen != null) {
                            listen.result(null);
                        }
                        return;
                    }

                    MyLog.d("加载Detal广告数据:" + list.size() + "..总结:" + list.size());

                    if (listen != null) {
                        listen.result(list);
                    }
                }
            });
        } catch (Exception e) {
            // Any exception while setting up the request is reported as null instead of
            // propagating; this includes the NullPointerException from a null manager.
            if (listen != null) {
                listen.result(null);
            }
        }
    }
}

/*
 * Keeps a single process-wide holder that initializes the ad SDK once and hands out its manager.
 * init records a context and calls doInit, which builds a config from DyStar values. The holder is
 * marked initialized only when that config exists and TTAdSdk.init succeeds. Before that, get and
 * getManagerOrInit try to initialize but still return null, so callers have to ask again.
 */
package com.lansanix.common.da.csj;

import android.content.Context;

import com.bytedance.sdk.openadsdk.TTAdConfig;
import com.bytedance.sdk.openadsdk.TTAdManager;
import com.bytedance.sdk.openadsdk.TTAdSdk;
import com.lansanix.common.da.DaUtil;
import com.lansanix.common.da.DyStar;

public class TTAdManagerHolder {

    private static TTAdManagerHolder sInstance = new TTAdManagerHolder();
    /**
     * Set only after a successful TTAdSdk.init; a failure leaves it false, so a later doInit tries
     * again.
     */
    private boolean sInit;
    private Context context = null;

    public static TTAdManagerHolder one() {
        return sInstance;
    }

    public TTAdManager getManagerOrInit() {
        if (!sInit) {
            doInit();
            return null;
        }

        return TTAdSdk.getAdManager();
    }

    public TTAdManager get() {
        if (!sInit) {
            doInit();
            // Null is returned even when doInit has just succeeded; the manager is returned from
            // the next call on.
            return null;
        }
        return TTAdSdk.getAdManager();
    }

    public void init(Context context) {
        this.context = context;
        doInit();
    }


    public void doInit() {
        try {
            // Without a context from init, no initialization is attempted.
            if (context == null) {
                DaUtil.d("Test>>" + context + ">>>is null Context");
                return;
            }

            if (!sInit) {
                DaUtil.d("Test>>" + context);
                TTAdConfig ttAdConfig = buildConfig();
                // A null config skips SDK init and leaves the holder uninitialized.
                if (ttAdConfig != null) {
                    TTAdSdk.init(context, ttAdConfig);
                    DaUtil.d("Test>>Tta初始化成功!");
                    sInit = true;
                }
            }
        } catch (Exception e) {
            DaUtil.d("Test>>Tta初始化失败:" + e.getMessage());
        }
    }

    private TTAdConfig buildConfig() {
        // No config is built when DyStar's isad() is false, or when app_id or app_name is null or
        // empty.
        if (!DyStar.get().isad()) {
            DaUtil.d("isad False....");
            return null;
        }

        String appId = DyStar.get().gother("app_id");
        String appName = DyStar.get().gother("app_name");

        DaUtil.d("Test>>:" + appId + "," + appName);

        if (appId == null || appId.equals("")) {
            System.out.println("A####9002");
            return null;
        }

        if (appName == null || appName.equals("")) {
            System.out.println("A####9002");
            return null;
        }

        return new TTAdConfig.Builder()
                .appId(appId)
                .useTextureView(true) //使用TextureView播放视频
                .appName(appName) //名字
                .titleBarTheme(1) //落地页主题
                .allowShowNotify(true) //是否允许sdk展示通知栏提示
                .allowShowPageWhenScreenLock(true) //是否在锁屏场景支持展示广告落地页
                .debug(false)// 关闭debug调试
                .directDownloadNetworkType(4, 3) //允许直接下载的网络状态集合
                .supportMultiProcess(false)//不支持多进程
                .build();
    }
}

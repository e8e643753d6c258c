/*
 * Loads a full-screen video ad, shows it as soon as it is cached, and then runs an AsyncTask
 * handed over by the caller. The caller's work therefore continues after the ad is shown, or
 * without an ad when loading fails. setActivity must come before loadAd, because it supplies the
 * activity, the task and the task arguments. loadAd requests the ad, and the SDK callbacks move
 * videoStatus from 0 to 1 or 2. runExec executes the task and then releases the activity, task and
 * arguments, so another load needs a new setActivity call first.
 */
package com.lansanix.common.da.csj;

import android.app.Activity;
import android.os.AsyncTask;

import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.TTAdConstant;
import com.bytedance.sdk.openadsdk.TTAdManager;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTFullScreenVideoAd;
import com.lansanix.common.da.DaUtil;
import com.lansanix.common.da.DyStar;
import com.lansanix.common.da.InterFullVideo;

public class FullVideoBean implements InterFullVideo {
    private Activity mContext;
    /**
     * Caller work deferred until the ad finishes or fails; runExec executes it with objects as its
     * parameters.
     */
    private AsyncTask asyncTask;
    private Object[] objects;

    private TTAdNative mTTAdNative;
    private TTFullScreenVideoAd mTTFullScreenVideoAd;
    private boolean mIsLoaded = false;
    private boolean mHasShowDownloadActive = false;

    // ad 加载的状态：0 初始，1 失败或无广告，2 已缓存
    private int videoStatus;

    @Override
    public void setActivity(Activity mContext, AsyncTask as, Object... os) {
        // Status returns to 0 for each new load cycle.
        videoStatus = 0;
        this.mContext = mContext;
        this.asyncTask = as;
        this.objects = os;
    }


    public int getVideoStatus() {
        return videoStatus;
    }

    @Override
    public void loadAd() {
        // With ads switched off the status becomes 1 and the stored task runs at once.
        if (!DyStar.get().isad()) {
            videoStatus=1;
            runExec();
            return;
        }


        TTAdManager mTTAdManager = TTAdManagerHolder.one().get();

        // The activity is used for the permission request, while the native ad object below is
        // created from the application context.
        mTTAdManager.requestPermissionIfNecessary(mContext);
        //创建TTAdNative对象,用于调用广告请求接口
        mTTAdNative = mTTAdManager.createAdNative(mContext.getApplicationContext());

        DaUtil.d("Use:" + DyStar.get().gother("fvideo_code"));
        // Both the code id and the orientation come from DyStar settings, with
        // TTAdConstant.HORIZONTAL passed as the orientation fallback.
        AdSlot adSlot = new AdSlot.Builder()
                .setCodeId(DyStar.get().gother("fvideo_code"))
                .setSupportDeepLink(true)
                .setOrientation(DyStar.get().gint("orientation", TTAdConstant.HORIZONTAL))
                .build();
        //请求广告，调用加载广告视频的接口
        mTTAdNative.loadFullScreenVideoAd(adSlot, new TTAdNative.FullScreenVideoAdListener() {
            @Override
            public void onError(int code, String message) {
                // A failed load still runs the task, so the caller's work does not wait on an ad
                // that will never arrive.
                videoStatus = 1;
                DaUtil.d("加载视频广告失败>>>" + message);
                runExec();
            }

            @Override
            public void onFullScreenVideoAdLoad(TTFullScreenVideoAd ad) {
                // Receiving the ad does not show it; showAd waits until onFullScreenVideoCached
                // has set mIsLoaded.
                mTTFullScreenVideoAd = ad;

                mTTFullScreenVideoAd.setFullScreenVideoAdInteractionListener(new TTFullScreenVideoAd.FullScreenVideoAdInteractionListener() {
                    @Override
                    public void onAdShow() {
                        DaUtil.d(">>>onAdShow");
                    }

                    @Override
                    public void onAdVideoBarClick() {
                    }

                    @Override
                    public void onAdClose() {
                        DaUtil.d(">>>onAdClose");
                    }

                    @Override
                    public void onVideoComplete() {
                        DaUtil.d(">>>onVideoComplete");
                    }

                    @Override
                    public void onSkippedVideo() {
                        DaUtil.d(">>>onSkippedVideo");
                    }
                });


            }

            @Override
            public void onFullScreenVideoCached() {
                mIsLoaded = true;

                videoStatus = 2;

                //缓存完成后直接展示
                showAd();
            }


        });

    }


    public void onDestroy() {
        if (mTTFullScreenVideoAd != null) {
            mTTFullScreenVideoAd = null;
        }

    }

    /**
     * Does nothing until the ad has been both received and cached. After the show call, the
     * reference is cleared so the same ad is shown only once, and runExec starts the task right
     * after the show call returns.
     */
    public void showAd() {
        if (mTTFullScreenVideoAd != null && mIsLoaded) {
            //在获取到广告后展示
            mTTFullScreenVideoAd.showFullScreenVideoAd(mContext, TTAdConstant.RitScenes.GAME_GIFT_BONUS, null);
            mTTFullScreenVideoAd = null;
            runExec();
        }
    }


    /**
     * AsyncTask.execute throws if the task has already been executed; that exception is swallowed
     * here. The task, activity and arguments are cleared either way, so this object stops holding
     * them.
     */
    private void runExec() {
        try {
            if (asyncTask != null) {
                asyncTask.execute(objects);
            }

        } catch (Exception e) {
        }

        try {
            asyncTask = null;
            mContext = null;
            objects = null;
        } catch (Exception e) {
        }
    }
}

/*
 * Loads a rewarded video for a slot id, plays it as soon as it arrives and reports back through an
 * AdVideoInter. loadStar checks its input, stores the callback, reward name and amount, and picks
 * the orientation. loadAd resets the state flags, builds the request and registers a listener;
 * when the ad arrives, that listener stores it and calls show. show plays the stored ad once and
 * then clears it. Callers can poll isLoadError, checkLoad and checkVideoShowEnd for the state the
 * callbacks leave behind. A completed video is reported through adOk.
 */
package com.lansanix.common.da.csj;

import android.app.Activity;

import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.TTAdConstant;
import com.bytedance.sdk.openadsdk.TTAdManager;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTAppDownloadListener;
import com.bytedance.sdk.openadsdk.TTRewardVideoAd;
import com.lansanix.common.da.AdVideoInter;
import com.lansanix.common.da.DaUtil;

public class ShowVideoAd {
    private TTRewardVideoAd mttRewardVideoAd;

    private String adcode = "";
    private TTAdNative mTTAdNative;
    /**
     * Together with videoClose, these feed checkVideoShowEnd; videoInit sets them back to "not
     * shown" and zero.
     */
    private boolean isVideoShow = false;
    private long videoShowTime = 0;
    private boolean videoClose = false;
    private Activity mContext;
    private AdVideoInter mAdVideoBack;
    private String classname = "";
    /**
     * Set by onError and read through isLoadError.
     */
    private boolean loadError = false;
    /**
     * Set when an ad is delivered; cleared by videoInit and again by show after the ad plays.
     */
    private boolean isloadok = false;
    private int rewardAmount = 0;
    private String rewardName = "";


    // 加载要显示的视频
    public void loadStar(Activity mContext, AdVideoInter adVideoInter, String adcode, String rewardName, int rewardAmount, int orientation) {
        try {
            // Nothing is loaded for a null or empty slot id. Nothing is loaded either when the
            // holder returns no manager, which happens on a first call before the SDK is
            // initialized.
            if (adcode == null || adcode.equals("")) {
                return;
            }

            TTAdManager ttAdManager = TTAdManagerHolder.one().get();
            if (ttAdManager == null) {
                return;
            }

            mAdVideoBack = adVideoInter;
            this.mContext = mContext;
            this.classname = mContext.getClass().getName();
            this.adcode = adcode;
            this.rewardName = rewardName;
            this.rewardAmount = rewardAmount;
            ttAdManager.requestPermissionIfNecessary(mContext);
            // The loader is tied to the application context; the activity is kept separately
            // because show needs it.
            mTTAdNative = ttAdManager.createAdNative(mContext.getApplicationContext());
            // Only 0 selects portrait; any other value, such as 1 or -1, selects landscape.
            if (orientation == 0) {
                loadAd(TTAdConstant.VERTICAL);
            } else {
                loadAd(TTAdConstant.HORIZONTAL);
            }
        } catch (Exception e) {
            // Setup failures are only logged; the callback is not told.
            DaUtil.d("Test>>Video Error:" + e.getMessage());
        }
    }

    private void loadAd(int orientation) {
        // Flags are reset before every request so state left by an earlier video does not carry
        // into this one.
        videoInit();

        // The request sends this slot id, reward name and amount, leaves the user id and media
        // extra empty, and asks for up to two ads.
        DaUtil.d(">>>加载激励视频:" + adcode + "," + this.rewardName + "," + this.rewardAmount);

        //创建广告请求参数AdSlot
        AdSlot adSlot = new AdSlot.Builder()
                .setCodeId(adcode)
                .setSupportDeepLink(true)
                .setAdCount(2)
                .setImageAcceptedSize(1080, 1920)
                .setRewardName(rewardName) //奖励的名称
                .setRewardAmount(rewardAmount)  //奖励的数量
                .setUserID("")//用户id
                .setOrientation(orientation)//期望视频的播放方向：TTAdConstant.HORIZONTAL 或 TTAdConstant.VERTICAL
                .setMediaExtra("")
                .build();
        //请求广告
        mTTAdNative.loadRewardVideoAd(adSlot, new TTAdNative.RewardVideoAdListener() {
            @Override
            public void onError(int code, String message) {
                // Records the failure so callers polling isLoadError can stop waiting.
                loadError = true;
                DaUtil.d("加载失败:" + message);
            }

            //视频资源缓存到本地的回调
            @Override
            public void onRewardVideoCached() {
                DaUtil.d("test>>缓存到本地");
            }

            //视频广告的素材加载完毕的回调
            @Override
            public void onRewardVideoAdLoad(TTRewardVideoAd ad) {
                // The ad is stored and flagged before show() runs at the end of this callback,
                // because show returns early unless both are set.
                mttRewardVideoAd = ad;
                isloadok = true;

                mttRewardVideoAd.setRewardAdInteractionListener(new TTRewardVideoAd.RewardAdInteractionListener() {

                    @Override
                    public void onAdShow() {
                        DaUtil.d("视频展示");
                    }

                    @Override
                    public void onAdVideoBarClick() {

                    }

                    @Override
                    public void onAdClose() {

                    }

                    //视频播放完成回调
                    @Override
                    public void onVideoComplete() {
                        // adOk is sent when playback completes; onRewardVerify sends nothing.
                        if (mAdVideoBack != null)
                            mAdVideoBack.adOk();
                    }

                    @Override
                    public void onVideoError() {

                    }

                    //奖励验证回调
                    @Override
                    public void onRewardVerify(boolean rewardVerify, int rewardAmount, String rewardName, int errorCode, String errorMsg) {

                    }

                    @Override
                    public void onSkippedVideo() {

                    }
                });
                mttRewardVideoAd.setDownloadListener(new TTAppDownloadListener() {
                    @Override
                    public void onIdle() {

                    }

                    @Override
                    public void onDownloadActive(long totalBytes, long currBytes, String fileName, String appName) {

                    }

                    @Override
                    public void onDownloadPaused(long totalBytes, long currBytes, String fileName, String appName) {

                    }

                    @Override
                    public void onDownloadFailed(long totalBytes, long currBytes, String fileName, String appName) {

                    }

                    @Override
                    public void onDownloadFinished(long totalBytes, String fileName, String appName) {

                    }

                    @Override
                    public void onInstalled(String fileName, String appName) {

                    }
                });
                // Plays the ad straight away instead of waiting for an outside call to show.
                show();
            }
        });
    }

    /**
     * Returns every state flag to its starting value: not shown, not closed, no error, not loaded.
     */
    private void videoInit() {
        videoShowTime = 0;
        isVideoShow = false;
        videoClose = false;
        loadError = false;
        isloadok = false;
    }


    /**
     * Counts playback as over when no show was recorded, when a close was recorded, or when more
     * than 1000*60*3 = 180000 ms (three minutes) have passed since videoShowTime.
     */
    public boolean checkVideoShowEnd() {
        if (!isVideoShow)
            return true;
        if (videoClose)
            return true;
        if (System.currentTimeMillis() - videoShowTime > 1000 * 60 * 3)
            return true;
        return false;
    }

    // 是否加载错误
    public boolean isLoadError() {
        return loadError;
    }

    // 是否加载成功
    public boolean checkLoad() {
        // Turns false again once show() has played the ad.
        return isloadok;
    }

    public void show() {
        // close() is sent to the callback on every call, even when there is nothing to show.
        if (mAdVideoBack != null) {
            mAdVideoBack.close();
        }
        if (!isloadok) {
            return;
        }
        if (mttRewardVideoAd == null) {
            return;
        }

        //在获取到广告后展示
        mttRewardVideoAd.showRewardVideoAd(this.mContext, TTAdConstant.RitScenes.CUSTOMIZE_SCENES, "scenes_test");
        // Clearing the ad and the flag makes each loaded ad play at most once; another loadStar is
        // needed for the next one.
        mttRewardVideoAd = null;
        isloadok = false;
    }

    public void destroyed() {
    }
}

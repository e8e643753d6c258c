/*
 * Loads one interstitial template ad for a slot id and shows it over the activity as soon as it
 * has rendered. star checks the slot id, takes the manager from TTAdManagerHolder, stores the
 * activity and size, and calls loadInteractionAd. The load callback keeps the first ad in mTTAd,
 * and bindAdListener attaches its listeners. render() then leads to onRenderSuccess, which
 * displays the ad. Only one ad is held at a time: a new load destroys the previous one, and
 * destroyed releases the current one.
 */
package com.lansanix.common.da.csj;

import android.app.Activity;
import android.view.View;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestManager;
import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.TTAdConstant;
import com.bytedance.sdk.openadsdk.TTAdManager;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTAppDownloadListener;
import com.bytedance.sdk.openadsdk.TTNativeExpressAd;
import com.lansanix.common.da.DaUtil;

import java.util.List;

public class ShowInsAd {

    private Activity mContext;
    private RequestManager mRequestManager;
    private TTAdNative mTTAdNative;

    // 当前加载的广告对象
    private TTNativeExpressAd mTTAd;

    private String adcode = "";
    private float myWidth = 0;
    private float myHeight = 0;
    private String classname = "";
    /**
     * Makes the "downloading" log appear once per instance; it is never reset, so later ads from
     * the same instance do not log it again.
     */
    private boolean mHasShowDownloadActive = false;

    /**
     * Returns without loading on a null or empty slot id. It also returns when the holder has no
     * ready manager, though the holder's own init attempt may let a later call succeed. width and
     * height are widened to float for the template size.
     */
    public void star(Activity mContext, String adcode, int width, int height) {
        try {
            if (adcode == null || adcode.equals("")) {
                return;
            }
            TTAdManager ttAdManager = TTAdManagerHolder.one().get();
            if (ttAdManager == null) {
                return;
            }

            this.mContext = mContext;
            this.adcode = adcode;
            this.myWidth = width;
            this.myHeight = height;

            DaUtil.d("Test>>" + classname + ">>Inser>>>" + adcode);
            // A Glide failure here is swallowed so it cannot stop the ad from loading.
            try {
                mRequestManager = Glide.with(mContext);
            } catch (Exception ex) {
            }
            mTTAdNative = ttAdManager.createAdNative(mContext);
            // The permission request is made with the same activity before the ad is requested.
            ttAdManager.requestPermissionIfNecessary(mContext);
            loadInteractionAd();
        } catch (Exception e) {
            // Exceptions from the setup steps are only logged; the caller is not told.
            DaUtil.d("Test>>" + e.getMessage());
        }
    }

    public void destroyed() {
        try {
            // Destroying the ad releases its SDK resources. The field is then cleared so a second
            // call does nothing.
            if (mTTAd != null) {
                mTTAd.destroy();
            }
            mTTAd = null;
        } catch (Exception e) {
        }
    }

    /**
     * Asks for a single ad whose template view should fit the width and height given to star, with
     * 640x320 as the accepted image size.
     */
    private void loadInteractionAd() {
        //创建插屏广告请求参数AdSlot
        AdSlot adSlot = new AdSlot.Builder()
                .setCodeId(adcode)
                .setSupportDeepLink(true)
                .setAdCount(1)
                .setExpressViewAcceptedSize(myWidth, myHeight) //期望模板广告view的size
                .setImageAcceptedSize(640, 320)
                .build();
        //请求广告信息,并监听广告的回调
        mTTAdNative.loadInteractionExpressAd(adSlot, new TTAdNative.NativeExpressAdListener() {
            @Override
            public void onError(int code, String message) {
                // Load errors are only logged; nothing is retried or shown.
                DaUtil.d("Test>>加载错误: " + code + ", " + message);
            }

            @Override
            public void onNativeExpressAdLoad(List<TTNativeExpressAd> ads) {
                if (ads == null || ads.size() == 0) {
                    return;
                }
                // The previous ad is destroyed before it is replaced, so only one SDK ad object
                // stays alive.
                if (mTTAd != null) {
                    mTTAd.destroy();
                    mTTAd = null;
                }

                // Only the first ad of the list is used.
                mTTAd = ads.get(0);
                if (mTTAd == null) {
                    return;
                }

                bindAdListener(mTTAd);
                // Rendering reports its result through the listeners bound just above, which is
                // why binding has to come first.
                mTTAd.render();
            }
        });
    }

    private void bindAdListener(TTNativeExpressAd ad) {
        ad.setExpressInteractionListener(new TTNativeExpressAd.ExpressAdInteractionListener() {
            @Override
            public void onAdClicked(View view, int type) {
                DaUtil.d("Test>>广告被点击");
            }

            @Override
            public void onAdShow(View view, int type) {
            }

            @Override
            public void onRenderFail(View view, String msg, int code) {
            }

            @Override
            public void onRenderSuccess(View view, float width, float height) {
                DaUtil.d("Test>>加载Ins成功!");
                // Showing waits for a successful render; a failed render leaves the ad unshown and
                // logs nothing.
                mTTAd.showInteractionExpressAd(mContext);
            }
        });
        // Ads that do not download an app need no download listener.
        if (ad.getInteractionType() != TTAdConstant.INTERACTION_TYPE_DOWNLOAD) {
            return;
        }

        ad.setDownloadListener(new TTAppDownloadListener() {
            @Override
            public void onIdle() {
                DaUtil.d("Test>>点击开始下载");
            }

            @Override
            public void onDownloadActive(long totalBytes, long currBytes, String fileName, String appName) {
                if (!mHasShowDownloadActive) {
                    mHasShowDownloadActive = true;
                    DaUtil.d("Test>>下载中，点击暂停");
                }
            }

            @Override
            public void onDownloadPaused(long totalBytes, long currBytes, String fileName, String appName) {
                DaUtil.d("Test>>下载暂停，点击继续");
            }

            @Override
            public void onDownloadFailed(long totalBytes, long currBytes, String fileName, String appName) {
                DaUtil.d("Test>>下载失败，点击重新下载");
            }

            @Override
            public void onDownloadFinished(long totalBytes, String fileName, String appName) {
                DaUtil.d("Test>>下载完成.点击安装");
            }

            @Override
            public void onInstalled(String fileName, String appName) {
                DaUtil.d("Test>>安装完成，点击图片打开");
            }
        });
    }
}

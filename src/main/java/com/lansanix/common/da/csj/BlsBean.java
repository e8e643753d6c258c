/*
 * Loads a single banner express ad into a caller-supplied ViewGroup and keeps it there,
 * implementing InterBlans. loadAd stores the container, code and size, then loadBannerAd requests
 * one ad. When the ad arrives, the previous ad is destroyed, listeners are bound and render() is
 * called; only onRenderSuccess actually puts the rendered view into the container. The rendered
 * view is cached in theView so reShowView can attach it again after the container is cleared. A
 * dislike choice removes the banner through closeAd. initTime, endTime, isEnd and isShowAd expose
 * the banner's state to the caller.
 */
package com.lansanix.common.da.csj;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestManager;
import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.DislikeInfo;
import com.bytedance.sdk.openadsdk.FilterWord;
import com.bytedance.sdk.openadsdk.PersonalizationPrompt;
import com.bytedance.sdk.openadsdk.TTAdConstant;
import com.bytedance.sdk.openadsdk.TTAdDislike;
import com.bytedance.sdk.openadsdk.TTAdManager;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTAppDownloadListener;
import com.bytedance.sdk.openadsdk.TTNativeExpressAd;
import com.lansanix.common.da.DaUtil;
import com.lansanix.common.da.DyStar;
import com.lansanix.common.da.InterBlans;
import com.lansanix.common.util.MyLog;

import java.util.List;

public class BlsBean implements InterBlans {
    /**
     * Stays 0 until loadAd gets past all its checks and has a manager; destroyed() resets it to 0.
     */
    private long initTime = 0;

    private TTNativeExpressAd mTTAd;
    private TTAdNative mTTAdNative;
    private Activity mContext;
    private RequestManager mRequestManager;
    /**
     * Express view size sent in the ad request; loadAd overwrites both with the caller's feedWidth
     * and feedHeight.
     */
    private float myWidth = 600, myHeight = 60;

    /**
     * Host view that receives the rendered banner; loadAd stores it even when null, and
     * destroyed() clears it.
     */
    private ViewGroup containerObj = null;

    public long getInitTime() {
        return initTime;
    }

    private String adcode = "";

    @Override
    public void loadAd(Activity mContext, ViewGroup containerObj, String adCode, int feedWidth,
                       int feedHeight) {

        // The container is stored before the null check, so a call with null also drops the
        // previously held container.
        this.containerObj = containerObj;
        if (containerObj == null) {
            MyLog.d("Bls无容器");
            return;
        }


        // The ad switch is checked before the code, size and activity are stored, so when isad()
        // is false those fields keep their earlier values.
        if (!DyStar.get().isad()) {
            MyLog.d("Bls No Ad");
            return;
        }

        this.adcode = adCode;
        myHeight = feedHeight;
        myWidth = feedWidth;
        this.mContext = mContext;

        MyLog.d("Test>>Create>>,," + adcode + "," + myWidth + "," + myHeight);

        // A null or empty code stops here, after the size and activity have already been stored.
        if (adCode == null || adCode.equals("")) {
            return;
        }

        try {
            // The display flags are reset before a fresh request, so isShowAd reads false until a
            // new view is rendered and endTime reads 0 until the next closeAd.
            isShowAd = false;
            isEnd = true;
            endTime = 0;

            TTAdManager mTTAdManager = TTAdManagerHolder.one().get();
            // A null manager ends the load quietly, without setting initTime or creating
            // mTTAdNative.
            if (mTTAdManager == null) {
                return;
            }

            this.initTime = System.currentTimeMillis();

            mRequestManager = Glide.with(mContext);

            mTTAdNative = mTTAdManager.createAdNative(this.mContext);
            mTTAdManager.requestPermissionIfNecessary(this.mContext);

            loadBannerAd();

        } catch (Exception e) {
            DaUtil.d("Test>>BannerError:" + e.getMessage());
        }
    }


    @Override
    public void reload() {

        try {
            // The container is cleared and hidden first, so the old banner disappears until the
            // replacement renders and addViews makes the container visible again. Any exception is
            // swallowed, including one thrown when loadBannerAd runs before loadAd has created
            // mTTAdNative.
            removeAllViews();
            if (containerObj != null) {
                containerObj.setVisibility(View.GONE);
            }

            loadBannerAd();
        } catch (Exception e) {

        }
    }

    @Override
    public void destroyed() {
        try {
            // The container reference is dropped before the SDK ad is destroyed. A render callback
            // that arrives later then throws on the null container, and that exception is caught
            // inside onRenderSuccess.
            this.containerObj = null;

            if (mTTAd != null) {
                mTTAd.destroy();
            }

            mTTAd = null;
        } catch (Exception e) {

        }

        this.initTime = 0;
    }

    /**
     * Any exception is swallowed, including a null container, so callers can clear the container
     * unconditionally.
     */
    private void removeAllViews() {
        try {
            containerObj.removeAllViews();
        } catch (Exception e) {

        }
    }

    /**
     * Reported through isEnds(); loadAd and closeAd both set it to true.
     */
    private boolean isEnd = true;

    /**
     * Runs when the user picks a dislike reason. It empties and hides the container and stamps
     * endTime with the close time, which getEndTime then reports.
     */
    public void closeAd() {
        removeAllViews();
        containerObj.setVisibility(View.GONE);
        isEnd = true;
        endTime = System.currentTimeMillis();
    }

    /**
     * The last rendered banner view. It is kept after being removed from the container, so
     * reShowView can attach it again without a new request.
     */
    private View theView = null;

    /**
     * Passing null re-adds the cached theView instead of replacing it. The container is made
     * visible even when there is no view to add, and in that case isShowAd becomes false.
     */
    private void addViews(View view) {
        if (view != null) {
            this.theView = view;
        }

        if (containerObj.getVisibility() != View.VISIBLE) {
            containerObj.setVisibility(View.VISIBLE);
        }

        if (this.theView != null) {
            // Both callers clear the container just before this, so theView is detached from its
            // parent when it is added again.
            containerObj.addView(this.theView);
            isShowAd = true;
        } else {
            isShowAd = false;
        }
    }

    @Override
    public void reShowView() {
        // A cached view is put back into the container; without one, the container is hidden.
        if (theView != null) {
            removeAllViews();
            addViews(null);
            MyLog.d("Test>>ReShowView." + containerObj);

        } else {
            containerObj.setVisibility(View.GONE);
        }
    }

    private void loadBannerAd() {

        // One ad per request, sized to the stored feed width and height, with a fixed accepted
        // image size.
        AdSlot adSlot = new AdSlot.Builder()
                .setCodeId(adcode)
                .setSupportDeepLink(true)
                .setAdCount(1)
                .setExpressViewAcceptedSize(myWidth, myHeight)
                .setImageAcceptedSize(640, 320)
                .build();

        mTTAdNative.loadBannerExpressAd(adSlot, new TTAdNative.NativeExpressAdListener() {
            @Override
            public void onError(int i, String s) {
                MyLog.d("BlsError:" + i + ";" + s);
            }

            @Override
            public void onNativeExpressAdLoad(List<TTNativeExpressAd> list) {
                if (list == null || list.size() == 0) {
                    return;
                }
                // The previous ad is destroyed only once a new one arrives, so on an error or an
                // empty result the old banner stays in place.
                if (mTTAd != null) {
                    mTTAd.destroy();
                    mTTAd = null;
                }

                mTTAd = list.get(0);
                if (mTTAd == null) {
                    return;
                }
                bindAdListener(mTTAd);
                // render() alone shows nothing; the view reaches the container only through
                // onRenderSuccess, which bindAdListener registered just before this call.
                mTTAd.render();

            }
        });

    }

    private boolean mHasShowDownloadActive = false;

    /**
     * Attaches render and dislike callbacks to the freshly loaded ad, plus download callbacks for
     * download-type ads.
     */
    private void bindAdListener(TTNativeExpressAd ad) {
        ad.setExpressInteractionListener(new TTNativeExpressAd.ExpressAdInteractionListener() {
            @Override
            public void onAdClicked(View view, int type) {
            }

            @Override
            public void onAdShow(View view, int type) {
            }

            @Override
            public void onRenderFail(View view, String msg, int code) {
                MyLog.d("BlsErr:" + code + "," + msg);
            }

            @Override
            public void onRenderSuccess(View allView, float width, float height) {
                //在渲染成功回调时展示广告
                try {

                    // Replaces whatever banner was showing with the newly rendered view and caches
                    // that view in theView.
                    removeAllViews();
                    addViews(allView);
                    DaUtil.d("Test>>Banner 渲染成功>>>");
                } catch (Exception e) {

                }
            }
        });
        //dislike设置
        bindDislike(ad, false);
        // Download listeners are attached only to ads whose interaction type is
        // INTERACTION_TYPE_DOWNLOAD.
        if (ad.getInteractionType() != TTAdConstant.INTERACTION_TYPE_DOWNLOAD) {
            return;
        }
        ad.setDownloadListener(new TTAppDownloadListener() {
            @Override
            public void onIdle() {
            }

            @Override
            public void onDownloadActive(long totalBytes, long currBytes, String fileName, String appName) {
                // Marks the first active-download report; later progress calls leave the flag
                // unchanged.
                if (!mHasShowDownloadActive) {
                    mHasShowDownloadActive = true;
                }
            }

            @Override
            public void onDownloadPaused(long totalBytes, long currBytes, String fileName, String appName) {
            }

            @Override
            public void onDownloadFailed(long totalBytes, long currBytes, String fileName, String appName) {
            }

            @Override
            public void onInstalled(String fileName, String appName) {
            }

            @Override
            public void onDownloadFinished(long totalBytes, String fileName, String appName) {
            }
        });

    }

    /**
     * 设置广告的不喜欢处理，选择后关闭广告。
     *
     * @param ad
     * @param customStyle 是否自定义样式，true:样式自定义
     */
    private void bindDislike(TTNativeExpressAd ad, boolean customStyle) {
        // The custom branch builds a DislikeDialog from the ad's filter words and is skipped
        // entirely when the ad has none.
        if (customStyle) {
            //使用自定义样式
            DislikeInfo dislikeInfo = ad.getDislikeInfo();
            if (dislikeInfo == null || dislikeInfo.getFilterWords() == null || dislikeInfo.getFilterWords().isEmpty()) {
                return;
            }

            final DislikeDialog dislikeDialog = new DislikeDialog(mContext, dislikeInfo);
            dislikeDialog.setOnDislikeItemClick(new DislikeDialog.OnDislikeItemClick() {
                @Override
                public void onItemClick(FilterWord filterWord) {
                    closeAd();
                }
            });
            dislikeDialog.setOnPersonalizationPromptClick(new DislikeDialog.OnPersonalizationPromptClick() {
                @Override
                public void onClick(PersonalizationPrompt personalizationPrompt) {
                }
            });
            ad.setDislikeDialog(dislikeDialog);
            return;
        }
        //使用默认模板中默认dislike弹出样式
        ad.setDislikeCallback(mContext, new TTAdDislike.DislikeInteractionCallback() {
            @Override
            public void onShow() {

            }

            public void onSelected(int position, String value) {
                closeAd();
            }

            @Override
            public void onCancel() {

            }

            public void onRefuse() {

            }
        });
    }


    /**
     * Holds the time closeAd last ran; loadAd resets it to 0 for each new load.
     */
    private long endTime = 0;

    @Override
    public long getEndTime() {
        return endTime;
    }

    @Override
    public boolean isEnds() {
        return isEnd;
    }

    /**
     * True only when the last addViews call attached a view.
     */
    private boolean isShowAd = false;

    @Override
    public boolean isShowAd() {
        return isShowAd;
    }

}

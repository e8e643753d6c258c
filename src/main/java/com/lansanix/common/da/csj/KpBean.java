/*
 * Loads a full-screen splash ad into a container supplied by the caller. It hands control back
 * through KpNextInter.goToMainActivity when the ad cannot be shown or has finished. loadKp checks
 * its arguments and makes sure the shared TTAdManagerHolder has a ready manager. loadSplashAd then
 * requests the ad, using the slot id that DyStar returns for "kp_code". Each exit path passes its
 * own code: 1 no manager, 2 load error, 3 timeout, 4 empty ad, 5 nothing to attach the view to, 6
 * skip, 7 countdown over.
 */
package com.lansanix.common.da.csj;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;

import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.TTAdConstant;
import com.bytedance.sdk.openadsdk.TTAdManager;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTAppDownloadListener;
import com.bytedance.sdk.openadsdk.TTSplashAd;
import com.lansanix.common.da.DyStar;
import com.lansanix.common.da.KpInter;
import com.lansanix.common.da.KpNextInter;
import com.lansanix.common.util.MyLog;

public class KpBean implements KpInter {

    // 开屏广告加载超时时间
    private static final int AD_TIME_OUT = 5000;


    /**
     * Created in loadKp from the holder's manager; loadSplashAd depends on it being set first.
     */
    private TTAdNative mTTAdNative;
    /**
     * The activity, container and exit callback are kept in fields so the asynchronous callbacks
     * below can still reach them after loadKp returns.
     */
    private Activity mActivity;
    private ViewGroup mSplashContainer;
    private KpNextInter mKpNextInter;

    // 这里是加载开屏广告的操作
    @Override
    public void loadKp(Activity activity, ViewGroup rootView, KpNextInter next) throws Exception {
        // Fields are assigned before the null check, so a call that throws still overwrites any
        // earlier values.
        mActivity = activity;
        mSplashContainer = rootView;
        mKpNextInter = next;

        if (activity == null || next == null || rootView == null)
            throw new Exception("NULL");

        // The holder's get() returns null on its first call before the SDK is initialized, even
        // when its own init attempt succeeds. So on null the activity is handed over as context
        // and the manager is fetched a second time.
        TTAdManager ad = TTAdManagerHolder.one().get();
        if (ad == null) {
            TTAdManagerHolder.one().init(mActivity);
            ad = TTAdManagerHolder.one().get();
        }

        // Still null means initialization did not happen, for example because no config could be
        // built, so the splash is abandoned with code 1.
        if (ad == null) {
            mKpNextInter.goToMainActivity(1);
            return;
        }

        mTTAdNative = ad.createAdNative(mActivity);
        loadSplashAd();
    }


    //加载开屏广告
    private void loadSplashAd() {

        String codeId = DyStar.get().gother("kp_code");
        MyLog.d("准备加载KP="+codeId);

        // Requests artwork sized 1080x1920 pixels, a portrait full-screen frame.
        AdSlot adSlot = new AdSlot.Builder()
                .setCodeId(codeId)
                .setImageAcceptedSize(1080, 1920)
                .build();

        //加载广告
        mTTAdNative.loadSplashAd(adSlot, new TTAdNative.SplashAdListener() {
            @Override
            public void onError(int i, String s) {
                MyLog.d("加载广告失败:" + s);
                mKpNextInter.goToMainActivity(2);
            }

            @Override
            public void onTimeout() {
                mKpNextInter.goToMainActivity(3);
            }


            @Override
            public void onSplashAdLoad(TTSplashAd ad) {
                if (ad == null) {
                    mKpNextInter.goToMainActivity(4);
                    return;
                }
                //获取SplashView
                View view = ad.getSplashView();
                // The view is attached only while the activity is not finishing; otherwise the
                // flow moves on to the main screen with code 5.
                if (view != null && mSplashContainer != null && !mActivity.isFinishing()) {
                    // Clears earlier content so the container holds only the splash view.
                    mSplashContainer.removeAllViews();
                    //把SplashView 添加到ViewGroup中
                    mSplashContainer.addView(view);
                } else {
                    mKpNextInter.goToMainActivity(5);
                }

                //设置SplashView的交互监听器
                ad.setSplashInteractionListener(new TTSplashAd.AdInteractionListener() {
                    @Override
                    public void onAdClicked(View view, int type) {
                    }

                    @Override
                    public void onAdShow(View view, int type) {
                    }

                    @Override
                    public void onAdSkip() {
                        mKpNextInter.goToMainActivity(6);
                    }

                    @Override
                    public void onAdTimeOver() {
                        mKpNextInter.goToMainActivity(7);
                    }
                });
                // A download listener is attached only to ads whose interaction type is an app
                // download.
                if (ad.getInteractionType() == TTAdConstant.INTERACTION_TYPE_DOWNLOAD) {
                    ad.setDownloadListener(new TTAppDownloadListener() {
                        boolean hasShow = false;

                        @Override
                        public void onIdle() {

                        }

                        @Override
                        public void onDownloadActive(long totalBytes, long currBytes, String fileName, String appName) {
                            if (!hasShow) {
                                hasShow = true;
                            }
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
                }
            }
        }, AD_TIME_OUT);
    }
}

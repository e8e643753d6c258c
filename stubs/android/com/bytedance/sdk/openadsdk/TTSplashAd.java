package com.bytedance.sdk.openadsdk;

import android.view.View;

/*
 * Stand-in for the ad SDK (not served by any registry): only the types and members that the app
 * calls. Initialisation succeeds; every load answers through its listener's onError that no ad
 * is there, so the app goes on as with no ad to show.
 */
public interface TTSplashAd {

    interface AdInteractionListener {
        void onAdClicked(View view, int type);

        void onAdShow(View view, int type);

        void onAdSkip();

        void onAdTimeOver();
    }

    View getSplashView();

    void setSplashInteractionListener(AdInteractionListener listener);

    int getInteractionType();

    void setDownloadListener(TTAppDownloadListener listener);
}

package com.bytedance.sdk.openadsdk;

/*
 * Stand-in for the ad SDK (not served by any registry): only the types and members that the app
 * calls. Initialisation succeeds; every load answers through its listener's onError that no ad
 * is there, so the app goes on as with no ad to show.
 */
public interface TTAppDownloadListener {
    void onIdle();

    void onDownloadActive(long totalBytes, long currBytes, String fileName, String appName);

    void onDownloadPaused(long totalBytes, long currBytes, String fileName, String appName);

    void onDownloadFailed(long totalBytes, long currBytes, String fileName, String appName);

    void onDownloadFinished(long totalBytes, String fileName, String appName);

    void onInstalled(String fileName, String appName);
}

/*
 * Full-screen video contract: set activity and follow-up task, then loadAd.
 */
package com.lansanix.common.da;

import android.app.Activity;
import android.os.AsyncTask;

public interface InterFullVideo {
	public void setActivity(Activity activity, AsyncTask task, Object... args);
	public void loadAd();
}

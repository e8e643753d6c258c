package com.lansanix.common.da;

import android.app.Activity;
import android.view.ViewGroup;

/**
 * Implemented by the class DyStar.getCsjBls loads by name.
 */
public interface InterBlans {
	public boolean isShowAd();
	public void loadAd(Activity curA,ViewGroup adContainerLay,String codeid, int adwidth, int adheight);
	public void destroyed();
	public void  reload();
	public void  reShowView();
	public boolean isEnds();
	public long getEndTime();
}

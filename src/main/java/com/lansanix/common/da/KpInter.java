package com.lansanix.common.da;

import android.app.Activity;
import android.view.ViewGroup;

public interface KpInter {
	/**
	 * May throw, and the caller must handle the Exception.
	 */
	public void loadKp(Activity curA, ViewGroup adContainerLay, KpNextInter nextEent) throws Exception ;
}

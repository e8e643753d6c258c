/*
 * Callback contract for setting up an ad component with an Android Context.
 */
package com.lansanix.common.da;

import android.content.Context;

public interface AdInitInter {
	public void init(Context context);
}

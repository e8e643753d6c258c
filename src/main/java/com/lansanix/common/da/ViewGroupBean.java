package com.lansanix.common.da;

import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * Logs a view tree for debugging. Each path lists the child indexes, for example tops "r" gives
 * "r,0,2" for child 2 of child 0.
 */
public class ViewGroupBean {
	private ViewGroup viewGroup = null;
	private String tops = null;

	public ViewGroupBean(ViewGroup viewGroup, String tops) {
		this.viewGroup = viewGroup;
		this.tops = tops;
	}

	/**
	 * @return the viewGroup
	 */
	public ViewGroup getViewGroup() {
		return viewGroup;
	}

	public void show() {
		try {
			// Any exception silently stops the rest of the dump, including all nested levels.
			for (int i = 0; i < viewGroup.getChildCount(); i++) {
				View v = viewGroup.getChildAt(i);
				String str = tops + "," + i;
				String cls = v.getClass().getName();
				cls = cls.substring(cls.lastIndexOf(".") + 1);
				String vname = str + "," + cls;
				if (v instanceof ViewGroup) {
					DaUtil.log("test>>" + vname);
					new ViewGroupBean((ViewGroup) v, str).show();
				} else if (v instanceof TextView) {
					vname += ((TextView) v).getText();
					DaUtil.log("test>>" + vname);
				} else if (v instanceof LinearLayout) {
					DaUtil.log("test>>"
							+ vname
							+ ",HoS"
							+ ((LinearLayout) v)
									.getOrientation());
				} else {
					DaUtil.log("test>>" + vname);
				}
			}
		} catch (Exception e) {
		}
	}
}

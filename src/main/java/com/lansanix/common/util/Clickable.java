package com.lansanix.common.util;

import android.text.style.ClickableSpan;
import android.view.View;

/**
 * A link in a text that hands its click to a View.OnClickListener.
 */
public class Clickable extends ClickableSpan {
    /**
     * Not checked for null. A null listener throws only when the link is clicked.
     */
    private final View.OnClickListener mListener;

    public Clickable(View.OnClickListener listener) {
        this.mListener = listener;
    }

    @Override
    public void onClick(View widget) {
        mListener.onClick(widget);
    }
}

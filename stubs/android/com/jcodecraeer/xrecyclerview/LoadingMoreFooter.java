package com.jcodecraeer.xrecyclerview;

import android.content.Context;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

/*
 * Replacement for the XRecyclerView library's footer (not served by any registry): a spinner and
 * a line of text that tell "loading" from "no more"; hidden when loading is complete.
 */
public class LoadingMoreFooter extends LinearLayout {
    public static final int STATE_LOADING = 0;
    public static final int STATE_COMPLETE = 1;
    public static final int STATE_NOMORE = 2;

    private final ProgressBar progressBar;
    private final TextView textView;

    public LoadingMoreFooter(Context context) {
        super(context);
        setGravity(Gravity.CENTER);
        setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        int padding = (int) (12 * context.getResources().getDisplayMetrics().density);
        setPadding(padding, padding, padding, padding);
        progressBar = new ProgressBar(context);
        addView(progressBar, new LayoutParams(padding * 2, padding * 2));
        textView = new TextView(context);
        textView.setPadding(padding, 0, 0, 0);
        addView(textView);
        setState(STATE_COMPLETE);
    }

    /**
     * A negative style shows no spinner, only the text.
     */
    public void setProgressStyle(int style) {
        progressBar.setVisibility(style < 0 ? GONE : VISIBLE);
    }

    public void setState(int state) {
        if (state == STATE_LOADING) {
            textView.setText("正在加载...");
            setVisibility(VISIBLE);
        } else if (state == STATE_NOMORE) {
            textView.setText("没有更多了");
            setVisibility(VISIBLE);
        } else {
            setVisibility(GONE);
        }
    }
}

/*
 * Extends XRecyclerView so a bound adapter can start a load-more itself and ask whether more data
 * remains. It keeps its own copies of the loading listener and the no-more flag, and installs a
 * footer that it hides whenever the no-more state is set.
 */
package com.lansanix.cookbook;

import android.content.Context;
import android.util.AttributeSet;

import com.jcodecraeer.xrecyclerview.LoadingMoreFooter;
import com.jcodecraeer.xrecyclerview.XRecyclerView;

public class MXRecyclerView extends XRecyclerView {
    private LoadingMoreFooter mFootView;
    private LoadingListener mListener;
    private boolean noMore;

    public MXRecyclerView(Context context) {
        this(context, null);
    }

    public MXRecyclerView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public MXRecyclerView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        mFootView = new LoadingMoreFooter(getContext());
        mFootView.setProgressStyle(-1);
        setFootView(mFootView);

    }

    @Override
    public void setLoadingListener(LoadingListener listener) {
        super.setLoadingListener(listener);
        this.mListener = listener;
    }

    /**
     * Calls the listener stored by setLoadingListener; calling this before a listener is set
     * throws NullPointerException.
     */
    public void loadMore() {
        mListener.onLoadMore();
    }

    @Override
    public void setNoMore(boolean noMore) {
        super.setNoMore(noMore);
        // HotMainAdapter reads this flag to stop asking for more rows.
        this.noMore = noMore;
        //setNoMore方法里面已经有添加footView,这里移除掉
        if (mFootView != null) {
            mFootView.setVisibility(GONE);
        }
    }

    public boolean isNoMore(){
        return noMore;
    }

}

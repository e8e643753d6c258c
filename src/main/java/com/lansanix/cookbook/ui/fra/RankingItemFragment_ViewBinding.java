/*
 * ButterKnife binding for RankingItemFragment: the constructor fills recyclerView from the source
 * view, and unbind clears it.
 */
package com.lansanix.cookbook.ui.fra;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.lansanix.cookbook.R;

public class RankingItemFragment_ViewBinding implements Unbinder {
  private RankingItemFragment target;

  @UiThread
  public RankingItemFragment_ViewBinding(RankingItemFragment target, View source) {
    this.target = target;

    // Throws if ranking_item_rv is missing or is not a RecyclerView; the string names the field in
    // that error.
    target.recyclerView = Utils.findRequiredViewAsType(source, R.id.ranking_item_rv, "field 'recyclerView'", RecyclerView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    RankingItemFragment target = this.target;
    // A second unbind throws, since target is cleared on the first.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.recyclerView = null;
  }
}

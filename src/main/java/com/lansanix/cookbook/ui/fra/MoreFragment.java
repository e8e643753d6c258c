/*
 * Shows the "more" screen: four entry rows that open other activities, and two horizontal strips
 * of recipe records read from the local table tbl_cks_book_res. The history strip shows the six
 * newest rows by entime, and the favourites strip shows the six newest rows whose collect column
 * is "1". The inflated view is cached in rootView. The first onCreateView wires the rows, builds
 * both adapters and starts both queries, while later calls reuse the view and only rerun the two
 * queries. Each query runs through QueryOperatorTask and passes its result list to the matching
 * HotMainAdapter from the callback.
 */
package com.lansanix.cookbook.ui.fra;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.lansanix.cookbook.R;
import com.lansanix.cookbook.adapter.HotMainAdapter;
import com.lansanix.cookbook.db.inter.QueryBack;
import com.lansanix.cookbook.db.task.QueryOperatorTask;
import com.lansanix.cookbook.ui.FoodRestraintActivity;
import com.lansanix.cookbook.ui.MyFeedBackActivity;
import com.lansanix.cookbook.ui.ShowYsActivity;

import java.util.List;

import org.json.JSONObject;

public class MoreFragment extends Fragment {
    /**
     * hotMainAdapter backs the history strip and favAdapter backs the favourites strip; both are
     * created once in initHisView and reused by every later refresh.
     */
    private HotMainAdapter hotMainAdapter,favAdapter;
    /**
     * One crop and one corner transformation are shared by both adapters; the corner radius comes
     * from the dp_6 dimension.
     */
    private CenterCrop centerCrop ;
    private RoundedCorners roundedCorners ;

    private View rootView;
    public MoreFragment() {
        // Required empty public constructor
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // On reuse the cached view is returned without inflating again, so the listeners and
        // adapters from the first pass stay attached and only the data is reloaded; this relies on
        // initHisView having created both adapters before.
        if (rootView != null) {
            loadHisData();
            loadFavData();
            return rootView;
        }
        rootView = inflater.inflate(R.layout.fragment_more, container, false);
        // initHisView must run after rootView is assigned, because it finds every child view
        // through it.
        initHisView();
        return rootView;
    }

    /**
     * 初始化入口按钮以及浏览历史、收藏列表
     */
    private void initHisView() {
        rootView.findViewById(R.id.more_feed_back_ret).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(MoreFragment.this.getContext(), MyFeedBackActivity.class);
                getActivity().startActivity(intent);
            }
        });
        // Both agreement rows open ShowYsActivity and differ only in the "tostr" extra, which that
        // activity receives to choose what to show.
        rootView.findViewById(R.id.more_private_xy_ret).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(MoreFragment.this.getContext(), ShowYsActivity.class);
                intent.putExtra("tostr","ysxy");
                getActivity().startActivity(intent);
            }
        });
        rootView.findViewById(R.id.more_user_xy_ret).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(MoreFragment.this.getContext(), ShowYsActivity.class);
                intent.putExtra("tostr","fwxy");
                getActivity().startActivity(intent);
            }
        });
        rootView.findViewById(R.id.more_restraint_xy_ret).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(MoreFragment.this.getContext(), FoodRestraintActivity.class);
                getActivity().startActivity(intent);
            }
        });
        RecyclerView his_cks_book_rv = rootView.findViewById(R.id.more_his_cks_book_rv);
        // Each list gets its own layout manager, because a RecyclerView cannot share one with
        // another.
        LinearLayoutManager lm = new LinearLayoutManager(getContext());
        lm.setOrientation(LinearLayoutManager.HORIZONTAL);
        his_cks_book_rv.setLayoutManager(lm);
        centerCrop = new CenterCrop();
        roundedCorners = new RoundedCorners((int) getResources().getDimension(R.dimen.dp_6));
        // setInDb(true) is applied to both adapters, and both use the small home layout.
        hotMainAdapter = new HotMainAdapter(getActivity(), centerCrop, roundedCorners,HotMainAdapter.HOME_SMALL);
        hotMainAdapter.setInDb(true);
        his_cks_book_rv.setAdapter(hotMainAdapter);
        // The history query starts only after the adapter is attached, so the callback always has
        // a target.
        loadHisData();
        RecyclerView fav_cks_book_rv = rootView.findViewById(R.id.more_fav_cks_book_rv);
        LinearLayoutManager lm2 = new LinearLayoutManager(getContext());
        lm2.setOrientation(LinearLayoutManager.HORIZONTAL);
        fav_cks_book_rv.setLayoutManager(lm2);
        favAdapter = new HotMainAdapter(getActivity(), centerCrop, roundedCorners,HotMainAdapter.HOME_SMALL);
        favAdapter.setInDb(true);
        fav_cks_book_rv.setAdapter(favAdapter);
        loadFavData();
    }

    private void loadHisData(){
        // Rows are added when a ranking item is opened in RankingItemFragment, with the click time
        // in milliseconds as entime, so ordering by entime desc lists the most recently opened
        // recipes first.
        String sql = "select * from tbl_cks_book_res order by entime desc limit 6";
        QueryOperatorTask hotTask = new QueryOperatorTask(sql, new QueryBack() {
            @Override
            public void queryBack(List<JSONObject> list) {
                // A null list leaves the strip as it was, and any exception from setImageList is
                // caught so a bad result cannot stop the fragment.
                if(list != null) {
                    try {
                        hotMainAdapter.setImageList(list);
                    }catch (Exception e){
                    }
                }
            }
        });
        hotTask.execute();
    }

    private void loadFavData(){
        // The ? placeholder is bound to the argument given to execute, so execute("1") selects the
        // favourited rows; rows stored from the ranking screen carry "0" and stay out of this
        // strip.
        String sql = "select * from tbl_cks_book_res where collect=? order by entime desc limit 6";
        QueryOperatorTask hotTask = new QueryOperatorTask(sql, new QueryBack() {
            @Override
            public void queryBack(List<JSONObject> list) {
                if(list != null) {
                    try {
                        favAdapter.setImageList(list);
                    }catch (Exception e){
                    }
                }
            }
        });
        hotTask.execute("1");
    }

}

/*
 * Shows one ranking list. The arguments give a title and a category id, the id is posted to the
 * "getRm" API, and the byte response is parsed from its "datas" field into RankingHot items shown
 * in a RecyclerView. The raw response text is also written to data.txt in the external cache dir.
 * Tapping a row stores the recipe in tbl_cks_book_res with collect "0" and the current time as
 * entime, then opens CksBookStepActivity with the recipe fields as extras. The adapter shows or
 * hides the ranking_404 view each time the list size is read.
 */
package com.lansanix.cookbook.ui.fra;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.TypeReference;
import com.lansanix.common.get.HsGets;
import com.lansanix.common.get.MyResponse;
import com.lansanix.common.util.MyLog;
import com.lansanix.cookbook.MyData;
import com.lansanix.cookbook.R;
import com.lansanix.cookbook.db.inter.DbOperatorListener;
import com.lansanix.cookbook.db.task.InsertOperatorTask;
import com.lansanix.cookbook.model.RankingHot;
import com.lansanix.cookbook.ui.CksBookStepActivity;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;

public class RankingItemFragment extends Fragment implements MyResponse {

    @BindView(R.id.ranking_item_rv)
    RecyclerView recyclerView;

    private RankingAdapter rankingAdapter;
    private Unbinder unbinder;
    private View rootView;
    private View view_404;
    private String fragmentName;
    private String requestId;

    private LinearLayoutManager lm;
    public RankingItemFragment() {
    }

    /**
     * The bundle is expected to hold "title" and "id"; onCreateView falls back to an empty string
     * for either one when it is missing.
     */
    public static RankingItemFragment getInstance(Bundle bundle) {

        RankingItemFragment fragment = new RankingItemFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        MyLog.d("view is null "+(rootView == null));
        // This path is taken only when the view was not cleared by onDestroyView; the cached view
        // is detached from its old parent first, because a view can have only one parent.
        if (rootView != null) {
            ViewGroup parent = (ViewGroup) rootView.getParent();
            if (parent != null) {
                parent.removeView(rootView);
            }
            return rootView;
        }
        rootView = inflater.inflate(R.layout.fragment_ranking_item, container, false);
        view_404 = rootView.findViewById(R.id.ranking_404);
        Bundle bundle = getArguments();
        fragmentName = bundle.getString("title", "");
        requestId = bundle.getString("id", "");
        MyLog.d(fragmentName);
        // Binding must come before init, because init uses recyclerView.
        unbinder = ButterKnife.bind(this,rootView);
        init();
        initData();
        return rootView;
    }

    private void init(){
        // The adapter and layout manager are created only when absent; onDestroyView sets both to
        // null, so each new view gets new ones.
        if (rankingAdapter == null){
            rankingAdapter = new RankingAdapter();
        }

        if (lm == null){
            lm = new LinearLayoutManager(getContext());
        }
        recyclerView.setLayoutManager(lm);

        recyclerView.setAdapter(rankingAdapter);
    }

    private void initData(){
        // requestId is posted as the category_id field, and the answer arrives in response through
        // the method reference.
        HsGets.get(getContext()).post(MyData.get().getApi("getRm"), this::response, "category_id", requestId);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();

        if (rankingAdapter != null){
            rankingAdapter.releaseData();
            rankingAdapter = null;
        }

        // Once the view is detached and the cache cleared, the next onCreateView inflates again
        // and sends a new request.
        if (rootView != null){
            ViewGroup parent = (ViewGroup) rootView.getParent();
            // The fragment manager may have removed the view from its container already.
            if (parent != null) {
                parent.removeView(rootView);
            }
            rootView = null;
        }

        if (lm != null){
            lm = null;
        }
        unbinder.unbind();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }

    @Override
    public void response(Object response) {
        try {
            // Only a byte[] response is parsed, as UTF-8, and a JSONObject response is only
            // logged; parse errors and failures while filling the list are caught and logged.
            if(response instanceof byte[]) {
                String data = new String((byte[]) response,"utf-8");
                ArrayList<RankingHot> rankingHots = string2Bean(data);
                // A body without datas shows as an empty ranking.
                rankingAdapter.setData(rankingHots != null ? rankingHots : new ArrayList<>());
                // The file is written after the list is updated, and every response overwrites the
                // same file, so it holds the last response received by any page.
                writeDataFile(data);
            }else if(response instanceof JSONObject){
                MyLog.d(">>>>>>"+response);
            }
        }catch (Exception e){
            MyLog.d("<<<<<<<<"+e.toString());
        }
    }

    private void writeDataFile(String str){
        // Target path is data.txt inside the app's external cache directory, replaced on each
        // write.
        File cacheDir = this.getContext().getExternalCacheDir();
        File file = new File(cacheDir,"data.txt");
        try {
            FileOutputStream outputStream = new FileOutputStream(file);
            outputStream.write(str.getBytes());
            outputStream.close();
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    private ArrayList<RankingHot> string2Bean(String responseString){
        // Expects an object whose "datas" field holds an array of items; for example
        // {"datas":[{...},{...}]} yields a list of two RankingHot objects.
        JSONObject json = JSONObject.parseObject(responseString);
        String result = json.getString("datas");
        return JSON.parseObject(result,new TypeReference<ArrayList<RankingHot>>(){});
    }

    private class RankingAdapter extends RecyclerView.Adapter<RankingAdapter.ViewHolder>{
        private ArrayList<RankingHot> data;

        public RankingAdapter() {
            this.data = new ArrayList<>();
        }

        @NonNull
        @Override
        public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            View inflate = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_ranking, parent, false);
            return new ViewHolder(inflate);
        }

        @Override
        public void onBindViewHolder(@NonNull ViewHolder holder, final int position) {
            // Ranks are 1-based: position 0 shows "1" with the ic_top1 badge, positions 0 to 2 get
            // badges, and from position 3 the badge is hidden; every branch sets visibility
            // because holders are recycled.
            int rank = position + 1;
            if (position == 0){
                holder.ranking_iv.setVisibility(View.VISIBLE);
                holder.ranking_iv.setImageResource(R.mipmap.ic_top1);
            }else if (position == 1){
                holder.ranking_iv.setVisibility(View.VISIBLE);
                holder.ranking_iv.setImageResource(R.mipmap.ic_top2);
            }else if (position == 2){
                holder.ranking_iv.setVisibility(View.VISIBLE);
                holder.ranking_iv.setImageResource(R.mipmap.ic_top3);
            }else {
                holder.ranking_iv.setVisibility(View.GONE);
            }

            holder.ranking_tv.setText(String.valueOf(rank));
            holder.name_tv.setText(data.get(position).getName());
            holder.hot_tv.setText(String.valueOf(data.get(position).getHot()));
            // The listener reads data at click time through the captured position, so it uses
            // whatever list is held when the row is tapped.
            holder.view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(holder.itemView.getContext(), CksBookStepActivity.class);
                    intent.putExtra("book_id",data.get(position).getId());
                    intent.putExtra("large_img",data.get(position).getImage());
                    intent.putExtra("remark",data.get(position).getRemark());
                    intent.putExtra("name",data.get(position).getName());
                    intent.putExtra("tip",data.get(position).getTip());
                    intent.putExtra("yl_json",JSON.toJSONString(data.get(position).getYlList()));
                    // The callback ignores the status, so the activity opens whether or not the
                    // insert succeeds.
                    InsertOperatorTask insertOperatorTask = new InsertOperatorTask("tbl_cks_book_res", new DbOperatorListener() {
                        @Override
                        public void NoticeDbStatus(boolean status, Object... params) {
                        }
                    });
                    // Arguments alternate column name and value; collect "0" keeps the row out of
                    // MoreFragment's favourites strip, and entime in milliseconds puts it first in
                    // the history strip.
                    insertOperatorTask.execute("id",data.get(position).getId(),"category_id",data.get(position).getCategory_id(),
                            "name",data.get(position).getName(),"large_img",data.get(position).getImage(),"small_img",data.get(position).getSmall_img(),
                            "tip",data.get(position).getTip(),"remark",data.get(position).getRemark(),"yl_json",JSON.toJSONString(data.get(position).getYlList()),
                            "collect","0", "entime",""+System.currentTimeMillis());

                    holder.itemView.getContext().startActivity(intent);
                }
            });
        }

        @Override
        public int getItemCount() {
            // The empty view is toggled as a side effect, so it follows every size query the
            // RecyclerView makes, including the one after setData.
            if (data.size() <= 0) {
                if (view_404 != null) {
                    view_404.setVisibility(View.VISIBLE);
                }
            }else {
                view_404.setVisibility(View.GONE);
            }
            return data.size();
        }

        public void setData(ArrayList<RankingHot> data) {
            // The given list replaces the current one, and the whole list is redrawn.
            this.data = data;
            notifyDataSetChanged();
        }

        public void releaseData(){
            // After releaseData the list is null, so the adapter must not be bound again;
            // onDestroyView drops the adapter right after this call.
            data.clear();
            data = null;
        }

        private class ViewHolder extends RecyclerView.ViewHolder{
            private View view;
            private ImageView ranking_iv;
            private TextView ranking_tv;
            private TextView name_tv;
            private TextView hot_tv;

            public ViewHolder(View view) {
                super(view);
                this.view = view;
                ranking_iv = view.findViewById(R.id.ranking_iv);
                ranking_tv = view.findViewById(R.id.ranking_tv);
                name_tv = view.findViewById(R.id.ranking_name_tv);
                hot_tv = view.findViewById(R.id.ranking_hot_tv);
            }
        }
    }
}

/*
 * Binds a list of JSON entries to image rows in one of three layouts, chosen by the type given at
 * construction. Each row loads its image through Glide with the supplied crop and corner
 * transforms. In the CKS_LIST layout, binding the last row asks the enclosing MXRecyclerView for
 * more data unless it reports no more. Tapping an image opens CksBookStepActivity with the entry's
 * fields as extras, and first stores the entry in the local table unless setInDb(true) was called.
 * The view group from onCreateViewHolder is kept so the load-more calls can reach the list.
 */
package com.lansanix.cookbook.adapter;

import android.app.Activity;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.jcodecraeer.xrecyclerview.XRecyclerView;
import com.lansanix.common.util.JsonUtil;
import com.lansanix.common.util.MyLog;
import com.lansanix.common.util.ViewExec;
import com.lansanix.cookbook.MXRecyclerView;
import com.lansanix.cookbook.R;
import com.lansanix.cookbook.db.DbConst;
import com.lansanix.cookbook.db.inter.DbOperatorListener;
import com.lansanix.cookbook.db.task.InsertOperatorTask;
import com.lansanix.cookbook.ui.CksBookStepActivity;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class HotMainAdapter extends RecyclerView.Adapter<HotMainAdapter.ViewHolder> {
    private List<JSONObject> imageList = new ArrayList<>();
    private CenterCrop centerCrop;
    private RoundedCorners roundedCorners;
    /**
     * Set on each onCreateViewHolder call and null until the first row exists, which is why
     * loadMore(Boolean) checks it.
     */
    private ViewGroup parent ;
    private boolean isdg = false ;
    private boolean loadMore = true ;
    /**
     * While false, every image tap inserts the tapped entry into the local table before opening
     * the detail screen.
     */
    private boolean isInDb = false ;
    public final static int  HOME_SMALL = 0;
    public final static int HOME_BIG = 1;
    public final static int  CKS_LIST= 2;
    /**
     * One of HOME_SMALL, HOME_BIG or CKS_LIST; it picks the row layout, the image key and whether
     * the name view is looked up.
     */
    private int mTheType;
    private Activity mActivity;


    public HotMainAdapter(Activity mActivity, CenterCrop centerCrop,RoundedCorners roundedCorners ,int theType) {
        this.roundedCorners = roundedCorners;
        this.centerCrop = centerCrop;
        mTheType = theType;
        this.mActivity = mActivity;
    }

    public void setInDb(boolean inDb) {
        this.isInDb = inDb ;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // This parent is the list that holds the rows; onBindViewHolder casts it to MXRecyclerView
        // to trigger load-more.
        this.parent = parent;
        if(mTheType == HOME_BIG){
            return new ViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_daily_recommend, parent, false));
        }else if(mTheType == HOME_SMALL){
            return new ViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_image_scroller, parent, false));
        }else if(mTheType == CKS_LIST){
            return new ViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_cks_book_res, parent, false));
        }
        // Any other type falls back to the big layout, but onBindViewHolder then loads no image
        // for it.
        return new ViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_daily_recommend, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {

        // HOME_BIG loads large_img and also sets the name text by reflection; the other two types
        // load small_img.
        if(mTheType == HOME_BIG){
            Glide.with(holder.itemView.getContext())
                    .load(JsonUtil.getString(imageList.get(position),"large_img",""))
                    .transform(centerCrop, roundedCorners)
                    .into(holder.imageView);
            ViewExec.execMethod(holder.itemView, R.id.item_cks_name, TextView.class,"setText",new Class[]{CharSequence.class},JsonUtil.getString(imageList.get(position),"name",""));
        }else if(mTheType == HOME_SMALL){
            Glide.with(holder.itemView.getContext())
                    .load(JsonUtil.getString(imageList.get(position),"small_img",""))
                    .transform(centerCrop, roundedCorners)
                    .into(holder.imageView);
        }else if(mTheType == CKS_LIST){

            if(holder.textView != null){
                holder.textView.setText(JsonUtil.getString(imageList.get(position),"name",""));
            }
            Glide.with(holder.itemView.getContext())
                    .load(JsonUtil.getString(imageList.get(position),"small_img",""))
                    .transform(centerCrop, roundedCorners)
                    .into(holder.imageView);
            // 加载更多
            try {
                // A list that is not an MXRecyclerView throws here, and the exception is rethrown
                // below with a message.
                MXRecyclerView recyclerView = (MXRecyclerView)this.parent;

                // Only the last row triggers the load, e.g. position 19 of 20 rows, and only while
                // setNoMore(true) has not been called.
                if(position == imageList.size() -1 && recyclerView != null){
                    if(!recyclerView.isNoMore()){ //MXRecyclerView 为自定义类继承于XRecyclerView
                        recyclerView.loadMore();
                    }
                }
            }catch (ClassCastException e){
                throw new  ClassCastException("RecyclerView 必须是自定义的MXRecyclerView。"+e.toString());
            }
        }

        // The tap reads the entry at the position captured when this row was bound.
        holder.imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                JSONObject  bean = imageList.get(position);
                Intent intent = new Intent(mActivity, CksBookStepActivity.class);
                String yl_jsonStr = "";
                // An array is serialized to text and a string is used as it is; any other type
                // leaves yl_jsonStr empty. The extra is set only when the key exists, while the
                // database row always gets yl_jsonStr.
                if(bean.has("yl_json")){

                    try {
                        Object ylJson =  bean.get("yl_json");
                        if(ylJson != null){
                            if(ylJson instanceof JSONArray){
                                yl_jsonStr = ylJson.toString();
                            }else if(ylJson instanceof  String){
                                yl_jsonStr = (String)ylJson;
                            }
                        }

                        MyLog.d(">>yl_jsonStr>" + yl_jsonStr);
                        if(yl_jsonStr !=null){
                            intent.putExtra("yl_json",yl_jsonStr);
                        }

                    }catch (Exception e){
                        MyLog.d(">>错误yl_json>" + e.getMessage());
                    }


                }
                // The empty listener ignores the insert result; id is the table's primary key, so
                // an id that is already stored is not added again.
                if(!isInDb){//没有入库就点击后入库
                    InsertOperatorTask insertOperatorTask = new InsertOperatorTask(DbConst.CKS_BOOK_RES, new DbOperatorListener() {
                        @Override
                        public void NoticeDbStatus(boolean ms, Object... off) {

                        }
                    });
                    // Arguments alternate column name and value; collect starts at 0 and entime is
                    // the tap time in epoch milliseconds.
                    insertOperatorTask.execute("id",JsonUtil.getString(bean,"id",""),
                            "category_id",JsonUtil.getString(bean,"category_id",""),
                            "name",JsonUtil.getString(bean,"name",""),
                            "large_img",JsonUtil.getString(bean,"large_img",""),
                            "small_img",JsonUtil.getString(bean,"small_img",""),
                            "tip",JsonUtil.getString(bean,"tip",""),
                            "remark",JsonUtil.getString(bean,"remark",""),
                            "yl_json",yl_jsonStr ,
                            "collect","0",
                            "entime",""+System.currentTimeMillis()
                    );

                }

                // Missing fields are sent as empty strings because every lookup defaults to empty.
                intent.putExtra("book_id",JsonUtil.getString(bean,"id",""));
                intent.putExtra("large_img",JsonUtil.getString(bean,"large_img",""));
                intent.putExtra("remark",JsonUtil.getString(bean,"remark",""));
                intent.putExtra("name",JsonUtil.getString(bean,"name",""));
                intent.putExtra("tip",JsonUtil.getString(bean,"tip",""));
                mActivity.startActivity(intent);
            }
        });

    }

    /**
     * Stores the has-more state; when false it ends the loading state of the list that holds the
     * rows, once a row has been created.
     */
    public void  loadMore(Boolean isHaveMore){
        // A null argument throws NullPointerException when it is unboxed in the check below.
        this.loadMore = isHaveMore;
        if(!isHaveMore && parent != null){
            ((XRecyclerView)parent).loadMoreComplete();
        }
    }


    /**
     * Looks up the image view by one id in whichever layout was inflated; the name view is looked
     * up only for CKS_LIST and stays null otherwise.
     */
    class ViewHolder extends RecyclerView.ViewHolder {
        ImageView imageView;
        TextView textView;

        public ViewHolder(View itemView) {
            super(itemView);
            imageView = itemView.findViewById(R.id.image_scroller_iv);
            if(mTheType == CKS_LIST){
                textView = itemView.findViewById(R.id.cks_book_name);
            }
        }
    }

    /**
     * Keeps the caller's list rather than a copy, so a later addList appends into that same list.
     */
    public void setImageList(List<JSONObject> imageList) {
        this.imageList = imageList;
        notifyDataSetChanged();
    }

    /**
     * A null current list adopts the passed list; otherwise its entries are appended, e.g. 20 rows
     * plus 10 gives 30, and all rows are redrawn.
     */
    public void addList(List<JSONObject> imageList) {
        if(this.imageList == null) {
            this.imageList = imageList;
        }else {
            this.imageList.addAll(imageList);
        }
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return imageList.size();
    }
}

/*
 * Shows a paged two-column list of recipes from the getCooksList API, filtered by the type,
 * category_id and queryname intent extras. onCreate builds the views, then initLoad reads the
 * extras and asks for page 1. Pull-to-refresh resets page to 1 and load-more raises it, and both
 * call loadPage again. Each reply lands in response, which parses the JSON, adds rows to the
 * adapter, toggles the empty view and stops the spinners. The page, isRefreshing, isLoadingMore
 * and isend fields carry paging state between the listener and response.
 */
package com.lansanix.cookbook.ui;

import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.jcodecraeer.xrecyclerview.XRecyclerView;
import com.lansanix.common.get.HsGets;
import com.lansanix.common.get.MyResponse;
import com.lansanix.common.util.JsonUtil;
import com.lansanix.common.util.MyLog;
import com.lansanix.cookbook.MyData;
import com.lansanix.cookbook.R;
import com.lansanix.cookbook.adapter.HotMainAdapter;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class CksBookActivity extends AppCompatActivity implements MyResponse {
    private String queryname;
    private String type;
    private String category_id;
    private XRecyclerView cks_book_rv;
    private HotMainAdapter hotMainAdapter;
    private CenterCrop centerCrop;
    private RoundedCorners roundedCorners;
    /**
     * Page sent to the server: starts at 1, goes back to 1 on refresh, goes up on load-more, and
     * is stepped back when a load-more reply fails to parse.
     */
    private int page=1;
    private View view_404;
    /**
     * isRefreshing makes response reset the adapter list before adding rows. isend is set from
     * each reply and stops onLoadMore from asking for more pages.
     */
    private boolean isLoadingMore=false,isRefreshing,isend=false;

    /**
     * On API 21 and up, the layout extends under a transparent status bar; on 19 and 20 the bar is
     * made translucent instead. requestWindowFeature must run before setContentView, which is why
     * onCreate calls this first.
     */
    protected void setStatusBarFullTransparent() {
        if (Build.VERSION.SDK_INT >= 21) {//21表示5.0
            Window window = getWindow();
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.getDecorView().setSystemUiVisibility(
                    View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(Color.TRANSPARENT);
        } else if (Build.VERSION.SDK_INT >= 19) {//19表示4.4
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        }
        requestWindowFeature(Window.FEATURE_NO_TITLE);
    }




    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStatusBarFullTransparent();
        setContentView(R.layout.activity_cks_book);
        initView();
        // initLoad comes after initView because the reply to loadPage writes into the adapter and
        // list that initView creates.
        initLoad();
    }

    private void initView(){
        // The title extra is optional, and any exception while setting it is swallowed so the
        // screen still opens.
        try {
            ((TextView)findViewById(R.id.banner_tv)).setText(getIntent().getStringExtra("title"));
        } catch (Exception e) {}

        findViewById(R.id.go_back_iv).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        view_404 = findViewById(R.id.cks_book_404);
        cks_book_rv = findViewById(R.id.cks_book_rv);
        // The list has two columns and scrolls vertically. The CenterCrop and RoundedCorners
        // transforms go to the adapter, with the corner radius taken from dp_6 in pixels.
        StaggeredGridLayoutManager staggeredGridLayoutManager = new StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL);
        cks_book_rv.setLayoutManager(staggeredGridLayoutManager);
        centerCrop = new CenterCrop();
        roundedCorners = new RoundedCorners((int) getResources().getDimension(R.dimen.dp_6));
        hotMainAdapter = new HotMainAdapter(this, centerCrop, roundedCorners,HotMainAdapter.CKS_LIST);
        cks_book_rv.setAdapter(hotMainAdapter);

        cks_book_rv.setLoadingMoreEnabled(true);
        cks_book_rv.setPullRefreshEnabled(true);
        cks_book_rv.setLoadingListener(new XRecyclerView.LoadingListener() {
            @Override
            public void onRefresh() {
                // A refresh restarts from page 1, and isRefreshing makes response drop the old
                // rows before adding the new ones.
                page=1;
                isRefreshing = true;
                loadPage();
            }

            @Override
            public void onLoadMore() {
                // Once a reply has reported isend, further load-more events are ignored, so page
                // does not move past the last page.
                if (!isend) {
                    page++;
                    isLoadingMore = true;
                    loadPage();
                }
            }
        });
    }

    private void initLoad() {
        // type defaults to "new". It picks the banner drawable and is also sent as a filter; an
        // unknown type leaves the banner image from the layout.
        type=getIntent().getStringExtra("type");
        if (type==null) type = "new";

        ImageView view = findViewById(R.id.banner_iv);
        try {
            if (type.equals("new")) view.setImageDrawable(getResources().getDrawable(R.drawable.ic_table_new));
            else if (type.equals("hot")) view.setImageDrawable(getResources().getDrawable(R.drawable.ic_table_hot));
            else if (type.equals("jc")) view.setImageDrawable(getResources().getDrawable(R.drawable.ic_table_jc));
            else if (type.equals("what")) view.setImageDrawable(getResources().getDrawable(R.drawable.ic_table_what));
        } catch (Exception e) {}
        // These may be null and are passed to the request as they are.
        category_id = getIntent().getStringExtra("category_id");
        queryname = getIntent().getStringExtra("queryname");
        loadPage();
    }

    private void loadPage(){
        // Posts the three filters and the current page as name/value string pairs. Because this
        // activity is passed as the MyResponse, the reply comes back through response().
        HsGets.get(this).post(MyData.get().getApi("getCooksList"),this,
                "category_id",category_id,"type",type,"queryname",queryname,"page",String.valueOf(page));
    }

    @Override
    public void onBackPressed() {
        finish();
    }

    @Override
    public void response(Object plain) {
        try {
            // Only a byte[] reply is handled. It is read as UTF-8 JSON holding an isend flag
            // (false when absent) and a datas array of row objects.
            if (plain instanceof byte[]){
                String s = new String((byte[]) plain, "utf-8");
                JSONObject mdata = new JSONObject(s);
                List<JSONObject> mdatas = new ArrayList<>();
                isend = JsonUtil.getBool(mdata, "isend",false);
                JSONArray datas = mdata.getJSONArray("datas");
                for (int i=0;i<datas.length();i++){
                    mdatas.add(datas.getJSONObject(i));
                }
                // After a refresh, the adapter list is reset with setImageList(null) before adding
                // the rows, so page 1 replaces the old rows; on load-more the rows are appended.
                if (isRefreshing) hotMainAdapter.setImageList(null);
                hotMainAdapter.addList(mdatas);
                hotMainAdapter.notifyDataSetChanged();
                // The empty view shows only when this reply has no rows and the adapter holds
                // none. For example, an empty page 3 after 40 rows keeps the list visible.
                if (mdatas.size()<=0&&hotMainAdapter.getItemCount()<=0){
                    view_404.setVisibility(View.VISIBLE);
                }else view_404.setVisibility(View.GONE);

                // Both branches stop the refresh and load-more spinners and clear the flags. The
                // isend branch also sets noMore, so after an isend reply on page 4 the list stops
                // offering to load more.
                if (isend){
                    cks_book_rv.refreshComplete();
                    cks_book_rv.loadMoreComplete();
                    isRefreshing=false;
                    isLoadingMore=false;
                    cks_book_rv.setNoMore(true);
                }else if (cks_book_rv!=null){
                    cks_book_rv.refreshComplete();
                    cks_book_rv.loadMoreComplete();
                    isRefreshing=false;
                    isLoadingMore=false;
                }
            }
        } catch (Exception e) {
            MyLog.d("获取明细数据错误:" + e.getMessage());
            // A bad page stops the spinners too; a failed load-more asks for the same page again.
            if (isLoadingMore) page--;
            isRefreshing=false;
            isLoadingMore=false;
            cks_book_rv.refreshComplete();
            cks_book_rv.loadMoreComplete();
        }
    }
}

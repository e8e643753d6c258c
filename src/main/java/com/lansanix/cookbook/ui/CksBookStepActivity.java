/*
 * Shows one recipe. The name, remark, tip, banner image and ingredient rows come from intent
 * extras, while the steps are fetched from the getCookOneDetail API and added in response. A local
 * table, tbl_cks_book_res, keeps a collect flag per book id: initView reads it to pick the star
 * icon, and addCollect toggles it with a query followed by an update. onCreate runs initLoad,
 * initView and loadBls in that order, so book_id is set before the star query uses it.
 */
package com.lansanix.cookbook.ui;

import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.bumptech.glide.Glide;
import com.lansanix.common.da.DyStar;
import com.lansanix.common.da.InterBlans;
import com.lansanix.common.get.HsGets;
import com.lansanix.common.get.MyResponse;
import com.lansanix.common.util.JsonUtil;
import com.lansanix.common.util.MyLog;
import com.lansanix.cookbook.MyData;
import com.lansanix.cookbook.R;
import com.lansanix.cookbook.db.inter.DbOperatorListener;
import com.lansanix.cookbook.db.inter.QueryBack;
import com.lansanix.cookbook.db.task.QueryOperatorTask;
import com.lansanix.cookbook.db.task.UptOperatorTask;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class CksBookStepActivity extends AppCompatActivity implements MyResponse {
    private String book_id;
    /**
     * Fetched from DyStar the first time loadBls needs it, then kept.
     */
    private InterBlans interBlans;

    /**
     * requestWindowFeature must come before setContentView, which is why onCreate calls this
     * first. The status bar setup is the same as in CksBookActivity.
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
        setContentView(R.layout.activity_cks_book_detail);
        initLoad();
        initView();
        loadBls();
    }

    private void initView(){
        try {
            ImageView imageView = findViewById(R.id.star_iv);
            // A row counts as collected only when its collect column is '1'. Any matching row
            // shows the filled star, and none shows the empty star; the callback runs on the UI
            // thread, so it can set the image.
            new QueryOperatorTask("select * from tbl_cks_book_res where id = ? and collect = '1'", new QueryBack() {
                @Override
                public void queryBack(List<JSONObject> result) {
                    if (result.size()>0) imageView.setImageResource(R.drawable.ic_stared);
                    else imageView.setImageResource(R.drawable.ic_star);
                }
            }).execute(book_id);
        } catch (Exception e) {
            MyLog.d("cuow:"+e.getMessage());
        }
    }

    private void initLoad(){
        book_id = getIntent().getStringExtra("book_id");
        // With no book id there is nothing to fetch, so the screen is closed.
        if (book_id==null || book_id.equals("")){
            finish();
            return;
        }
        // The step request is posted before the extras are shown, and its reply adds the step rows
        // in response.
        HsGets.get(this).post(MyData.get().getApi("getCookOneDetail"),this::response,"book_id",book_id);

        String large_img = getIntent().getStringExtra("large_img");
        // Only URLs starting with http are loaded; otherwise the banner from the layout stays.
        if (large_img!=null && large_img.startsWith("http")){
            Glide.with(this).load(large_img).into((ImageView) findViewById(R.id.banner_iv));
        }
        String name  = getIntent().getStringExtra("name");
        if (name!=null){
            ((TextView)findViewById(R.id.cks_detail_name)).setText(name);
        }
        String remark  = getIntent().getStringExtra("remark");//说明
        if (remark!=null) {
            ((TextView)findViewById(R.id.cks_detail_remark)).setText(remark);
        }
        showYlData();

        String tip  = getIntent().getStringExtra("tip");//小贴士
        if (tip!=null) {
            // A leading full-width colon is dropped, so a tip of "：abc" shows as "abc".
            String s = "";
            if (tip.startsWith("：")) s = tip.substring(1);
            else s = tip;
            ((TextView)findViewById(R.id.cks_detail_tips)).setText(s);
        }
    }

    /**
     * yl_json is a JSON array of objects, and each one adds an inflated row with its ylName and
     * ylUnit, using "" as the default. A parse error is logged, and rows added before it stay.
     */
    private void showYlData(){
        LinearLayout linearLayout = findViewById(R.id.cks_detail_yl_line);
        String yl_json = getIntent().getStringExtra("yl_json");
        if (yl_json!=null){
            try {
                JSONArray datas = new JSONArray(yl_json);
                for (int i=0;i<datas.length();i++){
                    JSONObject mdata = datas.getJSONObject(i);
                    // Inflating with the parent but attachToRoot false gives the row the parent's
                    // layout params, while addView attaches it.
                    View view = LayoutInflater.from(this).inflate(R.layout.item_yl_data, linearLayout, false);
                    ((TextView)view.findViewById(R.id.cks_detal_yl_name)).setText(JsonUtil.getString(mdata,"ylName",""));
                    ((TextView)view.findViewById(R.id.cks_detal_yl_unit)).setText(JsonUtil.getString(mdata,"ylUnit",""));
                    linearLayout.addView(view);
                }
            } catch (Exception e) {
                MyLog.d(e.getMessage());
            }
        }
    }

    @Override
    public void onBackPressed() {
        finish();
    }

    @Override
    public void response(Object plain) {
        try {
            // Expects UTF-8 JSON with a datas array. Each entry adds a step row with its content
            // text, and its img_url image is loaded by Glide; rows are appended after any already
            // in the container.
            if (plain instanceof byte[]){
                String s = new String((byte[]) plain, "utf-8");
                JSONObject mdata = new JSONObject(s);
                LinearLayout linearLayout = findViewById(R.id.cks_detail_step_line);
                JSONArray datas = mdata.getJSONArray("datas");
                for (int i=0;i<datas.length();i++){
                    JSONObject data = datas.getJSONObject(i);
                    View view = LayoutInflater.from(this).inflate(R.layout.item_yl_step, linearLayout, false);
                    // For an order_index of 3, the label reads "步骤:3".
                    String order_index = "步骤:" + JsonUtil.getString(data, "order_index", "");
                    ((TextView)view.findViewById(R.id.cks_detail_step)).setText(order_index);
                    ((TextView)view.findViewById(R.id.cks_detail_context)).setText(JsonUtil.getString(data, "content", ""));
                    Glide.with(view.getContext()).load(JsonUtil.getString(data, "img_url", "")).into((ImageView)view.findViewById(R.id.cks_detail_img));
                    linearLayout.addView(view);
                }
            }
        } catch (Exception e) {
            MyLog.d("获取明细数据错误:" + e.getMessage());
        }
    }

    /**
     * Toggles the collect flag. It first queries whether the book is collected, then starts an
     * update writing collect "0" or "1" from that query's callback. The update's callback swaps
     * the star and shows a toast whatever the Boolean is, which is only logged. Only an ImageView
     * argument gets its icon changed; other views just get the toast.
     */
    public void addCollect(View view) {
        try {
            new QueryOperatorTask("select * from tbl_cks_book_res where id = ? and collect = '1'", new QueryBack() {
                @Override
                public void queryBack(List<JSONObject> result) {
                    // A null or empty result counts as not collected, so the book gets collected.
                    if (result != null && result.size()>0) {
                        //取消收藏
                        new UptOperatorTask("tbl_cks_book_res", "id", book_id,
                                new DbOperatorListener() {
                                    @Override
                                    public void NoticeDbStatus(boolean aboolean,Object... args) {
                                        if (view instanceof ImageView) ((ImageView)view).setImageResource(R.drawable.ic_star);
                                        Toast.makeText(getApplicationContext(), "取消收藏", Toast.LENGTH_SHORT).show();
                                        MyLog.d("更新数据库:"+aboolean);
                                    }
                                }).execute("collect", "0");
                    }else {
                        //收藏
                        new UptOperatorTask("tbl_cks_book_res", "id", book_id,
                                new DbOperatorListener() {
                                    @Override
                                    public void NoticeDbStatus(boolean aboolean,Object... args) {
                                        if (view instanceof ImageView) ((ImageView)view).setImageResource(R.drawable.ic_stared);
                                        Toast.makeText(getApplicationContext(), "收藏成功", Toast.LENGTH_SHORT).show();
                                        MyLog.d("更新数据库:"+aboolean);
                                    }
                                }).execute("collect", "1");
                    }

                }
            }).execute(book_id);
        } catch (Exception e) {
            MyLog.d("cuow:"+e.getMessage());
        }
    }

    /**
     * Any exception in here is caught and ignored, so this step cannot break the screen.
     */
    private void loadBls() {
        try {
            MyLog.d("准备加载:Ad");
            //广告模块
            if (interBlans == null) interBlans = DyStar.get().getCsjBls();
            // Loads only when interBlans reports isEnds and more than 20000 ms have passed since
            // getEndTime. For example, 15000 ms after that time nothing happens, while 25000 ms
            // after it loads into act_line_blas at 600 by 120, with the bann_code value from
            // gother.
            if (interBlans != null && interBlans.isEnds()) {
                if (System.currentTimeMillis() - interBlans.getEndTime() > 20000)
                    interBlans.loadAd(this, findViewById(R.id.act_line_blas),
                            DyStar.get().gother("bann_code"), 600, 120);
            }
        } catch (Exception e) {
        }
    }
}

/*
 * Builds the home screen: a search box, four shortcut tiles, a horizontal hot list and a vertical
 * daily recommendation list. On the first view creation, init sets up both HotMainAdapter
 * instances and the tile clicks, then sends the getRm and getDayTj requests. Their UTF-8 JSON
 * replies are parsed with org.json and handed to processHot and processDailyRecommend. initView
 * must follow init because it uses the CenterCrop and RoundedCorners transforms that init creates,
 * and later view creations reuse the view tree and only rerun loadBls.
 */
package com.lansanix.cookbook.ui.fra;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.lansanix.common.da.DyStar;
import com.lansanix.common.da.InterBlans;
import com.lansanix.common.get.HsGets;
import com.lansanix.common.get.MyResponse;
import com.lansanix.common.util.MyLog;
import com.lansanix.cookbook.MyData;
import com.lansanix.cookbook.R;
import com.lansanix.cookbook.adapter.HotMainAdapter;
import com.lansanix.cookbook.ui.CksBookActivity;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class HomeFragment extends Fragment {
    private RecyclerView home_hot_cks_book_rv;
    private RecyclerView daily_recommend_rv;
    /**
     * Shared by the tile images and both adapters, so every thumbnail gets the same crop and
     * corner radius.
     */
    private CenterCrop centerCrop;
    private RoundedCorners roundedCorners;
    private HotMainAdapter dailyRecommendAdapter;
    private HotMainAdapter hotMainAdapter;
    /**
     * Kept after the first inflate, so later view creations return this tree without rebuilding it
     * or refetching.
     */
    private View rootView;
    private InterBlans interBlans;

    private View item_daily_recommend_inc;

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater,
                             ViewGroup container, Bundle savedInstanceState) {
        // A repeat creation only retries loadBls, because the adapters, listeners and requests
        // from the first pass stay in place.
        if (rootView != null) {
            loadBls();
            return rootView;
        }
        rootView = inflater.inflate(R.layout.fragment_home, container, false);
        home_hot_cks_book_rv = rootView.findViewById(R.id.home_hot_cks_book_rv);
        daily_recommend_rv = rootView.findViewById(R.id.daily_recommend_rv);
        // init must run before initView, because initView passes centerCrop and roundedCorners to
        // Glide and they are null until init sets them.
        init();
        initView();
        setQuery();
        loadBls();
        return rootView;
    }

    //查询按钮
    private void setQuery() {
        // The search icon and the Enter key both send the non-empty text to goToList with type
        // query.
        EditText et = rootView.findViewById(R.id.home_search_tv);
        rootView.findViewById(R.id.home_search_img).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try{
                    if(et.getText().toString().length()>0) {
                        goToList("query",et.getText().toString());
                    }
                }catch (Exception e){
                }
            }
        });
        et.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // Only the key-down half of Enter acts, so one press opens the list once, and
                // returning false leaves the key to the EditText.
                if(keyCode==KeyEvent.KEYCODE_ENTER&& event.getAction() == KeyEvent.ACTION_DOWN){
                    try{
                        if(et.getText().toString().length()>0) {
                            goToList("query",et.getText().toString());
                        }
                    }catch (Exception e){
                    }
                }
                return false;
            }
        });
    }

    /**
     * Loads the four tile drawables through Glide with the shared crop and rounded corners, then
     * widens the search field's letter spacing to 0.5 em.
     */
    private void initView() {
        //初始化最新的配图
        ImageView newest_recipe_iv = rootView.findViewById(R.id.newest_recipe_iv);
        Glide.with(getContext()).load(getContext().getDrawable(R.drawable.ic_table_new)).transform(centerCrop, roundedCorners).into(newest_recipe_iv);
        ImageView hot_recipe_iv = rootView.findViewById(R.id.hot_recipe_iv);
        Glide.with(getContext()).load(getContext().getDrawable(R.drawable.ic_table_hot)).transform(centerCrop, roundedCorners).into(hot_recipe_iv);
        ImageView family_recipe_iv = rootView.findViewById(R.id.family_recipe_iv);
        Glide.with(getContext()).load(getContext().getDrawable(R.drawable.ic_table_jc)).transform(centerCrop, roundedCorners).into(family_recipe_iv);
        ImageView what_to_eat_iv = rootView.findViewById(R.id.what_to_eat_iv);
        Glide.with(getContext()).load(getContext().getDrawable(R.drawable.ic_table_what)).transform(centerCrop, roundedCorners).into(what_to_eat_iv);

        TextView tv = rootView.findViewById(R.id.home_search_tv);
        tv.setLetterSpacing(0.5f);
    }


    private void init() {
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getContext());
        // The hot list scrolls sideways, while the daily list below uses the default vertical
        // orientation.
        linearLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        home_hot_cks_book_rv.setLayoutManager(linearLayoutManager);
        centerCrop = new CenterCrop();
        // getDimension already gives pixels, and the value is truncated to an int for the corner
        // radius.
        roundedCorners = new RoundedCorners((int) getResources().getDimension(R.dimen.dp_6));
        hotMainAdapter = new HotMainAdapter(getActivity(),centerCrop, roundedCorners,HotMainAdapter.HOME_SMALL);
        home_hot_cks_book_rv.setAdapter(hotMainAdapter);

        dailyRecommendAdapter = new HotMainAdapter(getActivity(),centerCrop, roundedCorners,HotMainAdapter.HOME_BIG);
        daily_recommend_rv.setHasFixedSize(true);
        // Nested scrolling is turned off, so this list does not take part in a parent's nested
        // scroll.
        daily_recommend_rv.setNestedScrollingEnabled(false);
        daily_recommend_rv.setLayoutManager(new LinearLayoutManager(getContext()));
        daily_recommend_rv.setAdapter(dailyRecommendAdapter);

        // Each tile opens the list screen with its own type and no query: new, hot, jc and what.
        rootView.findViewById(R.id.newest_recipe_holder).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                goToList("new",null);
            }
        });
        rootView.findViewById(R.id.hot_recipe_holder).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                goToList("hot",null);
            }
        });
        rootView.findViewById(R.id.family_recipe_holder).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                goToList("jc",null);
            }
        });
        rootView.findViewById(R.id.what_to_eat_holder).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                goToList("what",null);
            }
        });
        // The requests go out last, after both adapters exist for the replies to fill.
        loadNetData();
    }

    /**
     * Unlike the version in CategoryFragment, a search adds only queryname here, with no title
     * extra; failures are logged and swallowed.
     */
    public void goToList(String type,String queryName){
        try {
            Intent intent = new Intent(getContext(), CksBookActivity.class);
            intent.putExtra("type", type);
            if(queryName!=null) {
                intent.putExtra("queryname",queryName);
            }
            // NEW_TASK is needed because the start goes through the Application context rather
            // than an activity.
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            getActivity().getApplication().startActivity(intent);
        }catch (Exception e){
            MyLog.d("跳转异常:"+e.getMessage());
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    /**
     * Sends two independent requests, and each reply fills only its own adapter, so neither
     * depends on the other's arrival.
     */
    private void loadNetData() {
        HsGets.get(getContext()).post(MyData.get().getApi("getRm"), new MyResponse() {
            @Override
            public void response(Object object) {
                try{
                    if(object instanceof byte[]){
                        byte[] bs = (byte[]) object;
                        // Unlike the getTypes reply in CategoryFragment, these bytes are read as
                        // plain UTF-8 text without decompression.
                        String responseStr = new String(bs,"utf-8");
                        JSONObject overallObj = new JSONObject(responseStr);
                        processHot(overallObj);
                    }
                }catch (Exception e){
                    MyLog.d("解析错误:"+e.getMessage());
                }
            }
        });
        HsGets.get(getContext()).post(MyData.get().getApi("getDayTj"), new MyResponse() {
            @Override
            public void response(Object object) {
                try{
                    if(object instanceof byte[]){
                        byte[] bs = (byte[]) object;
                        String responseStr = new String(bs,"utf-8");
                        JSONObject overallObj = new JSONObject(responseStr);
                        processDailyRecommend(overallObj);
                    }
                }catch (Exception e){
                    MyLog.d("解析错误:"+e.getMessage());
                }
            }
        });
    }

    /**
     * Keeps at most the first nine entries of datas, since the break at i>8 stops before index 9.
     * If datas is missing or an entry fails to parse, the items read so far are still passed on,
     * even if there are none.
     */
    private void processHot(JSONObject overallObj) {
        List<JSONObject> list = new ArrayList<>();
        try{
            JSONArray hotList = overallObj.getJSONArray("datas");
            JSONObject hotItem;
            for(int i=0;i<hotList.length();i++) {
                if(i>8) break;
                hotItem = hotList.getJSONObject(i);
                list.add(hotItem);
            }
        }catch (Exception e){}
        hotMainAdapter.setImageList(list);
        hotMainAdapter.notifyDataSetChanged();
    }

    /**
     * Takes every entry of datas with no cap, and a parse failure keeps the entries read up to
     * that point.
     */
    private void processDailyRecommend(JSONObject overallObj) {
        List<JSONObject> list = new ArrayList<>();
        try{
            JSONArray JsonList = overallObj.getJSONArray("datas");
            JSONObject cookbook;
            for(int i=0;i<JsonList.length();i++) {
                cookbook = JsonList.getJSONObject(i);
                list.add(cookbook);
            }
        }catch (Exception e){}

        dailyRecommendAdapter.setImageList(list);
        dailyRecommendAdapter.notifyDataSetChanged();
    }

    /**
     * Same gate as in CategoryFragment: loadAd runs into fra_home_blans only when isEnds is true
     * and more than 20000 ms have passed since getEndTime, and exceptions are ignored.
     */
    private void loadBls(){
        try{
            MyLog.d("准备加载:"+"Ad");
            if(interBlans==null){
                interBlans = DyStar.get().getCsjBls();
            }
            if(interBlans!=null&&interBlans.isEnds()&&(System.currentTimeMillis()-interBlans.getEndTime()>20000)) {
                interBlans.loadAd(getActivity(), rootView.findViewById(R.id.fra_home_blans), DyStar.get().gother("bann_code"), 600, 120);
            }
        }catch (Exception e){}
    }


}

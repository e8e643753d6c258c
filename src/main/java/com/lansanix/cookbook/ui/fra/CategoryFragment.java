/*
 * Shows a three-level recipe category browser with a search box. On the first view creation it
 * fetches the category tree once from the getTypes api through HsGets. It decompresses and parses
 * the reply into Category objects, fills the main list, and shows the first category's secondary
 * entries. Tapping a main row swaps the secondary list, and each secondary row hosts its own
 * adapter that packs third-level names into rows of up to four. Search and third-level taps open
 * CksBookActivity with extras describing the request, while loadBls runs on every view creation.
 */
package com.lansanix.cookbook.ui.fra;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.TypeReference;
import com.lansanix.common.da.DyStar;
import com.lansanix.common.da.InterBlans;
import com.lansanix.common.get.HsGets;
import com.lansanix.common.get.MyResponse;
import com.lansanix.common.util.GZIPUtils;
import com.lansanix.common.util.MyLog;
import com.lansanix.cookbook.MyData;
import com.lansanix.cookbook.R;
import com.lansanix.cookbook.model.Category;
import com.lansanix.cookbook.ui.CksBookActivity;

import java.util.ArrayList;

public class CategoryFragment extends Fragment implements MyResponse {
    /**
     * Kept after the first inflate, so a later onCreateView returns this same view tree instead of
     * rebuilding it and fetching again.
     */
    private View rootView;
    /**
     * Shown or hidden by CategoryMainAdapter.getItemCount, depending on whether the main list has
     * any rows.
     */
    private View view_404;
    private RecyclerView category_main_rv;
    private CategoryMainAdapter mainAdapter = new CategoryMainAdapter();
    private RecyclerView category_secondary_rv;
    private CategorySecondaryAdapter secondaryAdapter = new CategorySecondaryAdapter();

    /**
     * Taken from DyStar on the first loadBls call that finds it null, then reused by later calls.
     */
    private InterBlans interBlans;

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater,
                             ViewGroup container, Bundle savedInstanceState) {
        // On a repeat view creation only loadBls runs again, because the listeners and the fetch
        // from the first creation are still in place.
        if (rootView != null) {
            loadBls();
            return rootView;
        }
        rootView = inflater.inflate(R.layout.fragment_category, container, false);
        // initView comes before initData so that view_404 and both adapters are bound before the
        // request can answer.
        initView();
        initData();
        setQuery();
        loadBls();
        return rootView;
    }

    //查询按钮
    private void setQuery() {
        // The search icon and the Enter key both send the current text to goToList with type
        // query, and empty text does nothing.
        EditText et = rootView.findViewById(R.id.category_search_tv);
        rootView.findViewById(R.id.category_search_img).setOnClickListener(new View.OnClickListener() {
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
                try{
                    // Only the key-down half of Enter acts, so one press starts one activity
                    // rather than two.
                    if(keyCode==KeyEvent.KEYCODE_ENTER&& event.getAction() == KeyEvent.ACTION_DOWN){
                        if(et.getText().toString().length()>0) {
                            goToList("query",et.getText().toString());
                        }

                    }
                }catch (Exception e){
                }
                // Returning false leaves the key event to the EditText's normal handling.
                return false;
            }
        });
    }

    /**
     * Builds the launch for CksBookActivity: type is set first, and queryname and title are added
     * only when queryName is non-null. Any failure, such as getActivity returning null on a
     * detached fragment, is logged and swallowed.
     */
    public void goToList(String type,String queryName){
        try {
            Intent intent = new Intent(getContext(), CksBookActivity.class);
            intent.putExtra("type", type);
            if(queryName!=null) {
                intent.putExtra("queryname",queryName);
                intent.putExtra("title",queryName);
            }
            // NEW_TASK is needed because the start goes through the Application context, which is
            // not an activity.
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            getActivity().getApplication().startActivity(intent);
        }catch (Exception e){
            MyLog.d("跳转异常:"+e.getMessage());
        }
    }

    private void initView() {
        view_404 = rootView.findViewById(R.id.category_404);
        category_main_rv = rootView.findViewById(R.id.category_main_rv);
        category_secondary_rv = rootView.findViewById(R.id.category_secondary_rv);

        category_main_rv.setLayoutManager(new LinearLayoutManager(getContext()));
        category_main_rv.setAdapter(mainAdapter);

        category_secondary_rv.setLayoutManager(new LinearLayoutManager(getContext()));
        category_secondary_rv.setAdapter(secondaryAdapter);
    }

    private void initData() {
        // The reply comes back through response, which this fragment implements as its MyResponse.
        HsGets.get(getContext()).postGetByte(MyData.get().getApi("getTypes"),this::response);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    /**
     * Handles the getTypes reply. Raw bytes are decompressed with GZIPUtils.uncompressToString and
     * parsed, while a JSONObject reply is only logged. Any exception is logged and leaves both
     * lists as they were.
     */
    @Override
    public void response(Object object) {
        try{
            if(object instanceof byte[]){
                byte[] strBs = (byte[]) object;
                String responseStr = GZIPUtils.uncompressToString(strBs);
                ArrayList<Category> categories = string2Bean(responseStr);
                if(categories!=null){
                    mainAdapter.setData(categories);
                    // With at least one category, the secondary list starts on the first one,
                    // which matches the main adapter's initial clickPosition of 0.
                    if(categories.size()>0)
                        secondaryAdapter.setData(categories.get(0).getDatas());
                }
            }else if(object instanceof JSONObject){
                MyLog.d(object.toString());
            }
        }catch (Exception e){
            MyLog.d(e.toString());
        }
    }

    /**
     * Returns the list parsed from the string under the top-level datas key, or null when that key
     * is absent or parsing throws. A reply whose datas is an empty array gives an empty list,
     * which response still passes to the main adapter.
     */
    private ArrayList<Category> string2Bean(String responseStr) {
        try{
            JSONObject object = JSONObject.parseObject(responseStr);
            if(object.containsKey("datas")) {
                ArrayList<Category> categories = JSON.parseObject(object.getString("datas"), new TypeReference<ArrayList<Category>>() {
                });
                return categories;
            }
        }catch (Exception e){

        }
        return null;
    }

    /**
     * Main category list with a single selection, where clickPosition marks the highlighted row
     * and decides which category's secondaries are shown.
     */
    private class CategoryMainAdapter extends RecyclerView.Adapter<CategoryMainAdapter.ViewHolder> {
        private ArrayList<Category> data = new ArrayList<>();
        private int clickPosition = 0;
        @NonNull
        @Override
        public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            return new ViewHolder(LayoutInflater.from(getContext()).inflate(R.layout.item_category_main,parent,false));
        }

        @Override
        public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
            // The selected row gets 0xfffafafa and every other row 0xfff2f2f2; both cases are set
            // because holders are recycled between rows.
            if (clickPosition == position)
                holder.view.setBackgroundColor(0xfffafafa);
            else
                holder.view.setBackgroundColor(0xfff2f2f2);
            holder.textView.setText(data.get(position).getName());
            holder.view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Rebinding every row after the change removes the old highlight and paints
                    // the new one.
                    clickPosition = position;
                    secondaryAdapter.setData(data.get(position).getDatas());
                    notifyDataSetChanged();
                }
            });
        }

        @Override
        public int getItemCount() {
            // Also drives the empty state: view_404 becomes visible while data is empty and gone
            // once it has items, each time RecyclerView asks for the count.
            if(data.size()<=0){
                if(view_404!=null){
                    view_404.setVisibility(View.VISIBLE);
                }
            }else{
                view_404.setVisibility(View.GONE);
            }
            return data.size();
        }

        /**
         * Replaces the list with the one passed in and redraws, without resetting clickPosition.
         */
        public void setData(ArrayList<Category> data){
            this.data = data;
            notifyDataSetChanged();
        }

        private class ViewHolder extends RecyclerView.ViewHolder {
            private TextView textView;
            private View view;
            public ViewHolder(@NonNull View itemView) {
                super(itemView);
                this.view = itemView;
                textView = itemView.findViewById(R.id.name_category_main_tv);
            }
        }
    }

    /**
     * Secondary entries of the selected main category, where each row shows a name above a nested
     * list of its third-level items.
     */
    private class CategorySecondaryAdapter extends RecyclerView.Adapter<CategorySecondaryAdapter.ViewHolder>{
        private ArrayList<Category.CategorySecondary> data = new ArrayList<>();
        @NonNull
        @Override
        public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            return new ViewHolder(LayoutInflater.from(getContext()).inflate(R.layout.item_category_secondary,parent,false));
        }

        @Override
        public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
            holder.textView.setText(data.get(position).getName());
            // Each secondary row owns its own third-level adapter, so rebinding a recycled row
            // replaces its items.
            holder.thirdAdapter.setData(data.get(position).getDatas());
        }

        @Override
        public int getItemCount() {
            return data.size();
        }

        public void setData(ArrayList<Category.CategorySecondary> data){
            this.data = data;
            notifyDataSetChanged();
        }

        private class ViewHolder extends RecyclerView.ViewHolder{
            private TextView textView;
            private RecyclerView recyclerView;
            /**
             * Created per holder, so every secondary row keeps its own nested adapter and vertical
             * layout manager.
             */
            private CategoryThirdAdapter thirdAdapter = new CategoryThirdAdapter();
            public ViewHolder(@NonNull View itemView) {
                super(itemView);
                textView = itemView.findViewById(R.id.name_category_secondary_tv);
                recyclerView = itemView.findViewById(R.id.category_third_rv);
                recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
                recyclerView.setAdapter(thirdAdapter);
            }
        }
    }

    /**
     * Lays out third-level items in rows of up to four TextViews, and each row's first index is
     * recomputed from the name lengths of the rows above it.
     */
    private class CategoryThirdAdapter extends RecyclerView.Adapter<CategoryThirdAdapter.ViewHolder>{
        private ArrayList<Category.CategorySecondary.CategoryThird> data = new ArrayList<>();
        @Override
        public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            return new ViewHolder(LayoutInflater.from(getContext()).inflate(R.layout.item_category_third,parent,false));
        }

        @Override
        public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
            boolean isOut = false;
            // Made visible first, because a recycled holder may have been hidden as an empty
            // trailing row.
            holder.itemView.setVisibility(View.VISIBLE);
            // offset is counted from the rows above on every bind, so a rebound row starts where
            // it did; sumLen ends as this row's length.
            int offset = 0;
            int sumLen = 0;
            // Example: with names of 3 characters each, row 0 sums to 12, so for position 1 the
            // offset becomes 1 and row 1 sums items 3 to 6.
            for (int row = 0; row <= position; row++) {
                int start = row*4-offset;
                sumLen = 0;
                for(int ix=0;ix<4;ix++) {
                    if ((start+ix)<data.size()) {
                        // Characters are counted with String.length, and indices past the end add
                        // nothing, so a short last row sums only the items it has.
                        sumLen+=data.get(start+ix).getName().length();
                    }
                }
                // The pass where row equals position adds no offset and only leaves its sum for
                // the isOut test.
                if (row < position && sumLen>10) offset++;
            }
            // Example: position 2 with offset 1 starts at index 7, not 8.
            int j = position*4-offset;

            // A row over 10 characters of names drops to the three-item branch, and its fourth
            // item starts the next row.
            if(sumLen>10) {
                isOut = true;
            }
            // The branches below fill as many of the four slots as items remain, blanking the
            // rest and their click listeners.
            if(((j+4)<=data.size())&&(!isOut)) {
                holder.tv1.setText(data.get(j).getName());
                holder.tv2.setText(data.get(j + 1).getName());
                holder.tv3.setText(data.get(j + 2).getName());
                holder.tv4.setText(data.get(j + 3).getName());
                holder.tv1.setOnClickListener(new MyThirdClick(data.get(j).getId(),data.get(j).getName()));
                holder.tv2.setOnClickListener(new MyThirdClick(data.get(j+1).getId(),data.get(j+1).getName()));
                holder.tv3.setOnClickListener(new MyThirdClick(data.get(j+2).getId(),data.get(j+2).getName()));
                holder.tv4.setOnClickListener(new MyThirdClick(data.get(j+3).getId(),data.get(j+3).getName()));
            }else {
                // Reached when fewer than four items remain or the row is isOut, and an isOut row
                // with fewer than three items left falls through to the shorter branches.
                if ((j + 3) <= data.size()) {
                    holder.tv1.setText(data.get(j).getName());
                    holder.tv2.setText(data.get(j + 1).getName());
                    holder.tv3.setText(data.get(j + 2).getName());
                    holder.tv4.setText("");
                    // Emptied slots lose their listeners so that a recycled row cannot still open
                    // an item from its earlier binding.
                    holder.tv4.setOnClickListener(null);
                    holder.tv1.setOnClickListener(new MyThirdClick(data.get(j).getId(), data.get(j).getName()));
                    holder.tv2.setOnClickListener(new MyThirdClick(data.get(j + 1).getId(), data.get(j + 1).getName()));
                    holder.tv3.setOnClickListener(new MyThirdClick(data.get(j + 2).getId(), data.get(j + 2).getName()));
                } else {
                    if ((j + 2) <= data.size()) {
                        holder.tv1.setText(data.get(j).getName());
                        holder.tv2.setText(data.get(j + 1).getName());
                        holder.tv3.setText("");
                        holder.tv4.setText("");
                        holder.tv3.setOnClickListener(null);
                        holder.tv4.setOnClickListener(null);
                        holder.tv1.setOnClickListener(new MyThirdClick(data.get(j).getId(), data.get(j).getName()));
                        holder.tv2.setOnClickListener(new MyThirdClick(data.get(j + 1).getId(), data.get(j + 1).getName()));
                    } else {
                        if ((j + 1) <= data.size()) {
                            holder.tv1.setText(data.get(j).getName());
                            holder.tv2.setText("");
                            holder.tv3.setText("");
                            holder.tv4.setText("");
                            holder.tv2.setOnClickListener(null);
                            holder.tv3.setOnClickListener(null);
                            holder.tv4.setOnClickListener(null);
                            holder.tv1.setOnClickListener(new MyThirdClick(data.get(j).getId(), data.get(j).getName()));
                        } else {
                            // No item remains for this row, so the row is hidden instead of being
                            // shown empty.
                            holder.itemView.setVisibility(View.GONE);

                        }
                    }
                }
            }
        }

        @Override
        public int getItemCount() {
            // Gives one row per four items plus one. With 8 items that is 3 rows, and row 2 starts
            // at index 8, finds nothing and is hidden; the extra row also holds items pushed down
            // by offsets.
            return data==null?0:(data.size()/4+1);
        }

        public void setData(ArrayList<Category.CategorySecondary.CategoryThird> data){
            // Replaces the list and redraws every row, and a null list makes getItemCount return
            // 0.
            this.data = data;
            notifyDataSetChanged();
        }

        private class ViewHolder extends RecyclerView.ViewHolder {
            private TextView tv1,tv2,tv3,tv4;
            public ViewHolder(@NonNull View itemView) {
                super(itemView);
                tv1 = itemView.findViewById(R.id.category_third_tv1);
                tv2 = itemView.findViewById(R.id.category_third_tv2);
                tv3 = itemView.findViewById(R.id.category_third_tv3);
                tv4 = itemView.findViewById(R.id.category_third_tv4);
            }
        }
    }

    /**
     * Holds one third-level item's id and name and opens CksBookActivity with them as category_id
     * and title. It starts from the activity itself, so unlike goToList it sets no NEW_TASK flag.
     */
    private class MyThirdClick implements View.OnClickListener {
        private String category_id;
        private String title;
        public MyThirdClick(String category_id,String title){
            this.category_id = category_id;
            this.title = title;
        }
        @Override
        public void onClick(View v) {
            Intent intent = new Intent(getContext(), CksBookActivity.class);
            intent.putExtra("category_id", category_id);
            intent.putExtra("title", title);
            getActivity().startActivity(intent);
        }
    }

    /**
     * Runs on each onCreateView. It calls loadAd into fra_cate_blans at 600 by 120 with DyStar's
     * bann_code value, but only when isEnds is true and more than 20000 ms have passed since
     * getEndTime. For example, a call 15 s after the end time skips and one at 25 s loads.
     * Exceptions are ignored.
     */
    private void loadBls(){
        try{
            MyLog.d("准备加载:"+"Ad");
            if(interBlans==null){
                interBlans = DyStar.get().getCsjBls();
            }
            if(interBlans!=null&&interBlans.isEnds()&&(System.currentTimeMillis()-interBlans.getEndTime()>20000)) {
                interBlans.loadAd(getActivity(), rootView.findViewById(R.id.fra_cate_blans), DyStar.get().gother("bann_code"), 600, 120);
            }
        }catch (Exception e){}
    }

}

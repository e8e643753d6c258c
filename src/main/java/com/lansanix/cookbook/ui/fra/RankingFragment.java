/*
 * Builds a tabbed ranking screen. titles and requestId are parallel arrays, and each index becomes
 * one tab and one RankingItemFragment whose arguments carry that title and id. The pages are held
 * by a FragmentStatePagerAdapter on the child fragment manager, which resumes only the page on
 * screen. After the tabs are built, loadBls tries to fill the fra_rank_blans container through an
 * InterBlans taken from DyStar. ButterKnife binds the two views in onCreateView and releases them
 * in onDestroyView.
 */
package com.lansanix.cookbook.ui.fra;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.viewpager.widget.ViewPager;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.google.android.material.tabs.TabLayout;
import com.lansanix.common.da.DyStar;
import com.lansanix.common.da.InterBlans;
import com.lansanix.common.util.MyLog;
import com.lansanix.cookbook.R;

import java.util.ArrayList;

public class RankingFragment extends Fragment {

    @BindView(R.id.ranking_tl)
    TabLayout tabLayout;
    @BindView(R.id.ranking_vp)
    ViewPager viewPager;

    private InterBlans interBlans;
    /**
     * Tab labels; entry i is paired with requestId[i], and each entry is passed to its page as the
     * "title" argument.
     */
    private final String[] titles = new String[]{"热搜榜","美容榜","儿童榜","蛋糕榜","深夜榜"};
    /**
     * Ids sent by each page as its category; this array must match titles in length or initView
     * throws.
     */
    private final String[] requestId = {"","0b7a5720-d2a3-4f7c-abf9-4b025f22f9b5","b0c8aebb-948a-43cf-8ff3-527fd9475649","81b77f4b-64a8-425e-8003-ab79839c269d","92afa7a6-5aeb-47a8-aa61-da406df02ce8"};
    private ViewPagerAdapter viewPagerAdapter;

    private Unbinder unbinder;
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_ranking, container, false);
        unbinder = ButterKnife.bind(this,view);
        initView();
        loadBls(view);
        return view;
    }


    private void initView(){
        ArrayList<Fragment> fragments = new ArrayList<>();
        // With BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT, pages that are not shown stay at STARTED, so
        // only the visible page reaches onResume.
        viewPagerAdapter = new ViewPagerAdapter(getChildFragmentManager(), FragmentStatePagerAdapter.BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT);
        // The check runs before any tab is added, so a length mismatch fails at once instead of
        // indexing past one array.
        if (titles.length != requestId.length){
            throw new RuntimeException("titles数组长度应该与requestId长度一样");
        }
        for (int i = 0; i < titles.length; i++){
            String title = titles[i];
            TabLayout.Tab tab = tabLayout.newTab();
            tab.setCustomView(R.layout.item_tab_layout);
            TextView textView = tab.getCustomView().findViewById(R.id.tab_layout_tv);
            textView.setText(title);
            tabLayout.addTab(tab);

            Bundle bundle = new Bundle();
            bundle.putString("title", title);
            bundle.putString("id", requestId[i]);

            fragments.add(RankingItemFragment.getInstance(bundle));
        }

        // A limit equal to the page count keeps every created page alive on both sides, so
        // switching tabs does not rebuild pages.
        viewPager.setOffscreenPageLimit(titles.length);
        // The pager does not save its state with the parent hierarchy, so a rebuilt view is not
        // restored from the previous one.
        viewPager.setSaveFromParentEnabled(false);
        tabLayout.setupWithViewPager(viewPager);
        // The adapter starts with an empty list; setFragmentList then fills it and calls
        // notifyDataSetChanged so the pager and tabs pick up every page.
        viewPager.setAdapter(viewPagerAdapter);
        viewPagerAdapter.setFragmentList(fragments);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        unbinder.unbind();
        // Clearing the list drops the references to the page fragments together with the view; a
        // new adapter and list are built on the next onCreateView.
        viewPagerAdapter.releaseFragment();
    }

    private class ViewPagerAdapter extends FragmentStatePagerAdapter{

        ArrayList<Fragment> fragmentList = new ArrayList<>();

        public ViewPagerAdapter(@NonNull FragmentManager fm, int behavior) {
            super(fm, behavior);
        }

        @NonNull
        @Override
        public Fragment getItem(int position) {
            MyLog.d("getitem " + position);
            // Positions outside the list return null.
            if (fragmentList.size() > position){
                return fragmentList.get(position);
            }else {
                return null;
            }
        }

        @Override
        public CharSequence getPageTitle(int position) {
            // Titles are read from the outer array by position, so it must stay in step with the
            // fragment list.
            return titles[position];
        }

        public void setFragmentList(ArrayList<Fragment> fragmentList) {
            this.fragmentList = fragmentList;
            notifyDataSetChanged();
        }

        public void releaseFragment(){
            this.fragmentList.clear();
        }

        @Override
        public int getCount() {
            return fragmentList.size();
        }
    }

    /**
     * 加载banner
     */
    private void loadBls(View view){
        try {
            MyLog.d("准备加载:Ad");
            if(interBlans == null){
                interBlans = DyStar.get().getCsjBls();
            }
            if(interBlans != null){
                // A load starts only when the previous one has ended and more than 20000 ms have
                // passed since getEndTime; otherwise nothing happens, and any exception is caught
                // so the screen still shows.
                if(interBlans.isEnds() && (System.currentTimeMillis() - interBlans.getEndTime()) > 20000) {
                    interBlans.loadAd(getActivity(), view.findViewById(R.id.fra_rank_blans), DyStar.get().gother("bann_code"),600,120);
                }
            }
        }catch (Exception e){

        }
    }
}

package com.lansanix.cookbook.ui.fra;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.tabs.TabLayout;
import com.lansanix.cookbook.AppTestBase;
import com.lansanix.cookbook.R;
import com.lansanix.cookbook.db.SqlManager;
import com.lansanix.cookbook.ui.CksBookStepActivity;
import com.lansanix.cookbook.ui.MainActivity;

import java.util.Comparator;
import java.util.List;
import java.util.stream.Collectors;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class RankingTest extends AppTestBase {
    private static final String[] TITLES = {"热搜榜", "美容榜", "儿童榜", "蛋糕榜", "深夜榜"};

    private static List<RankingItemFragment> pages(MainActivity main) {
        return main.getSupportFragmentManager().findFragmentById(R.id.fragment_holder).getChildFragmentManager().getFragments().stream()
                .filter(f -> f instanceof RankingItemFragment && f.getView() != null && f.getView().isAttachedToWindow())
                .map(f -> (RankingItemFragment) f).collect(Collectors.toList());
    }

    private static RecyclerView listOf(MainActivity main, String title) {
        waitUntil(() -> pages(main).size() == TITLES.length);
        RankingItemFragment page = pages(main).stream()
                .filter(f -> f.getArguments().getString("title").equals(title)).findFirst().get();
        RecyclerView list = page.getView().findViewById(R.id.ranking_item_rv);
        waitUntil(() -> list.getAdapter() != null && list.getAdapter().getItemCount() > 0);
        return list;
    }

    /** How many shown text views under the view hold the text. */
    private static int shownTexts(View view, String text) {
        if (!view.isShown()) {
            return 0;
        }
        int count = view instanceof TextView && text.contentEquals(((TextView) view).getText()) ? 1 : 0;
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                count += shownTexts(((ViewGroup) view).getChildAt(i), text);
            }
        }
        return count;
    }

    @Test
    public void eachTabRanksItsCategoryByHot() {
        MainActivity main = startMain();
        showTab(main, R.id.nv_ranking, R.id.ranking_tl);
        TabLayout tabs = main.findViewById(R.id.ranking_tl);
        assertEquals(TITLES.length, tabs.getTabCount());
        for (int i = 0; i < TITLES.length; i++) {
            assertEquals(TITLES[i], tabs.getTabAt(i).getText());
            assertEquals(1, shownTexts(tabs.getTabAt(i).view, TITLES[i]));
        }
        String[] ids = {"", "0b7a5720-d2a3-4f7c-abf9-4b025f22f9b5", "b0c8aebb-948a-43cf-8ff3-527fd9475649",
                "81b77f4b-64a8-425e-8003-ab79839c269d", "92afa7a6-5aeb-47a8-aa61-da406df02ce8"};
        for (int t = 0; t < TITLES.length; t++) {
            String id = ids[t];
            List<String[]> expected = recipes().stream().filter(r -> id.isEmpty() || r[1].equals(id))
                    .sorted(Comparator.comparing((String[] r) -> Integer.parseInt(r[4])).reversed())
                    .collect(Collectors.toList());
            RecyclerView list = listOf(main, TITLES[t]);
            assertEquals(expected.size(), list.getAdapter().getItemCount());
            for (int i = 0; i < Math.min(4, expected.size()); i++) {
                View row = row(list, i);
                assertEquals(String.valueOf(i + 1), ((TextView) row.findViewById(R.id.ranking_tv)).getText().toString());
                assertEquals(expected.get(i)[2], ((TextView) row.findViewById(R.id.ranking_name_tv)).getText().toString());
                assertEquals(expected.get(i)[4], ((TextView) row.findViewById(R.id.ranking_hot_tv)).getText().toString());
                assertEquals(i < 3 ? View.VISIBLE : View.GONE, row.findViewById(R.id.ranking_iv).getVisibility());
            }
        }
    }

    @Test
    public void rowOpensDetailAndStoresHistory() throws Exception {
        MainActivity main = startMain();
        showTab(main, R.id.nv_ranking, R.id.ranking_tl);
        RecyclerView list = listOf(main, "深夜榜");
        row(list, 0).performClick();
        Intent detail = nextStarted();
        assertEquals(CksBookStepActivity.class.getName(), detail.getComponent().getClassName());
        String[] top = recipes().stream().filter(r -> r[2].equals("葱油拌面")).findFirst().get();
        assertEquals(top[0], detail.getStringExtra("book_id"));
        assertEquals(top[2], detail.getStringExtra("name"));
        assertEquals(top[6], detail.getStringExtra("remark"));
        assertEquals(top[7], detail.getStringExtra("tip"));
        assertEquals(top[8].split(";").length, new org.json.JSONArray(detail.getStringExtra("yl_json")).length());
        waitUntil(() -> SqlManager.get().query("select * from tbl_cks_book_res where id = ? and collect = '0'", top[0]).size() == 1);
    }

    @Test
    public void emptyRankingShows404() {
        MainActivity main = startMain();
        showTab(main, R.id.nv_ranking, R.id.ranking_tl);
        RecyclerView list = listOf(main, "美容榜");
        RankingItemFragment page = pages(main).stream()
                .filter(f -> f.getArguments().getString("title").equals("美容榜")).findFirst().get();
        for (String body : new String[]{"{}", "{\"datas\":[]}"}) {
            page.response(body.getBytes());
            waitUntil(() -> page.getView().findViewById(R.id.ranking_404).getVisibility() == View.VISIBLE);
            assertEquals(0, list.getAdapter().getItemCount());
        }
    }

    @Test
    public void rankingsShowAgainAfterAnotherTab() {
        MainActivity main = startMain();
        showTab(main, R.id.nv_ranking, R.id.ranking_tl);
        listOf(main, "热搜榜");
        showTab(main, R.id.nv_more, R.id.more_his_cks_book_rv);
        showTab(main, R.id.nv_ranking, R.id.ranking_tl);
        assertEquals(recipes().size(), listOf(main, "热搜榜").getAdapter().getItemCount());
        // the first visit's pages went with its view, none is left running in the activity
        assertEquals(0, main.getSupportFragmentManager().getFragments().stream()
                .filter(f -> f instanceof RankingItemFragment).count());
    }
}

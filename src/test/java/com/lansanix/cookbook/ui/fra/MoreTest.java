package com.lansanix.cookbook.ui.fra;

import static org.junit.Assert.assertEquals;

import android.content.Intent;

import androidx.recyclerview.widget.RecyclerView;

import com.lansanix.cookbook.AppTestBase;
import com.lansanix.cookbook.R;
import com.lansanix.cookbook.db.SqlManager;
import com.lansanix.cookbook.ui.CksBookStepActivity;
import com.lansanix.cookbook.ui.FoodRestraintActivity;
import com.lansanix.cookbook.ui.MainActivity;
import com.lansanix.cookbook.ui.MyFeedBackActivity;
import com.lansanix.cookbook.ui.ShowYsActivity;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MoreTest extends AppTestBase {

    /** Stores the recipe as opening it from a list does, at the given time. */
    private static void store(String[] recipe, long entime, String collect) {
        SqlManager.get().insertData("tbl_cks_book_res", "id", recipe[0], "name", recipe[2],
                "yl_json", "[]", "collect", collect, "entime", String.valueOf(entime));
    }

    @Test
    public void historyNewestFirstAndFavouritesRefreshOnReturn() {
        List<String[]> recipes = recipes();
        for (int i = 0; i < 8; i++) {
            store(recipes.get(i), 1000 + i, i == 2 || i == 5 ? "1" : "0");
        }
        MainActivity main = startMain();
        showTab(main, R.id.nv_more, R.id.more_his_cks_book_rv);
        RecyclerView history = main.findViewById(R.id.more_his_cks_book_rv);
        RecyclerView favourites = main.findViewById(R.id.more_fav_cks_book_rv);
        waitUntil(() -> history.getAdapter().getItemCount() == 6 && favourites.getAdapter().getItemCount() == 2);

        store(recipes.get(8), 2000, "1");
        showTab(main, R.id.nv_home, R.id.home_search_tv);
        showTab(main, R.id.nv_more, R.id.more_his_cks_book_rv);
        waitUntil(() -> favourites.getAdapter().getItemCount() == 3);
        row(history, 0).performClick();
        Intent detail = nextStarted();
        assertEquals(CksBookStepActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals(recipes.get(8)[0], detail.getStringExtra("book_id"));
        row(history, 1).performClick();
        assertEquals(recipes.get(7)[0], nextStarted().getStringExtra("book_id"));
        row(favourites, 2).performClick();
        assertEquals(recipes.get(2)[0], nextStarted().getStringExtra("book_id"));
    }

    @Test
    public void entriesOpenTheirScreens() {
        MainActivity main = startMain();
        showTab(main, R.id.nv_more, R.id.more_feed_back_ret);
        main.findViewById(R.id.more_feed_back_ret).performClick();
        assertEquals(MyFeedBackActivity.class.getName(), nextStarted().getComponent().getClassName());
        main.findViewById(R.id.more_private_xy_ret).performClick();
        Intent privacy = nextStarted();
        assertEquals(ShowYsActivity.class.getName(), privacy.getComponent().getClassName());
        assertEquals("ysxy", privacy.getStringExtra("tostr"));
        main.findViewById(R.id.more_user_xy_ret).performClick();
        assertEquals("fwxy", nextStarted().getStringExtra("tostr"));
        main.findViewById(R.id.more_restraint_xy_ret).performClick();
        assertEquals(FoodRestraintActivity.class.getName(), nextStarted().getComponent().getClassName());
    }
}

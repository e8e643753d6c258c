/*
 * Checks the recipe list screen opened from home tiles and from a query intent. It covers paging
 * to the end in newest-first order, a pull-down refresh that starts over, the 404 view for a query
 * with no match, and the banner image and back button for each list type. loadAll drives the
 * paging by repeatedly scrolling to the last row until the list reports no more, then reads each
 * name row by row.
 */
package com.lansanix.cookbook.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.lansanix.cookbook.AppTestBase;
import com.lansanix.cookbook.MXRecyclerView;
import com.lansanix.cookbook.R;
import com.lansanix.cookbook.adapter.HotMainAdapter;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.stream.Collectors;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class CksBookTest extends AppTestBase {

    /** The list as the home tile of this type opens it. */
    private static CksBookActivity openFromHome(int tile) {
        startMain().findViewById(tile).performClick();
        return Robolectric.buildActivity(CksBookActivity.class, nextStarted()).setup().get();
    }

    /** Scrolls to the end until the list says there is no more, then reads every name in order. */
    private static List<String> loadAll(MXRecyclerView list) {
        // Each poll scrolls to the last row to reach the next page, and the wait ends once
        // isNoMore turns true.
        waitUntil(() -> {
            list.scrollToPosition(list.getAdapter().getItemCount() - 1);
            return list.isNoMore();
        });
        List<String> names = new ArrayList<>();
        // Stops one short of the count, which skips the list's extra final row.
        for (int i = 0; i < list.getAdapter().getItemCount() - 1; i++) {
            // Scrolling first makes sure row i is bound before its name is read.
            list.scrollToPosition(i);
            names.add(((TextView) row(list, i).findViewById(R.id.cks_book_name)).getText().toString());
        }
        return names;
    }

    /**
     * A downward drag at x 100 within 100 ms: pressed at y 50, moved to 300, released at 400.
     */
    private static void pullDown(View view) {
        long t = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 50, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, 100, 300, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, 100, 400, 0));
    }

    @Test
    public void newestPagesUntilTheEndThenRefreshReplaces() {
        CksBookActivity activity = openFromHome(R.id.newest_recipe_holder);
        // The adapter is read from the private field hotMainAdapter by reflection.
        HotMainAdapter adapter = ReflectionHelpers.getField(activity, "hotMainAdapter");
        adapter.loadMore(false);
        ImageView banner = activity.findViewById(R.id.banner_iv);
        assertEquals(R.drawable.ic_table_new, shadowOf(banner.getDrawable()).getCreatedFromResId());
        MXRecyclerView list = activity.findViewById(R.id.cks_book_rv);
        // The expected order is every recipe name, sorted by r[3] in descending order.
        List<String> expected = recipes().stream().sorted(Comparator.comparing((String[] r) -> r[3]).reversed())
                .map(r -> r[2]).collect(Collectors.toList());
        assertEquals(expected, loadAll(list));
        adapter.loadMore(false);

        list.scrollToPosition(0);
        // The drag is sent only once the list cannot scroll any further up.
        waitUntil(() -> !list.canScrollVertically(-1));
        pullDown(list);
        // the refresh has started from page 1: the end is no longer reached
        assertFalse(list.isNoMore());
        assertEquals(expected, loadAll(list));
    }

    @Test
    public void queryWithoutMatchShows404() {
        Intent intent = new Intent(org.robolectric.RuntimeEnvironment.getApplication(), CksBookActivity.class)
                .putExtra("type", "query").putExtra("queryname", "没有这道菜");
        CksBookActivity activity = Robolectric.buildActivity(CksBookActivity.class, intent).setup().get();
        // Passes only when the 404 view becomes visible.
        waitUntil(() -> activity.findViewById(R.id.cks_book_404).getVisibility() == View.VISIBLE);
    }

    @Test
    public void bannerFollowsTypeAndBackCloses() {
        // tiles[i] opens the list whose banner must be banners[i].
        int[] tiles = {R.id.hot_recipe_holder, R.id.family_recipe_holder, R.id.what_to_eat_holder};
        int[] banners = {R.drawable.ic_table_hot, R.drawable.ic_table_jc, R.drawable.ic_table_what};
        for (int i = 0; i < tiles.length; i++) {
            CksBookActivity activity = openFromHome(tiles[i]);
            ImageView banner = activity.findViewById(R.id.banner_iv);
            assertEquals(banners[i], shadowOf(banner.getDrawable()).getCreatedFromResId());
            activity.findViewById(R.id.go_back_iv).performClick();
            assertTrue(activity.isFinishing());
        }
    }
}

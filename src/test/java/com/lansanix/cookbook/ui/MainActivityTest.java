/*
 * Switches through the bottom navigation tabs and checks the fragment shown for each one. It then
 * presses back once and expects only a warning toast.
 */
package com.lansanix.cookbook.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.lansanix.cookbook.AppTestBase;
import com.lansanix.cookbook.R;
import com.lansanix.cookbook.ui.fra.CategoryFragment;
import com.lansanix.cookbook.ui.fra.HomeFragment;
import com.lansanix.cookbook.ui.fra.MoreFragment;
import com.lansanix.cookbook.ui.fra.RankingFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest extends AppTestBase {

    @Test
    public void tabsSwitchScreensAndBackOnceOnlyWarns() {
        MainActivity main = startMain();
        BottomNavigationView navigation = main.findViewById(R.id.navigation);
        // tabs[i] must show screens[i]; home comes last, so the search field is visible at the
        // end.
        int[] tabs = {R.id.nv_category, R.id.nv_ranking, R.id.nv_more, R.id.nv_home};
        Class<?>[] screens = {CategoryFragment.class, RankingFragment.class, MoreFragment.class, HomeFragment.class};
        for (int i = 0; i < tabs.length; i++) {
            navigation.setSelectedItemId(tabs[i]);
            Class<?> screen = screens[i];
            // The fragment swap is not immediate, so each tab waits for its instance to appear in
            // fragment_holder.
            waitUntil(() -> screen.isInstance(main.getSupportFragmentManager().findFragmentById(R.id.fragment_holder)));
        }
        // a second back within 2 s calls System.exit, which would end the test run
        main.onBackPressed();
        // A single back press only shows a warning toast, and the activity keeps running.
        assertEquals("再按一次退出应用^_^!", ShadowToast.getTextOfLatestToast());
        assertFalse(main.isFinishing());
        assertTrue(main.findViewById(R.id.home_search_tv).isShown());
    }
}

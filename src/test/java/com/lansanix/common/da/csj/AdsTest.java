/*
 * Robolectric tests that the ad entry points run without an ad to show. They cover the banners on
 * the home, category, ranking and recipe screens, the splash ad, the full-screen and rewarded
 * videos, the feed and the interstitial. Each test loads the stub server's config first. The
 * checks read private fields by reflection and confirm that the screens or follow-up tasks still
 * go on.
 */
package com.lansanix.common.da.csj;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.lansanix.common.da.AdVideoInter;
import com.lansanix.common.da.DyStar;
import com.lansanix.common.da.InterFullVideo;
import com.lansanix.cookbook.AppTestBase;
import com.lansanix.cookbook.R;
import com.lansanix.cookbook.ui.CksBookStepActivity;
import com.lansanix.cookbook.ui.MainActivity;
import com.lansanix.cookbook.ui.MySplashActivity;

import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

/**
 * With the server's config (is_ad=1) every ad goes to the ad SDK stand-in, which has no ad.
 */
@RunWith(RobolectricTestRunner.class)
public class AdsTest extends AppTestBase {

    /**
     * Loads the server config before each test, then sets is_show_xy to 1 in memory, so this value
     * wins over what the server sent; isad must hold or the checks below would test nothing.
     */
    @Before
    public void adsOnAndConsentGiven() {
        DyStar.get().initLoadCache(RuntimeEnvironment.getApplication());
        DyStar.get().set("is_show_xy", "1");
        assertTrue(DyStar.get().isad());
    }

    /**
     * Reads the screen's private interBlans field: it must be a BlsBean whose load began (initTime
     * above 0) but that shows nothing, with its container hidden.
     */
    private static void assertBannerTried(Object screen, int container, View root) {
        Object banner = ReflectionHelpers.getField(screen, "interBlans");
        assertTrue(banner instanceof BlsBean);
        assertTrue(((BlsBean) banner).getInitTime() > 0);
        assertFalse(((BlsBean) banner).isShowAd());
        assertEquals(View.GONE, root.findViewById(container).getVisibility());
    }

    @Test
    public void splashTriesTheAdTwiceThenOpensMain() {
        MySplashActivity splash = Robolectric.buildActivity(MySplashActivity.class).setup().get();
        // The splash finishes on its own; loadAdCount 2 records two load attempts before it gives
        // up.
        waitUntil(splash::isFinishing);
        assertEquals(2, (int) ReflectionHelpers.getField(splash, "loadAdCount"));
        // The splash container stays visible after the failed loads, and the next activity started
        // is MainActivity.
        assertEquals(View.VISIBLE, splash.findViewById(R.id.splash_container).getVisibility());
        assertEquals(MainActivity.class.getName(), nextStarted().getComponent().getClassName());
    }

    @Test
    public void bannersAreTriedAndTheScreensStillWork() {
        MainActivity main = startMain();
        RecyclerView hot = main.findViewById(R.id.home_hot_cks_book_rv);
        // Waits for the home list to fill, so the screen has finished starting before its banner
        // is checked.
        waitUntil(() -> hot.getAdapter().getItemCount() > 0);
        assertBannerTried(current(main), R.id.fra_home_blans, main.getWindow().getDecorView());

        showTab(main, R.id.nv_category, R.id.category_main_rv);
        RecyclerView categories = main.findViewById(R.id.category_main_rv);
        waitUntil(() -> categories.getAdapter().getItemCount() > 0);
        assertBannerTried(current(main), R.id.fra_cate_blans, main.getWindow().getDecorView());

        showTab(main, R.id.nv_ranking, R.id.ranking_tl);
        assertBannerTried(current(main), R.id.fra_rank_blans, main.getWindow().getDecorView());

        // Opens the recipe detail for id r01 directly and waits until its step views are added.
        Intent intent = new Intent(main, CksBookStepActivity.class).putExtra("book_id", "r01");
        CksBookStepActivity detail = Robolectric.buildActivity(CksBookStepActivity.class, intent).setup().get();
        waitUntil(() -> ((ViewGroup) detail.findViewById(R.id.cks_detail_step_line)).getChildCount() > 0);
        assertBannerTried(detail, R.id.act_line_blas, detail.getWindow().getDecorView());
    }

    /**
     * The fragment now in fragment_holder, which owns the banner field of the current tab.
     */
    private static Fragment current(MainActivity main) {
        return main.getSupportFragmentManager().findFragmentById(R.id.fragment_holder);
    }

    @Test
    public void helpersGoOnWithoutAnAd() {
        Activity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        List<String> events = new ArrayList<>();

        // The video without an ad must still run the task given to setActivity, with that task's
        // argument, and end with videoStatus 1.
        InterFullVideo video = DyStar.get().getVideo();
        video.setActivity(activity, recorder(events), "after video");
        video.loadAd();
        waitUntil(() -> events.contains("task after video"));
        assertEquals(1, ((FullVideoBean) video).getVideoStatus());

        // The feed callback receives null when no ad loads.
        AdXxlData.loadXxlAd(activity, 300, 200, ads -> events.add("feed " + ads));
        waitUntil(() -> events.contains("feed null"));

        new ShowInsAd().star(activity, DyStar.get().gother("bann_code"), 300, 300);
        ShowVideoAd reward = new ShowVideoAd();
        reward.loadStar(activity, new AdVideoInter() {
            @Override
            public void adOk() {
                events.add("adOk");
            }

            @Override
            public void close() {
                events.add("close");
            }
        }, DyStar.get().gother("fvideo_code"), "金币", 1, 0);
        // Drains the main looper, so any late callback of the interstitial or the reward video is
        // recorded before the checks.
        shadowOf(Looper.getMainLooper()).idle();
        // checkLoad stays false, and the exact event list shows that adOk and close never fired.
        assertFalse(reward.checkLoad());
        assertEquals(List.of("task after video", "feed null"), events);

        InterFullVideo noAds = DyStar.get().getVideo();
        noAds.setActivity(activity, recorder(events), "with ads off");
        // Ads are turned off after setActivity but before loadAd; the task must still run.
        DyStar.get().set("is_ad", "0");
        noAds.loadAd();
        waitUntil(() -> events.contains("task with ads off"));
    }

    /**
     * An AsyncTask that echoes its first argument and records it on the main thread as "task "
     * plus that argument.
     */
    private static AsyncTask<Object, Void, Object> recorder(List<String> events) {
        return new AsyncTask<Object, Void, Object>() {
            @Override
            protected Object doInBackground(Object... args) {
                return args[0];
            }

            @Override
            protected void onPostExecute(Object result) {
                events.add("task " + result);
            }
        };
    }
}

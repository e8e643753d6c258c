/*
 * Covers the splash screen's consent dialog and what follows from it. Accepting stores is_show_xy
 * as '1' and starts MainActivity on the home tab, with the hot and daily lists filled. A later
 * start finishes without showing another dialog. The dialog's two links start ShowYsActivity with
 * their document keys, and with the server stopped the dialog still works and ads stay off.
 */
package com.lansanix.cookbook.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.lansanix.common.da.DyStar;
import com.lansanix.cookbook.AppTestBase;
import com.lansanix.cookbook.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class StartTest extends AppTestBase {

    /**
     * Starts a splash screen and returns the latest dialog once one appears.
     */
    private static Dialog consent() {
        Robolectric.buildActivity(MySplashActivity.class).setup();
        waitUntil(() -> ShadowDialog.getLatestDialog() != null);
        return ShadowDialog.getLatestDialog();
    }

    @Test
    public void firstRunShowsConsentThenHomeTab() throws Exception {
        MySplashActivity splash = Robolectric.buildActivity(MySplashActivity.class).setup().get();
        waitUntil(() -> ShadowDialog.getLatestDialog() != null);
        Dialog dialog = ShadowDialog.getLatestDialog();
        TextView text = dialog.findViewById(R.id.my_ys_show_text);
        assertTrue(text.getText().toString().contains("欢迎使用\"家常菜谱\""));

        // Accepting closes the splash and starts MainActivity.
        dialog.findViewById(R.id.tv_positive).performClick();
        waitUntil(() -> splash.isFinishing());
        Intent next = shadowOf(splash).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("1", DyStar.get().gother("is_show_xy"));

        MainActivity main = Robolectric.buildActivity(MainActivity.class, next).setup().get();
        BottomNavigationView navigation = main.findViewById(R.id.navigation);
        assertEquals(R.id.nv_home, navigation.getSelectedItemId());
        RecyclerView hot = main.findViewById(R.id.home_hot_cks_book_rv);
        RecyclerView daily = main.findViewById(R.id.daily_recommend_rv);
        // Both lists fill asynchronously; the hot list must then hold nine rows, and the first
        // daily name must be a known recipe.
        waitUntil(() -> hot.getAdapter().getItemCount() > 0 && daily.getAdapter().getItemCount() > 0);
        assertEquals(9, hot.getAdapter().getItemCount());
        TextView firstDaily = row(daily, 0).findViewById(R.id.item_cks_name);
        assertTrue(recipeNames().contains(firstDaily.getText().toString()));

        // After forgetConfig the splash must still finish straight away, so the count of shown
        // dialogs stays at the one from the first start.
        forgetConfig();
        MySplashActivity again = Robolectric.buildActivity(MySplashActivity.class).setup().get();
        waitUntil(again::isFinishing);
        assertEquals(1, ShadowDialog.getShownDialogs().size());
        assertEquals(MainActivity.class.getName(), nextStarted().getComponent().getClassName());
    }

    @Test
    public void consentLinksOpenTheTwoDocuments() {
        Dialog dialog = consent();
        Spanned text = (Spanned) ((TextView) dialog.findViewById(R.id.my_ys_show_text)).getText();
        ClickableSpan[] links = text.getSpans(0, text.length(), ClickableSpan.class);
        // Exactly two links, privacy first and agreement second; each starts ShowYsActivity with
        // its own tostr key.
        assertEquals(2, links.length);
        assertEquals("《隐私政策》", text.subSequence(text.getSpanStart(links[0]), text.getSpanEnd(links[0])).toString());
        links[0].onClick(dialog.findViewById(R.id.my_ys_show_text));
        Intent privacy = nextStarted();
        assertEquals(ShowYsActivity.class.getName(), privacy.getComponent().getClassName());
        assertEquals("ysxy", privacy.getStringExtra("tostr"));
        assertEquals("《用户协议》", text.subSequence(text.getSpanStart(links[1]), text.getSpanEnd(links[1])).toString());
        links[1].onClick(dialog.findViewById(R.id.my_ys_show_text));
        assertEquals("fwxy", nextStarted().getStringExtra("tostr"));
        // cancel calls System.exit, which would end the test run
        assertTrue(dialog.findViewById(R.id.tv_cancel).hasOnClickListeners());
    }

    @Test
    public void configTheServerCannotGiveLeavesAdsOff() throws Exception {
        // The server is stopped, and the finally block restarts it so later tests still have it.
        stopServer();
        try {
            Dialog dialog = consent();
            // Ads stay off when no config could be fetched, and accepting still opens
            // MainActivity.
            assertFalse(DyStar.get().isad());
            dialog.findViewById(R.id.tv_positive).performClick();
            assertEquals(MainActivity.class.getName(), nextStarted().getComponent().getClassName());
        } finally {
            startServer();
        }
    }
}

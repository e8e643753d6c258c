package com.lansanix.cookbook.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.lansanix.cookbook.AppTestBase;
import com.lansanix.cookbook.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class StartTest extends AppTestBase {

    @Test
    public void firstRunShowsConsentThenHomeTab() {
        MySplashActivity splash = Robolectric.buildActivity(MySplashActivity.class).setup().get();
        waitUntil(() -> ShadowDialog.getLatestDialog() != null);
        Dialog dialog = ShadowDialog.getLatestDialog();
        TextView text = dialog.findViewById(R.id.my_ys_show_text);
        assertTrue(text.getText().toString().contains("《隐私政策》"));

        dialog.findViewById(R.id.tv_positive).performClick();
        waitUntil(() -> splash.isFinishing());
        Intent next = shadowOf(splash).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());

        MainActivity main = Robolectric.buildActivity(MainActivity.class, next).setup().get();
        BottomNavigationView navigation = main.findViewById(R.id.navigation);
        assertEquals(R.id.nv_home, navigation.getSelectedItemId());
        RecyclerView hot = main.findViewById(R.id.home_hot_cks_book_rv);
        RecyclerView daily = main.findViewById(R.id.daily_recommend_rv);
        waitUntil(() -> hot.getAdapter().getItemCount() > 0 && daily.getAdapter().getItemCount() > 0);
        assertEquals(9, hot.getAdapter().getItemCount());
        waitUntil(() -> daily.getChildCount() > 0);
        TextView firstDaily = daily.getChildAt(0).findViewById(R.id.item_cks_name);
        assertTrue(recipeNames().contains(firstDaily.getText().toString()));
    }
}

/*
 * Drives the recipe detail screen from a home search through the result list. It checks the name,
 * remark, tips, ingredient rows, numbered step rows and favourite star against one row of
 * recipes(). The star is checked both on screen and in tbl_cks_book_res, whose collect column the
 * test reads through SqlManager. A second test starts the screen without intent extras and expects
 * it to finish.
 */
package com.lansanix.cookbook.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.lansanix.cookbook.AppTestBase;
import com.lansanix.cookbook.R;
import com.lansanix.cookbook.db.SqlManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class CksBookStepTest extends AppTestBase {

    private static String text(CksBookStepActivity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /**
     * True only when exactly one row has this id and this collect value.
     */
    private static boolean collect(String id, String value) {
        return SqlManager.get().query("select * from tbl_cks_book_res where id = ? and collect = ?", id, value).size() == 1;
    }

    @Test
    public void recipeFromSearchShowsDetailAndTogglesFavourite() {
        String[] recipe = recipes().stream().filter(r -> r[2].equals("番茄炒蛋")).findFirst().get();
        MainActivity main = startMain();
        ((EditText) main.findViewById(R.id.home_search_tv)).setText(recipe[2]);
        main.findViewById(R.id.home_search_img).performClick();
        CksBookActivity list = Robolectric.buildActivity(CksBookActivity.class, nextStarted()).setup().get();
        RecyclerView found = list.findViewById(R.id.cks_book_rv);
        // Waits for more than one adapter row, because the list carries one row beyond its
        // recipes.
        waitUntil(() -> found.getAdapter().getItemCount() > 1);
        row(found, 0).findViewById(R.id.image_scroller_iv).performClick();
        Intent detail = nextStarted();
        // After the click, a row for this recipe with collect '0' must appear before the detail
        // screen is built.
        waitUntil(() -> collect(recipe[0], "0"));

        CksBookStepActivity activity = Robolectric.buildActivity(CksBookStepActivity.class, detail).setup().get();
        assertEquals(recipe[2], text(activity, R.id.cks_detail_name));
        assertEquals(recipe[6], text(activity, R.id.cks_detail_remark));
        // Tips in the data start with a full-width colon, which the screen drops.
        assertTrue(recipe[7].startsWith("："));
        assertEquals(recipe[7].substring(1), text(activity, R.id.cks_detail_tips));
        LinearLayout ingredients = activity.findViewById(R.id.cks_detail_yl_line);
        // Ingredients are ';'-separated 'name:unit' pairs; for 'a:1;b:2' two rows are expected,
        // the first showing a and 1.
        String[] firstIngredient = recipe[8].split(";")[0].split(":");
        assertEquals(recipe[8].split(";").length, ingredients.getChildCount());
        assertEquals(firstIngredient[0], ((TextView) ingredients.getChildAt(0).findViewById(R.id.cks_detal_yl_name)).getText().toString());
        assertEquals(firstIngredient[1], ((TextView) ingredients.getChildAt(0).findViewById(R.id.cks_detal_yl_unit)).getText().toString());
        LinearLayout steps = activity.findViewById(R.id.cks_detail_step_line);
        String[] stepTexts = recipe[9].split(";");
        // Step rows are added asynchronously, so the test waits for one row per ';'-separated
        // step.
        waitUntil(() -> steps.getChildCount() == stepTexts.length);
        ImageView firstImage = steps.getChildAt(0).findViewById(R.id.cks_detail_img);
        waitUntil(() -> firstImage.getDrawable() != null);
        for (int i = 0; i < stepTexts.length; i++) {
            // Step labels count from 1, so the third row reads 步骤:3.
            assertEquals("步骤:" + (i + 1), ((TextView) steps.getChildAt(i).findViewById(R.id.cks_detail_step)).getText().toString());
            assertEquals(stepTexts[i], ((TextView) steps.getChildAt(i).findViewById(R.id.cks_detail_context)).getText().toString());
        }

        ImageView star = activity.findViewById(R.id.star_iv);
        // The first click stores collect '1' and shows the filled star; the second click restores
        // '0' and the empty star.
        star.performClick();
        waitUntil(() -> "收藏成功".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(collect(recipe[0], "1"));
        assertEquals(R.drawable.ic_stared, shadowOf(star.getDrawable()).getCreatedFromResId());
        star.performClick();
        waitUntil(() -> "取消收藏".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(collect(recipe[0], "0"));
        assertEquals(R.drawable.ic_star, shadowOf(star.getDrawable()).getCreatedFromResId());
    }

    @Test
    public void missingBookIdCloses() {
        // With no intent extras there is no book id, and the screen finishes during setup.
        CksBookStepActivity activity = Robolectric.buildActivity(CksBookStepActivity.class).setup().get();
        assertTrue(activity.isFinishing());
    }
}

/*
 * Tests the category tab's three-level tree. It has four main categories, the second-level groups
 * of the selected main, and third-level names laid out up to four per row. Clicking a main
 * recolours the selection and swaps the groups. Clicking a name starts CksBookActivity with that
 * category's id and title, and its list then holds every matching recipe. Other tests feed
 * gzip-compressed JSON straight into CategoryFragment.response and search by text. They also check
 * that the 404 view appears while the server is down and that an unreadable answer leaves the tree
 * as it was.
 */
package com.lansanix.cookbook.ui.fra;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;

import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.lansanix.cookbook.AppTestBase;
import com.lansanix.cookbook.R;
import com.lansanix.cookbook.ui.CksBookActivity;
import com.lansanix.cookbook.ui.MainActivity;

import java.io.ByteArrayOutputStream;
import java.util.zip.GZIPOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class CategoryTest extends AppTestBase {

    private static MainActivity categoryTab() {
        MainActivity main = startMain();
        showTab(main, R.id.nv_category, R.id.category_main_rv);
        return main;
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    /**
     * Reads a plain colour background; a view whose background is not a ColorDrawable would fail
     * the cast.
     */
    private static int background(View view) {
        return ((ColorDrawable) view.getBackground()).getColor();
    }

    @Test
    public void treeSelectsSwapsAndOpensCategoryList() {
        MainActivity main = categoryTab();
        RecyclerView mains = main.findViewById(R.id.category_main_rv);
        RecyclerView seconds = main.findViewById(R.id.category_secondary_rv);
        waitUntil(() -> mains.getAdapter().getItemCount() == 4);
        assertEquals("人群", text(row(mains, 0), R.id.name_category_main_tv));
        // The selected main row is 0xfffafafa and the others are 0xfff2f2f2; row 0 starts
        // selected.
        assertEquals(0xfffafafa, background(row(mains, 0)));
        assertEquals(0xfff2f2f2, background(row(mains, 1)));
        assertEquals(2, seconds.getAdapter().getItemCount());
        View firstSecond = row(seconds, 0);
        assertEquals("特色人群", text(firstSecond, R.id.name_category_secondary_tv));
        // Third-level names sit in rows of up to four, in the text views tv1 to tv4.
        View thirds = row(firstSecond.findViewById(R.id.category_third_rv), 0);
        assertEquals("美容", text(thirds, R.id.category_third_tv1));
        assertEquals("孕妇", text(thirds, R.id.category_third_tv4));

        // Selecting row 3 and then row 2 must put row 0 back in the unselected colour and swap in
        // row 2's single group.
        row(mains, 3).performClick();
        waitUntil(() -> background(row(mains, 3)) == 0xfffafafa);
        row(mains, 2).performClick();
        waitUntil(() -> background(row(mains, 2)) == 0xfffafafa);
        assertEquals(0xfff2f2f2, background(row(mains, 0)));
        assertEquals(1, seconds.getAdapter().getItemCount());
        RecyclerView mealRows = row(seconds, 0).findViewById(R.id.category_third_rv);
        View meals = row(mealRows, 0);
        assertEquals("早餐", text(meals, R.id.category_third_tv1));
        // the row past the four meals does not show 家常菜's fifth name from before
        assertFalse(row(mealRows, 1).isShown());
        meals.findViewById(R.id.category_third_tv4).performClick();

        Intent list = nextStarted();
        assertEquals(CksBookActivity.class.getName(), list.getComponent().getClassName());
        // The id must match r[1] of the recipes that the list later shows, which are counted
        // below.
        assertEquals("92afa7a6-5aeb-47a8-aa61-da406df02ce8", list.getStringExtra("category_id"));
        assertEquals("深夜", list.getStringExtra("title"));
        CksBookActivity books = Robolectric.buildActivity(CksBookActivity.class, list).setup().get();
        RecyclerView rv = books.findViewById(R.id.cks_book_rv);
        waitUntil(() -> rv.getAdapter().getItemCount() > 1);
        assertEquals("深夜", ((TextView) books.findViewById(R.id.banner_tv)).getText().toString());
        long expected = recipes().stream().filter(r -> r[1].equals("92afa7a6-5aeb-47a8-aa61-da406df02ce8")).count();
        // The list holds one row beyond the matching recipes.
        assertEquals(expected + 1, rv.getAdapter().getItemCount());
    }

    @Test
    public void longNamesMoveTheFourthNameToTheNextRowAlsoWhenRebound() throws Exception {
        MainActivity main = categoryTab();
        RecyclerView mains = main.findViewById(R.id.category_main_rv);
        waitUntil(() -> mains.getAdapter().getItemCount() == 4);
        StringBuilder thirds = new StringBuilder();
        // Eight third-level entries, t0 to t7, each named 很长的名字 followed by its index.
        for (int i = 0; i < 8; i++) {
            thirds.append(i == 0 ? "" : ",").append("{\"id\":\"t" + i + "\",\"name\":\"很长的名字" + i + "\"}");
        }
        CategoryFragment fragment = (CategoryFragment) main.getSupportFragmentManager().findFragmentById(R.id.fragment_holder);
        // The JSON is gzip-compressed and passed straight to response, without the server.
        fragment.response(gzip("{\"datas\":[{\"name\":\"甲\",\"datas\":[{\"name\":\"乙\",\"datas\":[" + thirds + "]}]}]}"));
        RecyclerView third = row(main.findViewById(R.id.category_secondary_rv), 0).findViewById(R.id.category_third_rv);
        // Long names fit three per row, so the rows hold names 0–2, 3–5 and 6–7; name 7 is
        // therefore second in row 2, and tv4 of row 0 is empty.
        for (int pass = 0; pass < 2; pass++) {
            assertEquals("很长的名字2", text(row(third, 0), R.id.category_third_tv3));
            assertEquals("", text(row(third, 0), R.id.category_third_tv4));
            assertEquals("很长的名字3", text(row(third, 1), R.id.category_third_tv1));
            assertEquals("很长的名字7", text(row(third, 2), R.id.category_third_tv2));
            // The second pass checks the same layout after every row has been rebound.
            third.getAdapter().notifyDataSetChanged();
        }
    }

    /**
     * Compresses the UTF-8 bytes of text; closing the stream writes the gzip trailer before the
     * array is read.
     */
    private static byte[] gzip(String text) throws Exception {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try (GZIPOutputStream out = new GZIPOutputStream(bytes)) {
            out.write(text.getBytes("utf-8"));
        }
        return bytes.toByteArray();
    }

    @Test
    public void searchOpensListWithTextAsTitle() {
        MainActivity main = categoryTab();
        EditText search = main.findViewById(R.id.category_search_tv);
        main.findViewById(R.id.category_search_img).performClick();
        // Clicking search with an empty field starts nothing.
        assertNull(nextStarted());
        search.setText("蛋糕");
        // Pressing Enter on the field submits the text as a query, and the text is also used as
        // the title.
        search.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
        Intent list = nextStarted();
        assertEquals("query", list.getStringExtra("type"));
        assertEquals("蛋糕", list.getStringExtra("queryname"));
        assertEquals("蛋糕", list.getStringExtra("title"));
    }

    @Test
    public void unreadableAnswerKeepsTheTree() throws Exception {
        // The server is restarted in finally, so a failing wait cannot leave it down for later
        // tests.
        stopServer();
        try {
            MainActivity main = categoryTab();
            waitUntil(() -> main.findViewById(R.id.category_404).getVisibility() == View.VISIBLE);
        } finally {
            startServer();
        }
        MainActivity main = categoryTab();
        RecyclerView mains = main.findViewById(R.id.category_main_rv);
        waitUntil(() -> mains.getAdapter().getItemCount() == 4);
        CategoryFragment fragment = (CategoryFragment) main.getSupportFragmentManager().findFragmentById(R.id.fragment_holder);
        // Bytes that are not gzip leave the four mains in place and keep the 404 view hidden.
        fragment.response("not gzip".getBytes());
        assertEquals(4, mains.getAdapter().getItemCount());
        assertEquals(View.GONE, main.findViewById(R.id.category_404).getVisibility());
    }
}

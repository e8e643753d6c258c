package com.lansanix.cookbook.ui.fra;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.content.Intent;
import android.view.KeyEvent;
import android.widget.EditText;

import com.lansanix.cookbook.AppTestBase;
import com.lansanix.cookbook.R;
import com.lansanix.cookbook.ui.CksBookActivity;
import com.lansanix.cookbook.ui.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class HomeTest extends AppTestBase {

    @Test
    public void tilesOpenTheListOfTheirType() {
        MainActivity main = startMain();
        int[] tiles = {R.id.newest_recipe_holder, R.id.hot_recipe_holder, R.id.family_recipe_holder, R.id.what_to_eat_holder};
        String[] types = {"new", "hot", "jc", "what"};
        for (int i = 0; i < tiles.length; i++) {
            main.findViewById(tiles[i]).performClick();
            Intent list = nextStarted();
            assertEquals(CksBookActivity.class.getName(), list.getComponent().getClassName());
            assertEquals(types[i], list.getStringExtra("type"));
        }
    }

    @Test
    public void searchByIconOrEnterButNotEmpty() {
        MainActivity main = startMain();
        EditText search = main.findViewById(R.id.home_search_tv);
        main.findViewById(R.id.home_search_img).performClick();
        search.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
        assertNull(nextStarted());

        search.setText("鸡蛋");
        main.findViewById(R.id.home_search_img).performClick();
        Intent byIcon = nextStarted();
        assertEquals("query", byIcon.getStringExtra("type"));
        assertEquals("鸡蛋", byIcon.getStringExtra("queryname"));
        search.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_ENTER));
        assertNull(nextStarted());
        search.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
        assertEquals("鸡蛋", nextStarted().getStringExtra("queryname"));
    }
}

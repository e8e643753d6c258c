/*
 * Opens the feedback screen from the more tab and checks both outcomes of the save button. An
 * empty suggestion only shows a toast and writes nothing to FEEDBACK_FILE. A filled suggestion
 * shows the result string and closes the screen. The last line of that file must then hold the
 * sent message as JSON, together with phone, appid and channel.
 */
package com.lansanix.cookbook.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.lansanix.common.da.DyStar;
import com.lansanix.cookbook.AppTestBase;
import com.lansanix.cookbook.R;

import java.nio.file.Files;
import java.util.List;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class MyFeedBackActivityTest extends AppTestBase {

    private static MyFeedBackActivity openFromMoreTab() {
        MainActivity main = startMain();
        showTab(main, R.id.nv_more, R.id.more_feed_back_ret);
        main.findViewById(R.id.more_feed_back_ret).performClick();
        return Robolectric.buildActivity(MyFeedBackActivity.class, nextStarted()).setup().get();
    }

    /**
     * The save button is the last child of the layout that holds the suggestion field.
     */
    private static View saveButton(MyFeedBackActivity activity) {
        ViewGroup form = (ViewGroup) activity.findViewById(R.id.adjest_your_data).getParent();
        return form.getChildAt(form.getChildCount() - 1);
    }

    /**
     * Counts the lines stored in FEEDBACK_FILE, or returns 0 when the file does not exist yet.
     */
    private static int stored() throws Exception {
        return FEEDBACK_FILE.exists() ? Files.readAllLines(FEEDBACK_FILE.toPath()).size() : 0;
    }

    @Test
    public void emptySuggestionIsNotSent() throws Exception {
        int before = stored();
        MyFeedBackActivity activity = openFromMoreTab();
        saveButton(activity).performClick();
        assertEquals("请输入您的建议，或返回!", ShadowToast.getTextOfLatestToast());
        // Sleeps and then drains the main looper, so any delayed close would already have run
        // before the checks.
        Thread.sleep(300);
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(activity.isFinishing());
        assertEquals(before, stored());
    }

    @Test
    public void suggestionReachesTheServerAndTheScreenCloses() throws Exception {
        DyStar.get().initLoadCache(RuntimeEnvironment.getApplication());
        MyFeedBackActivity activity = openFromMoreTab();
        // nanoTime makes the message unique, so the last stored line can only match this run.
        String msg = "希望多一些素菜 " + System.nanoTime();
        ((EditText) activity.findViewById(R.id.adjest_your_data)).setText(msg);
        ((EditText) activity.findViewById(R.id.adjest_your_phone)).setText("13800000000");
        saveButton(activity).performClick();
        assertEquals(activity.getString(R.string.adjest_result), ShadowToast.getTextOfLatestToast());
        waitUntil(activity::isFinishing);
        List<String> lines = Files.readAllLines(FEEDBACK_FILE.toPath());
        // Each stored line is one JSON object, and the newest is last.
        JSONObject last = new JSONObject(lines.get(lines.size() - 1));
        assertEquals(msg, last.getString("msg"));
        assertEquals("13800000000", last.getString("phone"));
        assertEquals("cookbook", last.getString("appid"));
        assertEquals("official", last.getString("channel"));
    }
}

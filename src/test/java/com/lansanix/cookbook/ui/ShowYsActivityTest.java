/*
 * Clicks each entry on the more tab and builds the intent it starts into an activity. The helper
 * returns the text of show_text_tv after back has closed the screen, and the test checks each
 * text's opening words.
 */
package com.lansanix.cookbook.ui;

import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.widget.TextView;

import com.lansanix.cookbook.AppTestBase;
import com.lansanix.cookbook.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * The documents and the food restraint list, opened from the more tab, readable and closable.
 */
@RunWith(RobolectricTestRunner.class)
public class ShowYsActivityTest extends AppTestBase {

    /**
     * Resolves the activity class by name from the intent's component, so one helper serves every
     * entry whatever screen it starts.
     */
    private static String openAndClose(MainActivity main, int entry) throws Exception {
        main.findViewById(entry).performClick();
        Intent intent = nextStarted();
        @SuppressWarnings("unchecked")
        Class<? extends Activity> screen = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
        Activity activity = Robolectric.buildActivity(screen, intent).setup().get();
        String text = ((TextView) activity.findViewById(R.id.show_text_tv)).getText().toString();
        activity.onBackPressed();
        assertTrue(activity.isFinishing());
        return text;
    }

    @Test
    public void documentsShowTheirTextAndClose() throws Exception {
        MainActivity main = startMain();
        // The tab is shown once, and the later entries reuse the same main activity.
        showTab(main, R.id.nv_more, R.id.more_private_xy_ret);
        assertTrue(openAndClose(main, R.id.more_private_xy_ret).startsWith("隐私政策"));
        assertTrue(openAndClose(main, R.id.more_user_xy_ret).startsWith("用户协议"));
        assertTrue(openAndClose(main, R.id.more_restraint_xy_ret).startsWith("食物相克"));
    }
}

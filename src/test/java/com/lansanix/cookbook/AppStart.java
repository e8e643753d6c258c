/*
 * Walks the app the way a user would, resolving each activity class from the intents the app
 * itself produces instead of naming them. The launcher comes from the manifest's launch intent and
 * the main screen from the intent the splash started, and then each bottom navigation item is
 * selected in turn. Between steps, waitUntil and settle run the main looper so requests to the
 * stub server can answer. Output goes to standard out as a depth-first dump of the visible texts.
 */
package com.lansanix.cookbook;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.bottomnavigation.BottomNavigationView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/**
 * Starts the app in Robolectric as a first-time user meets it and prints the text of each screen:
 * the launcher activity of the manifest, the consent dialog (accepted), then the main screen with
 * each of its four tabs. Not part of the test suite; the README's start command runs it.
 */
@RunWith(RobolectricTestRunner.class)
public class AppStart extends AppTestBase {

    @Test
    public void start() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        System.out.println("== application: " + app.getClass().getName());
        // The launcher as the manifest declares it; the unchecked cast assumes it names an
        // Activity.
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        @SuppressWarnings("unchecked")
        Class<? extends Activity> launcher = (Class<? extends Activity>) Class.forName(launch.getComponent().getClassName());
        Activity splash = Robolectric.buildActivity(launcher, launch).setup().get();
        print("launcher " + launcher.getSimpleName(), splash.getWindow().getDecorView());

        // Either outcome ends the wait: the consent dialog appears, or the splash finishes without
        // one.
        waitUntil(() -> ShadowDialog.getLatestDialog() != null || splash.isFinishing());
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog != null) {
            print("consent dialog", dialog.getWindow().getDecorView());
            System.out.println("-- tapping 同意");
            // tv_positive is the dialog's accept button; clicking it lets the splash go on.
            dialog.findViewById(R.id.tv_positive).performClick();
        }
        waitUntil(splash::isFinishing);
        // The intent the splash launched; building main from it keeps its extras.
        Intent next = shadowOf(splash).getNextStartedActivity();
        @SuppressWarnings("unchecked")
        Class<? extends Activity> mainClass = (Class<? extends Activity>) Class.forName(next.getComponent().getClassName());
        Activity main = Robolectric.buildActivity(mainClass, next).setup().get();
        BottomNavigationView navigation = main.findViewById(R.id.navigation);
        // Each menu item is selected in turn, with 3 s for its data to arrive before printing.
        for (int i = 0; i < navigation.getMenu().size(); i++) {
            navigation.setSelectedItemId(navigation.getMenu().getItem(i).getItemId());
            settle();
            print(mainClass.getSimpleName() + ", tab " + navigation.getMenu().getItem(i).getTitle(), main.getWindow().getDecorView());
        }
        // AppTestBase started the server before the class; this stops it once the walk is done.
        stopServer();
    }

    /** Lets the screen's requests answer and its lists fill. */
    private static void settle() {
        // A fixed wall-clock wait, well within waitUntil's 10 s limit, while the main looper keeps
        // idling.
        long end = System.currentTimeMillis() + 3000;
        waitUntil(() -> System.currentTimeMillis() > end);
    }

    private static void print(String title, View root) {
        System.out.println("== " + title);
        printTexts(root);
    }

    private static void printTexts(View view) {
        // A hidden or gone view is skipped together with its whole subtree.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        // EditText is checked first because it is also a TextView; its hint is printed in brackets
        // instead of its text.
        if (view instanceof EditText) {
            System.out.println("  [" + ((EditText) view).getHint() + "]");
        } else if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println("  " + ((TextView) view).getText());
        }
        // Only the item count is printed here; rows that are laid out are printed as children
        // below.
        if (view instanceof RecyclerView && ((RecyclerView) view).getAdapter() != null) {
            System.out.println("  (list of " + ((RecyclerView) view).getAdapter().getItemCount() + ")");
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                printTexts(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}

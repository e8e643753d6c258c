package com.lansanix.cookbook;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.lansanix.common.da.DyStar;
import com.lansanix.cookbook.db.SqlManager;
import com.lansanix.cookbook.ui.MainActivity;

import java.io.File;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.List;
import java.util.function.BooleanSupplier;
import java.util.stream.Collectors;

import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/**
 * Each test starts as a first run: no cached config file, no config in memory; the database
 * handle of the singleton is closed after each test. The stub server of stubs/ answers the app.
 */
public abstract class AppTestBase {
    /**
     * Must match where the app saves its config, or firstRun leaves an old file in place.
     */
    public static final File CONFIG_FILE = new File("/data/data/com.lansanix.cookbook/mpls/dtt.zd");
    /**
     * Passed to the stub server when it starts.
     */
    public static final File FEEDBACK_FILE = new File("target/feedback.txt");

    /** Loaded by the system class loader, so that all test classes share one server. */
    private static Class<?> server() throws Exception {
        return ClassLoader.getSystemClassLoader().loadClass("stubserver.StubServer");
    }

    @BeforeClass
    public static void startServer() throws Exception {
        // The data dir and the feedback path are relative to the working directory.
        server().getMethod("start", String.class, String.class).invoke(null, "stubs/server/data", FEEDBACK_FILE.getPath());
    }

    public static void stopServer() throws Exception {
        server().getMethod("stop").invoke(null);
    }

    @Before
    public void firstRun() throws Exception {
        // delete simply returns false when there is no file.
        CONFIG_FILE.delete();
        // Both steps are needed: deleting the file alone would leave the singleton's config in
        // memory.
        forgetConfig();
    }

    @After
    public void closeDb() {
        // The database singleton outlives each test, so its handle is closed here.
        SqlManager.get().destroy();
    }

    /** The recipes of the stub server's data: id, category_id, name, date, hot, tags, ... */
    public static List<String[]> recipes() {
        try {
            // Lines starting with '#' are skipped. split takes a regex, hence the escaped '|'.
            return Files.readAllLines(Paths.get("stubs/server/data/recipes.txt")).stream()
                    .filter(line -> !line.startsWith("#")).map(line -> line.split("\\|"))
                    .collect(Collectors.toList());
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    public static List<String> recipeNames() {
        // Field 2 is the name: id, category_id, name.
        return recipes().stream().map(r -> r[2]).collect(Collectors.toList());
    }

    /** MainActivity as the splash screen starts it, with the home tab shown. */
    public static MainActivity startMain() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Runs posted main-thread work so that the home tab shows.
        shadowOf(Looper.getMainLooper()).idle();
        return main;
    }

    /** Selects a tab of the main screen and waits until the view of that tab shows. */
    public static void showTab(MainActivity main, int tab, int view) {
        ((BottomNavigationView) main.findViewById(R.id.navigation)).setSelectedItemId(tab);
        // isShown also needs every parent to be visible, not only the view.
        waitUntil(() -> main.findViewById(view) != null && main.findViewById(view).isShown());
    }

    /** Forgets the config in memory, as a new start of the app does. */
    public static void forgetConfig() throws Exception {
        Field config = DyStar.class.getDeclaredField("config");
        config.setAccessible(true);
        // Sets the private field config to null. Renaming it in DyStar breaks every test.
        config.set(DyStar.get(), null);
    }

    /** The next activity that the app started, or null. */
    public static Intent nextStarted() {
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    /** Scrolls the list to an adapter position and returns its row view once it shows. */
    public static View row(RecyclerView list, int position) {
        waitUntil(() -> {
            // Scrolls on every try, because layout may take several passes before the row is
            // bound.
            list.scrollToPosition(position);
            return list.findViewHolderForAdapterPosition(position) != null;
        });
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    /** Runs the main looper until the condition holds, for at most 10 s. */
    public static void waitUntil(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 10000;
        // The condition runs on the test thread between looper runs.
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                // Fails the test instead of hanging.
                throw new AssertionError("timed out");
            }
            shadowOf(Looper.getMainLooper()).idle();
            try {
                // The short sleep gives the background request threads time to answer.
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }
}

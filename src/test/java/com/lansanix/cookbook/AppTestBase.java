package com.lansanix.cookbook;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.lansanix.common.da.DyStar;
import com.lansanix.cookbook.db.SqlManager;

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

/**
 * Each test starts as a first run: no cached config file, no config in memory; the database
 * handle of the singleton is closed after each test. The stub server of stubs/ answers the app.
 */
public abstract class AppTestBase {
    public static final File CONFIG_FILE = new File("/data/data/com.lansanix.cookbook/mpls/dtt.zd");
    public static final File FEEDBACK_FILE = new File("target/feedback.txt");

    /** Loaded by the system class loader, so that all test classes share one server. */
    @BeforeClass
    public static void startServer() throws Exception {
        ClassLoader.getSystemClassLoader().loadClass("stubserver.StubServer")
                .getMethod("start", String.class, String.class)
                .invoke(null, "stubs/server/data", FEEDBACK_FILE.getPath());
    }

    @Before
    public void firstRun() throws Exception {
        CONFIG_FILE.delete();
        Field config = DyStar.class.getDeclaredField("config");
        config.setAccessible(true);
        config.set(DyStar.get(), null);
    }

    @After
    public void closeDb() {
        SqlManager.get().destroy();
    }

    /** The recipe names of the stub server's data. */
    public static List<String> recipeNames() {
        try {
            return Files.readAllLines(Paths.get("stubs/server/data/recipes.txt")).stream()
                    .filter(line -> !line.startsWith("#")).map(line -> line.split("\\|")[2])
                    .collect(Collectors.toList());
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    /** Runs the main looper until the condition holds, for at most 10 s. */
    public static void waitUntil(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 10000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out");
            }
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }
}

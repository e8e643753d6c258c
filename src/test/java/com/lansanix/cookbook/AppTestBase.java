package com.lansanix.cookbook;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.lansanix.common.da.DyStar;
import com.lansanix.cookbook.db.SqlManager;

import java.io.File;
import java.lang.reflect.Field;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;

/**
 * Each test starts as a first run: no cached config file, no config in memory; the database
 * handle of the singleton is closed after each test.
 */
public abstract class AppTestBase {
    public static final File CONFIG_FILE = new File("/data/data/com.lansanix.cookbook/mpls/dtt.zd");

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

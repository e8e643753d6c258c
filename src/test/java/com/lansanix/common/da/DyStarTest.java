/*
 * Robolectric tests of DyStar's config cycle against the stub server. A first start fetches the
 * server's settings and writes them to CONFIG_FILE, and a later start reads that file until its
 * lreqt stamp is old enough. Each test begins with no file and no config in memory, as AppTestBase
 * sets up, and restart simulates a new launch of the app.
 */
package com.lansanix.common.da;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.lansanix.cookbook.AppTestBase;

import java.io.FileInputStream;
import java.io.InputStreamReader;
import java.nio.file.Files;
import java.util.Properties;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class DyStarTest extends AppTestBase {

    /**
     * Reads config.properties from the stub server's data directory, giving the values the
     * assertions expect from the server.
     */
    private static Properties settings() throws Exception {
        Properties settings = new Properties();
        try (InputStreamReader in = new InputStreamReader(new FileInputStream("stubs/server/data/config.properties"), "utf-8")) {
            settings.load(in);
        }
        return settings;
    }

    /** What the app reads at its next start: the file, not the config in memory. */
    private static void restart() throws Exception {
        forgetConfig();
        DyStar.get().initLoadCache(RuntimeEnvironment.getApplication());
    }

    @Test
    public void firstStartTakesTheServersSettingsAndSavesThem() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        DyStar.get().initLoadCache(app);
        assertTrue(DyStar.get().isad());
        assertEquals(settings().getProperty("kp_code"), DyStar.get().gother("kp_code"));
        assertEquals(settings().getProperty("app_name"), DyStar.get().gother("app_name"));

        // The file is stored XOR-ed byte by byte with UtilFile.XOR_KEY; applying the same XOR
        // again gives back the JSON text.
        byte[] saved = Files.readAllBytes(CONFIG_FILE.toPath());
        for (int i = 0; i < saved.length; i++) {
            saved[i] = (byte) (saved[i] ^ UtilFile.XOR_KEY);
        }
        JSONObject file = new JSONObject(new String(saved, "utf-8"));
        assertEquals("cookbook", file.getString("appkey"));
        assertEquals("official", file.getString("channel"));
        assertEquals(settings().getProperty("bann_code"), file.getString("bann_code"));
        // lreqt holds the time of the last request in milliseconds, and it must lie within the
        // last minute.
        assertTrue(System.currentTimeMillis() - file.getLong("lreqt") < 60000);
    }

    @Test
    public void savedSettingsServeUntilZqtMinutesHavePassed() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        DyStar.get().initLoadCache(app);
        // Changes only the config in memory; save writes it to the file, so the restart can tell
        // the file's value from the server's.
        DyStar.get().set("kp_code", "from-file");
        DyStar.get().save(app);
        restart();
        assertEquals("from-file", DyStar.get().gother("kp_code"));

        // Backdates lreqt by 31 minutes: the file now counts as too old, so restart asks the
        // server again and its kp_code replaces from-file.
        DyStar.get().set("lreqt", String.valueOf(System.currentTimeMillis() - 31 * 60 * 1000));
        DyStar.get().save(app);
        restart();
        assertEquals(settings().getProperty("kp_code"), DyStar.get().gother("kp_code"));
    }
}

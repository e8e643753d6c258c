package com.lansanix.common.util;

import org.json.JSONObject;

/**
 * Reads a value of a JSONObject, giving def when the key is missing, null or of another type.
 */
public class JsonUtil {

    public static int getInt(JSONObject json, String key, int def) {
        // optInt also parses numeric strings, so "7" gives 7. Anything else gives def.
        return json == null ? def : json.optInt(key, def);
    }

    public static String getString(JSONObject json, String key, String def) {
        // isNull is true both for a missing key and for JSON null, so both give def.
        if (json == null || json.isNull(key)) {
            return def;
        }
        // Values of other types come back as text, e.g. 5 gives "5".
        return json.optString(key, def);
    }

    public static boolean getBool(JSONObject json, String key, boolean def) {
        if (json == null || json.isNull(key)) {
            return def;
        }
        Object value = json.opt(key);
        if (value instanceof Number) {
            // intValue truncates: 0.5 counts as false, 2 as true.
            return ((Number) value).intValue() != 0;
        }
        String str = value.toString();
        // Only "true" in any case, or "1", count. "yes" or "0" give false, not def.
        return str.equalsIgnoreCase("true") || str.equals("1");
    }
}

package com.lansanix.common.da;

import android.content.Context;
import android.os.Build;

import com.lansanix.common.util.JsonUtil;
import com.lansanix.common.util.MyLog;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import org.json.JSONObject;

/**
 * Helpers for the config code: logging, JSON reads with defaults and one blocking HTTP call.
 */
public class DaUtil {
	/**
	 * The byte that the config answer is XOR-ed with, sent as the pd parameter.
	 */
	private static final int CONFIG_VERSION = 104;

	public static void log(String msg) {
		MyLog.d(msg);
	}

	public static void d(String msg) {
		MyLog.d(msg);
	}

	public static int getConfigVersion() {
		return CONFIG_VERSION;
	}

	public static boolean getBoolean(String key, boolean def, JSONObject json) {
		return JsonUtil.getBool(json, key, def);
	}

	public static long getLong(String key, long def, JSONObject json) {
		// json may be null. optLong gives def for a missing key, a JSON null or a non-numeric
		// value.
		return json == null ? def : json.optLong(key, def);
	}

	public static int getInt(String key, int def, JSONObject json) {
		return JsonUtil.getInt(json, key, def);
	}

	public static String getString(String key, String def, JSONObject json) {
		return JsonUtil.getString(json, key, def);
	}

	/**
	 * Puts the value unless it is null or already stored; true when the json changed.
	 */
	public static boolean putIfChanged(JSONObject json, String key, Object value) {
		try {
			// A null json throws here and is caught, so it reports no change.
			if (value == null || value.equals(json.opt(key))) {
				return false;
			}
			json.put(key, value);
			return true;
		} catch (Exception e) {
			// put throws for a NaN or infinite double. That also counts as no change.
			return false;
		}
	}

	/**
	 * Stores the device fields that the config request sends.
	 */
	public static void fillDeviceInfo(Context context, JSONObject json) {
		putIfChanged(json, "mode", Build.MODEL);
		// SDK_INT is stored as a string. An unchanged level then equals the stored value on the
		// next fill.
		putIfChanged(json, "api", String.valueOf(Build.VERSION.SDK_INT));
		putIfChanged(json, "brand", Build.BRAND);
		putIfChanged(json, "device", Build.DEVICE);
		putIfChanged(json, "board", Build.BOARD);
		putIfChanged(json, "pgname", context.getPackageName());
	}

	/**
	 * Sends params (a form body such as "&a=1&b=2") and returns the answer's body, or null when
	 * the request fails or the server does not answer 200.
	 */
	public static byte[] requestBytes(String url, String method, String params, int timeoutSeconds) {
		HttpURLConnection conn = null;
		try {
			conn = (HttpURLConnection) new URL(url).openConnection();
			conn.setRequestMethod(method);
			// Seconds become milliseconds: 30 gives 30000, both for connecting and for each read.
			conn.setConnectTimeout(timeoutSeconds * 1000);
			conn.setReadTimeout(timeoutSeconds * 1000);
			// Only POST sends a body. Params given with another method are not sent.
			if (params != null && method.equals("POST")) {
				conn.setDoOutput(true);
				conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
				try (OutputStream os = conn.getOutputStream()) {
					os.write(params.getBytes("utf-8"));
				}
			}
			// getResponseCode sends the request. Any code but 200 gives null, even another 2xx.
			if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
				log("request " + url + ">>" + conn.getResponseCode());
				return null;
			}
			try (InputStream is = conn.getInputStream()) {
				ByteArrayOutputStream bos = new ByteArrayOutputStream();
				byte[] buf = new byte[4096];
				// Copies until read returns -1 at the end of the body.
				for (int n = is.read(buf); n > 0; n = is.read(buf)) {
					bos.write(buf, 0, n);
				}
				return bos.toByteArray();
			}
		} catch (Exception e) {
			// A bad URL, a timeout or an I/O error all give null, logged with the message.
			log("request " + url + ">>" + e.getMessage());
			return null;
		} finally {
			// Runs on every path, the early null returns included.
			if (conn != null) {
				conn.disconnect();
			}
		}
	}
}

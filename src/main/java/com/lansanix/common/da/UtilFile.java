package com.lansanix.common.da;

import android.content.Context;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

public class UtilFile {
	public static  final String BASEFILENAME = "mpls";

	/**
	 * Only its low eight bits affect the result, because each XOR is cast back to a byte.
	 */
	public static  final  int XOR_KEY = 552;
	/**
	 * The directory is created on demand under the app's data folder.
	 */
	public static String getHomePath(Context context) {
		String home = "/data/data/" + context.getPackageName();
		home = home + "/" + BASEFILENAME;
		File file = new File(home);
		if (!file.exists() || file.isFile()) {
			file.mkdirs();
		}
		return home;
	}

	/**
	 * Returns null if the file is missing, and an empty array if it is empty. Read errors keep
	 * whatever bytes were already read.
	 */
	public static byte[] read(Context context, String filename) {
		String fn = getHomePath(context) + "/" + filename;
		DaUtil.log("fn=" + fn);
		if (!(new File(fn)).exists()) {
			DaUtil.log("fn=" + fn + ">>>NO");
			return null;
		}
		ByteArrayOutputStream bos = new ByteArrayOutputStream();
		InputStream is = null;
		try {
			byte[] buf = new byte[512];
			is = new FileInputStream(fn);
			for (int off = is.read(buf); off > 0; off = is.read(buf)) {
				if (off < buf.length) {
					bos.write(buf, 0, off);
				} else {
					bos.write(buf);
				}
			}

		} catch (Exception e) {
		}
		if (is != null) {
			try {
				is.close();
			} catch (Exception e) {
			}
		}
		byte[] bs = bos.toByteArray();
		for (int i = 0; i < bs.length; i++) {
			bs[i] = (byte) (bs[i] ^ XOR_KEY);
		}
		return bs;
	}

	/**
	 * Null or empty bytes delete the file and report success. Otherwise the caller's array is
	 * XORed in place before writing.
	 */
	public static boolean save(Context context, String filename, byte[] bytes) {
		String fn = getHomePath(context) + "/" + filename;
		boolean isok = false;
		OutputStream os = null;
		try {
			if (bytes == null || bytes.length <= 0) {
				new File(fn).delete();
				isok =true;
				return true;
			}
			os = new FileOutputStream(fn);
			for (int i = 0; i < bytes.length; i++) {
				bytes[i] = (byte) (bytes[i] ^ XOR_KEY);
			}
			os.write(bytes);
			isok = true;
		} catch (Exception e) {
			DaUtil.log("save:" + e.getMessage());
		}
		if (os != null) {
			try {
				os.close();
			} catch (Exception e) {
				isok = false;
			}
		}
		DaUtil.log("save:" + fn + ">>" + isok);
		return isok;
	}
}

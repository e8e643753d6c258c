/*
 * Inflates a whole gzip byte array in memory and decodes it as UTF-8; input without a gzip header
 * throws IOException when the stream is opened.
 */
package com.lansanix.common.util;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.zip.GZIPInputStream;

public class GZIPUtils {

    /**
     * Unzips a gzip body and reads it as UTF-8 text.
     */
    public static String uncompressToString(byte[] bytes) throws IOException {
        // Closing the gzip stream also closes the byte array stream under it.
        try (GZIPInputStream in = new GZIPInputStream(new ByteArrayInputStream(bytes))) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buf = new byte[4096];
            for (int n = in.read(buf); n > 0; n = in.read(buf)) {
                out.write(buf, 0, n);
            }
            return out.toString("utf-8");
        }
    }
}

/*
 * Computes the standard CRC-32 checksum of a byte range, a whole array or a file's contents,
 * returned as a long from 0 to 2^32 - 1.
 */
package app.util;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.zip.CRC32;

public final class Crc32Util {
    public static long crc32Range(byte[] data, int start, int length) {
        CRC32 crc = new CRC32();
        crc.update(data, start, length);
        return crc.getValue();
    }

    public static long crc32(byte[] data) {
        return crc32Range(data, 0, data.length);
    }

    public static long crc32File(File file) throws IOException {
        FileInputStream in = new FileInputStream(file);
        byte[] buf = new byte[256 * 256];
        CRC32 crc = new CRC32();
        try {
            int read;

            // Reads in 64 KB chunks until end of stream; an empty file gives 0, errors are printed
            // and rethrown, and the stream is closed in every case.
            while ((read = in.read(buf)) != -1) {
                crc.update(buf, 0, read);
            }
        } catch (Exception e) {
            e.printStackTrace();
            throw e;
        } finally {
            in.close();
        }
        return crc.getValue();
    }
}

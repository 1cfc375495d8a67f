/*
 * Joins string arrays into one string, plain or quoted, and converts text to UTF-8 bytes.
 */
package app.util;

import java.io.UnsupportedEncodingException;

public final class StringUtil {
    public static String join(String[] parts, String separator) {
        if (parts == null) {
            return null;
        }
        int partCount = parts.length;
        int separatorLength = separator == null || separator.equals("") ? 0 : separator.length();
        // The capacity is only a size hint taken from the first part: parts ab and c with ;
        // reserve (1 + 2) * 2 = 6 chars and produce ab;c.
        int capacity = partCount == 0 ? 0 : (separatorLength + (parts[0] == null ? 16 : parts[0].length()))
                * partCount;
        StringBuilder b = new StringBuilder(capacity);
        for (int i = 0; i < partCount; i++) {
            if (i > 0) {
                b.append(separator);
            }
            // A null part adds nothing but its separator stays, so a, null, b joined with a comma
            // gives a,,b.
            if (parts[i] != null) {
                b.append(parts[i]);
            }
        }
        return b.toString();
    }

    public static String joinQuoted(String[] parts) {
        int partCount = parts.length;
        int capacity = (partCount * ((parts[0] == null ? "null".length() : parts[0].length()) + 3));
        StringBuilder b = new StringBuilder(capacity);
        for (int i = 0; i < partCount; i++) {
            if (i > 0) {
                b.append(',');
            }
            b.append('"');
            // A null part is written as the text null inside the quotes.
            b.append(parts[i]);
            b.append('"');
        }
        return b.toString();
    }

    public static byte[] toUtf8Bytes(String text) {
        try {
            return text.getBytes("utf-8");
        } catch (UnsupportedEncodingException e) {
            // UTF-8 support is required on every Java platform, so this is not expected to be
            // reached.
            throw new AssertionError(e);
        }
    }
}

/*
 * Resolves a host name to its IP address strings with a blocking lookup, returning all of them,
 * the first one, or all joined with semicolons.
 */
package app.util;

import java.net.InetAddress;
import java.net.UnknownHostException;

public final class DnsUtil {
    public static String[] resolveAll(String name) {
        InetAddress[] inetAddresses = null;
        try {
            inetAddresses = InetAddress.getAllByName(name);
        } catch (UnknownHostException e) {
            e.printStackTrace();
            // An unknown host gives an empty array, not null, so resolveFirst then returns null
            // and resolveJoined returns an empty string.
            return new String[0];
        }
        String[] ipStrings = new String[inetAddresses.length];
        for (int i = 0; i < ipStrings.length; i++) {
            ipStrings[i] = inetAddresses[i].getHostAddress();
        }
        return ipStrings;
    }

    public static String resolveFirst(String name) {
        String[] allResolved = resolveAll(name);
        if (allResolved == null || allResolved.length == 0) {
            return null;
        }
        return allResolved[0];
    }

    public static String resolveJoined(String name) {
        return StringUtil.join(resolveAll(name), ";");
    }
}

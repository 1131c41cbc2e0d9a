package network.dns;

import javax.net.ssl.HostnameVerifier;

/**
 * Process-wide network settings: whether https is to be sent as plain http, and the hostname
 * verifier of the last client built.
 */
public final class DnsSettings {
    private static volatile boolean httpOnly;
    private static volatile HostnameVerifier hostnameVerifier;

    public static boolean isHttpOnly() {
        return httpOnly;
    }

    public static void setHostnameVerifier(HostnameVerifier verifier) {
        hostnameVerifier = verifier;
    }
}

package network.dns;

import java.net.InetAddress;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Keeps the last addresses each host resolved to, so a later failed lookup can fall back to them.
 */
public final class HostLookup {
    private static final ConcurrentHashMap<String, List<InetAddress>> cache = new ConcurrentHashMap<>();

    public static List<InetAddress> lookup(String host, String key, List<InetAddress> resolved) {
        if (resolved != null && !resolved.isEmpty()) {
            cache.put(key, new ArrayList<>(resolved));
        }
        return resolved;
    }

    public static List<InetAddress> lookupCached(String host) {
        return cache.get(host);
    }
}

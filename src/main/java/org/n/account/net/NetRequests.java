package org.n.account.net;

/**
 * Cancels running account requests by path.
 */
public final class NetRequests {
    public static void cancel(String path) {
        NetClient client = instanceOrNull();
        if (client != null) {
            client.cancel(path);
        }
    }

    private static NetClient instanceOrNull() {
        return NetClient.instance;
    }
}

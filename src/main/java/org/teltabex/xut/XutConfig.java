package org.teltabex.xut;

/**
 * What the environment report is sent with: the fake IP it reports and the request path after
 * the built-in server address.
 */
public final class XutConfig {
    private final String fakeIp;
    private final String requestPath;

    public XutConfig(String fakeIp, String requestPath) {
        this.fakeIp = fakeIp;
        this.requestPath = requestPath;
    }

    public String getFakeIp() {
        return fakeIp;
    }

    public String getRequestPath() {
        return requestPath;
    }
}

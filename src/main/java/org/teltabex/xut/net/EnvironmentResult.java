package org.teltabex.xut.net;

import java.util.HashMap;

/**
 * The decoded answer to the environment report.
 */
public final class EnvironmentResult {
    public final HashMap<String, String> params;
    public final String data;
    public final int value;
    public final String text;
    public final byte flag;

    public EnvironmentResult(HashMap<String, String> params, String data, int value, String text, byte flag) {
        this.params = params;
        this.data = data;
        this.value = value;
        this.text = text;
        this.flag = flag;
    }
}

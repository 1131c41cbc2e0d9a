package com.chaos.library;

/**
 * Entry of the page's JS calls into the native side.
 */
public class ChaosBridge {
    private final PluginManager pluginManager;

    public ChaosBridge(PluginManager pluginManager) {
        this.pluginManager = pluginManager;
    }

    public String jsExec(String service, String action, String args, String callbackId) {
        return pluginManager.exec(service, action, args, callbackId);
    }

    /** Tells the page that the network type changed. */
    public void onNetWorkStatusChanage(int currentNetType, int lastNetType, int status) {
        pluginManager.sendJavascript("window.chaos&&chaos.fireEvent('networkchange',{current:" + currentNetType
                + ",last:" + lastNetType + ",status:" + status + "})");
    }
}

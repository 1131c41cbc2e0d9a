package org.obvabex.common.net;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import java.net.NetworkInterface;
import java.util.ArrayList;
import java.util.Enumeration;

/**
 * Facts about the active network, read from ConnectivityManager.
 */
public final class NetworkInfoUtil {

    public static boolean isNetworkConnected(Context context) {
        NetworkInfo info = activeNetwork(context);
        return info != null && info.isConnected();
    }

    /**
     * 0 none, 1 wifi, 2 mobile, 3 other.
     */
    public static byte getConnectionType(Context context) {
        NetworkInfo info = activeNetwork(context);
        if (info == null || !info.isConnected()) {
            return 0;
        }
        switch (info.getType()) {
            case ConnectivityManager.TYPE_WIFI:
                return 1;
            case ConnectivityManager.TYPE_MOBILE:
                return 2;
            default:
                return 3;
        }
    }

    private static NetworkInfo activeNetwork(Context context) {
        try {
            ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            return cm == null ? null : cm.getActiveNetworkInfo();
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * True when the active network is a VPN.
     */
    public static boolean isVpn(Context context) {
        NetworkInfo info = activeNetwork(context);
        return info != null && info.getType() == ConnectivityManager.TYPE_VPN;
    }

    /**
     * True when a system HTTP proxy is set.
     */
    public static boolean isProxy() {
        String host = System.getProperty("http.proxyHost");
        return host != null && host.length() > 0;
    }

    /**
     * The device's network interfaces that have a hardware address.
     */
    public static ArrayList<NetworkInterfaceInfo> getNetworkInterfaceHwList() {
        ArrayList<NetworkInterfaceInfo> list = new ArrayList<>();
        try {
            Enumeration<NetworkInterface> interfaces = NetworkInterface.getNetworkInterfaces();
            while (interfaces != null && interfaces.hasMoreElements()) {
                NetworkInterface networkInterface = interfaces.nextElement();
                byte[] mac = networkInterface.getHardwareAddress();
                if (mac == null || mac.length == 0) {
                    continue;
                }
                StringBuilder sb = new StringBuilder();
                for (byte b : mac) {
                    if (sb.length() > 0) {
                        sb.append(':');
                    }
                    sb.append(String.format("%02x", b));
                }
                list.add(new NetworkInterfaceInfo(networkInterface.getName(), sb.toString(), networkInterface.isUp()));
            }
        } catch (Exception e) {
        }
        return list;
    }

    public static final class NetworkInterfaceInfo {
        public final String name;
        public final String macAddr;
        public final boolean isUp;

        NetworkInterfaceInfo(String name, String macAddr, boolean isUp) {
            this.name = name;
            this.macAddr = macAddr;
            this.isUp = isUp;
        }
    }
}

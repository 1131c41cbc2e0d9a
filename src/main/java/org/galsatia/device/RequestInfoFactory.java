/*
 * Builds a ClientInfo from device, app and network parts, each gathered from the Android context
 * and the InfoSource. The source's FieldFlags gate the optional fields: when a bit is clear the
 * value is not collected and stays at a default such as null, false, -1 or "N/A". Several lookups
 * swallow failures and keep that default.
 */
package org.galsatia.device;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkCapabilities;
import android.net.NetworkInfo;
import android.net.Proxy;
import android.os.Build;
import android.os.SystemClock;
import android.text.TextUtils;

import androidx.core.content.ContextCompat;

import java.util.Calendar;
import java.util.List;

import org.obvabex.common.XalContext;
import org.obvabex.common.net.NetworkInfoUtil;
import org.obvabex.common.utils.AdvertisingIdClientHelper;
import org.obvabex.common.utils.ContextHelper;
import org.obvabex.common.utils.GPUtil;
import org.obvabex.common.utils.Hex;
import org.obvabex.common.utils.PackageInfoUtil;
import org.galsatia.FieldFlags;
import org.galsatia.request.ClientInfo;
import org.galsatia.request.InfoSource;

public final class RequestInfoFactory {

    /**
     * 创建一个ClientInfo
     *
     * @param context Context
     * @return 一个ClientInfo的实例
     */
    public static ClientInfo create(Context context, InfoSource source) {
        // buildAppInfo returns null when the app's own PackageInfo can't be read, and that null is
        // passed into ClientInfo unchanged.
        ClientInfo.DeviceInfo deviceInfo = buildDeviceInfo(context, source);
        ClientInfo.AppInfo appInfo = buildAppInfo(context, source);
        ClientInfo.NetworkInfo networkInfo = buildNetworkInfo(context, source);
        return new ClientInfo(deviceInfo, appInfo, networkInfo);
    }

    private static ClientInfo.AppInfo buildAppInfo(Context context, InfoSource source) {
        FieldFlags flags = source.getFieldFlag();

        String appId = source.getAppId();
        String version = source.getVersion();
        String moduleName = source.getModuleName();

        // 当前应用的包名和版本号
        String packageName = context.getPackageName();
        int versionCode;
        long firstInstallTime;
        long lastUpdatedTime;

        String installerPackageName;
        int flag;
        String channelId;
        String uuid;

        PackageManager pm = context.getPackageManager();
        PackageInfo packageInfo = null;
        // Any failure here leaves packageInfo null, which makes the whole AppInfo null.
        try {
            //noinspection deprecation
            packageInfo = pm.getPackageInfo(packageName, 0);
        } catch (Exception ignored) {
        }
        if (packageInfo == null) {
            return null;
        }

        // The version code comes from PackageInfoUtil, while the install and update times come
        // from the PackageInfo just fetched.
        versionCode = PackageInfoUtil.getSelfVersionCode(context);
        firstInstallTime = packageInfo.firstInstallTime;
        lastUpdatedTime = packageInfo.lastUpdateTime;

        // 获取安装渠道
        installerPackageName = pm.getInstallerPackageName(packageName);
        channelId = source.getChannelId();
        // Bit 512 gates the uuid, sent as a hex string of the source's bytes.
        uuid = flags.isSet(512)
                ? Hex.encodeHexString(source.getUuid()) : null;
        // Bit 0 means the app is a system app and bit 1 means INSTALL_PACKAGES is granted; both
        // stay 0 unless bit 2048 is set. A system app holding the permission gives 3, narrowed to
        // short.
        flag = 0;
        if (flags.isSet(2048)) {
            flag |= ((packageInfo.applicationInfo.flags & ApplicationInfo.FLAG_SYSTEM) != 0) ? 1 : 0;
            flag |= (ContextCompat.checkSelfPermission(context, "android.permission.INSTALL_PACKAGES")
                    == PackageManager.PERMISSION_GRANTED) ? 2 : 0;
        }

        List<String> traceIds = source.getTraceIds();
        String openIds = source.getOpenIds();
        String xalAppId = XalContext.getAppId();
        String xalAppSecret = source.getAppSecret();

        return new ClientInfo.AppInfo(
                appId, version, moduleName,
                packageName, versionCode, channelId,
                uuid,
                installerPackageName, firstInstallTime, lastUpdatedTime,
                (short) flag, traceIds, openIds, xalAppId, xalAppSecret);
    }

    private static ClientInfo.DeviceInfo buildDeviceInfo(Context context, InfoSource source) {

        FieldFlags flags = source.getFieldFlag();

        // Bit 2 gates the Android ID and bit 131072 the advertising ID; the advertising ID is the
        // helper's static field as it stands at this moment.
        String androidId = flags.isSet(2)
                ? CommonUtils.getAndroidId(context) : null;

        String googleId = flags.isSet(131072)
                ? AdvertisingIdClientHelper.advertisingId : null;

        // 电量信息
        context.registerReceiver(null, new IntentFilter(Intent.ACTION_BATTERY_CHANGED));

        String languageTag = source.getLanguageTag();
        // An empty tag from the source falls back to the first locale of LocaleListCompat.getDefault().
        String langTag = TextUtils.isEmpty(languageTag) ? androidx.core.os.LocaleListCompat.getDefault().get(0).toString() : languageTag;

        String sessionId = source.getSessionId();

        long currentTime = System.currentTimeMillis();
        Calendar calendar = Calendar.getInstance();
        // The zone offset at the current instant, including daylight saving, converted from
        // milliseconds to minutes. For example, UTC+5:30 gives 19800000 / 1000 / 60 = 330, and
        // zones west of UTC give negative values.
        short rawOffset = (short) (calendar.getTimeZone()
                .getOffset(calendar.getTimeInMillis())
                / 1000 / 60);

        // The SDK level is always sent, while the release string needs bit 8192.
        int sdkVersion = Build.VERSION.SDK_INT;
        String androidVersion = null;
        if (flags.isSet(8192)) {
            androidVersion = Build.VERSION.RELEASE;
        }

        boolean allowThirdPartyApps = false;
        if (flags.isSet(262144)) {
            allowThirdPartyApps = GPUtil.canInstallNonMarketApp(context);
        }

        // Milliseconds since boot, including deep sleep, when bit 64 is set; otherwise -1.
        long elapsedRealTime = -1;
        if (flags.isSet(64)) {
            elapsedRealTime = SystemClock.elapsedRealtime();
        }

        PackageManager pm = context.getPackageManager();
        // Keeps "N/A" when bit 128 is clear or the lookup throws, for example when the package is
        // not installed; bit 256 gates the second lookup the same way.
        String playVersion = "N/A";
        if (flags.isSet(128)) {
            try {
                playVersion = pm.getPackageInfo("com.android.vending", 0).versionName;
            } catch (Throwable throwable) {
                /* ignore */
            }
        }

        String gsfVersion = "N/A";
        if (flags.isSet(256)) {
            try {
                gsfVersion = pm.getPackageInfo("com.google.android.gms", 0).versionName;
            } catch (Throwable throwable) {
                /* ignore */
            }
        }

        return new ClientInfo.DeviceInfo(
                context,
                androidId, googleId,
                langTag, sessionId,
                currentTime, rawOffset,
                sdkVersion, androidVersion,
                allowThirdPartyApps, elapsedRealTime, playVersion, gsfVersion);
    }

    private static ClientInfo.NetworkInfo buildNetworkInfo(Context context, InfoSource source) {

        FieldFlags flags = source.getFieldFlag();

        // Uses the interface name supplied by the source. When it is null, the active network's
        // type name is used instead, but only if ACCESS_NETWORK_STATE is granted; otherwise it
        // stays null.
        String iface = source.interfaceName;
        boolean useVpn = false, useProxy = false;
        int connectType = -1;

        if (null == iface) {
            try {
                ConnectivityManager connMgr = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
                if (ContextCompat.checkSelfPermission(context, "android.permission.ACCESS_NETWORK_STATE")
                        == PackageManager.PERMISSION_GRANTED) {
                    NetworkInfo networkInfo = connMgr.getActiveNetworkInfo();
                    if (null != networkInfo) {
                        iface = networkInfo.getTypeName();
                    }
                }
            } catch (Exception ignore) {
            }
        }

        boolean hasVpnTransport = false;
        // Bit 4 enables VPN detection, chosen by API level. From API 23 the active network's
        // capabilities are checked, API 21 and 22 use the loop below, and older levels only test
        // whether the interface name starts with "tun".
        if (flags.isSet(4)) {
            ConnectivityManager connMgr = (ConnectivityManager) ContextHelper.getSystemService(context, Context.CONNECTIVITY_SERVICE);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                Network network = connMgr.getActiveNetwork();
                if (network != null) {
                    NetworkCapabilities networkCapabilities = connMgr.getNetworkCapabilities(network);
                    if (networkCapabilities != null) {
                        hasVpnTransport = networkCapabilities.hasTransport(NetworkCapabilities.TRANSPORT_VPN);
                    }
                }
            } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                // API 21 and 22 walk every connected network. The flag is set when any of them
                // reports a VPN transport.
                Network[] networks = connMgr.getAllNetworks();
                if (null != networks && networks.length > 0) {
                    for (Network nw : networks) {
                        NetworkInfo info = connMgr.getNetworkInfo(nw);
                        if (null != info && info.isConnected()) {
                            NetworkCapabilities networkCapabilities = connMgr.getNetworkCapabilities(nw);
                            if (networkCapabilities != null) {
                                hasVpnTransport |= networkCapabilities.hasTransport(NetworkCapabilities.TRANSPORT_VPN);
                            }
                        }
                    }
                }
            } else {
                if (!TextUtils.isEmpty(iface)) {
                    hasVpnTransport = iface.startsWith("tun");
                }
            }
            useVpn = hasVpnTransport;
        }
        // Bit 8 reports a proxy when the system default proxy host is non-empty.
        if (flags.isSet(8)) {
            String proxyHost = Proxy.getDefaultHost();
            useProxy = !TextUtils.isEmpty(proxyHost);
        }
        // Bit 16 sends the connection type. A value of 0 from the source is treated as not
        // supplied and replaced by a fresh query; with the bit clear the value stays -1.
        if (flags.isSet(16)) {
            connectType = source.connectionType;
            if (connectType == 0) {
                connectType = NetworkInfoUtil.getConnectionType(context);
            }
        }
        return new ClientInfo.NetworkInfo(useVpn, useProxy, connectType);
    }
}

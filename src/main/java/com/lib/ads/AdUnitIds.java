/*
 * Holds a fixed set of ad unit ID strings in a lazily created singleton. The constructor copies
 * each field into a HashMap under a string key, and getUnitId looks IDs up by that key. The map
 * keys do not always follow the field names; for example "interstitial_unit_id" yields
 * interstitialCpuUnitId and "interstitial_rubbish_unit_id" yields interstitialJunkUnitId. So
 * callers must pass exactly the keys listed in the constructor.
 */
package com.lib.ads;

import android.text.TextUtils;

import java.util.HashMap;

public class AdUnitIds {

    /**
     * Fields are public and final, so callers can read an ID directly or through getUnitId and get
     * the same string.
     */
    public final String boostResultUnitId = "FC-BoostRes-S-0043";
    public final String junkResultUnitId = "FC-CleanRes-S-0042";
    public final String cpuResultUnitId = "FC-CpuRes-S-0044";
    public final String notificationCleanerUnitId = "FC-NotiCleanRes-S-0045";
    public final String specialCleanResultUnitId = "FC-SpecialCRes-S-0041";
    public final String appLockerNativeUnitId = "FC-APPLocker-Native-0046";
    public final String oneTapUnitId = "FC-OneTapRes-S-0024";

    public final String interstitialCpuUnitId = "FC-CpuRes-Inter-0034";
    public final String interstitialBoostUnitId = "FC-BoostRes-Inter-0036";
    public final String interstitialJunkUnitId = "FC-CleanRes-Inter-0038";
    public final String interstitialNotifyCleanerUnitId = "FC-NotiCleanerRes-Inter-047";

    public final String junkResultBigUnitId = "FC-CleanRes-FullScreen-0039";
    public final String boostResultBigUnitId = "FC-BoostRes-FullScreen-0037";
    public final String notifyCleanerResultBigUnitId = "FC-NotiCleanerRes-FullScreen-048";
    public final String cpuResultBigUnitId = "FC-CpuRes-FullScreen-0035";

    public final String safeBrowserUnitId = "SE-SecBroMainSearch-Native-0022";
    public final String gameMasterUnitId = "FC-GameMain-Native-0049";

    public final String interstitialBatterySaverUnitId = "FC-BatteryRes-Inter-0050";
    public final String batterySaverBigUnitId = "FC-BatteryRes-FullScreen-0051";
    public final String batterySaverUnitId = "FC-BatteryRes-Native-0052";

    public final String specialCleanBigUnitId = "FC-WhatsApp-Native-0053";

    /**
     * volatile is what makes the double-checked locking in getInstance publish a fully constructed
     * instance to other threads.
     */
    private volatile static AdUnitIds instance = null;
    /**
     * The map is filled once in the constructor and is not modified anywhere in this class
     * afterwards.
     */
    private HashMap<String, String> unitIdMap;

    private AdUnitIds() {
        unitIdMap = new HashMap<>();
        unitIdMap.put("boost_result_unit_id", boostResultUnitId);
        unitIdMap.put("junk_result_unit_id", junkResultUnitId);
        unitIdMap.put("cpu_result_unit_id", cpuResultUnitId);
        unitIdMap.put("notification_cleaner_unit_id", notificationCleanerUnitId);
        unitIdMap.put("special_clean_result_unit_id", specialCleanResultUnitId);
        unitIdMap.put("interstitial_unit_id", interstitialCpuUnitId);
        unitIdMap.put("interstitial_boost_unit_id", interstitialBoostUnitId);
        unitIdMap.put("interstitial_rubbish_unit_id", interstitialJunkUnitId);
        unitIdMap.put("interstitial_notifycleaner_unit_id", interstitialNotifyCleanerUnitId);
        unitIdMap.put("junk_result_big_ads_unit_id", junkResultBigUnitId);
        unitIdMap.put("boost_result_big_ads_unit_id", boostResultBigUnitId);
        unitIdMap.put("notification_cleaner_result_big_unit_id", notifyCleanerResultBigUnitId);
        unitIdMap.put("cpu_result_big_ads_unit_id", cpuResultBigUnitId);
        unitIdMap.put("uid_safe_browser", safeBrowserUnitId);
        unitIdMap.put("game_master_unit_id", gameMasterUnitId);
        unitIdMap.put("interstitial_batterysaver_unit_id", interstitialBatterySaverUnitId);
        unitIdMap.put("battery_saver_big_unit_id", batterySaverBigUnitId);
        unitIdMap.put("battery_saver_unit_id", batterySaverUnitId);
        unitIdMap.put("special_clean_result_big_ads_unit_id", specialCleanBigUnitId);
    }

    /**
     * The unsynchronized first check skips the lock once the instance exists. The second check
     * inside the lock stops two racing threads from each building an instance.
     */
    public static AdUnitIds getInstance() {
        if (instance == null) {
            synchronized (AdUnitIds.class) {
                if (instance == null) {
                    instance = new AdUnitIds();
                }
            }
        }
        return instance;
    }

    public final String getUnitId(String key) {
        if (unitIdMap != null || !TextUtils.isEmpty(key)) {
            if (unitIdMap.containsKey(key)) {
                return unitIdMap.get(key);
            }
        }

        // Any key not in the map gets an empty string rather than null.
        return "";
    }

}

/*
 * Sends a status report bundle on its own "up_ch" HandlerThread. scheduleUpload debounces message
 * 7, which carries a freshly built UploadSchedule and the scene code, and sends it after a 5000 ms
 * delay. The handler drops the report when there is no network, no schedule or an active upload
 * limit. Otherwise it asks the schedule's strategy whether enough time has passed, using counters
 * and the last upload time kept in PrefStore. When the strategy agrees, it adds URL, device,
 * dependency and GMS data to the AppComponents bundle, depending on sampling switches, and hands
 * it to UploadRequestSender.
 */
package app.analytics.channel;

import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;

import app.limit.UploadLimiter;
import app.schedule.LogSession;
import app.schedule.ScheduleConfig;
import app.schedule.UploadResultHandler;
import app.stats.AppComponents;
import app.upload.UploadRequestSender;

import java.util.Map;

import org.zenlatec.analytics.FeatureFlag;
import org.zenlatec.analytics.biz.EventLogger;
import org.zenlatec.analytics.biz.ServerUrls;
import org.zenlatec.analytics.biz.UploadConfig;
import org.zenlatec.analytics.biz.core.domain.UploadSchedule;
import org.zenlatec.analytics.util.AppPackageUtil;
import org.zenlatec.analytics.util.PrefStore;
import org.zenlatec.analytics.util.SamplingPolicy;
import org.obvabex.common.XalContext;
import org.obvabex.common.net.NetworkInfoUtil;
import org.obvabex.common.utils.DependencyInfoReader;

public final class UploadScheduler extends ChannelConfig {

    /**
     * Bound to the "up_ch" looper, so all message 7 work runs serially off the caller's thread.
     */
    private Handler handler;

    public UploadScheduler() {
        HandlerThread thread = new HandlerThread("up_ch");
        thread.start();
        //noinspection ConstantConditions
        handler = new Handler(thread.getLooper()) {
            @Override
            public final void handleMessage(Message msg) {

                // Only message 7 is handled; any other message is ignored.
                if (msg.what == 7) {
                    LogSession session = new LogSession();
                    Bundle bundle = msg.getData();
                    // Returning here, before anything is written to preferences, leaves the last
                    // upload time unchanged, so a later scheduleUpload can try again.
                    if (!NetworkInfoUtil.isNetworkConnected(XalContext.getContext())) {
                        return;
                    }
                    if (bundle == null || !bundle.containsKey("b_k_s_d"))
                        return;
                    final UploadConfig config = AppComponents.Holder.get().config;
                    // When the limiter reports a limit, state 7 is reported and nothing is sent or
                    // stored.
                    if (UploadLimiter.isLimited(config)) {
                        EventLogger.reportState(7);
                        return;
                    }
                    UploadSchedule samplingRate = (UploadSchedule) bundle.getParcelable("b_k_s_d");
                    final SharedPreferences prefs = PrefStore.get();
                    // Both counters default to 0 when absent; lastResult is also handed to the
                    // result handler below.
                    int lastResult = prefs.getInt("u_s_f_c", 0);
                    int successCount = prefs.getInt("u_s_s_c", 0);
                    if (samplingRate == null) {
                        return;
                    }
                    // Elapsed time is now minus l_s_u_t; with no stored time the default 0 makes
                    // it equal to the current epoch milliseconds.
                    if (samplingRate.strategy.shouldUpload(System.currentTimeMillis() - prefs.getLong("l_s_u_t", 0), lastResult, successCount)) {
                        final SharedPreferences.Editor editor = prefs.edit();
                        // The new timestamp is staged before sending and applied at the end even
                        // if the bundle is empty, so the strategy waits again either way.
                        editor.putLong("l_s_u_t", System.currentTimeMillis());
                        Bundle data = AppComponents.Holder.get().getBundle();
                        if (data.size() > 0) {
                            if (config != null && SamplingPolicy.allowServerUrls(XalContext.getContext())) {
                                data.putString("adv_url", ServerUrls.getAdvUrl(config.options));
                                data.putString("product_url", ServerUrls.getProductUrl(config.options));
                            }
                            data.putString("alex_version", "2.2.12");
                            if (ServerUrls.shouldReportDeviceInfo(XalContext.getContext())) {
                                data.putString("vad_app_name_acm", AppPackageUtil.getAppName(XalContext.getContext()));
                                data.putString("vad_device_model_acm", Build.MODEL);
                                data.putString("vad_platform_type_acm", "Android");
                            }
                            // Each dependency entry becomes a string under its key plus "_dp_v".
                            if (ServerUrls.shouldReportDeviceInfo(XalContext.getContext())
                                    || SamplingPolicy.allowDependencyInfo(XalContext.getContext())) {
                                Map<String, String> dependence = DependencyInfoReader.readDependencyInfoMap();
                                for (Map.Entry<String, String> entry : dependence.entrySet()) {
                                    String channelString = entry.getKey();
                                    String channelVersionString = entry.getValue();
                                    data.putString(channelString + "_dp_v", channelVersionString);
                                }
                            }
                            if (SamplingPolicy.allowGmsVersion(XalContext.getContext())) {
                                // Both package lookups run before either put, so if either package
                                // is missing neither version is added and the Throwable is
                                // swallowed.
                                try {
                                    PackageManager pm = XalContext.getContext().getPackageManager();
                                    PackageInfo gmsInfo = pm.getPackageInfo("com.google.android.gms", 0);
                                    PackageInfo gpInfo = pm.getPackageInfo("com.android.vending", 0);
                                    data.putString("gms_version", gmsInfo.versionName);
                                    data.putString("gp_version", gpInfo.versionName);
                                } catch (Throwable e) {

                                }
                            }
                            // The result handler receives the same prefs, editor and lastResult
                            // read above.
                            UploadRequestSender.send(data, config, new UploadResultHandler(session, editor, prefs, lastResult));
                        }
                        editor.apply();
                    }
                }
            }
        };
    }

    /**
     * Removing pending message 7 before posting means calls within 5000 ms collapse into one send,
     * carrying the schedule and scene of the last call.
     */
    public final void scheduleUpload(final int fromScene) {

        if (!FeatureFlag.ENABLE_ALEX.isOn()) {
            return;
        }

        handler.removeMessages(7);

        Bundle bundle = new Bundle();
        UploadSchedule policy = UploadSchedule.create(new ScheduleConfig());
        bundle.putParcelable("b_k_s_d", policy);
        bundle.putInt("b_k_s_f_s", fromScene);
        Message msg = handler.obtainMessage();
        msg.what = 7;
        msg.setData(bundle);
        handler.sendMessageDelayed(msg, 5000);
    }

    @Override
    public final int getChannelType() {
        return 3;
    }

    /**
     * This channel has no name or log table; nothing in this class reads them.
     */
    @Override
    public final String getChannelName() {
        return null;
    }

    @Override
    public final String getLogTableName() {
        return null;
    }
}

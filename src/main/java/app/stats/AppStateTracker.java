/*
 * Dispatches app and process state events, encoded as a bitmask under "a_bg_cad_key", to the
 * channels held by AppComponents.Holder. Each bit is tested independently in a fixed order, so one
 * event can trigger several actions. Some bits upload or flush channels, and some forward bounded
 * durations to PbChannel's handler as messages 13, 16 and 17. Others schedule 300 ms delayed tasks
 * that log process start counts, process durations, live time or screen-on time through
 * EventLogger. Those tasks are throttled by timestamps kept in PrefStore, and processCounts keeps
 * a per-process count of starts minus deaths under lock.
 */
package app.stats;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Message;
import android.util.Pair;

import app.analytics.channel.AbChannel;
import app.analytics.channel.LogBatcher;
import app.analytics.channel.PbChannel;
import app.analytics.channel.UploadScheduler;
import app.trigger.EventTrigger;

import bolts.Continuation;
import bolts.Task;

import java.util.Collections;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;

import org.zenlatec.analytics.FeatureFlag;
import org.zenlatec.analytics.Flags;
import org.zenlatec.analytics.biz.EventLogger;
import org.zenlatec.analytics.util.DelayedTask;
import org.zenlatec.analytics.util.PrefStore;
import org.zenlatec.analytics.util.ProcessTimeStore;
import org.zenlatec.analytics.util.SamplingPolicy;
import org.obvabex.common.XalContext;
import org.obvabex.common.utils.SamplingUserUtil;

/**
 * 处理进程和前后台状态事件
 */
public final class AppStateTracker {

    /**
     * Keyed by process name; incremented on bit 0x10, decremented on bit 0x8, and changed only
     * under lock.
     */
    private Map<String, AtomicInteger> processCounts;
    private final Object lock;

    public AppStateTracker() {
        this.lock = new Object();
        processCounts = new ConcurrentHashMap<>();
    }

    /**
     * The bundle must be non-null; a missing key reads as 0, so no bit matches and the method
     * returns at the final check without doing anything.
     */
    final void handleStateEvent(final Bundle bundle) {

        final PbChannel pbCh = AppComponents.Holder.get().pbChannel;
        final AbChannel abCh = AppComponents.Holder.get().abChannel;
        final LogBatcher sdCh = AppComponents.Holder.get().sdChannel;
        final UploadScheduler upCh = AppComponents.Holder.get().upChannel;

        int key = bundle.getInt("a_bg_cad_key", 0);
        // Each mask is compared with its decimal equivalent, for example 0x200 with 512, so a
        // match means that single bit is set.
        if ((key & 0x200) == 512) {
            // 立即上传pb
            pbCh.uploadNow();
        }
        if ((key & 2) == 2) {
            upCh.scheduleUpload(2);
        }

        // On a process start the counters are updated 300 ms later in a delayed task, while the
        // stats reports, the pb upload and the trigger start right away. If bit 0x200 is also set,
        // uploadNow runs twice.
        if ((key & 4) == 4) {
            DelayedTask.runDelayed(300, new Continuation() {
                @Override
                public final Object then(Task task) throws Exception {
                    // 进程启动事件埋点
                    SharedPreferences sp = PrefStore.get();
                    SharedPreferences.Editor editor = sp.edit();
                    // The total goes under c_s_a, and the per-process count is stored under the
                    // process name itself as key; a missing name uses "".
                    int countAll = sp.getInt("c_s_a", 0) + 1;
                    editor.putInt("c_s_a", countAll);
                    String processName = bundle.getString("pro_s_n", "");
                    int countProcess = sp.getInt(processName, 0) + 1;
                    editor.putInt(processName, countProcess);
                    editor.apply();
                    // Counters are saved whatever the flags say; the event is logged only when
                    // both flags and the sampling policy allow it.
                    if (Flags.isEnabled(FeatureFlag.ENABLE_UPLOAD_INNER_EVENT)
                            && Flags.isEnabled(FeatureFlag.ENABLE_PROCESS_START_INNER_DOT)) {
                        if (SamplingPolicy.allowProcessStart(XalContext.getContext())) {
                            Bundle dot = new Bundle();
                            dot.putInt("all_process_count_l", countAll);
                            dot.putInt("current_process_count_l", countProcess);
                            dot.putString("name_s", processName);
                            EventLogger.get().delegate().target().logEvent(67252085, dot);

                            // 递增总埋点事件
                            PrefStore.put("_count_ps_t", PrefStore.getCount("_count_ps_t") + 1);
                        }
                    }
                    return null;
                }
            });

            // 上报进程时间
            reportProcessStats();

            // 上报app存活时间
            reportLiveTime();

            pbCh.uploadNow();

            EventTrigger.fire(XalContext.getContext(), AppComponents.Holder.get().config, "process_start");
        }
        if ((key & 0x80) == 128) {
            reportProcessStats();

            // 上报app存活时间
            reportLiveTime();
        }
        // ConcurrentHashMap rejects null keys, so bits 0x10 and 0x8 need b_k_p_n in the bundle.
        if ((key & 0x10) == 16) {
            String processName = bundle.getString("b_k_p_n");
            // The lock makes check-then-put atomic, so two first starts of one process yield 2
            // rather than two puts of 1.
            synchronized (lock) {
                if (processCounts.containsKey(processName)) {
                    processCounts.get(processName).incrementAndGet();
                } else {
                    processCounts.put(processName, new AtomicInteger(1));
                }
            }
        }
        if ((key & 8) == 8) {
            // 进程消亡时，计数减一
            String processName = bundle.getString("b_k_p_n");
            synchronized (lock) {
                // A death with no recorded start changes nothing; stats are still reported.
                if (processCounts.containsKey(processName)) {
                    processCounts.get(processName).decrementAndGet();
                }
                reportProcessStats();
            }
        }
        if ((key & 0x20) == 32) {
            // 进程时间上报
            String processName = bundle.getString("b_k_p_n");
            long time = bundle.getLong("b_k_p_u_t");
            // 超过4小时的数据不予上报
            if (time <= 4 * 60 * 60 * 1000) {
                Message msg = pbCh.handler.obtainMessage();
                Bundle detail = new Bundle();
                detail.putString("b_k_p_n", processName);
                detail.putLong("b_k_p_u_t", time);
                msg.what = 13;
                msg.setData(detail);
                pbCh.handler.sendMessage(msg);
            }
        }

        // Bit 0x100 is ignored unless live time tracking is enabled.
        if (Flags.isEnabled(FeatureFlag.ENABLE_TRACK_APP_LIVE_TIME)) {
            if ((key & 0x100) == 256) {
                String processName = bundle.getString("b_k_p_n");
                long beginTime = bundle.getLong("b_k_s_t_p");
                long endTime = bundle.getLong("b_k_e_t_p");
                // Example: begin 1,000 and end 14,401,001 give 14,400,001 ms, which is over 4
                // hours and dropped.
                if ((endTime - beginTime) <= 4 * 60 * 60 * 1000) {
                    Message msg = pbCh.handler.obtainMessage();
                    msg.what = 16;
                    Bundle detail = new Bundle();
                    detail.putString("b_k_p_n", processName);
                    detail.putLong("b_k_s_t_p", beginTime);
                    detail.putLong("b_k_e_t_p", endTime);
                    msg.setData(detail);
                    pbCh.handler.sendMessage(msg);
                }
            }
        }

        if ((key & 0x40) == 64) {
            PbChannel.handleProcessData();
        }

        if ((key & 0x400) == 1024) {
            final long duration = bundle.getLong("b_k_s_o_d_t");
            // 86,400,000 ms is 24 hours; longer screen-on durations are ignored.
            if (duration <= 86400000L) {
                long lastUploadTime = PrefStore.getLong("l_d_t_f_s_o_t");
                // 0.5小时内不开启一个新的延迟任务
                if (System.currentTimeMillis() - lastUploadTime < 1000 * 60 * 30 && System.currentTimeMillis() - lastUploadTime >= 0) {
                    Message msg = pbCh.handler.obtainMessage();
                    msg.what = 17;
                    Bundle detail = new Bundle();
                    detail.putLong("b_k_s_o_d_t", duration);
                    msg.setData(detail);
                    pbCh.handler.sendMessage(msg);
                } else {
                    // 开启一个延迟任务
                    DelayedTask.runDelayed(300, new Continuation() {
                        @Override
                        public final Object then(Task task) throws Exception {
                            if (Flags.isEnabled(FeatureFlag.ENABLE_TRACK_SCREEN_ON_DURATION)) {
                                // The timestamp is written only when the flag is on, so with it
                                // off each later event outside the window schedules another task.
                                PrefStore.put("l_d_t_f_s_o_t", System.currentTimeMillis());
                                // 取上次存储的结果
                                long res = duration + PrefStore.getLong("s_k_s_o_t_i_m");

                                Bundle extra = new Bundle();
                                extra.putLong("screen_on_time_l", res);
                                if (SamplingUserUtil.hitSamplingUser(XalContext.getContext(), 1)) {
                                    EventLogger.get().logEvent(67289461, extra);
                                }
                            }
                            return null;
                        }
                    });
                }
            }
        }

        if ((key & 0x100000) == 1048576) {
            EventTrigger.fire(XalContext.getContext(), AppComponents.Holder.get().config, "app_background");
        }

        if ((key & 0x200000) == 2097152) {
            EventTrigger.fire(XalContext.getContext(), AppComponents.Holder.get().config, "app_foreground");
        }

        // Every other bit has been handled by now, so bit 0x800 only adds the three flushes.
        if ((key & 0x800) != 2048) {
            return;
        }
        pbCh.flush();
        abCh.flush();
        // The sd channel skips the flush while its upload is running.
        sdCh.flushIfNetworkReady();
    }

    /**
     * Report process statistics
     */
    private void reportProcessStats() {
        // The check runs inside the delayed task, so at most one report goes out per minute by the
        // stored l_d_t_f_a_u time; a clock set backwards passes the check.
        DelayedTask.runDelayed(300, new Continuation() {
            @Override
            public final Object then(Task task) throws Exception {
                long lastTime = PrefStore.getLong("l_d_t_f_a_u");
                // 一分钟内不开启一个新的延迟任务
                if (System.currentTimeMillis() - lastTime < 1000 * 60 && System.currentTimeMillis() - lastTime >= 0) {
                    return null;
                }
                PrefStore.put("l_d_t_f_a_u", System.currentTimeMillis());
                Map<String, Long> latestCacheForProcess = new ConcurrentHashMap<>();
                long totalTime = 0;
                // Each process name in _p_n_s has its accumulated time under name plus "_p_t_c_s";
                // those times are summed into totalTime.
                Set<String> values = PrefStore.getStringSet("_p_n_s", Collections.<String>synchronizedSet(new HashSet<String>()));

                for (String value : values) {
                    long time = PrefStore.getLong(value + "_p_t_c_s");
                    latestCacheForProcess.put(value + "_p_t_c_s", time);
                    totalTime = totalTime + time;
                }

                // A sum over 4 hours counts as stale; example: two processes at 3 hours each give
                // 6 hours, so the store is cleared and app_visible becomes 0, which logs nothing.
                if (totalTime > 4 * 60 * 60 * 1000) {
                    // 清除脏数据
                    ProcessTimeStore.clear();
                    latestCacheForProcess.clear();
                    totalTime = 0;
                }
                latestCacheForProcess.put("app_visible", totalTime);
                // app_visible is logged with GPU info whenever positive. Per-process entries,
                // keyed with their suffix, are logged only when positive and allowed by sampling.
                for (Map.Entry<String, Long> entry : latestCacheForProcess.entrySet()) {
                    if ("app_visible".equals(entry.getKey())) {
                        if (entry.getValue() > 0) {
                            // 如果app前台进程活跃时间大于0时，埋点上报app活跃时间
                            Bundle content = new Bundle();
                            content.putLong("duration_l", entry.getValue());
                            content.putString("gpu_info_s", PrefStore.getString("s_k_g_i"));
                            EventLogger.get().logEvent(67293045, content);
                        }
                    } else {
                        if (SamplingPolicy.allowProcessDuration(XalContext.getContext())) {
                            if (entry.getValue() > 0) {
                                Bundle content = new Bundle();
                                content.putString("name_s", entry.getKey());
                                content.putLong("duration_l", entry.getValue());
                                EventLogger.get().logEvent(67279221, content);
                            }
                        }
                    }
                }
                return null;
            }
        });
    }

    private void reportLiveTime() {
        DelayedTask.runDelayed(300, new Continuation() {
            @Override
            public final Object then(Task task) throws Exception {
                long lastTime = PrefStore.getLong("l_d_t_f_a_l");
                // Since && binds tighter than ||, this runs when the flag is on and 30 minutes
                // have passed, or, regardless of the flag, whenever now is not after the stored
                // time.
                if (Flags.isEnabled(FeatureFlag.ENABLE_TRACK_APP_LIVE_TIME)
                        && System.currentTimeMillis() - lastTime >= 30 * 60 * 1000
                        || System.currentTimeMillis() - lastTime <= 0) {
                    PrefStore.put("l_d_t_f_a_l", System.currentTimeMillis());
                    Bundle content = new Bundle();
                    Pair liveData = ProcessTimeStore.getLiveTime();
                    // Only a non-zero first value is logged, and only for sampled users.
                    if (liveData != null && (Long) liveData.first != 0) {
                        content.putLong("live_time_l", (Long) liveData.first);
                        if (SamplingUserUtil.hitSamplingUser(XalContext.getContext(), 1)) {
                            EventLogger.get().logEvent(67292789, content);
                        }
                    }
                }
                return null;
            }
        });
    }
}

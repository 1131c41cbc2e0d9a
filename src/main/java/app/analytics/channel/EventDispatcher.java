/*
 * Buffers analytics events for one channel and moves them between memory, a per-process event
 * store and an upload worker, all through one handler thread started in the constructor. Callers
 * post messages through enqueueEvent, flush and scheduleHeartbeat. The handler adds events to
 * pendingEvents, saves them to the store, or merges pending and stored events into flushingEvents
 * and hands that list to an UploadTask on a background executor. The uploading flag blocks a
 * second concurrent upload and is cleared by FlushCallback, which moves a failed batch into
 * failedEvents for saving. Other message codes update counters and string sets in Prefs.
 */
package app.analytics.channel;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.TimeZone;
import java.util.concurrent.atomic.AtomicBoolean;

import app.stats.AppComponents;
import app.stats.BackgroundExecutor;
import org.zenlatec.analytics.Analytics;
import org.zenlatec.analytics.biz.BizConfig;
import org.zenlatec.analytics.biz.BizScheduler;
import org.zenlatec.analytics.biz.BizStats;
import org.zenlatec.analytics.biz.BizSync;
import org.zenlatec.analytics.biz.core.domain.AppEvent;
import org.zenlatec.analytics.util.EventStore;
import org.zenlatec.analytics.support.ModuleState;
import org.zenlatec.analytics.support.Prefs;
import org.zenlatec.analytics.util.TimeWindowUtil;
import org.obvabex.common.XalContext;
import org.obvabex.common.net.NetworkInfoUtil;

public abstract class EventDispatcher extends ChannelConfig {
    /**
     * Bundle key under which enqueueEvent stores the event and case 1 reads it back.
     */
    private final String eventLogKey = "b_event_log";
    /**
     * Events from failed uploads; FlushCallback fills it from the executor thread and message 10
     * saves it on the handler thread, so the list is wrapped for synchronized access.
     */
    List<AppEvent> failedEvents = Collections.synchronizedList(new ArrayList());
    /**
     * The batch currently being uploaded; the same list object is given to UploadTask and
     * FlushCallback, so clearing it there also empties this field.
     */
    List<AppEvent> flushingEvents = Collections.synchronizedList(new ArrayList());
    /**
     * Handler on this channel's own thread; every message code below is processed there, one at a
     * time and in queue order.
     */
    public Handler handler;
    /**
     * Events received but not yet saved or uploaded; case 1 caps its size at 1001.
     */
    List<AppEvent> pendingEvents = Collections.synchronizedList(new ArrayList());
    private final String flushTypeKey = "b_flush_type";
    /**
     * True from the moment an upload task is submitted until FlushCallback reports its result;
     * while it is set, case 1 and flush schedule neither an upload nor a save.
     */
    AtomicBoolean uploading = new AtomicBoolean(false);

    public interface FlushListener {
        void onFlushResult(int resultCode);
    }

    protected EventDispatcher() {
        HandlerThread handlerThread = new HandlerThread(getChannelName());
        handlerThread.start();
        Looper looper = handlerThread.getLooper();
        this.handler = new Handler(looper) {
            // Saves failedEvents to this channel's store and clears them only if the save
            // succeeds, then dispatches the scheduler with the name under "b_k_e_n"; FlushCallback
            // sends this message without that key, so the name is null in that path.
            private void flushFailedEvents(Message message) {
                String eventName = message.getData().getString("b_k_e_n");
                EventDispatcher eventDispatcher = EventDispatcher.this;
                if (EventStore.saveEvents(eventDispatcher.failedEvents, eventDispatcher.getLogTableName())) {
                    EventDispatcher.this.failedEvents.clear();
                }
                BizScheduler.dispatch(eventName);
            }

            @Override
            public final void handleMessage(Message message) {
                switch (message.what) {
                    case 1:
                        EventDispatcher eventDispatcher = EventDispatcher.this;
                        AppEvent appEvent = (AppEvent) message.getData().getSerializable(EventDispatcher.this.eventLogKey);
                        int flushType = message.getData().getInt(EventDispatcher.this.flushTypeKey);
                        if (appEvent != null) {
                            // Drops the oldest event once more than 1000 are held: a list of 1001
                            // shrinks to 1000 before the add, so the list never exceeds 1001.
                            if (eventDispatcher.pendingEvents.size() > 1000) {
                                eventDispatcher.pendingEvents.remove(0);
                            }
                            eventDispatcher.pendingEvents.add(appEvent);
                            String moduleName = appEvent.getModuleName();
                            // Updates two per-module Prefs flags, keyed by the event's module
                            // name.
                            if (ModuleState.isModuleEventFlagSet(moduleName)) {
                                Prefs.putBoolean(moduleName + "_m_e_s", false);
                            }
                            String moduleName2 = appEvent.getModuleName();
                            if (true != ModuleState.isModuleStateFlagSet(moduleName2)) {
                                Prefs.putBoolean(moduleName2 + "_m_s_p_s", true);
                            }
                        }
                        // Scans the whole pending list, so an event that is still pending triggers
                        // its flag again each time another message 1 arrives.
                        EventDispatcher.processEventFlags(eventDispatcher.pendingEvents);
                        // AUTO events go to upload when the network is connected; offline, or for
                        // any other flush type, the pending list is only saved. Nothing is
                        // scheduled while an upload runs, so the event waits in pendingEvents for
                        // the next flush.
                        if (flushType == Analytics.FlushType.AUTO.ordinal()) {
                            if (!eventDispatcher.uploading.get()) {
                                if (NetworkInfoUtil.isNetworkConnected(XalContext.getContext())) {
                                    eventDispatcher.scheduleFlush();
                                    return;
                                } else {
                                    eventDispatcher.scheduleRetry();
                                    return;
                                }
                            }
                            return;
                        } else if (!eventDispatcher.uploading.get()) {
                            eventDispatcher.scheduleRetry();
                            return;
                        } else {
                            return;
                        }
                    case 2:
                        EventDispatcher eventDispatcher2 = EventDispatcher.this;
                        // Pending events are cleared only if the save succeeded, so after a failed
                        // save they stay in memory for the next save or upload.
                        if (EventStore.saveEvents(eventDispatcher2.pendingEvents, eventDispatcher2.getLogTableName())) {
                            eventDispatcher2.pendingEvents.clear();
                            return;
                        }
                        return;
                    case 3:
                        EventDispatcher eventDispatcher3 = EventDispatcher.this;
                        if (message.getData() != null) {
                            if (eventDispatcher3.uploading.get()) {
                                BizStats.reportCode(6);
                                return;
                            }
                            // Pending and stored events form one batch and pending is emptied, so
                            // events enqueued during the upload start a new pending list.
                            eventDispatcher3.flushingEvents.addAll(eventDispatcher3.pendingEvents);
                            eventDispatcher3.flushingEvents.addAll(EventStore.loadEvents(eventDispatcher3.getLogTableName()));
                            eventDispatcher3.pendingEvents.clear();
                            if (eventDispatcher3.flushingEvents != null && eventDispatcher3.flushingEvents.size() > 0) {
                                List<AppEvent> list = eventDispatcher3.flushingEvents;
                                BizConfig bizConfig = AppComponents.Registry.getInstance().bizConfig;
                                int channelType = eventDispatcher3.getChannelType();
                                FlushCallback flushCallback = new FlushCallback(eventDispatcher3, list);
                                if (eventDispatcher3.uploading.get()) {
                                    BizStats.reportCode(6);
                                    return;
                                }
                                // Set before submitting, so a message 3 processed before the task
                                // finishes is rejected with code 6.
                                eventDispatcher3.uploading.set(true);
                                // The upload runs off the handler thread; FlushCallback later
                                // clears the batch and resets the flag.
                                BackgroundExecutor.executor.execute(new UploadTask(eventDispatcher3, list, bizConfig, channelType, flushCallback));
                                return;
                            }
                            return;
                        }
                        return;
                    case 5:
                        BizSync.sync();
                        return;
                    case 10:
                        flushFailedEvents(message);
                        return;
                    case 12:
                        BizScheduler.dispatch(message.getData().getString("b_k_e_n"));
                        return;
                    case 13:
                        // Adds the delta to this process's running total and records the process
                        // name in a set of seen names, both written in one apply.
                        Bundle data = message.getData();
                        String processName = data.getString("b_k_p_n");
                        long delta = data.getLong("b_k_p_u_t");
                        SharedPreferences.Editor editor = Prefs.edit();
                        editor.putLong(processName + "_p_t_c_s", Prefs.getLong(processName + "_p_t_c_s") + delta);
                        Set<String> names = Prefs.getStringSet("_p_n_s", Collections.synchronizedSet(new HashSet()));
                        // Copies the stored set and writes the copy, so the set returned by Prefs
                        // is never changed in place.
                        HashSet hashSet = new HashSet(names);
                        hashSet.add(processName);
                        editor.putStringSet("_p_n_s", hashSet);
                        editor.apply();
                        return;
                    case 15:
                        int baseCount;
                        Calendar dayStart;
                        Calendar now;
                        try {
                            // Both calendars use the same fixed GMT+08:00 zone; if either cannot
                            // be created, the heartbeat is skipped.
                            dayStart = Calendar.getInstance(TimeZone.getTimeZone("GMT+08:00"));
                            now = Calendar.getInstance(TimeZone.getTimeZone("GMT+08:00"));
                        } catch (Exception e) {
                            return;
                        }
                        // Zeroing these fields gives midnight in GMT+08:00.
                        dayStart.set(Calendar.HOUR_OF_DAY, 0);
                        dayStart.set(Calendar.SECOND, 0);
                        dayStart.set(Calendar.MINUTE, 0);
                        dayStart.set(Calendar.MILLISECOND, 0);
                        long dayStartMillis = dayStart.getTimeInMillis();
                        long storedDate = Prefs.getLong("_c_date_hb_t");
                        long nowMillis = now.getTimeInMillis();
                        long storedTime = Prefs.getLong("_c_ts_hb_t");
                        int storedCount = Prefs.getInt("_count_hb_t");
                        // The counter restarts on a new day or six hours after its last restart
                        if (dayStartMillis != storedDate) {
                            Prefs.putLong("_c_date_hb_t", dayStartMillis);
                            Prefs.putLong("_c_ts_hb_t", nowMillis);
                            baseCount = 0;
                        } else {
                            if (nowMillis - storedTime > 21600000) {
                                Prefs.putLong("_c_ts_hb_t", nowMillis);
                                baseCount = 0;
                            } else {
                                baseCount = storedCount;
                            }
                        }
                        // At most two heartbeats run per window. With a stored count of 1, the
                        // count becomes 2 and is saved. With a stored count of 2, it becomes 3,
                        // nothing is saved or sent, and the count stays at 2 until the window
                        // restarts.
                        int count = baseCount + 1;
                        if (count <= 2) {
                            Prefs.putInt("_count_hb_t", count);
                            // In the early half hour a recorder entry is written; at other times
                            // the stats are flushed.
                            if (TimeWindowUtil.isInEarlyHalfHour()) {
                                BizStats.getInstance().getTracker().getRecorder().record(67301493);
                                return;
                            } else {
                                BizStats.getInstance().flush();
                                return;
                            }
                        }
                        return;
                    case 16:
                        Bundle data2 = message.getData();
                        String process = data2.getString("b_k_p_n");
                        long rangeStart = data2.getLong("b_k_s_t_p");
                        long rangeEnd = data2.getLong("b_k_e_t_p");
                        SharedPreferences.Editor editor2 = Prefs.edit();
                        Set ranges = Prefs.getStringSet(process + "_a_l_t_c_s", Collections.synchronizedSet(new HashSet()));
                        HashSet hashSet2 = new HashSet(ranges);
                        // Each range is stored as "start;end"; because the values form a set, a
                        // range added twice is kept once.
                        hashSet2.add(rangeStart + ";" + rangeEnd);
                        editor2.putStringSet(process + "_a_l_t_c_s", hashSet2);
                        editor2.apply();
                        return;
                    case 17:
                        Bundle data3 = message.getData();
                        long increment = data3.getLong("b_k_s_o_d_t");
                        SharedPreferences.Editor editor3 = Prefs.edit();
                        // Adds the increment to the stored total; processEventFlags resets this
                        // same key to 0.
                        editor3.putLong("s_k_s_o_t_i_m", Prefs.getLong("s_k_s_o_t_i_m") + increment);
                        editor3.apply();
                        return;
                    default:
                        return;
                }
            }
        };
        // The scheduler shares this looper, so its work is serialized with this handler's
        // messages.
        BizScheduler.init(XalContext.getContext(), looper);
    }

    /**
     * The event travels in a Bundle and is added to pendingEvents only on the handler thread, in
     * the order the messages were sent.
     */
    public final void enqueueEvent(AppEvent appEvent, int flushType) {
        Message obtainMessage = this.handler.obtainMessage();
        obtainMessage.what = 1;
        Bundle bundle = new Bundle();
        bundle.putSerializable(this.eventLogKey, appEvent);
        bundle.putInt(this.flushTypeKey, flushType);
        obtainMessage.setData(bundle);
        this.handler.sendMessage(obtainMessage);
    }

    final void scheduleFlush() {
        // Removing any queued message 3 first collapses repeated calls into one upload attempt,
        // 500 ms after the last call.
        this.handler.removeMessages(3);
        Message obtainMessage = this.handler.obtainMessage();
        obtainMessage.what = 3;
        this.handler.sendMessageDelayed(obtainMessage, 500);
    }

    public final void flush() {
        // Does nothing while an upload runs; when the device is offline, pending events are saved
        // instead of uploaded.
        if (!this.uploading.get()) {
            if (NetworkInfoUtil.isNetworkConnected(XalContext.getContext())) {
                scheduleFlush();
            } else {
                scheduleRetry();
            }
        }
    }

    final void scheduleRetry() {
        Message obtainMessage = this.handler.obtainMessage();
        obtainMessage.what = 2;
        // Replaces any queued save, so a burst of calls produces one save, 1000 ms after the last
        // call.
        this.handler.removeMessages(2);
        this.handler.sendMessageDelayed(obtainMessage, 1000);
    }

    public final void scheduleHeartbeat() {
        // Replaces any queued heartbeat, so only the last call within 3000 ms takes effect.
        this.handler.removeMessages(15);
        this.handler.sendMessageDelayed(this.handler.obtainMessage(15), 3000);
    }

    /**
     * Dispatches the scheduler when the stored time is more than 600000 ms old just after install,
     * or more than 3600000 ms old otherwise. A negative difference, as after the clock is set
     * back, also dispatches.
     */
    public static void handleProcessData() {
        long currentTimeMillis = System.currentTimeMillis();
        long lastTime = Prefs.getLong("s_k_l_l_c_t");
        if (TimeWindowUtil.isJustInstalled(XalContext.getContext())) {
            if (currentTimeMillis - lastTime > 600000 || currentTimeMillis - lastTime < 0) {
                BizScheduler.dispatch();
            }
        } else if (currentTimeMillis - lastTime > 3600000 || currentTimeMillis - lastTime < 0) {
            BizScheduler.dispatch();
        }
    }

    /**
     * Each of the three actions runs at most once per call, however many matching events the list
     * holds; an empty list triggers none.
     */
    static void processEventFlags(List<AppEvent> list) {
        boolean foundPrimary = false;
        boolean foundSecondary = false;
        boolean foundReset = false;
        for (AppEvent appEvent : list) {
            if (appEvent.getEventName() == 67293045 || appEvent.getEventName() == 67279221) {
                foundPrimary = true;
            }
            if (appEvent.getEventName() == 67292789) {
                foundSecondary = true;
            }
            if (appEvent.getEventName() == 67289461) {
                foundReset = true;
            }
        }
        if (foundPrimary) {
            ModuleState.recordPrimaryEvent();
        }
        if (foundSecondary) {
            ModuleState.recordSecondaryEvent();
        }
        if (foundReset) {
            Prefs.putLong("s_k_s_o_t_i_m", 0L);
        }
    }
}

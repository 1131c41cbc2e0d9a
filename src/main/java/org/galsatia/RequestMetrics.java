/*
 * Records timing and connection data for one request. A RequestMetrics holds Attempt entries, and
 * each Attempt holds Timestamps stages and ConnectionRecord entries, added through addAttempt and
 * addStage. All fields are public and filled in by callers. Each toString prints the public
 * instance fields by reflection through dump, and each Attempt captures the device's connection
 * type when created.
 */
package org.galsatia;

import android.os.SystemClock;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.Proxy;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;

import okhttp3.HttpUrl;

import org.obvabex.common.XalContext;
import org.obvabex.common.net.NetworkInfoUtil;

public final class RequestMetrics {
    /**
     * Seeded once from the wall clock; every id is drawn from it.
     */
    private static final Random random = new Random(System.currentTimeMillis());
    public final List<Attempt> attempts = new ArrayList<>();
    /**
     * A random long rather than a sequence number, so two instances can share an id.
     */
    public final long id;
    public boolean canRetry;
    public IOException error;
    public boolean finished;
    public long startTime, endTime;
    public int retryCount;
    public HttpUrl url;

    public RequestMetrics(boolean retry) {
        canRetry = retry;
        id = random.nextLong();
    }

    /**
     * getFields lists only public fields, inherited ones included, and statics are skipped. A
     * ConnectionRecord prints as "ConnectionRecord{dnsDuration=250, ..., }" with a trailing ", "
     * before the brace. Field order follows reflection, not declaration order.
     */
    static String dump(Object o) {
        StringBuilder sb = new StringBuilder(o.getClass().getSimpleName()).append('{');
        for (java.lang.reflect.Field field : o.getClass().getFields()) {
            if (java.lang.reflect.Modifier.isStatic(field.getModifiers())) continue;
            try {
                sb.append(field.getName()).append('=').append(field.get(o)).append(", ");
            } catch (IllegalAccessException ignored) {
            }
        }
        return sb.append('}').toString();
    }

    /**
     * Appends the new entry and returns it for the caller to fill in.
     */
    public final Attempt addAttempt() {
        Attempt attempt = new Attempt();
        attempts.add(attempt);
        return attempt;
    }

    @Override
    public final String toString() {
        return dump(this);
    }

    public static final class Attempt {
        public final List<Timestamps> stages = new ArrayList<>();
        public final List<ConnectionRecord> connections = new ArrayList<>();
        public final byte connectionType;
        public long startTime, endTime;

        Attempt() {
            // Taken at construction, so create the Attempt when the attempt actually begins.
            connectionType = NetworkInfoUtil.getConnectionType(XalContext.getContext());
        }

        public final Timestamps addStage() {
            Timestamps stage = new Timestamps();
            stages.add(stage);
            return stage;
        }

        @Override
        public final String toString() {
            return RequestMetrics.dump(this);
        }
    }

    public static final class ConnectionRecord {
        public long dnsDuration, connectDuration, sslDuration;
        public long dnsStart, connectStart, sslStart;
        public InetSocketAddress address;
        public Proxy proxy;

        @Override
        public final String toString() {
            return RequestMetrics.dump(this);
        }

        /**
         * dnsStart must be set first: dnsStart 1000 and endTime 1250 give 250, while an unset
         * dnsStart of 0 yields endTime itself.
         */
        public final void recordDns(long endTime) {
            dnsDuration = endTime - dnsStart;
        }

        public final void recordConnect(long endTime) {
            connectDuration = endTime - connectStart;
        }
    }

    public static final class Timestamps {
        /**
         * Set from elapsedRealtime, milliseconds since boot, when the stage is created; every
         * other field stays 0 until a caller sets it.
         */
        public long startTime = SystemClock.elapsedRealtime();
        public long callStart, callEnd;
        public long dnsStart, dnsEnd;
        public long connectStart, connectEnd;
        public long sslStart, sslEnd;
        public long requestStart, requestEnd;
        public long responseStart, responseEnd;
        public long bodyStart, bodyEnd;
        public long sentBytes, totalBytes;
        public int responseCode;

        Timestamps() {
        }

        @Override
        public final String toString() {
            return RequestMetrics.dump(this);
        }
    }
}

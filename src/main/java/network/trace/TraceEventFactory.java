package network.trace;

import android.os.SystemClock;

import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.Proxy;
import java.util.List;

import okhttp3.Call;
import okhttp3.EventListener;
import okhttp3.Protocol;
import okhttp3.Response;

import org.galsatia.RequestMetrics;

/**
 * Gives each call an EventListener that fills a RequestMetrics record with its stage times.
 */
public final class TraceEventFactory implements EventListener.Factory {
    private final boolean retry;

    public TraceEventFactory(boolean retry) {
        this.retry = retry;
    }

    @Override
    public EventListener create(Call call) {
        return new Trace(new RequestMetrics(retry));
    }

    static final class Trace extends EventListener {
        final RequestMetrics metrics;
        private RequestMetrics.Attempt attempt;
        private RequestMetrics.Timestamps stage;
        private RequestMetrics.ConnectionRecord connection;

        Trace(RequestMetrics metrics) {
            this.metrics = metrics;
        }

        private static long now() {
            return SystemClock.elapsedRealtime();
        }

        @Override
        public void callStart(Call call) {
            metrics.url = call.request().url();
            metrics.startTime = now();
            attempt = metrics.addAttempt();
            attempt.startTime = metrics.startTime;
            stage = attempt.addStage();
            stage.callStart = metrics.startTime;
            connection = new RequestMetrics.ConnectionRecord();
            attempt.connections.add(connection);
        }

        @Override
        public void dnsStart(Call call, String domainName) {
            stage.dnsStart = connection.dnsStart = now();
        }

        @Override
        public void dnsEnd(Call call, String domainName, List<InetAddress> list) {
            stage.dnsEnd = now();
            connection.recordDns(stage.dnsEnd);
        }

        @Override
        public void connectStart(Call call, InetSocketAddress address, Proxy proxy) {
            stage.connectStart = connection.connectStart = now();
            connection.address = address;
            connection.proxy = proxy;
        }

        @Override
        public void secureConnectStart(Call call) {
            stage.sslStart = connection.sslStart = now();
        }

        @Override
        public void secureConnectEnd(Call call, okhttp3.Handshake handshake) {
            stage.sslEnd = now();
            connection.sslDuration = stage.sslEnd - connection.sslStart;
        }

        @Override
        public void connectEnd(Call call, InetSocketAddress address, Proxy proxy, Protocol protocol) {
            stage.connectEnd = now();
            connection.recordConnect(stage.connectEnd);
        }

        @Override
        public void requestHeadersStart(Call call) {
            stage.requestStart = now();
        }

        @Override
        public void requestBodyEnd(Call call, long byteCount) {
            stage.requestEnd = now();
            stage.sentBytes = byteCount;
        }

        @Override
        public void responseHeadersEnd(Call call, Response response) {
            stage.responseStart = now();
            stage.responseCode = response.code();
        }

        @Override
        public void responseBodyEnd(Call call, long byteCount) {
            stage.bodyEnd = stage.responseEnd = now();
            stage.totalBytes = byteCount;
        }

        @Override
        public void callEnd(Call call) {
            end(null);
        }

        @Override
        public void callFailed(Call call, IOException ioe) {
            end(ioe);
        }

        private void end(IOException error) {
            metrics.endTime = attempt.endTime = stage.callEnd = now();
            metrics.error = error;
            metrics.finished = true;
        }
    }
}

package app.api;

import java.nio.charset.Charset;

import okhttp3.Headers;

import app.callback.ApiCallback;
import app.callback.Callbacks;
import app.callback.ResponseData;
import app.callback.ResultListener;

/**
 * One POST for HttpClient: the URL, the body (JSON text, or plain text when plainText), extra
 * headers, and where the outcome goes (an ApiCallback's listener and completion).
 */
public class ApiRequest {
    public final String url;
    public final boolean plainText;
    private final byte[] body;
    private final Headers headers;
    private final ResultListener<ResponseData> listener;
    public final Callbacks.Completion completion;
    /** Set by HttpClient.sendRequest; HttpClient.cancel takes it. */
    public int requestId = -1;

    public ApiRequest(String url, String body, boolean plainText, Headers headers, ApiCallback callback) {
        this.url = url;
        this.body = body == null ? new byte[0] : body.getBytes(Charset.forName(getCharset()));
        this.plainText = plainText;
        this.headers = headers;
        this.listener = callback == null ? null : callback.responseListener;
        this.completion = callback == null ? null : callback.completionListener;
    }

    public static String getCharset() {
        return "UTF-8";
    }

    public byte[] getBody() {
        return body;
    }

    public Headers getHeaders() {
        return headers;
    }

    public ResultListener<ResponseData> getListener() {
        return listener;
    }
}

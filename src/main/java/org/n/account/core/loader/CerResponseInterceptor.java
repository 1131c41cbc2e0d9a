/*
 * Reads a key from a response's JSON body, stores it in the AuthSession as server_cer, and uses it
 * to decode the response headers into the session's header map. AccountLoader later reads both of
 * these values. The body text comes from a clone of the buffered source, so the buffered bytes
 * themselves are not consumed.
 */
package org.n.account.core.loader;

import android.content.Context;
import android.text.TextUtils;

import java.io.IOException;
import java.nio.charset.Charset;
import java.util.Map;

import okhttp3.Response;
import okio.Buffer;
import okio.BufferedSource;

import org.json.JSONException;
import org.json.JSONObject;
import org.n.account.core.account.AccountHelper;
import org.n.account.core.utils.AccountUtils;
import org.n.account.core.utils.CookieUtils;
import org.n.account.net.interceptor.ContentInterceptor;

public final class CerResponseInterceptor implements ContentInterceptor {

    Context appContext;

    public CerResponseInterceptor(Context appContext) {
        // Holds the application context so the interceptor does not keep the caller's context
        // alive.
        this.appContext = appContext.getApplicationContext();
    }

    @Override
    public Object process(Object content) throws Exception {
        return readServerCer((Response) content);
    }

    @Override
    public Object postProcess(Object content) throws Exception {
        return null;
    }

    private Response readServerCer(Response response) {
        Buffer buffer = null;
        try {
            BufferedSource source = response.body().source();
            // Pulls the whole body into the source's buffer so the clone below sees all of it.
            source.request(Long.MAX_VALUE); // Buffer the entire body.
            buffer = source.buffer();

            // The charset comes from Content-Type and defaults to UTF-8 when none is named.
            JSONObject json = new JSONObject(buffer.clone().readString(response.body().contentType().charset(Charset.forName("UTF-8"))));
            // If the body is not JSON or has no data object, the JSONException is swallowed and
            // the session keeps its old values.
            JSONObject dataJson = json.getJSONObject("data");
            String noeyn = dataJson.optString("key");

            // An empty or missing key in the response falls back to the key of the stored account.
            if (TextUtils.isEmpty(noeyn)) {
                noeyn = AccountUtils.getKey(AccountHelper.getAccount(appContext));
            }

            AuthSession.SessionHolder.getInstance().bundle.putString("server_cer", noeyn);
            Map<String, String> headers = CookieUtils.decodeHeaders(response.headers(), noeyn);
            // A null decode result leaves the headers from an earlier response in place.
            if (headers != null) {
                AuthSession.SessionHolder.getInstance().headers = headers;
            }
        } catch (IOException e) {
        } catch (JSONException e) {
        } finally {
            if (buffer != null) {
                buffer.close();
            }
        }

        // The method always returns null and never hands back the response.
        return null;
    }
}

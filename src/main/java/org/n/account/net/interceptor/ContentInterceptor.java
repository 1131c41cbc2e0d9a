package org.n.account.net.interceptor;

/**
 * Sees each okhttp3.Response before its body is parsed.
 */
public interface ContentInterceptor {
    Object process(Object content) throws Exception;

    Object postProcess(Object content) throws Exception;
}

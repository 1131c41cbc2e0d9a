/*
 * Contract for turning an OkHttp Response into a Result, with the owning Request supplied through
 * setRequest.
 */
package org.galsatia.parser;

import okhttp3.Response;

import org.galsatia.Result;
import org.galsatia.request.Request;

public interface Parser<T> {

    /**
     * 解析响应
     *
     * @param response 待解析的响应，不为null
     */
    Result<T> parser(Response response);

    /**
     * 设置该解析器关联的请求
     */
    void setRequest(Request request);
}

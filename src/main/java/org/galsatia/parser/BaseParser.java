/*
 * Base Parser that holds the Request it belongs to. setRequest stores the request and then calls
 * onModuleNameChanged with its module name, so subclasses can derive per-module state.
 */
package org.galsatia.parser;

import okhttp3.Response;

import org.galsatia.request.Request;

/**
 * 解析器基类，提供默认的实现和一些通用的方法
 *
 */
public abstract class BaseParser<T> implements Parser<T> {

    /**
     * 该响应对应的请求
     */
    private Request request;

    public final Request getRequest() {
        return request;
    }

    /**
     * The request must not be null, because its module name is read at once; the field is set
     * before the hook runs, so getRequest works inside the hook.
     */
    public final void setRequest(Request request) {
        this.request = request;
        onModuleNameChanged(request.getModuleName());
    }

    /**
     * moduleName变化时调用，子类可以重载这个方法来做一些初始化的工作
     * 比如一些log打印需要带moduleName，就可以在这个方法里缓存一个带moduleName的tag
     */
    protected void onModuleNameChanged(String moduleName) {

    }

    /**
     * Exceptions from close are swallowed, so it can be called on paths that have already failed.
     */
    protected void closeResponse(Response response) {
        try {
            response.close();
        } catch (Exception ignored) {
        }
    }
}

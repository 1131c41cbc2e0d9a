package com.gardevio.innerservice;

public interface ModuleCallback {
    void onResult(boolean success, int code);

    void onError(String errorMsg);
}

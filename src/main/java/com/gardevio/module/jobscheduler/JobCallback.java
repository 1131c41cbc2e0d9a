package com.gardevio.module.jobscheduler;

public interface JobCallback {
    void onError(String errorMsg);
}

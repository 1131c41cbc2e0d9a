/*
 * Contract for a prompt dialog: how often it may appear, how to build it from an AppInfo, and
 * which ActionCallback<Context> hooks run on show, click, close and dismiss.
 */
package com.miralor;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;

import com.miralor.info.AppInfo;

public interface DialogPolicy {
    /**
     * 频控
     */
    long getIntervalMillis();

    /**
     * 根据app信息生成提示弹框
     */
    Dialog createDialog(Activity context, AppInfo promoteApp);

    /**
     * 根据类型添加回调
     */
    void addShowCallback(ActionCallback<Context> action);

    void addClickCallback(ActionCallback<Context> action);

    void addCloseCallback(ActionCallback<Context> action);

    void addDismissCallback(ActionCallback<Context> action);
}

/*
 * Drives InnerServiceManager from the daemon framework. start may register a callback wrapper
 * built from params, then posts InnerServiceManager.start to the main looper. isAvailable posts
 * InnerServiceManager.stop in the same way. Both methods return true as soon as the work is
 * posted, so the return value says nothing about the manager's outcome; outcomes arrive through
 * the registered wrapper.
 */
package com.gardevio.innerservice.module;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.gardevio.core.BaseDaemon;
import com.gardevio.core.ParamMap;
import com.gardevio.core.ProcessConfig;
import com.gardevio.core.StatsReport;
import com.gardevio.innerservice.InnerServiceManager;
import com.gardevio.innerservice.ModuleCallback;

public class InnerServiceModule extends BaseDaemon {
    public static final String className = InnerServiceModule.class.getName();
    public static final class InnerServiceModuleInfo extends ProcessConfig {

        @Override
        public final String getModelName() {
            return className;
        }
    }

    @Override
    public final boolean start(final Context context, ParamMap params) {
        if (params != null) {
            // The wrapper constructor throws IllegalArgumentException when the "model_name" value
            // is null or empty, so start throws before registering or posting anything.
            ModuleCallbackWrapper callback = new ModuleCallbackWrapper(params.getString("model_name"));
            Object cb = params.getObject("call_back");
            // A null or foreign "call_back" object fails instanceof, so the wrapper is still
            // registered without a delegate and still logs stats events.
            if (cb instanceof ModuleCallback) {
                callback.delegate = (ModuleCallback) cb;
            }

            InnerServiceManager.register(callback);
        }

        // The Handler on the main looper lets start be called from any thread while the manager
        // itself is started on the main thread.
        Handler handler = new Handler(Looper.getMainLooper());
        handler.post(new Runnable() {
            @Override
            public void run() {
                InnerServiceManager.start(context);
            }
        });

        return true;
    }

    @Override
    public final boolean isAvailable(final Context context) {
        Handler handler = new Handler(Looper.getMainLooper());
        handler.post(new Runnable() {
            @Override
            public void run() {
                InnerServiceManager.stop(context);
            }
        });

        return true;
    }

    /**
     * Forwards each manager callback to the optional delegate first, then logs a stats event.
     */
    static final class ModuleCallbackWrapper implements ModuleCallback {
        private String moduleName;

        ModuleCallback delegate;

        public ModuleCallbackWrapper(String moduleName) {
            if (!TextUtils.isEmpty(moduleName)) {
                this.moduleName = moduleName;
            } else {
                throw new IllegalArgumentException("moduleName is null/empty");
            }
        }

        @Override
        public void onResult(boolean success, int code) {
            // call callback
            if (delegate != null) {
                delegate.onResult(success, code);
            }

            // Results are logged as a restart event under this module's class name, while errors
            // below are logged under the wrapper's moduleName.
            StatsReport.Events.logEvent(StatsReport.Events.buildRestart(className));
        }

        @Override
        public void onError(String errorMsg) {
            // call callback
            if (delegate != null) {
                delegate.onError(errorMsg);
            }

            StatsReport.Events.logEvent(StatsReport.Events.buildStartFail(moduleName, errorMsg));
        }
    }
}

package org.galvalor.stark.openapi;

import android.app.Application;
import android.content.Context;

import org.galvalor.stark.core.SdkContext;
import org.galvalor.stark.core.offer.ConditionalUploadCallable;
import org.galvalor.stark.core.offer.RetryUploadContinuation;
import org.galvalor.stark.core.tracking.TrackingManager;

import bolts.Task;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Starts the Stark ad SDK. preInit keeps the application context; init keeps the config and
 * creates each ad network adapter named in the list that is present in the app (one public no-arg
 * constructor), calling its init(Context), and has the tracking urls that failed before sent
 * again, and the stored seen offers uploaded when a batch is full or the upload interval passed.
 * Names of absent adapters are skipped.
 */
public final class StarkInitializer {
    private static volatile Context appContext;
    private static volatile StarkConfig config;
    private static volatile String persistProcessName;
    private static final Map<String, Object> networks = new LinkedHashMap<>();

    public static void preInit(Context context) {
        appContext = context.getApplicationContext();
    }

    public static void init(Context context, Application application, StarkConfig starkConfig,
                            List<String> adapterClassNames, String persistProcess) {
        appContext = application.getApplicationContext();
        SdkContext.context = appContext;
        config = starkConfig;
        persistProcessName = persistProcess;
        for (String name : adapterClassNames) {
            synchronized (networks) {
                if (networks.containsKey(name)) {
                    continue;
                }
            }
            try {
                Object network = Class.forName(name).newInstance();
                try {
                    Method init = network.getClass().getMethod("init", Context.class);
                    init.invoke(network, appContext);
                } catch (NoSuchMethodException ignored) {
                }
                synchronized (networks) {
                    networks.put(name, network);
                }
            } catch (Throwable ignored) {
            }
        }
        // Tracking urls that failed before are sent again.
        TrackingManager.getInstance(appContext).handler.sendEmptyMessage(0);
        Task.call(new ConditionalUploadCallable(), Task.BACKGROUND_EXECUTOR)
                .continueWith(new RetryUploadContinuation(), Task.UI_THREAD_EXECUTOR);
    }

    public static boolean isInitialized() {
        return config != null;
    }

    /**
     * The adapters created by init, in list order.
     */
    public static List<Object> getNetworks() {
        synchronized (networks) {
            return Collections.unmodifiableList(new ArrayList<>(networks.values()));
        }
    }
}

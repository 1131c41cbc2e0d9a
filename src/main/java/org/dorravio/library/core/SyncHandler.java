package org.dorravio.library.core;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import java.util.ArrayList;
import java.util.List;

import org.obvabex.common.XalContext;

/** Runs the sync modules for each SyncRequest (message 1) on the sync thread of the persist process. */
public class SyncHandler extends Handler {

    public final List<AbstractSyncModule> taskList = new ArrayList<>();

    public SyncHandler(Looper looper) {
        super(looper);
        taskList.add(new ConfigSyncModule(XalContext.getContext()));
    }

    @Override
    public void handleMessage(Message msg) {
        if (msg.what != 1 || !(msg.obj instanceof SyncRequest)) {
            return;
        }
        SyncRequest request = (SyncRequest) msg.obj;
        for (AbstractSyncModule module : taskList) {
            if (request.keys != null || module.shouldSync()) {
                try {
                    module.start(new AbstractSyncModule.Payload(request));
                } catch (RuntimeException e) {
                    // one failing module does not stop the others
                }
            }
        }
    }
}

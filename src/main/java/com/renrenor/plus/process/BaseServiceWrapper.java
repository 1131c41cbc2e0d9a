package com.renrenor.plus.process;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

/** Base of the app's services; subclasses that can be bound override onBind. */
public class BaseServiceWrapper extends Service {

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}

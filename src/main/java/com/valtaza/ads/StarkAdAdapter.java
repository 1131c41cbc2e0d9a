package com.valtaza.ads;

import android.app.Application;

/**
 * The app's side of the Stark ad SDK set-up, handed over in StarkConfig.
 */
public class StarkAdAdapter {
    public final Application application;

    public StarkAdAdapter(Application application) {
        this.application = application;
    }
}

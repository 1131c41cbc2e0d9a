package org.galvalor.stark.core.event;

import android.os.Bundle;

/**
 * An event of the ad SDK: its name and values, logged under event id EVENT_ID.
 */
public abstract class StarkEvent {
    public static final int EVENT_ID = 67262581;

    protected final Bundle bundle = new Bundle();

    protected StarkEvent(String name) {
        bundle.putString("name_s", name);
    }

    public Bundle toBundle() {
        return new Bundle(bundle);
    }
}

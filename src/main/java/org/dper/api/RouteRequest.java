package org.dper.api;

import android.app.Fragment;
import android.content.Context;
import android.content.Intent;

/** One request to open a link: from where, the intent, and whether it came from inside the app. */
public class RouteRequest {
    public Context context;
    public Fragment fragment;
    public Intent intent;
    public boolean internal;
    public boolean interceptable = true;
}

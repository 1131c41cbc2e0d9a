package org.dper.api;

import android.content.Context;

import androidx.annotation.dper.DPScope;

/** Where a link leads: who may open it and how it is opened. */
public interface RouteTarget {
    DPScope.Visibility scope();

    boolean open(Context context, RouteRequest request);
}

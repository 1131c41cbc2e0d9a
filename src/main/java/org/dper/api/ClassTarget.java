package org.dper.api;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import androidx.annotation.dper.DPScope;

/** A link target that is an activity class, opened with the request's intent extras. */
public class ClassTarget implements RouteTarget {
    public final Class<?> targetClass;
    private final DPScope.Visibility visibility;

    public ClassTarget(Class<?> targetClass, DPScope.Visibility visibility) {
        this.targetClass = targetClass;
        this.visibility = visibility;
    }

    @Override
    public DPScope.Visibility scope() {
        return visibility;
    }

    @Override
    public boolean open(Context context, RouteRequest request) {
        Intent intent = new Intent(context, targetClass);
        if (request.intent != null && request.intent.getExtras() != null) {
            intent.putExtras(request.intent.getExtras());
        }
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
        return true;
    }
}

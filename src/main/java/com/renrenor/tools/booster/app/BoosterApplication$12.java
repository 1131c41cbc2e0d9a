/*
 * Supplies ActiveReporter with values from XutStore: getActiveDays returns the stored "activeDays"
 * entry, or "0" when it is absent, and getClientTag returns XutStore.clientTag as it stands.
 */
package com.renrenor.tools.booster.app;

final class BoosterApplication$12 extends org.dau.active.core.ActiveReporter.Params {
    final BoosterApplication owner;

    BoosterApplication$12(BoosterApplication application) {
        super();
        owner = application;
    }

    @Override
    public final String getActiveDays() {
        return org.teltabex.xut.XutStore.get("activeDays", "0");
    }

    @Override
    public final String getClientTag() {
        return org.teltabex.xut.XutStore.clientTag;
    }
}

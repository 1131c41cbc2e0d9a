/*
 * Bridges SettingsLauncher to a shared preference: setInUi stores the flag under
 * "sp_key_is_in_ui", and isInUi reads it back through BoosterApplication.isInUi, which uses the
 * same key and defaults to false.
 */
package com.renrenor.tools.booster.app;

import com.renrenor.global.utils.PrefUtils;
import com.renrenor.tools.booster.utils.SettingsLauncher;

final class BoosterApplication$10 implements SettingsLauncher.Callback {
    final BoosterApplication owner;

    BoosterApplication$10(BoosterApplication application) {
        owner = application;
    }

    @Override
    public final void setInUi(boolean isInUi) {
        PrefUtils.putBoolean(owner.getApplicationContext(), "sp_key_is_in_ui", isInUi);
    }

    @Override
    public final boolean isInUi() {
        return BoosterApplication.isInUi(owner.getApplicationContext());
    }
}

package org.n.account.ui.view;

import android.content.Context;
import android.os.Bundle;

import java.util.Arrays;

/**
 * The profile-completion reward tip: what the host app offers for a complete profile (impInfo,
 * "k_ra_imp_info"), and whether the user dismissed the tip for these scopes.
 */
final class ProfileHelper {
    /** Reward offer handed in by the host app; none by default. */
    static ImpInfo impInfo;

    static final class ImpInfo {
        private final Bundle bundle;

        ImpInfo(Bundle bundle) {
            this.bundle = bundle;
        }

        Bundle getBundle() {
            return bundle;
        }
    }

    static boolean isTipDismissed(Context context, int[] scopes) {
        return context.getSharedPreferences("n_account_profile", Context.MODE_PRIVATE)
                .getBoolean("tip_dismissed_" + Arrays.toString(scopes), false);
    }
}

package org.ellalor.credit.ui;

import androidx.fragment.app.Fragment;

/**
 * Creates the fragments of the credit pages.
 */
final class FragmentFactory {
    static Fragment newCreditCenterFragment() {
        return new CreditCenterFragment();
    }
}

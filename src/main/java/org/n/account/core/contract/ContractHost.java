package org.n.account.core.contract;

import android.content.Context;

/**
 * The screen a presenter works for.
 */
public interface ContractHost {
    Context getContext();

    boolean isFinishing();
}

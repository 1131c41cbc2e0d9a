package org.galvalor.stark.core.loader;

import bolts.Continuation;
import bolts.Task;

import org.galvalor.stark.core.AdEventHandler;

/**
 * Hands a finished strategy fetch to the fetcher's callback (none after a cancel).
 */
final class StrategyFetchContinuation implements Continuation<StrategyResult, Void> {
    private final StrategyFetcher fetcher;

    StrategyFetchContinuation(StrategyFetcher fetcher) {
        this.fetcher = fetcher;
    }

    @Override
    public Void then(Task<StrategyResult> task) {
        boolean wasLoading = fetcher.loading;
        fetcher.loading = false;
        StrategyFetcher.Callback callback = fetcher.callback;
        fetcher.callback = null;
        if (callback == null || !wasLoading) {
            return null;
        }
        if (task.isFaulted() || task.isCancelled()) {
            callback.onStrategyFailed(AdEventHandler.UPDATE_STRATEGY_FAIL);
        } else {
            callback.onStrategyLoaded(task.getResult());
        }
        return null;
    }
}

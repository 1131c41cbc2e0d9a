package org.galvalor.stark.core.loader;

import java.util.concurrent.Callable;

/**
 * The background part of a strategy fetch. The fetcher counts as loading from the moment the task
 * is made until its continuation ran.
 */
final class StrategyFetchTask implements Callable<StrategyResult> {
    private final StrategyFetcher fetcher;
    private final String adUnitId;
    private final String strategyTag;

    StrategyFetchTask(StrategyFetcher fetcher, String adUnitId, String strategyTag) {
        this.fetcher = fetcher;
        this.adUnitId = adUnitId;
        this.strategyTag = strategyTag;
        fetcher.loading = true;
    }

    @Override
    public StrategyResult call() {
        return fetcher.fetch(adUnitId, strategyTag);
    }
}

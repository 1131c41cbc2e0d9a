package org.galvalor.stark.core.loader;

import org.galvalor.stark.core.AdEventHandler;
import org.galvalor.stark.core.strategy.bean.StrategyResponse;

/**
 * Outcome of a strategy fetch: the strategy (null on failure), the result of the request and of
 * the strategy update.
 */
final class StrategyResult {
    StrategyResponse strategy;
    AdEventHandler resultEvent = AdEventHandler.RESULT_0K;
    AdEventHandler strategyEvent = AdEventHandler.RESULT_0K;
}

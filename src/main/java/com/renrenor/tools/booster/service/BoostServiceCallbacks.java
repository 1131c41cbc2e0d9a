package com.renrenor.tools.booster.service;

/**
 * What a running boost reports.
 */
public interface BoostServiceCallbacks {

    /** Where a boost stands: how many apps it stops and how many are done. */
    class BoostProgressInfo {
        public int total;
        public int current;

        public BoostProgressInfo(int total) {
            this.total = total;
        }
    }
}

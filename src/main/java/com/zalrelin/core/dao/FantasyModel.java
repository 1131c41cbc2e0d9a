package com.zalrelin.core.dao;

/**
 * The consent status of one data item of one module (1 = consented, 0 = refused).
 */
public final class FantasyModel {
    public final String moduleId;
    public final String dataId;
    public final int status;

    public FantasyModel(String moduleId, String dataId, int status) {
        this.moduleId = moduleId;
        this.dataId = dataId;
        this.status = status;
    }
}

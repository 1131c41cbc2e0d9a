package org.ellalor.credit.entity;

/**
 * A row of the credit center's task list.
 */
public class CreditTaskEntry {
    public CreditTaskModel task;

    public CreditTaskEntry(CreditTaskModel task) {
        this.task = task;
    }
}

package org.zenlatec.analytics;

/**
 * Products whose logs the small-batch channel uploads.
 */
public enum Product {
    POLARIS(1);

    public final int id;

    Product(int id) {
        this.id = id;
    }
}

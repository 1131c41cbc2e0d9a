package org.dorravio.library;

import org.dorravio.library.data.model.UpdateData;

/**
 * An update record of the cloud data.
 */
public final class CloudUpdateItem {
    public final UpdateData data;

    public CloudUpdateItem(UpdateData data) {
        this.data = data;
    }
}

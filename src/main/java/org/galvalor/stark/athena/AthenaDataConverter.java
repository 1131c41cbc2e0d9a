/*
 * Turns an ad response into a report event: the response's ad id fills both the ad id and the
 * placement id, and fill status is "1" for a non-empty id, otherwise "NULL".
 */
package org.galvalor.stark.athena;

import android.text.TextUtils;

import org.galvalor.stark.core.report.BaseDataConverter;
import org.galvalor.stark.core.report.EventData;
import org.galvalor.stark.core.source.model.AdResponse;

public class AthenaDataConverter extends BaseDataConverter {
    public AthenaDataConverter() {
    }

    @Override
    public final EventData convert(Object obj) {
        AdResponse adResponse = (AdResponse) obj;
        EventData eventData = new EventData();
        eventData.placementId = (eventData.adId = adResponse.adId);
        eventData.fillStatus = "NULL";
        if (!TextUtils.isEmpty(eventData.adId)) {
            eventData.fillStatus = "1";
        }
        return eventData;
    }
}

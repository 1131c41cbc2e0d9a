/*
 * Builds the click descriptor for an AthenaNativeAd from its stored AdResponse. It copies the ids,
 * package name, tracking URL and URL lists, parses click type and priority into integers, and sets
 * a fixed timeout. The result goes through ClickHandler.prepareClick before it is returned, so
 * callers get prepared info.
 */
package org.galvalor.stark.athena.request;

import android.content.Context;

import com.tools.athene.AdClickInfo;
import com.tools.athene.ClickHandler;

import java.util.List;

import org.galvalor.stark.athena.adapter.AthenaNative;
import org.galvalor.stark.core.source.model.AdResponse;

public final class RequestBuilder {
    public RequestBuilder() {
    }

    public static AdClickInfo buildRequest(Context context, AthenaNative.AthenaNativeAd athenaNativeAd) {
        AdResponse adResponse = athenaNativeAd.adData;
        AdClickInfo clickInfo = new AdClickInfo();
        String adId = adResponse.adId;
        String clickType = adResponse.clickType;
        String sourceId = adResponse.sourceId;
        String appId = adResponse.appId;
        String packageName = adResponse.packageName;
        String priority = adResponse.priority;
        String trackingUrl = adResponse.trackingUrl;
        List<String> imageUrls = adResponse.imageUrls;
        List<String> iconUrls = adResponse.iconUrls;
        String[] imageUrlArray = new String[imageUrls.size()];
        String[] iconUrlArray = new String[iconUrls.size()];
        // A list is copied into its array only when it is non-empty; otherwise the array stays
        // zero-length.
        if (imageUrls != null && imageUrls.size() > 0) {
            imageUrlArray = (String[]) imageUrls.toArray(imageUrlArray);
        }
        if (iconUrls != null && iconUrls.size() > 0) {
            iconUrlArray = (String[]) iconUrls.toArray(iconUrlArray);
        }
        // Click type and priority fall back to 0 when not numeric: "4" gives 4, while "" or "abc"
        // gives 0.
        int priorityValue = 0;
        Integer clickTypeValue = 0;
        try {
            clickTypeValue = Integer.valueOf(Integer.parseInt(clickType));
        } catch (NumberFormatException e) {
        }
        clickInfo.adKey = athenaNativeAd.adKey;
        // adSourceId and sourceId both come from the response's sourceId, the first through the
        // field the ad set in its constructor.
        clickInfo.adSourceId = athenaNativeAd.sourceId;
        clickInfo.adId = adId;
        clickInfo.sourceId = sourceId;
        clickInfo.appId = appId;
        clickInfo.packageName = packageName;
        clickInfo.clickType = clickTypeValue;
        // A fixed 45000 ms, which is 45 seconds.
        clickInfo.timeoutMillis = 45000L;
        clickInfo.iconUrls = iconUrlArray;
        try {
            priorityValue = Integer.parseInt(priority);
        } catch (NumberFormatException e2) {
        }
        clickInfo.priority = priorityValue;
        clickInfo.imageUrls = imageUrlArray;
        clickInfo.trackingUrl = trackingUrl;
        ClickHandler.prepareClick(context, clickInfo);
        return clickInfo;
    }
}

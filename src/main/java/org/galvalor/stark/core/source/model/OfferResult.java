package org.galvalor.stark.core.source.model;

import org.galvalor.stark.core.AdEventHandler;
import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * The offer server's answer: success, an error, and the offers in groups. JSON:
 * {"success":true,"error":{"code":"no_fill"},"offers":[[{AdResponse},..],..]}.
 */
public final class OfferResult {
    public boolean success;
    public OfferError error;
    public List<List<AdResponse>> offers = new ArrayList<>();

    /**
     * Successful, and when requireOffers, with at least one offer.
     */
    public boolean isSuccess(boolean requireOffers) {
        if (!success) {
            return false;
        }
        if (!requireOffers) {
            return true;
        }
        for (List<AdResponse> group : offers) {
            if (group != null && !group.isEmpty()) {
                return true;
            }
        }
        return false;
    }

    public static OfferResult fromJson(String text) throws Exception {
        JSONObject json = new JSONObject(text);
        OfferResult result = new OfferResult();
        result.success = json.optBoolean("success");
        JSONObject error = json.optJSONObject("error");
        if (error != null) {
            result.error = new OfferError(error.optString("code", ""));
        }
        JSONArray groups = json.optJSONArray("offers");
        if (groups != null) {
            for (int i = 0; i < groups.length(); i++) {
                JSONArray group = groups.optJSONArray(i);
                List<AdResponse> list = new ArrayList<>();
                if (group != null) {
                    for (int j = 0; j < group.length(); j++) {
                        JSONObject offer = group.optJSONObject(j);
                        if (offer != null) {
                            list.add(AdResponse.fromJson(offer));
                        }
                    }
                }
                result.offers.add(list);
            }
        }
        return result;
    }

    /**
     * Why offers could not be had: "no_fill", "invalid", "expired" or a network failure ("network").
     */
    public static final class OfferError {
        public final String code;

        public OfferError(String code) {
            this.code = code;
        }

        public AdEventHandler toResultCode() {
            if ("no_fill".equals(code)) {
                return AdEventHandler.NETWORK_NO_FILL;
            }
            if ("invalid".equals(code)) {
                return AdEventHandler.UPDATE_OFFER_FAIL_INVALID;
            }
            if ("expired".equals(code)) {
                return AdEventHandler.UPDATE_OFFER_FAIL_EXPIRED;
            }
            if ("network".equals(code)) {
                return AdEventHandler.NETWORK_TIMEOUT;
            }
            return AdEventHandler.UPDATE_OFFER_FAIL;
        }
    }
}

package org.galvalor.stark.core.offer.model;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * A batch of stored offers waiting for upload: their keys, oldest first, and the offers by key.
 */
public final class PendingOffers {
    public ArrayList<String> keys = new ArrayList<>();
    public HashMap<String, OfferItem> offerMap = new HashMap<>();
}

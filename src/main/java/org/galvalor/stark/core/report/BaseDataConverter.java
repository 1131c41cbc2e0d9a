package org.galvalor.stark.core.report;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Turns a network's answer into EventData. Each network adapter registers its converter under its
 * class's simple name.
 */
public abstract class BaseDataConverter {
    public static final Map<String, Class> converters = new ConcurrentHashMap<>();

    public abstract EventData convert(Object data);

    /**
     * The EventData of a network's answer, or null without a converter for the network.
     */
    public static EventData convert(String network, Object data) {
        Class type = converters.get(network);
        if (type == null || data == null) {
            return null;
        }
        try {
            return ((BaseDataConverter) type.newInstance()).convert(data);
        } catch (Exception e) {
            return null;
        }
    }
}

package org.dorravio.library.attrs.model;

import java.io.Serializable;

/** Attribute values of one module as the sync broadcast carries them. */
public final class AttributeData {

    private AttributeData() {
    }

    public static final class Entry implements Serializable {
        private static final long serialVersionUID = 1L;

        public final String key;
        public final String value;

        public Entry(String key, String value) {
            this.key = key;
            this.value = value;
        }
    }
}

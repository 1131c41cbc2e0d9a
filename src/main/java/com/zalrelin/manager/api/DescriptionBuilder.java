package com.zalrelin.manager.api;

import java.util.ArrayList;

/**
 * Holds a name and a list of text parts.
 */

public final class DescriptionBuilder {

    public String name;
    public ArrayList<String> parts = new ArrayList<>();

    public final DescriptionBuilder append(String content) {
        parts.add(content);
        return this;
    }
}

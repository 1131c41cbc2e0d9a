package com.renrenor.tools.booster.service;

import java.util.Map;

/**
 * The boost progress window: the minutes each stopped app gives back, and its view, told whether
 * stopping goes through the accessibility service.
 */
public class BoostFloatWindow {
    public Map<String, Integer> minutesMap;
    public BoostView boostView;

    public static class BoostView {
        public boolean hasAccessibilityPermission;

        public void setHasAccessibilityPermission(boolean granted) {
            hasAccessibilityPermission = granted;
        }
    }
}

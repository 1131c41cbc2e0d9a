package com.lanvavik.booster.gm.appselect.model;

/**
 * A selected app with how often it was launched from the launchpad.
 */
public class AppEntry extends AppItem {
    public int launchCount;
}

package com.lanvavik.booster.gm.launchpad.ui;

/**
 * State of the launchpad screen.
 */
public class LaunchpadState {
}

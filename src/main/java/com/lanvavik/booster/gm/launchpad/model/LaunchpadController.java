package com.lanvavik.booster.gm.launchpad.model;

import com.lanvavik.booster.gm.launchpad.panel.GameLaunchpadPanel;

/**
 * What the launchpad panel is bound to: the listener that acts on its events.
 */
public class LaunchpadController {
    public GameLaunchpadPanel.PanelListener listener;
}

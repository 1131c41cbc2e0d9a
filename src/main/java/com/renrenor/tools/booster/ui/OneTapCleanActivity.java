package com.renrenor.tools.booster.ui;

/**
 * One-tap clean: the desktop shortcut target. Started without extras, it boosts as the open-API
 * one-tap boost does: it stops the apps the scan ticks and opens the result page.
 */
public class OneTapCleanActivity extends OneTapTurboCleanApiActivity {
}

package org.dau.active.callback;

/** Told about daily-active reports (no callbacks are needed by the app). */
public interface ActiveListener {
}

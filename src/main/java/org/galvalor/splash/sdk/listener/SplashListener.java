package org.galvalor.splash.sdk.listener;

/** Told about the splash screen (the app needs no callbacks). */
public interface SplashListener {
}

package com.hb.proxy;

/** What the host app lends the HummingBird updater (the default lends nothing extra). */
public class HostProxy {
}

/*
 * Host proxy returned by BoosterApplication$5.getProxy; it adds nothing to HostProxy.
 */
package com.renrenor.tools.booster.app;

final class BoosterApplication$5$1 extends com.hb.proxy.HostProxy {
    final BoosterApplication$5 owner;

    BoosterApplication$5$1(BoosterApplication$5 o) {
        super();
        owner = o;
    }
}

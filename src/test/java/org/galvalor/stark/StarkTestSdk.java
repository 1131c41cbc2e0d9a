package org.galvalor.stark;

import android.app.Application;

import com.valtaza.ads.AdFactory;

import org.galvalor.stark.core.cache.WrapperAdCache;
import org.galvalor.stark.openapi.StarkConfig;
import org.galvalor.stark.openapi.StarkInitializer;
import org.galvalor.stark.openapi.StarkParams;
import org.galvalor.stark.stub.StarkServerStub;
import org.obvabex.common.XalContext;

import java.util.Collections;

/**
 * Set-up of the ad tests: the test's application in XalContext, the ad server stand-in, the SDK
 * started against it as the app starts it, and no ad or controller left from another test.
 */
public final class StarkTestSdk {
    private StarkTestSdk() {
    }

    public static StarkServerStub start(Application app) throws Exception {
        XalContext.install(app, 184, "1.0", false, app.getPackageName() + ".monitor", 0, 0);
        // XalContext keeps the first application it was given; each test runs with a new one.
        java.lang.reflect.Field current = org.obvabex.common.impl.BaseXalContext.class.getDeclaredField("application");
        current.setAccessible(true);
        current.set(null, app);
        StarkServerStub stub = new StarkServerStub().start().apply();
        StarkParams.Builder params = new StarkParams.Builder();
        params.productId = "16004";
        StarkConfig.Builder config = new StarkConfig.Builder();
        config.params = new StarkParams(params, (byte) 0);
        StarkInitializer.init(app, app, new StarkConfig(config, (byte) 0),
                Collections.singletonList("org.galvalor.stark.athena.adapter.AthenaNative"), app.getPackageName());
        WrapperAdCache.getInstance().adMap.clear();
        // the ad controllers are cached per process
        for (String cache : new String[]{"cache", "fallbackCache"}) {
            java.lang.reflect.Field field = AdFactory.class.getDeclaredField(cache);
            field.setAccessible(true);
            ((java.util.Map<?, ?>) field.get(null)).clear();
        }
        return stub;
    }
}

package com.renrenor.tools.booster.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;

import com.renrenor.launcher.base.LauncherEnv;
import com.renrenor.launcher.prefs.AlexPrefs;
import com.renrenor.tools.booster.service.CoreService;
import com.renrenor.tools.booster.ui.BoostHomeRouter;
import com.renrenor.tools.booster.ui.HomeActivity;

import java.util.ArrayList;
import java.util.List;

import org.dorravio.library.CloudService;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.obvabex.common.XalContext;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class BoosterApplicationTest {

    /** Runs the Application's start on the test's context, whichever Application the runner made. */
    static final class StartedApp extends BoosterApplication {
        void start(Context base) {
            attachBaseContext(base);
            onCreate();
        }
    }

    /**
     * The main-process start wires XalContext, reads config from the assets prop files, routes home,
     * and starts CoreService and the cloud config service.
     */
    @Test
    public void mainProcessStartWiresSdksAndStartsCoreService() {
        Application app = RuntimeEnvironment.getApplication();
        new StartedApp().start(app.getBaseContext());

        assertNotNull(XalContext.getContext());
        assertEquals(184, XalContext.getVersionCode());
        assertEquals(app.getPackageName(), LauncherEnv.packageName);
        assertNotNull(BoosterApplication.appContext);
        assertEquals(HomeActivity.class, BoostHomeRouter.homeActivity);
        // alex.prop in assets enables analytics.
        assertTrue(AlexPrefs.isEnabled());

        List<String> started = new ArrayList<>();
        for (Intent i; (i = shadowOf(app).getNextStartedService()) != null; ) {
            started.add(i.getComponent().getClassName());
        }
        assertTrue(started.toString(), started.contains(CoreService.class.getName()));
        assertTrue(started.toString(), started.contains(CloudService.class.getName()));
    }
}

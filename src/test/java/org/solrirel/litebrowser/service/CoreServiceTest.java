package org.solrirel.litebrowser.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Service;
import android.content.Intent;


import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowLooper;
import org.solrirel.litebrowser.main.LiteBrowserActivity;

/**
 * The browser core service stays started, listens for screen and storage broadcasts and brings
 * the browser back on its restart action.
 */
@RunWith(RobolectricTestRunner.class)
public class CoreServiceTest {
    @Test
    public void restartActionReopensTheBrowserAndServiceIsSticky() {
        Application app = RuntimeEnvironment.getApplication();
        ServiceController<CoreService> controller = Robolectric.buildService(CoreService.class).create();
        assertTrue(shadowOf(app).getRegisteredReceivers().size() >= 3);

        CoreService service = controller.get();
        int result = service.onStartCommand(new Intent("com.superapps.browser.restart.main.activity"), 0, 1);
        assertEquals(Service.START_STICKY, result);
        ShadowLooper.idleMainLooper(200, java.util.concurrent.TimeUnit.MILLISECONDS);
        Intent started = shadowOf(app).getNextStartedActivity();
        assertEquals(LiteBrowserActivity.class.getName(), started.getComponent().getClassName());

        // restarted by the system with no intent: nothing to do
        assertEquals(Service.START_STICKY, service.onStartCommand(null, 0, 2));
        controller.destroy();
        ShadowLooper.idleMainLooper(200, java.util.concurrent.TimeUnit.MILLISECONDS);
        assertNull(shadowOf(app).getNextStartedActivity());
    }
}

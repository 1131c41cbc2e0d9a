/*
 * Sends an event under the "neptune" name through XalContext, optionally only for users who fall
 * inside a sampling rate.
 */
package nox.install2;

import android.os.Bundle;

import org.obvabex.common.XalContext;
import org.obvabex.common.utils.SamplingUserUtil;

public final class Analytics {
  public static void logEvent(int eventId, Bundle bundle, boolean samping) {
    if (samping) {
      // The rate comes from a cloud attribute that defaults to "10"; a non-numeric value makes
      // parseInt throw.
      int rate = Integer.parseInt(XalContext.getCloudAttribute("yGMhWU0", "10"));
      if (!(SamplingUserUtil.hitSamplingUser(XalContext.getContext(), rate))) {
        return;
      }
    }
    XalContext.logEvent("neptune", eventId, bundle);
  }
}

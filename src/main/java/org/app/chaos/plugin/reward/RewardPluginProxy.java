/*
 * Holds the context that RewardPlugin uses to build share sessions.
 */
package org.app.chaos.plugin.reward;

import android.content.Context;

public final class RewardPluginProxy
{
  Context context;
  
  public RewardPluginProxy(Context context)
  {
    this.context = context;
  }
}

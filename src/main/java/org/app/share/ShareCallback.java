/*
 * Single-method hook that RewardPlugin implements to report a completed share.
 */
package org.app.share;

public abstract interface ShareCallback
{
  public abstract void onComplete();
}

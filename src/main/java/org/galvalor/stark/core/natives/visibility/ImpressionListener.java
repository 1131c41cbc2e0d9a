/*
 * Called once a tracked view has stayed on screen long enough to count as an impression.
 */
package org.galvalor.stark.core.natives.visibility;

public interface ImpressionListener {
  void onImpression();
}

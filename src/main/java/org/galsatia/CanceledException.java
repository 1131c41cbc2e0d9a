/*
 * Signals a canceled call; as an IOException it travels through the I/O error paths.
 */
package org.galsatia;

import java.io.IOException;

public class CanceledException extends IOException {
}

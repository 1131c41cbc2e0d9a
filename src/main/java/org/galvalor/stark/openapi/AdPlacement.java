package org.galvalor.stark.openapi;

import org.galvalor.stark.core.AdOptions;

/**
 * Options of a native ad load for a placement.
 */
public class AdPlacement extends AdOptions {
}

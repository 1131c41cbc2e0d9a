package org.galvalor.stark.openapi;

/**
 * Parameters of one ad load request.
 */
public class AdLoadParams {
}

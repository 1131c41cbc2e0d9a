/*
 * Holds the action name that RegistrationTriggerReceiver matches to schedule the device trigger.
 */
package org.teltabex.xrg.registration;

import org.obvabex.common.utils.StringCodeUtils;

public final class ActionNames {

    public static final String deviceActionName = StringCodeUtils.decodeString(new byte[]{
    });

}

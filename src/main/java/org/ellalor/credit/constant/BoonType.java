/*
 * Source-retained int constants that tag kinds of boon. onReceive uses CREDIT (17) when a cash
 * raise has no type, and check-in cash raises carry CHECKIN_REDPACKET (20).
 */
package org.ellalor.credit.constant;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

import org.ellalor.account.core.contract.NotProguard;

@Retention(RetentionPolicy.SOURCE)
@NotProguard
public @interface BoonType {
    int CREDIT = 17;
    int ACTIVE_REDPACKET = 18;
    int INVITE_REDPACKET = 19;
    int CHECKIN_REDPACKET = 20;
    int GAME = 21;
}

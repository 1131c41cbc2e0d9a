/*
 * Holds three groups of int constants, for credit display modes, fixed raise markers and raise
 * sources. ShowType and RaiseScore are source-retained, while RaiseType keeps the default class
 * retention.
 */
package org.ellalor.credit.constant;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

import org.ellalor.account.core.contract.NotProguard;

/**
 * 积分固定参数
 */

@NotProguard
public final class CreditConstant {
    /**
     * 可以显示的方式数
     */
    @NotProguard
    @Retention(RetentionPolicy.SOURCE)
    public @interface ShowType {
        int DETAIL = 1;
        int USE = 2;
        int GET = 3;
    }

    /**
     * 积分加分时的固定值
     */
    @NotProguard
    @Retention(RetentionPolicy.SOURCE)
    public @interface RaiseScore {
        int GAME = 1;
        /**
         * sendRaiseCredit tags its broadcast with CHECK_IN under the raise-type extra.
         */
        int CHECK_IN = 2;
    }

    // 积分增加的来源类型
    @NotProguard
    public @interface RaiseType {
        int TASK = 1;
        int TREASURE_BOX = -2;
        int CHECK_IN = -1;
    }
}

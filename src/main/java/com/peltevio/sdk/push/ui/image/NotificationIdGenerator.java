/*
 * Hands out ints from one static counter shared by all callers, returning counter + id after each
 * increment.
 */
package com.peltevio.sdk.push.ui.image;

/**
 * 生成通知 id
 */

public final class NotificationIdGenerator {

    public static int counter = 1;

    public static int nextId(int id) {
        counter = counter + 1;
        if (counter + id < Integer.MAX_VALUE) {
            return counter + id;
        } else {
            counter = 1;
            return counter;
        }
    }

}

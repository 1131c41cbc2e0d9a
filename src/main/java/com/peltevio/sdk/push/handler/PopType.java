/*
 * Two pop modes a push handler reports, each carrying an integer code.
 */
package com.peltevio.sdk.push.handler;

public enum PopType {
    POP_BY_Extension(0),
    POP_BY_SDK(1);
    
    private final int code;

    PopType(int i) {
        this.code = i;
    }
}

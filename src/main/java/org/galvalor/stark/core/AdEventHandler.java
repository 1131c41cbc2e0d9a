package org.galvalor.stark.core;

/**
 * Result codes of ad loads and ad source requests.
 */
public enum AdEventHandler {
    RESULT_0K(0),
    STARK_SDK_NOT_INIT(1001),
    STARK_CLOSED(1002),
    UPDATE_STRATEGY_FAIL(2001),
    NETWORK_INVALID_PARAMETER(3001),
    NETWORK_NO_FILL(3002),
    NETWORK_TIMEOUT(3003),
    LOADER_CANCEL(3004),
    UPDATE_OFFER_FAIL(4001),
    UPDATE_OFFER_FAIL_INVALID(4002),
    UPDATE_OFFER_FAIL_EXPIRED(4003),
    IMAGE_DOWNLOAD_FAILURE(5001);

    public final int code;
    /**
     * The code as text, as events carry it.
     */
    public final String resultCode;

    AdEventHandler(int code) {
        this.code = code;
        this.resultCode = String.valueOf(code);
    }
}

/*
 * Stand-in for the Amazon Mobile Ads SDK's load error, with the codes that the project maps.
 */
package com.amazon.device.ads;

public class AdError {
    public enum ErrorCode {
        INTERNAL_ERROR, NETWORK_TIMEOUT, REQUEST_ERROR, NETWORK_ERROR, NO_FILL
    }

    private final ErrorCode code;

    public AdError(ErrorCode code) {
        this.code = code;
    }

    public ErrorCode getCode() {
        return code;
    }
}

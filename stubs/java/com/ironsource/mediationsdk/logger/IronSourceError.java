// Stand-in for the ironSource SDK (not served here; the real one needs a live ad service).
// Only the members this project's files use. No ad is ever available.
package com.ironsource.mediationsdk.logger;

public class IronSourceError {
    public static final int ERROR_NO_AD = 509;

    private final int errorCode;
    private final String errorMessage;

    public IronSourceError(int errorCode, String errorMessage) {
        this.errorCode = errorCode;
        this.errorMessage = errorMessage;
    }

    public int getErrorCode() { return errorCode; }

    public String getErrorMessage() { return errorMessage; }

    @Override
    public String toString() { return "errorCode:" + errorCode + ", errorMessage:" + errorMessage; }
}

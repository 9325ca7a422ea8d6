package net.norlanex.bsm.apparkbcncore.model.to;

/**
 * Base error encapsulator class. Error message and code are mandatory attributes for any error.
 */
public class BaseErrorTO {

    private final String mErrorMessage;
    private final String mCode;

    /**
     * Stores both values as given, with no null or empty check, so callers decide what counts as a
     * valid code.
     */
    public BaseErrorTO(String errorMessage, String code) {
        mErrorMessage = errorMessage;
        mCode = code;
    }

    public String getCode() {
        return mCode;
    }

    public String getErrorMessage() {
        return mErrorMessage;
    }
}

/*
 * Error carrying an HTTP status code in addition to the base message and code. The constants pair
 * a code string with a status (request error with 500, timeout with 408), but the constructor does
 * not link them; callers must pass a matching pair.
 */
package net.norlanex.bsm.apparkbcncore.model.to;

/**
 * Rest specific for error handling.
 */
public class RestResponseErrorTO extends BaseErrorTO {

    public static final String REQUEST_ERROR = "RestRequestError";
    public static final int REQUEST_ERROR_CODE = 500;
    public static final String TIMEOUT_ERROR = "RestRequestTimeout";
    public static final int REQUEST_TIMEOUT_CODE = 408;

    private final int mStatusCode;

    public RestResponseErrorTO(String errorMessage, String code, int httpStatusCode) {
        super(errorMessage, code);
        mStatusCode = httpStatusCode;
    }

    public int getStatusCode() {
        return mStatusCode;
    }
}

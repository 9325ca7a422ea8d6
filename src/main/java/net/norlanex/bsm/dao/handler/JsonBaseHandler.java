package net.norlanex.bsm.dao.handler;

import com.loopj.android.http.JsonHttpResponseHandler;

import net.norlanex.bsm.apparkbcncore.helper.LogHelper;
import net.norlanex.bsm.bo.MobileContext;
import net.norlanex.bsm.dao.BaseDao;
import net.norlanex.bsm.dao.dto.ExceptionDto;
import net.norlanex.bsm.dao.dto.response.BaseResponseDto;
import net.norlanex.bsm.dao.dto.response.ParkingStopDeferredResponseDto;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * This handler contains json operations to map incoming information getting from server to Response dto object.
 * is really is a base class for all JSON operations.
 * 
 */
public class JsonBaseHandler extends JsonHttpResponseHandler {

    /**
     * This is a name of currently executing class to make possible logging to define point of call
     */
    private final String TAG = LogHelper.makeLogTag(JsonBaseHandler.class);

    /**
     * reference to base dao than calls current handler
     */
    private BaseDao dao;

    /**
     * Reference to response dto that will be filled of incoming information from server
     */
    private BaseResponseDto responseDto;

    /**
     * Default constructor to use
     * @param dao - reference to base dao than calls current handler
     * @param responseDto - Reference to response dto that will be filled of incoming information from server
     */
    public JsonBaseHandler(BaseDao dao, BaseResponseDto responseDto) {
        super();
        this.dao = dao;
        this.responseDto = responseDto;
    }

    /**
     * GETTER of value
     * @return - dao that calls current handler
     */
    private BaseDao getDao(){
        return dao;
    }

    /**
     * Basic implementation of on failure case - print message to debug log and call failure handler
     * @see JsonHttpResponseHandler#onFailure(int, Header[], String,
     *      Throwable)
     */
    @Override
    public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
        // The log label says JsonAuthorizationHandler, although the message comes from this class.
        LogHelper.d(TAG, "JsonAuthorizationHandler: " + responseString);
        // The failure handler runs without setResponse, so it sees whatever response it held
        // before.
        if (getDao().getOnFailureHandler() != null) {
            getDao().getOnFailureHandler().execute();
        }
    }

    /**
     * Basic implementation of on success case - print message to debug log and call success handler
     * @see JsonHttpResponseHandler#onSuccess(int,
     *      Header[], JSONObject)
     */
    @Override
    public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
        LogHelper.d(TAG, response.toString());
        // parse returns true on a parse error. If no failure handler is set, the code goes on to
        // the success path anyway.
        if (responseDto.parse(response)) {
            LogHelper.d(TAG, "Response Parse Error");

            if (getDao().getOnFailureHandler() != null) {
                getDao().getOnFailureHandler().execute();
                return;
            }
        }

        MobileContext mobileContext = null;

        // If Stop Deferred message received then handle it first

        if (responseDto != null && responseDto instanceof ParkingStopDeferredResponseDto) {
            LogHelper.d(TAG, "onSuccess getOnSuccessHandler() response : " + responseDto);
            // Deferred-stop responses skip the mobileContext header check. An error code of 0 is
            // success; any other value goes to the failure handler.
            if (((ParkingStopDeferredResponseDto) responseDto).getErrorCode() == 0) {
                if (getDao().getOnSuccessHandler() != null) {
                    getDao().getOnSuccessHandler().setResponse(responseDto);
                    getDao().getOnSuccessHandler().execute();
                }
            } else {
                if (getDao().getOnFailureHandler() != null) {
                    getDao().getOnFailureHandler().execute();
                }
            }
        } else {
            Header mobileContextStr = null;

            // The header name match is exact and case-sensitive, and the first matching header is
            // used.
            for (int i = 0; i < headers.length; i++) {
                if (headers[i].getName().equals("mobileContext")) {
                    mobileContextStr = headers[i];
                    break;
                }
            }
            if (mobileContextStr != null) {

                JSONObject jo2 = null;
                try {
                    // If this throws and no failure handler is set, jo2 stays null and processing
                    // continues.
                    jo2 = new JSONObject(mobileContextStr.getValue());
                } catch (JSONException e) {
                    LogHelper.e(TAG, e.getMessage());
                    if (getDao().getOnFailureHandler() != null) {
                        getDao().getOnFailureHandler().execute();
                        return;
                    }
                }
                mobileContext = new MobileContext();


                if (mobileContext.parse(jo2)) {
                    if (getDao().getOnFailureHandler() != null) {
                        getDao().getOnFailureHandler().execute();

                        return;
                    }

                }
            } else {
                // A response without a mobileContext header counts as a failure, even though the
                // HTTP call succeeded.
                if (getDao().getOnFailureHandler() != null) {
                    getDao().getOnFailureHandler().execute();

                    return;

                }
            }

            LogHelper.d(TAG, "JsonAuthorizationHandler onSuccess getOnSuccessHandler() response : " + response);
            if (getDao().getOnSuccessHandler() != null) {
                // The mobile context is attached to the dto before it is handed to the success
                // handler.
                responseDto.setMobileContext(mobileContext);
                getDao().getOnSuccessHandler().setResponse(responseDto);
                getDao().getOnSuccessHandler().execute();
            }
        }
    }

    /**
     * Executed on failure execution with received exception DTO
     * @see JsonHttpResponseHandler#onFailure(int, Header[],
     *      Throwable, JSONObject)
     */
    @Override
    public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
        LogHelper.d(TAG, "JsonAuthorizationHandler: " + errorResponse);

        // The error body is parsed into an ExceptionDto, so the failure handler can act on its
        // code, for example by logging out on an invalid session.
        ExceptionDto exceptionDto = new ExceptionDto();
        exceptionDto.parse(errorResponse);
        responseDto.setExceptionDto(exceptionDto);

        if (getDao().getOnFailureHandler() != null) {
            getDao().getOnFailureHandler().setResponse(responseDto);
            getDao().getOnFailureHandler().execute();
        }
    }

    @Override
    public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONArray errorResponse) {
        // JSON array error bodies are not parsed, so the failure handler gets no new response.
        LogHelper.d(TAG, "JsonBaseHandler: " + errorResponse);
        if (getDao().getOnFailureHandler() != null) {
            getDao().getOnFailureHandler().execute();
        }
    }

}

package net.norlanex.bsm.dao.dto.request;

import app.common.AppLogger;

import org.json.JSONObject;

/**
 * The request for get the subjects.
 */
public class GetSubjectsRequestDto extends BaseRequestDto
{
    private final String TAG = GetSubjectsRequestDto.class.getCanonicalName();

    /**
     * The constructor for {@link GetSubjectsRequestDto} object
     */
    public GetSubjectsRequestDto ()
    {
        super (null);
        AppLogger.logDebug (TAG, "GetSubjectsRequestDto");

        // An empty object is set so the request always has a body, even though it has no fields.
        jsonObject = new JSONObject ();

        set (jsonObject);
    }
}

package net.norlanex.bsm.dao.dto.request;

import app.common.AppLogger;

import org.json.JSONObject;

/**
 * Generic BO for perform some REST call.
 */
public class GetUrlInfoRequestDto extends BaseRequestDto
{
    private final String TAG = GetUrlInfoRequestDto.class.getCanonicalName();

    /**
     * The constructor for {@link GetUrlInfoRequestDto} object
     */
    public GetUrlInfoRequestDto ()
    {
        super (null);
        AppLogger.logDebug (TAG,"GetUrlInfoRequestDto");
        // An empty object is set so the request still carries a body with no fields.
        jsonObject = new JSONObject ();
        set (jsonObject);
    }
}

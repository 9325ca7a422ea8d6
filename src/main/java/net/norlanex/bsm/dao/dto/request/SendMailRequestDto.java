package net.norlanex.bsm.dao.dto.request;

import app.common.AppLogger;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Creates the {@link SendMailRequestDto} BO
 */
public class SendMailRequestDto extends BaseRequestDto
{
    private final String TAG = SendMailRequestDto.class.getCanonicalName();

    /**
     * The {@link SendMailRequestDto} object constructor
     *
     * @param subjectId  The subject id.
     * @param content The mail content.
     */
    public SendMailRequestDto (String subjectId, String content)
    {
        super (null);
        AppLogger.logDebug (TAG, "SendMailRequestDto");

        jsonObject = new JSONObject ();
        try {

            // Null arguments are left out of the body rather than sent as keys, so the body can be
            // empty.
            if (subjectId!=null)
            {
                jsonObject.put ("subjectID",subjectId);
            }
            if (content!=null)
            {
                jsonObject.put("content",content);
            }
            AppLogger.logDebug (TAG, jsonObject.toString ());
        } catch (JSONException e) {
            AppLogger.logError (TAG, e.getMessage ());
        }
        set(jsonObject);
    }
}

/*
 * Reads the integer "SendMailResult" from a send-mail response as a ticket id. parse returns true
 * on null input or a value unreadable as an int, and false otherwise, including when the key is
 * missing.
 */
package net.norlanex.bsm.dao.dto.response;

import app.common.AppLogger;

import org.json.JSONException;
import org.json.JSONObject;

public class SendMailResponseDto extends BaseResponseDto {

    private static final String TAG = SendMailResponseDto.class.getCanonicalName();
    private int mTicketId;

    public SendMailResponseDto() {
        super();
        // -1 marks that no id was received; it survives a parse where "SendMailResult" is absent
        // or JSON null, since that path returns success without assigning.
        mTicketId = -1;
    }

    public int getTicketId() {
        return mTicketId;
    }

    public void setTicketId(int ticketId) {
        this.mTicketId = ticketId;
    }

    @Override
    public boolean parse(JSONObject jsonObject) {
        super.logTimeEllapsed();
        AppLogger.logDebug(TAG, "parse : " + jsonObject);
        if (jsonObject == null) {
            return true;  // Error consider null input to be an error
        }

        try {
            if (!jsonObject.isNull("SendMailResult")) {
                mTicketId = jsonObject.getInt("SendMailResult");
            }
            return false; // OK
        } catch (JSONException e) {
            return true;
        }
    }
}

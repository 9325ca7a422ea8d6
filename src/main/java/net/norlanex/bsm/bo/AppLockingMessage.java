/*
 * Holds one error code with its message in two language variants, filled from a JSON object by
 * parse and read or changed through plain getters and setters.
 */
package net.norlanex.bsm.bo;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

public class AppLockingMessage implements Serializable {

	private static final long serialVersionUID = 1L;

	private int errorCode;
	private String messageEs;
	private String messageCa;

	public int getErrorCode() {
		return errorCode;
	}

	public String getMessageCa() {
		return messageCa;
	}

	public String getMessageEs() {
		return messageEs;
	}

	/**
	 * getInt and getString throw JSONException when a key is missing or mistyped; fields assigned
	 * before the failing key keep their new values.
	 */
	public void parse(JSONObject jsonObject) throws JSONException {

		setErrorCode(jsonObject.getInt("ErrorCode"));
		setMessageEs(jsonObject.getString("Message_ES"));
		setMessageCa(jsonObject.getString("Message_CA"));
	}

	public void setErrorCode(int errorCode) {
		this.errorCode = errorCode;
	}

	public void setMessageCa(String messageCa) {
		this.messageCa = messageCa;
	}

	public void setMessageEs(String messageEs) {
		this.messageEs = messageEs;
	}

}

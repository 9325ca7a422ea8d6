/*
 * Holds an error code, a message and an optional throwable, filled from a JSON error body by parse
 * or set directly through the setters.
 */
package net.norlanex.bsm.dao.dto;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

public class ExceptionDto implements Serializable {

	private static final long serialVersionUID = -1123044914130657945L;
	private int Code;
	private String Message;
	private Throwable exception;
	private boolean serviceUnavailable;

	public int getCode() {
		return Code;
	}

	public Throwable getException() {
		return exception;
	}

	public String getMessage() {
		return Message;
	}

	public boolean isServiceUnavailable() {
		return serviceUnavailable;
	}

	/**
	 * Returns true when no usable error was read. A null object sets serviceUnavailable, and a
	 * missing or mistyped Code or Message is swallowed. Input such as {"Code":5,"Message":"x"}
	 * returns false. If Code reads but Message fails, the code stays set.
	 */
	public boolean parse(JSONObject jsonObject) {

		if (jsonObject == null) {
			serviceUnavailable = true;
			return true;
		}

		try {
			setCode(jsonObject.getInt("Code"));
			setMessage(jsonObject.getString("Message"));

			return false;
		} catch (JSONException ignored) {
		}

		return true;
	}

	public void setCode(int iD) {
		Code = iD;
	}

	public void setException(Throwable exception) {
		this.exception = exception;
	}

	public void setMessage(String message) {
		Message = message;
	}
}

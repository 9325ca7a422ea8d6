/*
 * Base for request DTOs: holds the JSON body, exposed through getJsonObject and the ItemListener
 * get/set pair, plus a MobileContext created per instance.
 */
package net.norlanex.bsm.dao.dto.request;

import app.dao.api.ItemListener;

import net.norlanex.bsm.bo.BaseBO;
import net.norlanex.bsm.bo.MobileContext;

import org.json.JSONObject;

public class BaseRequestDto implements ItemListener<JSONObject> {

	/**
	 * Stays null unless a subclass assigns it or calls set, so subclasses that do neither expose a
	 * null body.
	 */
	protected JSONObject jsonObject = null;
	protected MobileContext mobileContext = new MobileContext();

	public BaseRequestDto(BaseBO bo) {
	}

	@Override
	public JSONObject get() {
		return getJsonObject();
	}

	public MobileContext getMobileContext() {
		return mobileContext;
	}

	public void setMobileContext(MobileContext mobileContext) {
		this.mobileContext = mobileContext;
	}
	
	public JSONObject getJsonObject() {
		return jsonObject;
	}

	@Override
	public boolean set(JSONObject item) {
		this.jsonObject = item;
		return false;
	}
}

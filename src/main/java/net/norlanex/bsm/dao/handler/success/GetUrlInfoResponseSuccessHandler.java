/*
 * Stores the URL info from a GetUrlInfoResponseDto in ParkingApplication; nothing is broadcast and
 * no flag is set.
 */
package net.norlanex.bsm.dao.handler.success;

import android.content.Intent;

import net.norlanex.android.application.ParkingApplication;
import net.norlanex.bsm.bo.UrlInfo;
import net.norlanex.bsm.dao.dto.response.GetUrlInfoResponseDto;
import net.norlanex.bsm.dao.handler.BaseResponseSuccessHandler;

public class GetUrlInfoResponseSuccessHandler extends BaseResponseSuccessHandler {
	private final String TAG =  GetUrlInfoResponseSuccessHandler.class.getCanonicalName();

	@Override
	public void execute() {	
		
		Intent i = new Intent();

		// A null response or any other DTO type throws here, before anything is stored.
		UrlInfo urlInfo = ((GetUrlInfoResponseDto)this.getResponse()).getUrlInfo();
		
		ParkingApplication.setUrlInfoBean(urlInfo);		

	}

}

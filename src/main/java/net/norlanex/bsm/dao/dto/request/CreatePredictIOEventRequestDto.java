/*
 * Turns a trip segment and a ticket ID into the JSON body {"tripSegmentDTO": {UUID,
 * DepartureLocation, DepartureTime, DepartureZone}, "ticketID": id}.
 */
package net.norlanex.bsm.dao.dto.request;

import app.common.AppLogger;

import mobi.valterex.sdk.tracking.TripSegment;

import org.json.JSONException;
import org.json.JSONObject;

public class CreatePredictIOEventRequestDto extends BaseRequestDto {

	private final String TAG = CreatePredictIOEventRequestDto.class.getCanonicalName();
	
	public CreatePredictIOEventRequestDto(TripSegment predictEvent, int ticketID) {
		super(null);

		final JSONObject jsonReq = new JSONObject();

		jsonObject = new JSONObject();

		final JSONObject jsondepLocation = new JSONObject();
		final JSONObject jsonCenter = new JSONObject();
		final JSONObject jsonDepZone = new JSONObject();

		try {
			
			// A missing start location is sent as 0.0, 0.0 rather than left out.
			if(predictEvent.startLocation != null){
				jsondepLocation.put("Latitude", predictEvent.startLocation.getLatitude());
				jsondepLocation.put("Longitude", predictEvent.startLocation.getLongitude());
			} else {
				jsondepLocation.put("Latitude", 0.0);
				jsondepLocation.put("Longitude", 0.0);
			}
			
			// Without a departure zone, DepartureZone is sent as an empty object.
			if(predictEvent.departureZone != null) {
				
				if(predictEvent.departureZone.latLng != null){
					jsonCenter.put("Latitude", predictEvent.departureZone.latLng.latitude);
					jsonCenter.put("Longitude", predictEvent.departureZone.latLng.longitude);
				} else {
					// org.json's put removes a key given null, so without a centre point Center
					// ends up an empty object and no null values are written. The same holds for
					// DepartureTime below.
					jsonCenter.put("Latitude", null);
					jsonCenter.put("Longitude", null);
				}
				
				jsonDepZone.put("Center", jsonCenter);
				jsonDepZone.put("ZoneType", predictEvent.departureZone.type.name());
			}	
			
			jsonReq.put("UUID", predictEvent.sessionId);
			jsonReq.put("DepartureLocation",  jsondepLocation);
			jsonReq.put("DepartureTime",  null);
			jsonReq.put("DepartureZone",  jsonDepZone);
			
			jsonObject.put("tripSegmentDTO", jsonReq);
			
			jsonObject.put("ticketID", ticketID);

			AppLogger.logDebug(TAG, jsonObject.toString());
		} catch (JSONException ex) {
			AppLogger.logError(TAG, ex.getMessage());
		} catch (NullPointerException ex){
			AppLogger.logError(TAG, ex.getMessage());
		}

		AppLogger.logDebug(TAG, "CreatePredictIOEventRequestDto : " + jsonObject);

		set(jsonObject);
	}
}

/*
 * Builds a SupportMailSubjects map from subject id to description out of the GetFAQSubjectsResult
 * array. parse returns true on a null reply or a JSON error, and false otherwise.
 */
package net.norlanex.bsm.dao.dto.response;

import app.common.AppLogger;

import java.util.HashMap;

import net.norlanex.bsm.bo.SupportMailSubjects;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GetSubjectsResponseDto extends BaseResponseDto {
	private static final String TAG = GetSubjectsResponseDto.class.getName();

	/**
	 * Stays null until a parse succeeds; a failed parse leaves the previous value in place.
	 */
	private SupportMailSubjects mSbjects = null;
	
	/**
	 * @return the support mail subjects
	 */
	public SupportMailSubjects getSupportMailSubjects() {
		return mSbjects;
	}

	@Override
	public boolean parse(JSONObject result) {
		logTimeEllapsed();
		AppLogger.logDebug(TAG, "parse : " + result);
		if(result == null) {
			return true;
		}
		
		HashMap<Integer, String> subjects = new HashMap<Integer, String>();
		
        try {
            // An absent or null array still counts as success and gives an empty subject map.
            if(result.isNull("GetFAQSubjectsResult") == false) {
            	JSONArray obj = result.getJSONArray("GetFAQSubjectsResult");
            	JSONObject subject = null;
                for(int i = 0; i<obj.length(); i++) {
                	subject = obj.getJSONObject(i);
                	// Entries without SubjectID or Description are skipped. A repeated id keeps
                	// the last description: two entries with id 2, holding texts A then B, leave 2
                	// mapped to B.
                	if ((subject != null) && (subject.isNull("SubjectID") == false && subject.isNull("Description") == false)) {
                		int id = subject.getInt("SubjectID");
                		String description = subject.getString("Description");
                		subjects.put(id, description);
					}
                }
            }
        } catch(JSONException je) {
            return true;
        }
		
        mSbjects = new SupportMailSubjects();
        mSbjects.setSubjectMap(subjects);
        
        return false;
    }
	
}

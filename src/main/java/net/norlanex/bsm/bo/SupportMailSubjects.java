/*
 * Keeps support mail subjects keyed by integer, and lets callers look up a subject's key from its
 * text or read all subject texts.
 */
package net.norlanex.bsm.bo;

import java.io.Serializable;
import java.util.Collection;
import java.util.HashMap;
import java.util.Map;

public class SupportMailSubjects implements Serializable {

    public HashMap<Integer, String> mSubjectMap;

    public SupportMailSubjects() {
        mSubjectMap = new HashMap<>();
    }

    /**
     * Scans every entry and keeps the last match, so with duplicate subjects the key returned
     * depends on HashMap iteration order. It returns null when nothing matches or the map is null
     * or empty, and a null value stored in the map throws NullPointerException.
     */
    public Integer getKey(String value) {
        Integer result = null;

        if (mSubjectMap != null && !mSubjectMap.isEmpty()) {
            for (Map.Entry<Integer, String> entry : mSubjectMap.entrySet()) {
                if (entry.getValue().equals(value)) {
                    result = entry.getKey();
                }
            }
        }

        return result;
    }

    public HashMap<Integer, String> getSubjectMap() {
        return mSubjectMap;
    }

    public Collection<String> getSubjectMapList() {
        // Returns the map's live values view, so removing an element through it also removes that
        // entry from the map.
        return mSubjectMap.values();
    }

    public void setSubjectMap(HashMap<Integer, String> subjectMap) {
        mSubjectMap = subjectMap;
    }
}

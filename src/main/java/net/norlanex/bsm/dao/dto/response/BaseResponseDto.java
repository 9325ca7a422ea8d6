/*
 * Common base for the reply objects. It holds slots for an exception and a mobile context, and it
 * stamps its construction time so subclasses can report how long the request took. Subclasses
 * override parse and return true for an error; the base version returns false for any input.
 */
package net.norlanex.bsm.dao.dto.response;

import android.os.SystemClock;
import android.util.Log;
import android.widget.EditText;

import app.common.DialogHelper;
import app.dao.api.ItemFilter;

import net.norlanex.bsm.bo.MobileContext;
import net.norlanex.bsm.dao.dto.ExceptionDto;

import org.json.JSONObject;

public class BaseResponseDto implements ItemFilter<JSONObject> {
    /**
     * Milliseconds since boot, taken from elapsedRealtime, so changes to the wall clock do not
     * affect the measurement.
     */
    private long mRequestTimeInMillis = 0;
    private ExceptionDto exceptionDto;
    private MobileContext mobileContext;

    public BaseResponseDto(){
        // Each reply object starts timing at construction. It should therefore be created when the
        // request is sent, not when the reply arrives.
        setRequestTime();
    }

    public ExceptionDto getExceptionDto() {
        return exceptionDto;
    }

    public MobileContext getMobileContext() {
        return mobileContext;
    }

    public long getRequestTime() {
        return mRequestTimeInMillis;
    }

    public void setExceptionDto(ExceptionDto exceptionDto) {
        this.exceptionDto = exceptionDto;
    }

    public void setMobileContext(MobileContext mobileContext) {
        this.mobileContext = mobileContext;
    }

    public void setRequestTime() {
        mRequestTimeInMillis = SystemClock.elapsedRealtime();
    }

    public void logTimeEllapsed(){
        // Integer division truncates to whole seconds. For example, 10 999 ms gives 10 and is only
        // logged, while 11 000 ms gives 11 and also triggers the debug toast.
        long current = (SystemClock.elapsedRealtime() - getRequestTime())/1000;
        Log.i("", "La petici\ufffdn ha tardado: " + current);
        if(current > 10){
            EditText editText = null;
            DialogHelper.showDebugToast(editText, "La petici\ufffdn ha tardado: " + current);
        }
    }

    @Override
    public boolean parse(JSONObject jsonObject){
        return false;
    }

    public void dump(){
    }
}

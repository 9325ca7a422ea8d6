package net.norlanex.bsm.dao.handler;

import app.common.AppLogger;
import app.dao.api.ValueMapper;

import net.norlanex.bsm.dao.dto.response.BaseResponseDto;

/**
 * This class is a parent and it allow to react on case when connection was successfully executed,
 * and response from server was received
 */
public class BaseResponseSuccessHandler implements ValueMapper<BaseResponseDto>
{
	/**
     * This is a name of currently executing class to make possible logging to define point of call
     */
	private final String TAG = BaseResponseSuccessHandler.class.getCanonicalName();

    /**
     * Contains response that will be sent as this handler result to callback
     */
	protected BaseResponseDto response;

    /**
     * Override this method to perform action on response value
     */
	public void execute()
	{
		// The base class only logs. Subclasses override this and read the response, which the
		// caller sets before calling execute.
		AppLogger.logDebug(TAG, "execute");
	}

    /**
     * GETTER of value
     * @return - Response value
     */
	public BaseResponseDto getResponse() {
		return response;
	}

    /**
     * SETTER of Value 
     * @param response
     */
	public void setResponse(BaseResponseDto response) 
	{
		this.response = response;
	}

}

package net.norlanex.bsm.dao.dto.request;

import app.common.AppLogger;

/**
 * The request do get the user {@link net.norlanex.bsm.bo.Vehicle} list.
 */
public class GetVehiclesRequestDto extends BaseRequestDto
{
    private final String TAG = GetVehiclesRequestDto.class.getCanonicalName();

    /**
     * Creates the {@link GetVehiclesRequestDto} instance.
     */
    public GetVehiclesRequestDto ()
    {
        // No body is built or set; the request carries nothing beyond what the base makes from
        // null.
        super (null);
        AppLogger.logDebug (TAG, "GetVehiclesRequestDto");
    }
}

package net.norlanex.bsm.dao.dto.request;

import app.common.AppLogger;

/**
 * Get the pre parking information for start parking.
 */
public class GetPreParkingStartRequestDto extends BaseRequestDto
{
    private final String TAG = GetPreParkingStartRequestDto.class.getCanonicalName();

    /**
     * Creates the {@link GetPreParkingStartRequestDto} object
     */
    public GetPreParkingStartRequestDto ()
    {
        // No body is built or set here, so the request holds only what the base constructor makes
        // from null.
        super (null);
        AppLogger.logDebug (TAG, "GetPreParkingStartRequestDto");

    }
}

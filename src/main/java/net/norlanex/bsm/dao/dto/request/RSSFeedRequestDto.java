package net.norlanex.bsm.dao.dto.request;

import app.common.AppLogger;

/**
 * Creates the {@link RSSFeedRequestDto} BO
 */
public class RSSFeedRequestDto extends BaseRequestDto
{
    private final String TAG = RSSFeedRequestDto.class.getCanonicalName();

    /**
     * Create the {@link RSSFeedRequestDto} object.
     */
    public RSSFeedRequestDto ()
    {
        // No body is built or set for this request.
        super (null);
        AppLogger.logDebug (TAG, "RSSFeedRequestDto");

    }
}

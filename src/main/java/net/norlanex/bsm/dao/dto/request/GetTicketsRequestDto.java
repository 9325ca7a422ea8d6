package net.norlanex.bsm.dao.dto.request;

import org.json.JSONObject;

/**
 * Generic BO for perform some REST call.
 */
public class GetTicketsRequestDto extends BaseRequestDto
{
    public GetTicketsRequestDto ()
    {
        super (null);
    }

    /**
     * Stores whatever object is given, including null, and always returns false, whatever the base
     * version returns.
     */
    @Override
    public boolean set (JSONObject jsonObject)
    {
        this.jsonObject = jsonObject;
        return false;
    }
}

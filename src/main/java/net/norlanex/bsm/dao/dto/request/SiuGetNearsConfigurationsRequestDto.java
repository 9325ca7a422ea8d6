/*
 * Holds a ConfigurationsRequest in a package-visible field named configurationsRequestDTO; it
 * builds no JSON and extends no request base class.
 */
package net.norlanex.bsm.dao.dto.request;

import net.norlanex.bsm.bo.ConfigurationsRequest;

public class SiuGetNearsConfigurationsRequestDto
{
   ConfigurationsRequest configurationsRequestDTO;

    public SiuGetNearsConfigurationsRequestDto (ConfigurationsRequest configurationsRequestDTO)
    {
        this.configurationsRequestDTO = configurationsRequestDTO;
    }
}

/*
 * Holds a list of SiuParkingConfiguration objects. The constructor starts the list empty rather
 * than null; the class has no parse method and does not extend BaseResponseDto.
 */
package net.norlanex.bsm.dao.dto.response;

import java.util.ArrayList;

import net.norlanex.bsm.apparkbcncore.model.SiuParkingConfiguration;

public class SiuGetNearsConfigurationsResponseDto {
	private ArrayList<SiuParkingConfiguration> GetNearsConfigurationsNRAResult;

	public SiuGetNearsConfigurationsResponseDto() {
		this.GetNearsConfigurationsNRAResult = new ArrayList<>();
	}

	public ArrayList<SiuParkingConfiguration> getGetNearsConfigurationsResult() {
		return this.GetNearsConfigurationsNRAResult;
	}
}

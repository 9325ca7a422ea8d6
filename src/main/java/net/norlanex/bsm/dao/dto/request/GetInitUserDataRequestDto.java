/*
 * Request DTO with no body; jsonObject stays null because set is never called.
 */
package net.norlanex.bsm.dao.dto.request;

public class GetInitUserDataRequestDto extends BaseRequestDto {

	public GetInitUserDataRequestDto() {
		super(null);
	}
}

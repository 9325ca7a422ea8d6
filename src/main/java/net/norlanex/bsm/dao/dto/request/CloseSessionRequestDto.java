/*
 * Request DTO with no body: jsonObject keeps its null default, since set is never called.
 */
package net.norlanex.bsm.dao.dto.request;

public class CloseSessionRequestDto extends BaseRequestDto {

	public CloseSessionRequestDto() {
		super(null);
	}
}

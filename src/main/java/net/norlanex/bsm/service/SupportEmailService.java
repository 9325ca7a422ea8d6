/*
 * Sends two kinds of support-mail requests: one fetches message subjects, the other posts a
 * composed subject and body. Each goes through its own DAO, which reports back via a paired
 * success and failure handler. Both public methods follow the same path. With no connectivity they
 * build an error response carrying code 2002 and run the failure handler directly, so offline
 * results reach listeners by the same route as DAO failures. When connected they serialize the
 * MobileContext to JSON, put it under the "mobileContext" parameter and post the request DTO, but
 * invalid input returns without running any handler.
 */
package net.norlanex.bsm.service;

import app.common.ConnectivityHelper;
import app.common.AppLogger;
import app.dao.BaseDao2;

import java.util.HashMap;

import net.norlanex.bsm.bo.MobileContext;
import net.norlanex.bsm.dao.GetSubjectsDao;
import net.norlanex.bsm.dao.SendMailDao;
import net.norlanex.bsm.dao.dto.ExceptionDto;
import net.norlanex.bsm.dao.dto.request.GetSubjectsRequestDto;
import net.norlanex.bsm.dao.dto.request.SendMailRequestDto;
import net.norlanex.bsm.dao.dto.response.BaseResponseDto;
import net.norlanex.bsm.dao.dto.response.GetSubjectsResponseDto;
import net.norlanex.bsm.dao.dto.response.SendMailResponseDto;
import net.norlanex.bsm.dao.handler.failure.GetSubjectsResponseFailureHandler;
import net.norlanex.bsm.dao.handler.failure.SendMailResponseFailureHandler;
import net.norlanex.bsm.dao.handler.success.GetSubjectsResponseSuccessHandler;
import net.norlanex.bsm.dao.handler.success.SendMailResponseSuccessHandler;

public class SupportEmailService extends BaseDao2 {

	public final static String SUPPORT_EMAIL_SENT_STATUS_OK = "net.norlanex.supportemail.send.status.ok";
	public final static String SUPPORT_EMAIL_SENT_STATUS_ERROR = "net.norlanex.supportemail.send.status.error";
	public final static String SUPPORT_EMAIL_GET_SUBJECTS_STATUS_OK = "net.norlanex.supportemail.getsubjects.status.ok";
	public final static String SUPPORT_EMAIL_GET_SUBJECTS_STATUS_ERROR = "net.norlanex.supportemail.getsubjects.status.error";
	public final static String SUPPORT_EMAIL_SUBJECTS = "net.norlanex.supportemail.subjects";
	private final String TAG = SupportEmailService.class.getCanonicalName();
    // Used to send a request for the subjects
    private GetSubjectsResponseSuccessHandler mOnGetSubjectsSuccessHandler = new GetSubjectsResponseSuccessHandler();
    private GetSubjectsResponseFailureHandler mOnGetSubjectsFailureHandler = new GetSubjectsResponseFailureHandler();
    /**
     * Must stay below its two handler fields, because field initializers run top to bottom and
     * both handlers are passed in here; timeout is inherited from BaseDao2.
     */
    private GetSubjectsDao mSupportEmailGetSubjectsDao = new GetSubjectsDao(mOnGetSubjectsSuccessHandler, mOnGetSubjectsFailureHandler, timeout);

	// Used to send the email
	private SendMailResponseSuccessHandler mOnSendMailSuccessHandler = new SendMailResponseSuccessHandler();
	private SendMailResponseFailureHandler mOnSendMailFailureHandler = new SendMailResponseFailureHandler();
	/**
	 * Built the same order-dependent way as the subjects DAO, from the send handlers declared just
	 * above and the inherited timeout.
	 */
	private SendMailDao mSupportEmailSendMailDao = new SendMailDao(mOnSendMailSuccessHandler, mOnSendMailFailureHandler, timeout);

	/** Gets the subjects to compose a message */
    public void getSubjects(MobileContext mobileContext){
        AppLogger.logDebug(TAG,"SupportEmailGetSubjects");
        // Offline is reported by filling a fresh response DTO with exception code 2002 and
        // executing the same failure handler the DAO uses, so no network call is attempted.
        if (!ConnectivityHelper.isConnected()) {
            BaseResponseDto baseResponseDto = new GetSubjectsResponseDto();
            ExceptionDto exceptionDto = new ExceptionDto();
            exceptionDto.setCode(2002);
            baseResponseDto.setExceptionDto(exceptionDto);
            if (mOnGetSubjectsFailureHandler != null) {
            	mOnGetSubjectsFailureHandler.setResponse(baseResponseDto);
            	mOnGetSubjectsFailureHandler.execute();
            }
        } else {

            // A null context, or one whose JSON is null, ends the call silently: neither handler
            // runs, so a caller waiting for a subjects result gets nothing.
            if ((mobileContext == null) || (mobileContext.toJSON() == null)) {
                return;
            }

            GetSubjectsRequestDto requestDto = new GetSubjectsRequestDto();
            HashMap<String, String> params = new HashMap<>();
			// The context travels as a JSON string in the params map, while the request DTO itself
			// carries no data for this call.
			params.put("mobileContext", mobileContext.toJSON().toString());
            if (mSupportEmailGetSubjectsDao != null) {
                mSupportEmailGetSubjectsDao.post(params, requestDto);
            }
        }
    }
    /** Sends the newly composed email  */
    public void supportEmailSendMail(MobileContext mobileContext, String subject, String body){
		AppLogger.logDebug(TAG,"SupportEmailGetSubjects");
		if (!ConnectivityHelper.isConnected()) {
			BaseResponseDto baseResponseDto = new SendMailResponseDto();
			ExceptionDto exceptionDto = new ExceptionDto();
			exceptionDto.setCode(2002);
			baseResponseDto.setExceptionDto(exceptionDto);
			if (mOnSendMailFailureHandler != null) {
				mOnSendMailFailureHandler.setResponse(baseResponseDto);
				mOnSendMailFailureHandler.execute();
			}
		} else {

			// All four inputs must be non-null for the mail to go out; an empty subject or body
			// still passes this check and is sent as is.
			if ((mobileContext == null) || (mobileContext.toJSON() == null)
					|| (subject == null) || (body == null)) {
				return;
			}

			// Subject and body travel inside the request DTO, while the mobile context goes
			// separately in the params map.
			SendMailRequestDto requestDto = new SendMailRequestDto(subject, body);
			HashMap<String, String> params = new HashMap<>();
			params.put("mobileContext", mobileContext.toJSON().toString());
			if (mSupportEmailSendMailDao != null) {
				mSupportEmailSendMailDao.post(params, requestDto);
			}
		}
    }

}

/*
 * Requests URL information through GetUrlInfoDao, whose outcome is delivered to a paired success
 * or failure handler. With no connectivity it skips the network, builds a GetUrlInfoResponseDto
 * carrying exception code 2002 and runs the failure handler itself. When connected it creates a
 * fresh MobileContext instead of taking one from the caller. It then posts the request with that
 * context's JSON under the "mobileContext" parameter.
 */
package net.norlanex.bsm.service;

import app.common.ConnectivityHelper;
import app.common.AppLogger;
import app.dao.BaseDao2;

import java.util.HashMap;

import net.norlanex.bsm.bo.MobileContext;
import net.norlanex.bsm.dao.GetUrlInfoDao;
import net.norlanex.bsm.dao.dto.ExceptionDto;
import net.norlanex.bsm.dao.dto.request.GetUrlInfoRequestDto;
import net.norlanex.bsm.dao.dto.response.BaseResponseDto;
import net.norlanex.bsm.dao.dto.response.GetUrlInfoResponseDto;
import net.norlanex.bsm.dao.handler.failure.GetUrlInfoResponseFailureHandler;
import net.norlanex.bsm.dao.handler.success.GetUrlInfoResponseSuccessHandler;

public class URLInfoService  extends BaseDao2{

	private final String TAG = URLInfoService.class.getCanonicalName();
    // Used to send a request for the URL info
    private GetUrlInfoResponseSuccessHandler mOnGetUrlInfoSuccessHandler = new GetUrlInfoResponseSuccessHandler();
    private GetUrlInfoResponseFailureHandler mOnGetUrlInfoFailureHandler = new GetUrlInfoResponseFailureHandler();
    /**
     * Declared after both handlers because it receives them during field initialization; timeout
     * comes from BaseDao2.
     */
    private GetUrlInfoDao mGetUrlInfoDao = new GetUrlInfoDao(mOnGetUrlInfoSuccessHandler, mOnGetUrlInfoFailureHandler, timeout);

    public final static String GET_URL_INFO_STATUS_OK = "net.norlanex.urlinfo.status.ok";
    public final static String GET_URL_INFO_STATUS_ERROR = "net.norlanex.urlinfo.status.error";
    public static final String URL_INFO_LINKS = "net.norlanex.urlinfo.links";
    public static final String URL_INFO_LINKS_COND = "net.norlanex.urlinfo.cond";
    public static final String URL_INFO_LINKS_PRIV = "net.norlanex.urlinfo.priv";
    public static final String URL_INFO_LINKS_COMO_FUNC = "net.norlanex.urlinfo.comofunc";
    public static final String URL_INFO_LINKS_QUEES = "net.norlanex.urlinfo.quees";

    /** Gets the urls */
    public void getUrlInfo(){
        AppLogger.logDebug(TAG,"GetUrlInfo");
        // The offline branch delivers its error through the same failure handler the DAO would
        // call, so listeners handle both cases alike.
        if (!ConnectivityHelper.isConnected()) {
            BaseResponseDto baseResponseDto = new GetUrlInfoResponseDto();
            ExceptionDto exceptionDto = new ExceptionDto();
            exceptionDto.setCode(2002);
            baseResponseDto.setExceptionDto(exceptionDto);
            if (mOnGetUrlInfoFailureHandler != null) {
                mOnGetUrlInfoFailureHandler.setResponse(baseResponseDto);
                mOnGetUrlInfoFailureHandler.execute();
            }
        } else {

            GetUrlInfoRequestDto requestDto = new GetUrlInfoRequestDto();
            HashMap<String, String> params = new HashMap<>();

            // If this context yields no JSON the request is still posted with an empty params map,
            // unlike SupportEmailService, which abandons its calls in that case.
            MobileContext mobileContext = new MobileContext();
            if (mobileContext.toJSON() != null) {
                params.put("mobileContext", mobileContext.toJSON().toString());
            }

            if (mGetUrlInfoDao != null) {
                mGetUrlInfoDao.post(params, requestDto);
            }
        }
    }
}

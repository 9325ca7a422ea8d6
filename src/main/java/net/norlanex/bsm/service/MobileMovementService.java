/*
 * Fetches the user's ticket list and the detail of a single ticket from the REST API. Each of the
 * two requests has its own success handler, failure handler and DAO, created together in the
 * constructor with the inherited timeout. Both methods take the caller's MobileContext, send it as
 * a JSON mobileContext header and post the request DTO when connected. Offline, they call the
 * matching failure handler directly with a response holding ExceptionDto code 2002.
 */
package net.norlanex.bsm.service;

import app.common.AppLogger;
import app.common.ConnectivityHelper;
import app.dao.BaseDao2;

import java.util.HashMap;

import net.norlanex.bsm.bo.MobileContext;
import net.norlanex.bsm.bo.UserAccount;
import net.norlanex.bsm.dao.GetTicketDetailDao;
import net.norlanex.bsm.dao.GetTicketsDao;
import net.norlanex.bsm.dao.dto.ExceptionDto;
import net.norlanex.bsm.dao.dto.request.GetTicketDetailRequestDto;
import net.norlanex.bsm.dao.dto.request.GetTicketsRequestDto;
import net.norlanex.bsm.dao.dto.response.BaseResponseDto;
import net.norlanex.bsm.dao.dto.response.GetTicketDetailResponseDto;
import net.norlanex.bsm.dao.dto.response.GetTicketsResponseDto;
import net.norlanex.bsm.dao.handler.failure.GetTicketDetailResponseFailureHandler;
import net.norlanex.bsm.dao.handler.failure.GetTicketsResponseFailureHandler;
import net.norlanex.bsm.dao.handler.success.GetTicketDetailResponseSuccessHandler;
import net.norlanex.bsm.dao.handler.success.GetTicketsResponseSuccessHandler;

/**
 * Service class for mobile movement connection to API rest
 */
public class MobileMovementService extends BaseDao2 {

    /**
     * The detail request has a NULL status besides OK and ERROR; none of these names is referenced
     * inside this class.
     */
    public static final String MOBILE_MOVEMENT_GET_TICKET_DETAIL_STATUS_OK = "net.norlanex.mobilemovement.getticketdetail.status.ok";
    public static final String MOBILE_MOVEMENT_GET_TICKET_DETAIL_STATUS_ERROR = "net.norlanex.mobilemovement.getticketdetail.status.error";
    public static final String MOBILE_MOVEMENT_GET_TICKET_DETAIL_STATUS_NULL = "net.norlanex.mobilemovement.getticketdetail.status.null";

    public static final String MOBILE_MOVEMENT_GET_TICKETS_STATUS_OK = "net.norlanex.mobilemovement.gettickets.status.ok";
    public static final String MOBILE_MOVEMENT_GET_TICKETS_STATUS_ERROR = "net.norlanex.mobilemovement.gettickets.status.error";

    /**
     * Fully qualified class name, used as the tag for this class's debug logs.
     */
    private final String TAG = MobileMovementService.class.getCanonicalName();

    private GetTicketsDao getTicketsDao;
    private GetTicketsResponseSuccessHandler onSuccessHandlerGetTickets;
    private GetTicketsResponseFailureHandler onFailureHandlerGetTickets;

    private GetTicketDetailDao getTicketDetailDao;
    private GetTicketDetailResponseSuccessHandler onSuccessHandlerGetTicketDetail;
    private GetTicketDetailResponseFailureHandler onFailureHandlerGetTicketDetail;


    /**
     * Both triples are built eagerly, and each DAO keeps the handler objects that the offline
     * branches also call.
     */
    public MobileMovementService() {
        super();
        onSuccessHandlerGetTickets = new GetTicketsResponseSuccessHandler();
        onFailureHandlerGetTickets = new GetTicketsResponseFailureHandler();
        getTicketsDao = new GetTicketsDao(onSuccessHandlerGetTickets, onFailureHandlerGetTickets, timeout);

        onSuccessHandlerGetTicketDetail = new GetTicketDetailResponseSuccessHandler();
        onFailureHandlerGetTicketDetail = new GetTicketDetailResponseFailureHandler();
        getTicketDetailDao = new GetTicketDetailDao(onSuccessHandlerGetTicketDetail, onFailureHandlerGetTicketDetail, timeout);
    }

    /**
     * Sends a request to get a ticket details
     * @param mobileContext contains device info & other things
     * @param ticketId ticket id to get info
     * @param ticketSq ticket sequence to get info
     */
    public void getTicketDetail(MobileContext mobileContext, int ticketId, int ticketSq) {

        AppLogger.logDebug(TAG, "getTicketDetail");

        if (ConnectivityHelper.isConnected()) {

            // The ticket is identified by both its id and its sequence number, which go into the
            // request as given.
            GetTicketDetailRequestDto getTicketDetailRequestDto = new GetTicketDetailRequestDto(ticketId, ticketSq);

            HashMap<String, String> headers = new HashMap<>();
            // mobileContext must not be null here, because toJSON is called on it without a check
            // before the header is built.
            headers.put("mobileContext", mobileContext.toJSON().toString());
            getTicketDetailDao.post(headers, getTicketDetailRequestDto);

        } else {

            // The offline response has the detail request's own type, so the detail failure
            // handler receives the same kind of object in both paths.
            BaseResponseDto getTicketDetailResponseDto = new GetTicketDetailResponseDto();

            ExceptionDto exceptionDto = new ExceptionDto();
            exceptionDto.setCode(2002);
            getTicketDetailResponseDto.setExceptionDto(exceptionDto);
            onFailureHandlerGetTicketDetail.setResponse(getTicketDetailResponseDto);
            onFailureHandlerGetTicketDetail.execute();
        }
    }

    /**
     * Sends a request to get the user tickets
     * @param mobileContext contains device info & other things
     * @param userAccount user account object to get info
     */
    public void getTickets(MobileContext mobileContext, UserAccount userAccount) {

        AppLogger.logDebug(TAG, "getTickets");

        if (ConnectivityHelper.isConnected()) {


            // The request DTO takes no arguments; for the ticket list the only caller data sent is
            // the mobileContext header.
            GetTicketsRequestDto getTicketsRequestDto = new GetTicketsRequestDto();

            HashMap<String, String> headers = new HashMap<>();
            // As in getTicketDetail, a null mobileContext fails here, since toJSON is called
            // without a check.
            headers.put("mobileContext", mobileContext.toJSON().toString());
            getTicketsDao.post(headers, getTicketsRequestDto);

        } else {
           BaseResponseDto getTicketsResponseDto = new GetTicketsResponseDto();

            ExceptionDto exceptionDto = new ExceptionDto();
            exceptionDto.setCode(2002);
            getTicketsResponseDto.setExceptionDto(exceptionDto);
            // The response is stored on the same handler instance the tickets DAO uses, then
            // execute runs it immediately.
            onFailureHandlerGetTickets.setResponse(getTicketsResponseDto);
            onFailureHandlerGetTickets.execute();
        }

    }

}

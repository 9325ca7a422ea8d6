/*
 * Shows a swipeable pager of parking tickets passed in by the launching intent and fetches each
 * ticket's full detail from the server whenever its page is shown. init builds the pager from the
 * serialized ParkingTickets extra, builds a receiver for the three get-ticket-detail status
 * broadcasts and requests detail for the starting ticket. onPageSelected repeats the request for
 * each newly selected page. Success broadcasts hand the returned ticket to the matching page
 * fragment, while error and null broadcasts end the loading state and show a dialog. The receiver
 * is unregistered in onPause and registered in onResume, which also handles any result held
 * under the GET_TICKET_DETAIL flag.
 */
package net.norlanex.bsm.activity;

import app.common.ReceiverHelper;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.view.ViewPager;

import cat.bcn.areadum.R;

import app.ui.base.BaseActivity;
import app.common.AnalyticsHelper;
import app.common.DialogHelper;

import net.norlanex.android.application.ParkingApplication;
import net.norlanex.android.application.AppFlags;
import net.norlanex.bsm.analytics.AnalyticsScreen;
import net.norlanex.bsm.app.SessionManager;
import net.norlanex.bsm.bo.ParkingTicket;
import net.norlanex.bsm.bo.ParkingTickets;
import net.norlanex.bsm.bo.SessionData;
import net.norlanex.bsm.dao.dto.ExceptionDto;
import net.norlanex.bsm.service.MobileMovementService;
import net.norlanex.bsm.ui.TicketDetailPagerAdapter;

public class TicketDetailActivity extends BaseActivity implements ViewPager.OnPageChangeListener {

    private final static String TAG = TicketDetailActivity.class.getCanonicalName();

    private ViewPager mViewPager;

    /**
     * Package-private; updateRetrievedTicket asks it for the fragment registered at a page index.
     */
    TicketDetailPagerAdapter mPagerAdapter;

    private BroadcastReceiver receiver;

    /**
     * Filled with the three status actions in init and reused by onResume to register the receiver
     * again with the same actions.
     */
    private IntentFilter filter = new IntentFilter();

    private SessionData sessionData;

    /**
     * Index of the page being shown. It starts from the actualPosition extra (0 when absent) and
     * is refreshed from the pager in updateTitle and onPageSelected.
     */
    private int actualPosition;

    private ParkingTickets parkingTicketList;

    /**
     * Only starts the request; the answer does not come back here but arrives later as a broadcast
     * handled by the receiver built in init.
     */
    private void getTicketDetail(int userId, int ticketId){
        MobileMovementService service = new MobileMovementService();
        service.getTicketDetail(sessionData.getMobileContext(),userId, ticketId);
    }

    private void init() {
        initializeToolbar();
        enableUp(true);
        setTitle(R.string.detail_title_activity_caption);

        mViewPager = (ViewPager) findViewById(R.id.activity_ticket_detail_pager);
        sessionData = SessionManager.getSessionData();

        // getExtras() returns null for an intent without extras, so this line needs the launching
        // intent to carry the ParkingTickets extra.
        parkingTicketList = (ParkingTickets) getIntent().getExtras().getSerializable("ParkingTickets");
        actualPosition = getIntent().getIntExtra("actualPosition", 0);

        // The adapter gets the whole list and builds one page per ticket.
        mPagerAdapter = new TicketDetailPagerAdapter(getSupportFragmentManager(), parkingTicketList);
        mViewPager.setAdapter(mPagerAdapter);
        // The listener is attached before the start page is chosen, and page changes drive both
        // the title and the detail requests.
        mViewPager.setOnPageChangeListener(this);
        mViewPager.setCurrentItem(actualPosition);

        updateTitle();

        filter.addAction("net.norlanex.mobilemovement.getticketdetail.status.error");
        filter.addAction("net.norlanex.mobilemovement.getticketdetail.status.ok");
        filter.addAction("net.norlanex.mobilemovement.getticketdetail.status.null");

        receiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {

                // The null status means the detail came back empty. The msg_ticket_detail_null
                // message is shown as an error dialog built from the ExceptionDto extra when the
                // intent has extras, and otherwise as a plain info dialog.
                if (intent.getAction().equals("net.norlanex.mobilemovement.getticketdetail.status.null")){
                    showLoadingActivityData(false);
                    String errorTitle = getString(R.string.msg_error_caption);
                    String errorMessage = getString(R.string.msg_ticket_detail_null);

                    if (intent.getExtras() != null) {
                        DialogHelper.showErrorDialog((ExceptionDto) intent.getSerializableExtra("ExceptionDto"), errorTitle, errorMessage, TicketDetailActivity.this);
                    } else {
                        DialogHelper.showInfoDialog(errorTitle, errorMessage, TicketDetailActivity.this);
                    }
                } else if (intent.getAction().equals("net.norlanex.mobilemovement.getticketdetail.status.error")) {
                    processGetTicketDetailResponse(false, intent);
                } else if (intent.getAction().equals("net.norlanex.mobilemovement.getticketdetail.status.ok")) {
                    processGetTicketDetailResponse(true, intent);
                }
            }
        };

        // Requests detail for the starting ticket only when the list holds that index. For
        // example, with 3 tickets and actualPosition 3 the check 3 > 3 fails and no request is
        // sent.
        if (parkingTicketList != null && parkingTicketList.getParkingTickets() != null
                && parkingTicketList.getParkingTickets().size() > actualPosition) {
            ParkingTicket parkingTicket = parkingTicketList.getParkingTickets().get(actualPosition);

            // The request needs the ticket, the session and its user account, because the user ID
            // is part of the call.
            if (parkingTicket != null && SessionManager.getSessionData() != null
                    && SessionManager.getSessionData().getUserAccount() != null) {
                getTicketDetail(
                        SessionManager.getSessionData().getUserAccount().getUserID(),
                        parkingTicket.getTicketID());
            }
        }

    }

    /**
     * Shared by the receiver and onResume. It always clears the loading state first, then either
     * updates the page or shows an error dialog.
     */
    private void processGetTicketDetailResponse(boolean ok, Intent intent) {
        // The returned intent is not used here.
        ParkingApplication.getFlag(AppFlags.GET_TICKET_DETAIL);

        showLoadingActivityData(false);

        if (ok) {

            // A success intent must carry the detailed ticket under the ParkingTicket key.
            ParkingTicket parkingTicket = (ParkingTicket) intent.getExtras().getSerializable("ParkingTicket");
            updateRetrievedTicket(parkingTicket);
        } else {
            String errorTitle = getString(R.string.msg_error_caption);
            String errorMessage = getString(R.string.msg_ticket_detail_error);

            if (intent.getExtras() != null) {
                DialogHelper.showErrorDialog((ExceptionDto) intent.getSerializableExtra("ExceptionDto"), errorTitle, errorMessage, this);
            } else {
                DialogHelper.showInfoDialog(errorTitle, errorMessage, this);
            }
        }
    }

    /**
     * Scans the whole list for tickets whose ID matches the returned one and passes the new data
     * to the fragment registered at each matching index. Indexes with no registered fragment are
     * skipped.
     */
    private void updateRetrievedTicket(ParkingTicket parkingTicket) {
        // Obtenemos la referencia al ticket correspondiente en el objeto ParkingTicketList
        for (int i = 0; i < parkingTicketList.getParkingTickets().size(); i++) {
            ParkingTicket retrievedTicket = parkingTicketList.getParkingTickets().get(i);
            if (retrievedTicket.getTicketID() == parkingTicket.getTicketID()) {
                TicketDetailFragment fragment =
                        (TicketDetailFragment)mPagerAdapter.getRegisteredFragment(i);
                if (fragment != null) fragment.updateTicketDetail(parkingTicket);
            }
        }
    }

    private void updateTitle(){
        String str = getString(R.string.detail_title_activity_caption);
        // The pager is read again so the counter matches the visible page. For example, the third
        // page of 5 gives the caption followed by " 3/5".
        actualPosition = mViewPager.getCurrentItem();

        setTitle(str + " " + (actualPosition + 1) + "/" +
                parkingTicketList.getParkingTickets().size());
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ticket_detail);

        init();
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {
        updateTitle();

        actualPosition = position;
        ParkingTicket parkingTicket = parkingTicketList.getParkingTickets().get(actualPosition);

        if (parkingTicket != null && SessionManager.getSessionData() != null
                && SessionManager.getSessionData().getUserAccount() != null) {
            showLoadingActivityData(true);
            getTicketDetail(
                    SessionManager.getSessionData().getUserAccount().getUserID(),
                    parkingTicket.getTicketID());
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    @Override
    protected void onPause() {
        // Broadcasts sent while paused are not received here; onResume handles any result kept
        // under the flag instead.
        unregisterReceiver(receiver);
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        ReceiverHelper.registerNotExported(this, receiver, filter);

        // If an intent is held under GET_TICKET_DETAIL, it is processed like a broadcast with the
        // same action. A null-status action is not handled on this path.
        Intent flag = ParkingApplication.getFlag(AppFlags.GET_TICKET_DETAIL);
        if (flag != null) {
            if (flag.getAction().equals("net.norlanex.mobilemovement.getticketdetail.status.error")) {
                processGetTicketDetailResponse(false, flag);
            } else if (flag.getAction().equals("net.norlanex.mobilemovement.getticketdetail.status.ok")) {
                processGetTicketDetailResponse(true, flag);
            }
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        AnalyticsHelper.trackScreen(this, AnalyticsScreen.VIEW_TICKET_DETAIL);
    }
}

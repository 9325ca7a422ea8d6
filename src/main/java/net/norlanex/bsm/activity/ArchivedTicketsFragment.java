/*
 * Lists the user's archived parking tickets and lets the user sort them or open one. Fetching is
 * asynchronous: loadArchivedTickets asks MobileMovementService for the tickets and shows a loader.
 * The result comes back as a broadcast, which the receiver built in initListeners routes to
 * processGetTickets, and that fills the adapter through updateData. The receiver is registered
 * only between onResume and onPause, so onResume also replays the last GET_TICKET intent from
 * ParkingApplication to pick up a result sent while paused. The host activity must implement
 * CallbackShowTicketDetail, which receives taps on a ticket.
 */
package net.norlanex.bsm.activity;

import app.common.ReceiverHelper;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import cat.bcn.areadum.R;

import java.util.ArrayList;

import net.norlanex.android.application.AppFlags;
import net.norlanex.android.application.ParkingApplication;
import net.norlanex.bsm.app.SessionManager;
import net.norlanex.bsm.apparkbcncore.helper.LogHelper;
import net.norlanex.bsm.apparkbcncore.listener.RetryViewCallbacks;
import net.norlanex.bsm.apparkbcncore.view.LoaderRetryView;
import net.norlanex.bsm.bo.ParkingTicket;
import net.norlanex.bsm.bo.ParkingTickets;
import net.norlanex.bsm.dao.BSMErrorCodes;
import net.norlanex.bsm.dao.dto.ExceptionDto;
import net.norlanex.bsm.listener.CallbackShowTicketDetail;
import net.norlanex.bsm.service.MobileMovementService;
import net.norlanex.bsm.ui.TicketListAdapter;

public  class ArchivedTicketsFragment extends Fragment  {

    private static final String TAG = LogHelper.makeLogTag(ArchivedTicketsFragment.class);

    private TicketListAdapter dataAdapter;

    private IntentFilter mIntentFilter;

    private BroadcastReceiver mReceiver;

    private ListView listArchivedTickets;

    /**
     * The last list shown. It is handed to the detail callback and reordered by the sort options,
     * and adapter positions follow its order.
     */
    private ParkingTickets parkingTicketList;
    private CallbackShowTicketDetail mCallback;

    private LoaderRetryView mLoaderRetryView;

    private RetryViewCallbacks mGetTicketsRetryCallback;

    public static ArchivedTicketsFragment newInstance() {
        ArchivedTicketsFragment fragment = new ArchivedTicketsFragment();
        return fragment;
    }

    public ArchivedTicketsFragment() {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setHasOptionsMenu(true);

        // Created once per fragment; initListeners adds the actions each time the view is built.
        mIntentFilter = new IntentFilter();
    }


    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.archived_menu, menu);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // With no container there is nothing to attach to, so no view is built and none of the
        // view fields or listeners are set.
        if (container == null) {
            return null;
        }

        mLoaderRetryView = (LoaderRetryView) inflater.inflate(R.layout.archived_tickets_screen, container, false);

        // init must run before initListeners, which attaches a click listener to the ListView that
        // init looks up.
        init(mLoaderRetryView);

        initListeners();

        return mLoaderRetryView;

    }

    private void init(View view){

        listArchivedTickets = (ListView) view.findViewById(R.id.listArchivedTickets);
        // The adapter survives view recreation, so the new ListView is bound to the same adapter
        // instead of an empty one.
        if(dataAdapter == null) {
            dataAdapter = new TicketListAdapter(getActivity(),
                    R.layout.ticket_row, new ArrayList<ParkingTicket>(0));
        }
        loadArchivedTickets();

        // Refills the adapter from the list kept from an earlier view while the fetch started
        // above is pending; on first creation parkingTicketList is null and the adapter is already
        // empty, so nothing changes.
        updateData(parkingTicketList);

        listArchivedTickets.setAdapter(dataAdapter);


    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int menuId = item.getItemId();
        switch(menuId){
            case R.id.archived_order_date:
                doArchivedOrderByDate();
                return true;
            case R.id.archived_order_plate_and_date:
                doArchivedOrderByPlateAndDate();
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }

    }

    private void initListeners(){

        mIntentFilter.addAction("net.norlanex.mobileparkingservice.parkingstop.status.error");
        mIntentFilter.addAction("net.norlanex.mobileparkingservice.parkingstop.status.ok");
        mIntentFilter.addAction("net.norlanex.mobileparkingservice.parkingstopdeferred.status.error");
        mIntentFilter.addAction("net.norlanex.mobileparkingservice.parkingstopdeferred.status.ok");
        mIntentFilter.addAction("net.norlanex.mobileparkingservice.parkingstoplocal.status.ok");
        mIntentFilter.addAction("net.norlanex.mobilemovement.gettickets.status.error");
        mIntentFilter.addAction("net.norlanex.mobilemovement.gettickets.status.ok");


        mReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                String action = intent.getAction();
                LogHelper.d(TAG, "Received broadcast with action: " + action);

                // After any successful parking stop, including a local one, the tickets are
                // fetched again.
                if(action.equals("net.norlanex.mobileparkingservice.parkingstoplocal.status.ok") ||
                        action.equals("net.norlanex.mobileparkingservice.parkingstop.status.ok") ||
                        action.equals("net.norlanex.mobileparkingservice.parkingstopdeferred.status.ok")){
                    loadArchivedTickets();
                }else if(action.equals("net.norlanex.mobileparkingservice.parkingstop.status.error") ||
                        action.equals("net.norlanex.mobileparkingservice.parkingstopdeferred.status.error")){
                    // A stop error refreshes the list only when its ExceptionDto code is
                    // UserNotParked; other codes and a missing extra are ignored.
                    if(intent.getSerializableExtra("ExceptionDto") != null){
                        ExceptionDto exceptionDto = (ExceptionDto) intent.getSerializableExtra("ExceptionDto");
                        if(exceptionDto.getCode() == BSMErrorCodes.UserNotParked.getValue()){
                            loadArchivedTickets();
                        }
                    }
                }else if(intent.getAction().equals("net.norlanex.mobilemovement.gettickets.status.error")){
                    processGetTickets(intent, false);
                } else if(intent.getAction().equals("net.norlanex.mobilemovement.gettickets.status.ok")){
                    processGetTickets(intent, true);
                }
            }
        };

        listArchivedTickets.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent,
                                    final View view, int position, long id) {
                // position indexes parkingTicketList directly, which is correct because updateData
                // adds its tickets to the adapter in the same order.
                mCallback.onTicketSelected(parkingTicketList, position);
            }
        });


        mGetTicketsRetryCallback =  new RetryViewCallbacks(){
            @Override
            public void onRetryClickListener() {
                // The retry button that updateTickets shows after a fetch error starts the same
                // request again.
                loadArchivedTickets();
            }

        };

        mLoaderRetryView.setListener(mGetTicketsRetryCallback);


    }


    @Override
    public void onResume() {
        super.onResume();
        // Registered here and unregistered in onPause, so broadcasts sent while paused are missed;
        // the stored GET_TICKET intent below covers the ticket fetch.
        ReceiverHelper.registerNotExported(getActivity(), mReceiver, mIntentFilter);

        Intent lastFlag = ParkingApplication.getFlag(AppFlags.GET_TICKET);
        if(lastFlag != null){
            // The stored intent's action picks the success or error path, as the receiver does for
            // live broadcasts.
            if(lastFlag.getAction().equals("net.norlanex.mobilemovement.gettickets.status.ok")){
                processGetTickets(lastFlag, true);
            }
            if(lastFlag.getAction().equals("net.norlanex.mobilemovement.gettickets.status.error")){
                processGetTickets(lastFlag, false);
            }
        }
    }

    @Override
    public void onPause() {
        getActivity().unregisterReceiver(mReceiver);
        super.onPause();
    }


    private void processGetTickets(Intent intent, boolean isOk){
        LogHelper.d(TAG, "processGetTickets");



        ParkingApplication.getFlag(AppFlags.GET_TICKET);
        if(isOk){
            updateTickets(intent, false);
        }else{
            updateTickets(intent, true);
        }
    }

    private void updateTickets(Intent intent, boolean error){

        LogHelper.d(TAG, "updateTickets");

        // On error the list is hidden and the retry view shows "<caption>: <error>", built from
        // two string resources; tapping retry calls loadArchivedTickets.
        if (error){
            listArchivedTickets.setVisibility(View.GONE);
            mLoaderRetryView.showRetry(getString(R.string.msg_ticket_list_caption) + ": " + getString(R.string.msg_ticket_list_error));
        } else {
            mLoaderRetryView.hideLoadingAndRetry();
            listArchivedTickets.setVisibility(View.VISIBLE);
            ParkingTickets ticketList;
            // A missing extra gives null, which makes updateData empty the adapter; otherwise the
            // tickets are sorted by date first, so date order is the default.
            ticketList = (ParkingTickets)intent.getSerializableExtra("ParkingTickets");
            if(ticketList != null){
                ticketList.sortByDate();
            }

            updateData(ticketList);
        }
    }

    /**
     * Makes ticketList the current list and rebuilds the adapter contents from it. An existing
     * adapter is cleared and refilled in list order, a null list empties it, and a new adapter is
     * created over the list's tickets only when none exists yet.
     */
    public void updateData(ParkingTickets ticketList){
        parkingTicketList = ticketList;
        if(parkingTicketList != null){
            if(dataAdapter == null){
               dataAdapter = new TicketListAdapter(getActivity(), R.layout.ticket_row, ticketList.getParkingTickets());
            }else{
                dataAdapter.clear();
                for(ParkingTicket ticket : ticketList.getParkingTickets()){
                    dataAdapter.add(ticket);
                }
            }
        }else{
            if(dataAdapter != null && !dataAdapter.isEmpty()){
                dataAdapter.clear();
            }
        }
    }

    private void loadArchivedTickets(){
        // Without a mobile context no request is made, and the loader and list are left as they
        // are.
        if(SessionManager.getSessionData().getMobileContext() != null){
            MobileMovementService mobileMovementService = new MobileMovementService();
            mobileMovementService.getTickets(SessionManager.getSessionData().getMobileContext(), SessionManager.getSessionData().getUserAccount());
            // The loader stays up and the list stays hidden until updateTickets handles the result
            // broadcast.
            mLoaderRetryView.showLoader(getResources().getString(R.string.archived_obtaining_tickets));
            listArchivedTickets.setVisibility(View.GONE);
        }
    }


    private void doArchivedOrderByDate() {

        // Sorting is skipped for a null or empty list; otherwise the list is sorted in place and
        // passed through updateData so the adapter shows the new order.
        if(parkingTicketList != null && parkingTicketList.getParkingTickets().size() > 0) {
            parkingTicketList.sortByDate();
            updateData(parkingTicketList);
        }
    }

    private void doArchivedOrderByPlateAndDate() {
        if(parkingTicketList != null && parkingTicketList.getParkingTickets().size() > 0) {
            parkingTicketList.sortByTicketAndDate();
            updateData(parkingTicketList);
        }
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        try {
            // A host that does not implement CallbackShowTicketDetail fails here at attach time,
            // with a message naming the interface, rather than later on the first ticket tap.
            mCallback = (CallbackShowTicketDetail) activity;
        } catch (ClassCastException e) {
            throw new ClassCastException(activity.toString()
                    + " must implement " + CallbackShowTicketDetail.class.getName());
        }
    }

}

/*
 * Displays the details of one parking ticket as a page of the pager in TicketDetailActivity.
 * newInstance stores the ticket in the fragment arguments. onCreateView binds the text views,
 * switches to a wider background on large displays and calls initTicketDetail, which clears every
 * field and shows the argument ticket. The activity later calls updateTicketDetail with the ticket
 * returned by the server, which replaces mTicket and fills the fields again. Only tickets of the
 * parking type are rendered.
 */
package net.norlanex.bsm.activity;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import cat.bcn.areadum.R;

import app.common.StringUtils;
import app.time.DateUtils2;

import net.norlanex.android.application.ParkingApplication;
import net.norlanex.bsm.apparkbcncore.helper.LogHelper;
import net.norlanex.bsm.apparkbcncore.helper.ViewHelper;
import net.norlanex.bsm.bo.ParkingTicket;

public class TicketDetailFragment extends Fragment {

    private static final String TAG = LogHelper.makeLogTag(TicketDetailFragment.class);

    /**
     * Day/month/year followed by 24-hour hours:minutes, used for both the start and stop dates.
     */
    private static final String DATE_FORMAT = "dd/MM/yyyy HH:mm";

    /**
     * Compared with ViewHelper.getDeviceWidth; a width of 720 or more selects the large
     * background.
     */
    private static final int LARGE_SCREEN_WIDTH = 720;

    private LinearLayout mDetailTable;

    private LinearLayout mTicketDurationContainer;

    private TextView mTitleTV;

    // Variables de UI
    private TextView txtDetailVehicleData;
    private TextView txtDetailStartParkingData;
    private TextView txtDetailEndParkingData;
    private TextView txtDetailParkingTimeData;
    private TextView txtDetailAreaData;
    private TextView txtDetailConfigurationData;
    private TextView txtDetailIdData;

    /*** Protected and private members ***/

    private ParkingTicket mTicket;

    //constructor
    public TicketDetailFragment() {}

    /**
     * Each field is written only when its source value is non-null. A missing value leaves
     * whatever the view already holds: empty text after initTicketDetail, or the previous text
     * after an update.
     */
    private void fillParkingTicket() {

        if (mTicket.getPlate() != null)
            txtDetailVehicleData.setText(mTicket.getPlate());

        if (mTicket.getRealStartDate() != null) {
            // A null result from formatting also leaves the field untouched.
            String realStartDate = DateUtils2.formatDateTime(mTicket.getRealStartDate(), DATE_FORMAT);
            if (realStartDate != null) {
                txtDetailStartParkingData.setText(realStartDate);
            }
        }

        if (mTicket.getRealStopDate() != null) {
            String stopDate = DateUtils2.formatDateTime(mTicket.getRealStopDate(), DATE_FORMAT);
            if (stopDate != null) {
                txtDetailEndParkingData.setText(stopDate);
            }
        }

        if (mTicket.getElapsedTime() != null) {
            // The elapsed time is passed to formatDuration as a primitive long.
            String elapsedTime = DateUtils2.formatDuration(mTicket.getElapsedTime().longValue());
            if (mTicket.getElapsedTime() != null)
                txtDetailParkingTimeData.setText(elapsedTime);
            else
                txtDetailParkingTimeData.setText("");
        }

        // Rate descriptions from the server contain the server's euro-per-hour text, which is
        // replaced with the device form decoded from ParkingApplication.EUROS_PER_HOUR_UTF8 before
        // display.
        String euroSymbolServer = getActivity().getResources().getString(R.string.euros_per_hour_server);
        String euroSymbolDevice = StringUtils.urlDecode(ParkingApplication.EUROS_PER_HOUR_UTF8);
        // Needs both the rate and the zone type. The area text is the section ID, a line break,
        // then the zone type and the rate; for example, section 12, zone type Z and rate R give
        // "12\nZ R".
        if (mTicket.getRateDesc() != null && mTicket.getZoneType() != null)
            txtDetailAreaData.setText(mTicket.getSectionID() + "\n" +
                    mTicket.getZoneType() + " " + mTicket.getRateDesc().replace(euroSymbolServer, euroSymbolDevice));

        if (mTicket.getScheduleDesc() != null)
            txtDetailConfigurationData.setText(mTicket.getScheduleDesc());

        String secureTicketId = null;

        if (mTicket.getSecureTicketID() != null)
            secureTicketId = mTicket.getSecureTicketID();

        if (secureTicketId != null)
            txtDetailIdData.setText(secureTicketId);
    }

    /**
     * Clears the detail fields and shows the ticket passed in the arguments
     */
    private void initTicketDetail() {
        // Clearing first means a ticket that is not rendered, or has missing values, shows empty
        // fields rather than stale ones.
        txtDetailVehicleData.setText("");
        txtDetailStartParkingData.setText("");
        txtDetailEndParkingData.setText("");
        txtDetailParkingTimeData.setText("");
        txtDetailAreaData.setText("");
        txtDetailConfigurationData.setText("");
        txtDetailIdData.setText("");

        // Reads the ticket stored by newInstance. getArguments() is null for a fragment created
        // without arguments, so this expects creation through newInstance.
        mTicket = (ParkingTicket) getArguments().get("ParkingTicket");

        showTicketDetail();
    }


    /**
     * Keeps the ticket in the arguments Bundle, which the framework restores when it recreates the
     * fragment, unlike a field set through the constructor.
     */
    public static TicketDetailFragment newInstance(ParkingTicket parkingTicket){
        TicketDetailFragment fragment = new TicketDetailFragment();
        Bundle args = new Bundle();
        args.putSerializable("ParkingTicket", parkingTicket);
        fragment.setArguments(args);

        return fragment;
    }


    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
       // attachToRoot is false because the pager, not this method, adds the returned view to its
       // container.
       View fView = inflater.inflate(R.layout.ticket_detail_screen,
                container, false);

        txtDetailVehicleData = (TextView) fView.findViewById(R.id.txtDetailVehicleData);
        txtDetailStartParkingData = (TextView)fView.findViewById(R.id.txtDetailStartParkingData);
        txtDetailEndParkingData = (TextView) fView.findViewById(R.id.txtDetailEndParkingData);
        txtDetailParkingTimeData = (TextView) fView.findViewById(R.id.txtDetailParkingTimeData);
        txtDetailAreaData = (TextView) fView.findViewById(R.id.txtDetailAreaData);
        txtDetailConfigurationData = (TextView) fView.findViewById(R.id.txtDetailConfigurationData);
        txtDetailIdData = (TextView) fView.findViewById(R.id.txtDetailIdData);
        mDetailTable = (LinearLayout) fView.findViewById(R.id.ticket_detail_table);
            mTitleTV = (TextView) fView.findViewById(R.id.txtDetailTicketTitle);
        mTicketDurationContainer = (LinearLayout) fView.findViewById(R.id.ticketDurationContainer);

            // On a display at least LARGE_SCREEN_WIDTH wide, the scroll container's background is
            // replaced; smaller displays keep the layout's default.
            Display display = getActivity().getWindowManager().getDefaultDisplay();
            // If the device is a LARGE one, set the correspond background
            if (ViewHelper.getDeviceWidth(display) >= LARGE_SCREEN_WIDTH) {
                ScrollView container_bg = (ScrollView)fView.findViewById(R.id.activity_ticket_detail_container);
                ViewHelper.setBackground(container_bg, getResources().getDrawable(R.drawable.ticket_detail_background_720));
            }

        // Must run after all the views are bound, because it writes into them.
        initTicketDetail();

        return fView;
    }

    public void showTicketDetail() {
        // Renders only when the ticket type equals "Estacionamiento"; any other type leaves the
        // table visibility and the fields as they are. For a non-null ticket, getTicketType() must
        // not be null.
        if (mTicket != null) {
            // Mostrar los datos en función del tipo de ticket
            if (mTicket.getTicketType().equals("Estacionamiento")) {
                if (mDetailTable != null) {
                    mDetailTable.setVisibility(View.VISIBLE);
                }
                fillParkingTicket();
            }
        }
    }

    /**
     * Called by TicketDetailActivity with the detailed ticket. It relies on onCreateView having
     * already bound the views.
     */
    public void updateTicketDetail(ParkingTicket parkingTicket) {
        mTicket = parkingTicket;
        showTicketDetail();
    }
}

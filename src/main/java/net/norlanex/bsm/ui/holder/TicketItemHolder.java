/*
 * Fills one ticket list row from a ParkingTicket: the constructor lets ButterKnife populate the
 * four annotated view fields, and decorate then writes the plate, the formatted start time and the
 * elapsed duration, and picks the icon.
 */
package net.norlanex.bsm.ui.holder;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import cat.bcn.areadum.R;

import app.time.DateUtils2;

import net.norlanex.bsm.bo.ParkingTicket;

/***
 * ViewHolder de los tickets.
 */
public class TicketItemHolder {

    @BindView(R.id.ticketListImage)
    ImageView mImage;
    @BindView(R.id.ticketListVehicle)
    TextView mVehicle;
    @BindView(R.id.ticketListStartDate)
    TextView mStartDate;
    @BindView(R.id.ticketListElapsedTime)
    TextView mEllapsedTime;

    public TicketItemHolder(View view) {
        // Binding must happen here, before any decorate call, because decorate dereferences all
        // four view fields.
        ButterKnife.bind(this, view);
    }

    public void decorate(ParkingTicket ticket) {
        String ticketType = ticket.getTicketType();
        mVehicle.setText(ticket.getPlate());
        // A missing creation date or elapsed time sets an empty string, so the view never keeps
        // text from earlier content.
        if (ticket.getCreationDate() != null) {
            mStartDate.setText(DateUtils2.formatDateTime(ticket.getCreationDate(), "dd/MM/yyyy HH:mm:ss"));
        } else {
            mStartDate.setText("");
        }
        if (ticket.getElapsedTime() != null) {
            mEllapsedTime.setText(DateUtils2.formatDuration(ticket.getElapsedTime().longValue()));
        } else {
            mEllapsedTime.setText("");
        }
        // Only the "Estacionamiento" type sets an image; any other type leaves whatever image the
        // view already showed.
        if ("Estacionamiento".equals(ticketType)) {
            mImage.setImageResource(R.drawable.tickets_list_item_dum);
        }
    }

}

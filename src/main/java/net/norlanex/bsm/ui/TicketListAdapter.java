/*
 * Lists parking tickets, recycling row views and delegating how each ticket is shown to a
 * TicketItemHolder kept in the row's tag.
 */
package net.norlanex.bsm.ui;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;

import java.util.List;

import net.norlanex.bsm.apparkbcncore.helper.LogHelper;
import net.norlanex.bsm.bo.ParkingTicket;
import net.norlanex.bsm.ui.holder.TicketItemHolder;

public class TicketListAdapter extends ArrayAdapter<ParkingTicket>
{

	private static final String TAG = LogHelper.makeLogTag(TicketListAdapter.class);
	private static final String DATES_FORMAT = "dd/MM/yyyy\nHH:mm";

	private final Context context;
	private final List<ParkingTicket> values;
	private final int layoutId;


	public TicketListAdapter(Context context, int textViewResourceId, List<ParkingTicket> values2) {
		super(context, textViewResourceId, values2);
		this.context = context;
		this.values = values2;
		this.layoutId = textViewResourceId;
	}

	/**
	 * Returns the same list passed to the constructor, not a copy.
	 */
	public List<ParkingTicket> getParkingTickets(){
		return values;
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		TicketItemHolder holder = null;
		View view =convertView;
		// A fresh row gets a new holder stored as its tag, and a recycled row reuses its holder;
		// rows passed back as convertView must therefore carry a TicketItemHolder tag.
		if (view==null) {
			LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			view = inflater.inflate(layoutId, parent, false);
			holder = new TicketItemHolder(view);
			view.setTag(holder);
		}else {
			holder = (TicketItemHolder)view.getTag();
		}
		// Skips decoration when a recycled row carries no tag.
		if (holder!=null){
			holder.decorate(values.get(position));
		}

		return view;
	}

}

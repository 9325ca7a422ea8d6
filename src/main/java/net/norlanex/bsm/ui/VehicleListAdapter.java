/*
 * Lists vehicles with plate, alias and a delete icon, recycling rows through a ViewHolder stored
 * in each row's tag. The delete icon is shown only when the list holds more than one vehicle.
 */
package net.norlanex.bsm.ui;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import cat.bcn.areadum.R;

import java.util.List;

import net.norlanex.bsm.bo.Vehicle;

public class VehicleListAdapter extends ArrayAdapter<Vehicle> {

    private final Context context;
    private final List<Vehicle> values;
    private final int layoutId;

    public VehicleListAdapter(Context context, int textViewResourceId, List<Vehicle> values2)
    {
        super(context, textViewResourceId, values2);

        this.context = context;
        this.values = values2;
        this.layoutId = textViewResourceId;
    }

    /**
     * Caches a row's three child views in its tag, so recycled rows skip the findViewById lookups.
     */
    static class ViewHolder {
        public TextView plateView;
        public TextView aliasView;
        public ImageView deleteButton;
    }

    @Override
    public View getView(final int position, final View view, ViewGroup parent)
    {
        View rowView = view;

        // reuse views
        if (rowView == null) {
            LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            rowView = inflater.inflate(layoutId, parent, false);

            // configure view holder
            ViewHolder viewHolder = new ViewHolder();
            viewHolder.plateView = (TextView) rowView.findViewById(R.id.txtVehiclePlate);
            viewHolder.aliasView = (TextView) rowView.findViewById(R.id.txtVehicleAlias);
            viewHolder.deleteButton = (ImageView) rowView.findViewById(R.id.areadumVehicleRowDelete);
            viewHolder.deleteButton.setTag(position);
            rowView.setTag(viewHolder);

        }

        // fill data

        ViewHolder holder = (ViewHolder) rowView.getTag();

        // A null alias is shown as empty text, which also overwrites any alias left on a recycled
        // row.
        String aliasTxt = "";
        if(values.get(position).getAlias() != null) {
            aliasTxt = values.get(position).getAlias();
        }
        holder.aliasView.setText(aliasTxt);
        holder.plateView.setText(values.get(position).getPlate());

        // Visibility is set in both branches because recycled rows keep their last value; with
        // zero or one vehicles the icon is hidden, and with two or more it is shown.
        if (values.size() <= 1 ) {
            // If there's only one vehicle, do not display the delete button.
            holder.deleteButton.setVisibility(View.GONE);
        } else {
            holder.deleteButton.setVisibility(View.VISIBLE);
        }

        return rowView;
    }
}

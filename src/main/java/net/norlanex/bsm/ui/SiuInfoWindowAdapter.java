/*
 * Supplies a custom info window for map markers, showing the marker title and snippet joined in a
 * single TextView. One popup view is inflated lazily and reused for every marker.
 */
package net.norlanex.bsm.ui;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import cat.bcn.areadum.R;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.Marker;

public class SiuInfoWindowAdapter implements GoogleMap.InfoWindowAdapter {

    private LayoutInflater mInflater;
    private View mPopup;
    private TextView mTextView;

    public SiuInfoWindowAdapter(LayoutInflater inflater) {
        mInflater = inflater;
        mPopup = null;
    }

    @Override
    public View getInfoWindow(Marker marker) {
        // Inflated once on first use and reused afterwards, so each call only rewrites the text.
        if (mPopup == null) {
            mPopup = mInflater.inflate(R.layout.view_siu_infowindow, null);
            mTextView = (TextView) mPopup.findViewById(R.id.infowindow_text);
        }
        if (marker != null) {
            StringBuilder stringBuilder = new StringBuilder();
            // Example: title "A" and snippet "B" give "A\nB"; only snippet "B" gives "B" with no
            // leading newline; neither gives empty text.
            boolean newLine = false;
            if ((marker.getTitle() != null) && !marker.getTitle().isEmpty()) {
                newLine = true;
                stringBuilder.append(marker.getTitle());
            }
            if ((marker.getSnippet() != null) && !marker.getSnippet().isEmpty()) {
                if (newLine) {
                    stringBuilder.append("\n");
                }
                stringBuilder.append(marker.getSnippet());
            }
            mTextView.setText(stringBuilder.toString());
        }
        return mPopup;
    }

    @Override
    public View getInfoContents(Marker marker) {
        // Not consulted in practice, because getInfoWindow always returns the popup and the map
        // then uses it for the whole window.
        return null;
    }
}

/*
 * Lists geocoding search results in a RecyclerView, inflating item_siu_search rows. Each row's
 * holder receives the shared selection listener and decorates itself from the item at its
 * position.
 */
package net.norlanex.bsm.ui;

import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import cat.bcn.areadum.R;

import java.util.List;

import net.norlanex.bsm.apparkbcncore.model.to.GeocodingSearchItemTO;
import net.norlanex.bsm.ui.holder.SiuSearchItemHolder;

public class SiuSearchAdapter extends RecyclerView.Adapter<SiuSearchItemHolder> {

    public interface OnSearchItemSelected {
        void itemSelected(GeocodingSearchItemTO item);
    }

    private final List<GeocodingSearchItemTO> mItems;
    private final OnSearchItemSelected mListener;

    /**
     * Both arguments are marked non-null, and the list is kept by reference rather than copied.
     */
    public SiuSearchAdapter(@NonNull List<GeocodingSearchItemTO> items, @NonNull OnSearchItemSelected listener) {
        mItems = items;
        mListener = listener;
    }

    @Override
    public int getItemCount() {
        return mItems.size();
    }

    @Override
    public void onBindViewHolder(SiuSearchItemHolder holder, int position) {
        // A null holder is skipped rather than dereferenced.
        if (holder != null) {
            holder.decorate(mItems.get(position));
        }
    }

    @Override
    public SiuSearchItemHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_siu_search, parent, false);
        // Each holder receives the listener; the adapter itself never calls it.
        return new SiuSearchItemHolder(view, mListener);
    }
}

package net.norlanex.bsm.apparkbcncore.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

/**
 * Base Adapter class. Contains an instance of the Context to be used by the specific Adapter classes to inflate.
 */
public abstract class BaseCustomAdapter extends BaseAdapter {
    /**
     * Context to inflate the views
     */
    private Context mContext;

    /**
     * Default constructor
     */
    public BaseCustomAdapter(Context context) {
        mContext = context;
    }

    /**
     * Getter of the current context
     */
    protected Context getContext() {
        return mContext;
    }

    /**
     * Returns the Layout inflater
     */
    protected LayoutInflater getLayoutInflater() {
        // Null context gives a null inflater, and callers must handle that.
        if (mContext == null) {
             return null;
        }
        return LayoutInflater.from(mContext);
    }

    /**
     * Inflates a new view using the resource and the parent.
     */
    protected View inflate(int resource, ViewGroup parent) {
        // Returns null when there is no context; otherwise the view is inflated without being
        // attached to parent.
        if (getLayoutInflater() == null) {
            return null;
        }
        return getLayoutInflater().inflate(resource, parent, false);
    }
}

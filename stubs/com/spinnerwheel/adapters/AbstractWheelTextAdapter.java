// Stand-in for the spinner wheel widget library: adapter that inflates an item layout and sets its text.
package com.spinnerwheel.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

/**
 * Sets the item text with no range check, unlike the library, whose getItem gives null for an
 * out-of-range index.
 */
public abstract class AbstractWheelTextAdapter {

    private final Context mContext;
    private final int mItemResource;
    private int mItemTextResource;

    protected AbstractWheelTextAdapter(Context context, int itemResource, int itemTextResource) {
        mContext = context;
        mItemResource = itemResource;
        mItemTextResource = itemTextResource;
    }

    public void setItemTextResource(int itemTextResource) {
        mItemTextResource = itemTextResource;
    }

    public abstract int getItemsCount();

    protected abstract CharSequence getItemText(int index);

    public View getItem(int index, View cachedView, ViewGroup parent) {
        View view = cachedView != null ? cachedView
                : LayoutInflater.from(mContext).inflate(mItemResource, parent, false);
        TextView text = (TextView) (mItemTextResource == 0 ? view : view.findViewById(mItemTextResource));
        text.setText(getItemText(index));
        return view;
    }
}

/*
 * TextView that swaps two colours by state. When checked it uses tab_checked as background and
 * tab_unchecked for text, and when unchecked the reverse. Both constructors start the tab
 * unchecked.
 */
package com.renrefen.mobile.views;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

import com.renrefen.mobile.R;

/**
 * A tab of HeaderTabsView: checked and unchecked swap background and text colours.
 */
public class TabView extends TextView {

    public TabView(Context context) {
        super(context);
        setChecked(false);
    }

    public TabView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setChecked(false);
    }

    public void setChecked(boolean checked) {
        // The colours are read from resources again on every call, so setChecked can be called at
        // any time after construction.
        int on = getResources().getColor(R.color.tab_checked);
        int off = getResources().getColor(R.color.tab_unchecked);
        setBackgroundColor(checked ? on : off);
        setTextColor(checked ? off : on);
    }
}

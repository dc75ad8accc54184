/*
 * LinearLayout that inflates view_pager_title for itself and lets callers set the page label and
 * icon by resource id.
 */
package com.renrefen.mobile.views;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import com.renrefen.core.utils.ViewProxy;
import com.renrefen.mobile.R;

/**
 * Icon and title of the current page of a pager.
 */
public class ViewPagerTitle extends LinearLayout {

    private ViewProxy mViewProxy;

    public ViewPagerTitle(Context context) {
        super(context);
        init(context);
    }

    public ViewPagerTitle(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    private void init(Context context) {
        // Both constructors route through init, so the proxy exists whether the view is built in
        // code or inflated from XML.
        mViewProxy = new ViewProxy(context, R.layout.view_pager_title, this, true);
    }

    public void setTitle(int res) {
        // res is a string resource id, resolved here, not literal text.
        mViewProxy.setText(R.id.page_label, getResources().getString(res));
    }

    public void setIcon(int res) {
        mViewProxy.setImageResource(R.id.page_icon, res);
    }
}

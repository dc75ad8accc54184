/*
 * A horizontal bar of TabView children that works as a single-choice tab strip. The starting index
 * comes from the selectedTab XML attribute. onFinishInflate checks that child and gives each
 * TabView a click listener. A click unchecks the old tab, checks the new one and reports the
 * clicked view's id to the listener. mSelectedTab holds a child index, while the listener and
 * getSelectedTab deal in view ids.
 */
package com.renrefen.mobile.views;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import com.renrefen.mobile.R;

public class HeaderTabsView extends LinearLayout {

    private Context mContext;
    private int mSelectedTab = 0;

    private OnTabChangeListener mOnTabChangeListener;

    public interface OnTabChangeListener {
        void onTabChange(int id);
    }

    public HeaderTabsView(Context context) {
        super(context);
        init(context, null, 0);
    }

    public HeaderTabsView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs, 0);
    }

    private void init(Context context, AttributeSet attrs, int defStyleAttr) {

        mContext = context;

        if (attrs != null) {

            TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.TabView, defStyleAttr, 0);
            // Defaults to the first child when the attribute is absent; without attrs it stays 0.
            mSelectedTab = typedArray.getInt(R.styleable.TabView_selectedTab, 0);
            typedArray.recycle();

        }

        setOrientation(HORIZONTAL);
        setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));

    }

    @Override
    protected void onFinishInflate() {

        // An index past the last child leaves no tab checked; for example, selectedTab 3 with
        // three children checks none.
        if (getChildCount() > mSelectedTab) {
            ((TabView) getChildAt(mSelectedTab)).setChecked(true);
        }

        for (int i = 0; i < getChildCount(); i++) {

            View tab = getChildAt(i);

            if (tab instanceof TabView) {

                // The tag stores the child's index, so the click handler can update mSelectedTab
                // without searching the children.
                tab.setTag(i);

                tab.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        ((TabView) getChildAt(mSelectedTab)).setChecked(false);

                        mSelectedTab = (int) v.getTag();

                        ((TabView) getChildAt(mSelectedTab)).setChecked(true);

                        if (mOnTabChangeListener != null) {
                            // Reports the tab's view id, not its index.
                            mOnTabChangeListener.onTabChange(v.getId());
                        }
                    }
                });

            }

        }

        super.onFinishInflate();
    }

    public void setOnTabChangeListener(OnTabChangeListener listener) {
        mOnTabChangeListener = listener;
    }

    public int getSelectedTab() {
        // Returns the selected child's view id rather than its index.
        return getChildAt(mSelectedTab).getId();
    }

}

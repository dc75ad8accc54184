// Stand-in for the spinner wheel widget library: a scrolling column of the adapter's items, a tap picks one.
package com.spinnerwheel;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import com.spinnerwheel.adapters.AbstractWheelTextAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * Unlike the library's wheel, which selects by scrolling and tells listeners of every change, this
 * one selects by tap; setCurrentItemIdx only recolors rows, with no range check and no listener
 * call.
 */
public class AbstractWheel extends ScrollView {

    private static final int CURRENT_BACKGROUND = 0x3300A0E0;

    private final LinearLayout mItems;
    private final List<OnWheelChangedListener> mChangingListeners = new ArrayList<>();
    private int mCurrentItem;

    public AbstractWheel(Context context) {
        this(context, null);
    }

    public AbstractWheel(Context context, AttributeSet attrs) {
        super(context, attrs);
        mItems = new LinearLayout(context);
        mItems.setOrientation(LinearLayout.VERTICAL);
        addView(mItems, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
    }

    public void setViewAdapter(AbstractWheelTextAdapter adapter) {
        mItems.removeAllViews();
        for (int i = 0; i < adapter.getItemsCount(); i++) {
            View item = adapter.getItem(i, null, mItems);
            final int index = i;
            item.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    int old = mCurrentItem;
                    setCurrentItemIdx(index);
                    if (old != index) {
                        for (OnWheelChangedListener listener : mChangingListeners) {
                            listener.onChanged(AbstractWheel.this, old, index);
                        }
                    }
                }
            });
            mItems.addView(item);
        }
        setCurrentItemIdx(mCurrentItem);
    }

    public void setCurrentItemIdx(int index) {
        mCurrentItem = index;
        for (int i = 0; i < mItems.getChildCount(); i++) {
            mItems.getChildAt(i).setBackgroundColor(i == index ? CURRENT_BACKGROUND : Color.TRANSPARENT);
        }
    }

    public void addChangingListener(OnWheelChangedListener listener) {
        mChangingListeners.add(listener);
    }
}

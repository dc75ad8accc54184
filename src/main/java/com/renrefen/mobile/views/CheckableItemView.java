/*
 * A clickable row with a check image and one label that implements Checkable, so a list in choice
 * mode can set its checked state. Each constructor runs init, which inflates the row layout into
 * this view and caches the image and label. setChecked bolds the label and shows or clears the
 * check image, and toggle goes through setChecked so the visuals track mChecked.
 */
package com.renrefen.mobile.views;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.Checkable;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.renrefen.mobile.R;

public class CheckableItemView extends RelativeLayout implements Checkable {

    private Context mContext;

    private boolean mChecked = false;
    private ImageView mImageView;
    private TextView mLabelView;

    public CheckableItemView(Context context) {
        super(context);
        init(context);
    }

    public CheckableItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public CheckableItemView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context) {

        mContext = context;

        // attachToRoot is true, so the inflated children belong to this view and findViewById
        // below finds them.
        LayoutInflater.from(mContext).inflate(R.layout.checkable_item_view, this, true);

        setClickable(true);

        mImageView = (ImageView) findViewById(R.id.check);
        mLabelView = (TextView) findViewById(R.id.label);

        setBackgroundResource(R.drawable.selector_recyclervirew_item);

    }

    @Override
    public void setChecked(boolean checked) {

        mChecked = checked;

        mLabelView.setTypeface(null, mChecked ? Typeface.BOLD : Typeface.NORMAL);
        // Resource 0 clears the image, leaving no check mark on an unchecked row.
        mImageView.setImageResource(mChecked ? R.drawable.ic_check : 0);

    }

    @Override
    public boolean isChecked() {
        return mChecked;
    }

    @Override
    public void toggle() {
        setChecked(!mChecked);
    }

    /**
     * Callers set the label's text here; the view itself only switches its typeface.
     */
    public TextView getLabelView() {
        return mLabelView;
    }

}

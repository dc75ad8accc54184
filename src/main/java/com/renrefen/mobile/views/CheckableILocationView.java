/*
 * A clickable row with a check image and two labels that implements Checkable, so a list in choice
 * mode can set its checked state. Each constructor runs init, which inflates the row layout into
 * this view and caches the image and both labels. setChecked bolds the first label and shows or
 * clears the check image. toggle goes through setChecked, so the visuals always match mChecked.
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

public class CheckableILocationView extends RelativeLayout implements Checkable {

    private Context mContext;

    private boolean mChecked = false;
    private ImageView mImageView;
    private TextView mLabel1View;
    private TextView mLabel2View;

    public CheckableILocationView(Context context) {
        super(context);
        init(context);
    }

    public CheckableILocationView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public CheckableILocationView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context) {

        mContext = context;

        // attachToRoot is true, so the layout's children become children of this view and the
        // findViewById calls below can reach them.
        LayoutInflater.from(mContext).inflate(R.layout.checkable_location_view, this, true);

        setClickable(true);

        mImageView = (ImageView) findViewById(R.id.check);
        mLabel1View = (TextView) findViewById(R.id.label1);
        mLabel2View = (TextView) findViewById(R.id.label2);

        setBackgroundResource(R.drawable.selector_recyclervirew_item);

    }

    @Override
    public void setChecked(boolean checked) {

        mChecked = checked;

        mLabel1View.setTypeface(null, mChecked ? Typeface.BOLD : Typeface.NORMAL);
        // Resource 0 clears the image, so an unchecked row shows no check mark.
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
     * Callers fill the labels' text through these getters; this view only changes the first
     * label's typeface.
     */
    public TextView getLabel1View() {
        return mLabel1View;
    }

    public TextView getLabel2View() {
        return mLabel2View;
    }

}

/*
 * A clickable navigation drawer row with a title, a label and an icon. It inflates its layout into
 * itself through a ViewProxy, which the setters then use to reach the child views. The
 * CharSequence setters ignore null and pass the text on as a String. The icon comes either from a
 * resource or from a URL loaded with Picasso behind a placeholder.
 */
package com.renrefen.mobile.views;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

import com.squareup.picasso.Picasso;
import com.renrefen.core.utils.ViewProxy;
import com.renrefen.mobile.R;

public class NavDrawerItem extends RelativeLayout {

    private Context mContext;
    private ViewProxy mViewProxy;

    public NavDrawerItem(Context context) {
        super(context);
        init(context);
    }

    public NavDrawerItem(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public NavDrawerItem(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context) {

        mContext = context;

        mViewProxy = new ViewProxy(mContext, R.layout.navdrawer_item, this, true);

        setBackgroundResource(R.drawable.selector_navdrawer_item);
        setClickable(true);

    }



    public void setTitle(CharSequence title) {
        // A null title leaves the current text unchanged.
        if (title != null) {
            setTitle(title.toString());
        }
    }

    public void setTitle(String title) {
        mViewProxy.setText(R.id.title, title);
    }

    public void setLabel(CharSequence label) {
        // A null label leaves the current text unchanged.
        if (label != null) {
            setLabel(label.toString());
        }
    }

    public void setLabel(String label) {
        mViewProxy.setText(R.id.label, label);
    }

    public void setIconUrl(String url) {
        // The placeholder shows until the image from the URL has loaded.
        Picasso.with(mContext).load(url).placeholder(R.drawable.ic_nopic).into(mViewProxy.findImageView(R.id.icon));
    }

    public void setIconResource(int res) {
        mViewProxy.setImageResource(R.id.icon, res);
    }

    public RoundedImageView getIconView() {
        // The cast requires the layout's icon view to be a RoundedImageView.
        return (RoundedImageView)mViewProxy.findView(R.id.icon);
    }

}

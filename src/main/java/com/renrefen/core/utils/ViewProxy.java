/*
 * Inflates a layout once and keeps its root view, then finds child views by id and wires text,
 * visibility, images, adapters and listeners on them. Typed finders cast the result of
 * findViewById, so an id missing from the layout gives null and a view of another type throws
 * ClassCastException. The setters and listener helpers go through those finders, so the same
 * failures apply to them.
 */
package com.renrefen.core.utils;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

/**
 * Wraps one inflated layout. Views are looked up on every call, so views added later (for
 * example by fragments) are found too.
 */
public class ViewProxy {

    public interface TextListener {
        void onTextChange(String text);
    }

    /**
     * Root view of the inflated layout; with attachToRoot true it is the given root instead.
     */
    private View mView;

    public ViewProxy(Context context, int layout) {
        // A null parent means the root element's layout_ attributes are not applied.
        mView = LayoutInflater.from(context).inflate(layout, null);
    }

    public ViewProxy(Context context, int layout, ViewGroup root, boolean attachToRoot) {
        mView = LayoutInflater.from(context).inflate(layout, root, attachToRoot);
    }

    public View getView() {
        return mView;
    }

    public View findView(int id) {
        return mView.findViewById(id);
    }

    public TextView findTextView(int id) {
        return (TextView) findView(id);
    }

    public EditText findEditText(int id) {
        return (EditText) findView(id);
    }

    public Button findButton(int id) {
        return (Button) findView(id);
    }

    public CheckBox findCheckBox(int id) {
        return (CheckBox) findView(id);
    }

    public ImageView findImageView(int id) {
        return (ImageView) findView(id);
    }

    public ListView findListView(int id) {
        return (ListView) findView(id);
    }

    public DatePicker findDatePicker(int id) {
        return (DatePicker) findView(id);
    }

    public RecyclerView findRecyclerView(int id) {
        return (RecyclerView) findView(id);
    }

    public ViewPager findViewPager(int id) {
        return (ViewPager) findView(id);
    }

    public void setText(int id, String text) {
        findTextView(id).setText(text);
    }

    /**
     * False uses GONE, not INVISIBLE, so the view also gives up its space in the layout.
     */
    public void setVisibility(int id, boolean visible) {
        findView(id).setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    public void setImageResource(int id, int resId) {
        findImageView(id).setImageResource(resId);
    }

    /**
     * Casts to AbsListView, so it serves ListView and GridView alike.
     */
    public void setAdapter(int id, ListAdapter adapter) {
        ((AbsListView) findView(id)).setAdapter(adapter);
    }

    public void onClick(int id, View.OnClickListener listener) {
        findView(id).setOnClickListener(listener);
    }

    public void onItemClick(int id, AdapterView.OnItemClickListener listener) {
        ((AdapterView<?>) findView(id)).setOnItemClickListener(listener);
    }

    /**
     * Each call adds another watcher and none is ever removed, so calling this twice for one id
     * delivers every change twice.
     */
    public void onTextChange(int id, final TextListener listener) {
        findTextView(id).addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Only afterTextChanged forwards, passing the whole text after the edit rather
                // than the changed range.
                listener.onTextChange(s.toString());
            }
        });
    }
}

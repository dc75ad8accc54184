/*
 * Lets the user tick job positions from the app data store's list. Each tick or untick goes
 * straight into the positions list of the profile returned by UBIT.getProfileCopy(). onCreate
 * wires a search field, a RecyclerView and a PositionAdapter. Typing restarts a Handler delay
 * whose Runnable hands the current text to the adapter's filter, and the clear button resets the
 * filter to null. The adapter sorts the full list by name once and may hold a filtered list built
 * by case-insensitive substring matching; rows take their checked state from membership in the
 * profile's positions. The OK button only closes the activity, so no separate save happens here.
 */
package com.renrefen.mobile.profile;

import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Checkable;
import android.widget.EditText;
import android.widget.TextView;

import com.renrefen.core.models.Position;
import com.renrefen.core.models.Profile;
import com.renrefen.core.utils.Utils;
import com.renrefen.mobile.BaseActivity;
import com.renrefen.mobile.R;
import com.renrefen.mobile.UBIT;
import com.renrefen.mobile.views.CheckableItemView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import org.apache.commons.lang3.StringUtils;

public class PositionsPickerActivity extends BaseActivity {

    private EditText mSearchView;
    private RecyclerView mRecyclerView;
    private PositionAdapter mPositionsAdapter;
    private Handler mHandler;
    private Runnable mSearchTrigger;
    /**
     * Debounce window. afterTextChanged cancels and reposts the trigger, so three keystrokes 100
     * ms apart lead to a single filter run 300 ms after the third.
     */
    private int mSearchTriggerDelay = 300; // milliseconds

    private Profile mProfile;

    public PositionsPickerActivity() {
        super(R.layout.activity_positions_picker);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Do not open the keyboard when the activity starts
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            getWindow().setStatusBarColor(getResources().getColor(R.color.header_blue));
        }

        mSearchView = mViewProxy.findEditText(R.id.search);
        mRecyclerView = mViewProxy.findRecyclerView(R.id.list);

        // The text is read when the Runnable runs, not when it is posted, so the filter sees the
        // field's contents at the end of the delay.
        mSearchTrigger = new Runnable() {
            @Override
            public void run() {
                mPositionsAdapter.setFilterCriteira(mSearchView.getText().toString());
            }
        };
        mHandler = new Handler();

        // Row clicks add and remove Position objects on this profile's positions list, and
        // onBindViewHolder calls contains on it, so that list must be non-null.
        mProfile = UBIT.getProfileCopy();

        RecyclerView.LayoutManager layoutManager = new LinearLayoutManager(this);
        mRecyclerView.setLayoutManager(layoutManager);

        // The adapter sorts, in place, whatever list getPositions() returns here.
        mPositionsAdapter = new PositionAdapter(UBIT.getAppDataStore().get().getPositions());
        mRecyclerView.setAdapter(mPositionsAdapter);

        mSearchView.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Restart the delay so the filter only runs once typing pauses
                mHandler.removeCallbacks(mSearchTrigger);
                mHandler.postDelayed(mSearchTrigger, mSearchTriggerDelay);
            }
        });
        mViewProxy.onClick(R.id.search_clear, new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // setText("") also fires afterTextChanged, which posts a delayed run with empty
                // text. The direct null call below clears the filter at once, and the later run
                // changes nothing because blank text also maps to null.
                mSearchView.setText("");
                mPositionsAdapter.setFilterCriteira(null);
            }
        });
        mViewProxy.onClick(R.id.button_ok, new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Closing is all that is needed, since selections were applied to mProfile as each
                // row was tapped.
                finish();
            }
        });
    }


    // Adapter
    public class PositionAdapter extends RecyclerView.Adapter<PositionAdapter.ViewHolder> {
        /**
         * Full list sorted by name; every filtered list is built from it.
         */
        private List<Position> mPositions = new ArrayList<>();
        /**
         * Null means no filter is active, and getPositions() then falls back to mPositions. An
         * empty non-null list means a filter matched nothing, so the list shows no rows.
         */
        private List<Position> mFilterPositions;
        private String mFilterCriteria;

        public class ViewHolder extends RecyclerView.ViewHolder {
            public CheckableItemView view;
            public TextView label;

            public ViewHolder(CheckableItemView v) {
                super(v);
                view = v;
                label = v.getLabelView();
            }
        }

        /**
         * The list is kept by reference, not copied. StringUtils.compare is null-safe and orders
         * null names before all others.
         */
        public PositionAdapter(List<Position> positions) {
            mPositions = positions;
            Collections.sort(mPositions, new Comparator<Position>() {
                @Override
                public int compare(Position object1, Position object2) {
                    return StringUtils.compare(object1.getName(), object2.getName());
                }
            });
        }

        @Override
        public PositionAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // Each created view gets one listener, which finds its Position through the view tag.
            // onBindViewHolder resets that tag on every bind, so a recycled row acts on the item
            // it currently shows.
            CheckableItemView v = new CheckableItemView(PositionsPickerActivity.this);
            v.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The tag is null only if the view was clicked before its first bind.
                    Position pos = (Position) view.getTag();
                    if (pos != null) {
                        Checkable v = (Checkable)view;
                        // Set or remove position
                        if (v.isChecked()) {
                            mProfile.getPositions().remove(pos);
                        } else if (!mProfile.getPositions().contains(pos)){
                            mProfile.getPositions().add(pos);
                        }
                        // Toggling after the list update keeps the checkbox in step with list
                        // membership.
                        v.toggle(); // update checked state
                    }
                }
            });
            ViewHolder vh = new ViewHolder(v);
            return vh;
        }

        @Override
        public void onBindViewHolder(ViewHolder holder, int position) {
            // When a filter is active, this index points into the filtered list, not the full one.
            Position pos = getPositions().get(position);
            holder.view.setTag(pos);
            holder.label.setText(pos.getName());
            // Check state
            holder.view.setChecked(mProfile.getPositions().contains(pos));
        }

        @Override
        public int getItemCount() {
            return getPositions().size();
        }

        private List<Position> getPositions() {
            return (mFilterPositions != null) ? mFilterPositions : mPositions;
        }

        /**
         * Null or blank criteria clear the filter. Otherwise both the filter and each name are
         * lowercased and passed through Utils.removeDiacriticalMarks before a substring test. For
         * example, "ingen" keeps "Ingeniero Civil" and drops "Contador".
         */
        public void setFilterCriteira(String criteria) {
            mFilterCriteria = criteria;

            if (StringUtils.isBlank(mFilterCriteria)) {
                mFilterCriteria = null;
            }

            if (mFilterCriteria != null) {
                mFilterPositions = new ArrayList<>();
                //we should also convert any character that contain diacritics to it's equialivent simple English character that is not containing any diacritics
                String filter = Utils.removeDiacriticalMarks(mFilterCriteria.toLowerCase());
                for (Position p : mPositions) {
                    // Positions without a name never match a filter but still appear when no
                    // filter is set.
                    if (p.getName() != null) {
                        String source = Utils.removeDiacriticalMarks(p.getName().toLowerCase());
                        if (source.contains(filter)) {
                            mFilterPositions.add(p);
                        }
                    }
                }
            } else {
                mFilterPositions = null;
            }
            // A full refresh is used because the visible list may have changed entirely.
            notifyDataSetChanged();
        }
    }
}

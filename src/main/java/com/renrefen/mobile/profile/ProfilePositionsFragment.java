/*
 * Positions page of the profile setup: lists the positions on the profile from
 * UBIT.getProfileCopy(), sorted by name, and opens PositionsPickerActivity to edit them. onResume
 * reloads the list from mProfile every time the fragment resumes, including the return from the
 * picker, then centres the edit button when the list is empty or puts it at the bottom right
 * otherwise. PositionsAdapter and ViewHolder follow the same pattern as the location page's
 * adapter, with Position items in place of Location.
 */
package com.renrefen.mobile.profile;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.renrefen.core.models.Position;
import com.renrefen.core.models.Profile;
import com.renrefen.core.utils.Utils;
import com.renrefen.core.utils.ViewProxy;
import com.renrefen.mobile.R;
import com.renrefen.mobile.UBIT;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class ProfilePositionsFragment extends Fragment {

    private Profile mProfile;
    private PositionsAdapter mPositionsAdapter;
    private ViewProxy mViewProxy;

    public static Fragment newInstance(){
        return new ProfilePositionsFragment();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        mProfile = UBIT.getProfileCopy();
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        mViewProxy = new ViewProxy(getActivity(),R.layout.fragment_setup_positions);
        mPositionsAdapter = new PositionsAdapter(getActivity());
        mViewProxy.setAdapter(R.id.list, mPositionsAdapter);
        mViewProxy.findListView(R.id.list).setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);

        mViewProxy.onClick(R.id.button_edit, new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Editing happens in a separate activity; onResume re-reads mProfile's positions
                // when this fragment comes back to the front after it.
                startActivity(new Intent(getActivity(), PositionsPickerActivity.class));
            }
        });

        return mViewProxy.getView();
    }

    @Override
    public void onResume() {
        super.onResume();
        // A null positions list leaves the adapter unchanged, so the count below keeps its
        // previous value, zero on the first resume.
        mPositionsAdapter.setPositions(mProfile.getPositions());

        RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.WRAP_CONTENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT);

        // Empty list: button centred and empty view shown; otherwise the button sits bottom right
        // with 15dp right and bottom margins and the empty view is hidden.
        if(mPositionsAdapter.getCount() == 0) {
            lp.addRule(RelativeLayout.CENTER_IN_PARENT);
            mViewProxy.setVisibility(R.id.empty,true);
        }else{
            lp.setMargins(0, 0, Utils.getPixelsFromDip(getActivity(), 15), Utils.getPixelsFromDip(getActivity(), 15));
            lp.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
            lp.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
            mViewProxy.setVisibility(R.id.empty,false);
        }
        // New LayoutParams each time, so rules from the other branch are never left on the button.
        mViewProxy.findView(R.id.container_edit).setLayoutParams(lp);

    }

    public class PositionsAdapter extends BaseAdapter {

        private List<Position> mPositions;
        private Context mContext;

        public PositionsAdapter(Context context){
            mPositions = new ArrayList<>();
            mContext = context;
        }

        /**
         * Keeps the given list itself and sorts it in place, so the caller's list is reordered as
         * well.
         */
        public void setPositions(final List<Position> positions){
            if(positions != null){
                mPositions = positions;
                Collections.sort(mPositions,new Comparator<Position>() {
                    @Override
                    public int compare(Position object1, Position object2) {
                        // Collections.sort is stable, so positions with equal names keep their
                        // earlier order.
                        return object1.getName().compareTo(object2.getName());
                    }
                });
                notifyDataSetChanged();
            }
        }

        @Override
        public int getCount() {
            return mPositions.size();
        }

        @Override
        public Object getItem(int position) {
            return mPositions.get(position);
        }

        @Override
        public long getItemId(int position) {
            // The id passes through intValue() before widening to long, so ids outside the int
            // range change value.
            return mPositions.get(position).getId().intValue();
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            Position pos = mPositions.get(position);
            // Inflates a row only when no recycled view is given; the holder stored as the tag
            // lets reused rows skip the cast.
            if (convertView == null) {
                convertView = LayoutInflater.from(mContext).inflate(R.layout.list_label,null);
                holder = new ViewHolder();
                // The list_label root is cast to TextView, so that layout's root must be one.
                holder.label = (TextView) convertView;
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            holder.label.setText(pos.getName());

            return convertView;
        }
    }

    public class ViewHolder {
        public TextView label;
    }
}

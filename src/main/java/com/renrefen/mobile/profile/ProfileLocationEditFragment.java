/*
 * Lists the locations chosen on the profile copy, sorted by name, and opens LocationPickerActivity
 * from the edit button to change them. onResume rebinds the adapter to mProfile.getLocations()
 * every time the page comes back. It then places the edit container in the centre when the list is
 * empty, or bottom-right with 15 dp margins otherwise. Rows only display names; no item click is
 * registered.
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
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.renrefen.core.models.Location;
import com.renrefen.core.models.Profile;
import com.renrefen.core.utils.Utils;
import com.renrefen.core.utils.ViewProxy;
import com.renrefen.mobile.BaseFragment;
import com.renrefen.mobile.R;
import com.renrefen.mobile.UBIT;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class ProfileLocationEditFragment extends BaseFragment {

    private ViewProxy mViewProxy;
    private LocationAdapter mLocationAdapter;
    private Profile mProfile;

    public static Fragment newInstance() {
        return new ProfileLocationEditFragment();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Set before the view is built because onResume reads mProfile on every resume.
        mProfile = UBIT.getProfileCopy();
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        mViewProxy = new ViewProxy(getActivity(), R.layout.fragment_profile_location);
        // List
        mLocationAdapter = new LocationAdapter(getActivity());
        mViewProxy.setAdapter(R.id.list, mLocationAdapter);
        // Buttons
        mViewProxy.onClick(R.id.button_edit, new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Started without extras, so any change to the locations shows up only when
                // onResume rebinds the list.
                startActivity(new Intent(getActivity(), LocationPickerActivity.class));
            }
        });
        mViewProxy.findListView(R.id.list).setEmptyView(mViewProxy.findView(R.id.empty));
        return mViewProxy.getView();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Rebinding on each resume lets edits made in the picker appear when the user returns.
        mLocationAdapter.setLocations(mProfile.getLocations());

        // New params replace the old ones each time, so CENTER_IN_PARENT from an empty state is
        // not left over once locations exist.
        RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);

        // For example, zero locations centre the container, and two locations move it to the
        // bottom-right corner.
        if (mLocationAdapter.getCount() == 0) {
            lp.addRule(RelativeLayout.CENTER_IN_PARENT);
            mViewProxy.setVisibility(R.id.empty, true);
        } else {
            lp.setMargins(0, 0, Utils.getPixelsFromDip(getActivity(), 15),
                    Utils.getPixelsFromDip(getActivity(), 15));
            lp.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
            lp.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
            mViewProxy.setVisibility(R.id.empty, false);
        }
        mViewProxy.findView(R.id.container_edit).setLayoutParams(lp);
    }


    // Adapter
    public class ViewHolder {
        public TextView label;
    }

    public class LocationAdapter extends BaseAdapter {
        private List<Location> mLocations = new ArrayList<>();
        private Context mContext;

        public LocationAdapter(Context context) {
            mContext = context;
        }

        /**
         * Sorts the passed list in place, so the profile's own location list is reordered too. The
         * comparator calls getName() on both sides, so every location needs a non-null name. A
         * null argument keeps the previous list and skips the refresh.
         */
        public void setLocations(List<Location> locations) {
            if (locations != null) {
                mLocations = locations;
                // Sort locations
                Collections.sort(mLocations, new Comparator<Location>() {
                    @Override
                    public int compare(Location object1, Location object2) {
                        return object1.getName().compareTo(object2.getName());
                    }
                });
                notifyDataSetChanged();
            }
        }

        @Override
        public int getCount() {
            return mLocations.size();
        }

        @Override
        public Object getItem(int position) {
            return mLocations.get(position);
        }

        @Override
        public long getItemId(int position) {
            // Each location must have a non-null id, and it is narrowed to int.
            return mLocations.get(position).getId().intValue();
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            Location loc = mLocations.get(position);

            ViewHolder holder;

            if (convertView == null) {
                // The root view of list_label is used directly as the label TextView, which is why
                // convertView itself is cast below.
                convertView = LayoutInflater.from(mContext).inflate(R.layout.list_label, null);
                holder = new ViewHolder();
                holder.label = (TextView)convertView;
                convertView.setTag(holder);
            } else {
                // A recycled view already carries its holder from the first inflation.
                holder = (ViewHolder)convertView.getTag();
            }

            holder.label.setText(loc.getName());
            return convertView;
        }
    }
}

/*
 * Final step of the profile setup pager: lists the profile's locations sorted by name, opens
 * LocationPickerActivity to edit them, and on continue checks salary, positions and email before
 * saving the profile through the API's profile service. mProfile comes from UBIT.getProfileCopy(),
 * the same call the salary, positions and personal-info pages use to get the profile they edit.
 * onResume re-reads the locations each time the fragment comes back, such as on return from the
 * picker, and moves the edit button depending on whether the list is empty. A successful save
 * stores the profile locally, marks setup complete and leaves for the proposals screen.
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
import android.widget.Toast;

import com.renrefen.core.models.Location;
import com.renrefen.core.models.Profile;
import com.renrefen.core.utils.Utils;
import com.renrefen.core.utils.ViewProxy;
import com.renrefen.mobile.BaseActivity;
import com.renrefen.mobile.BaseFragment;
import com.renrefen.mobile.R;
import com.renrefen.mobile.UBIT;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

public class ProfileLocationSetupFragment extends BaseFragment {

    /**
     * Profile whose locations are listed and which the continue button validates and saves.
     */
    private Profile mProfile;
    private ViewProxy mViewProxy;
    /**
     * Created in onCreateView and filled in onResume; the edit button placement reads its count.
     */
    private LocationAdapter mLocationAdapter;

    public static Fragment newInstance(){
        return new ProfileLocationSetupFragment();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        mProfile = UBIT.getProfileCopy();

        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        mViewProxy = new ViewProxy(getActivity(),R.layout.fragment_setup_location);
        mLocationAdapter = new LocationAdapter(getActivity());
        mViewProxy.setAdapter(R.id.list,mLocationAdapter);
        mViewProxy.onClick(R.id.button_edit, new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivity(new Intent(getActivity(), LocationPickerActivity.class));
            }
        });
        // With an empty view attached, the list shows it whenever the adapter has no rows;
        // onResume also toggles it explicitly.
        mViewProxy.findListView(R.id.list).setEmptyView(mViewProxy.findView(R.id.empty));

        mViewProxy.onClick(R.id.button_continue, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Checks run in a fixed order and stop at the first missing field, moving the host
                // pager to that field's page: 0 for a null or non-positive salary, 1 for a null or
                // empty positions list, 2 for an email rejected by Utils.validateEmail.
                // getActivity() must be a ProfileSetupActivity or the cast throws.
                if(mProfile.getSalary() == null || mProfile.getSalary() <= 0){
                    ((ProfileSetupActivity)getActivity()).setCurrentPage(0);
                    Toast.makeText(getActivity(),"Debe esleccionar el salario neto deseado.",Toast.LENGTH_LONG).show();
                } else if(mProfile.getPositions() == null || mProfile.getPositions().size() == 0){
                    ((ProfileSetupActivity)getActivity()).setCurrentPage(1);
                    Toast.makeText(getActivity(),"Debe ingresar al menos un puesto de inter\u00e9s.",Toast.LENGTH_LONG).show();
                } else if(!Utils.validateEmail(mProfile.getEmail())){
                    ((ProfileSetupActivity)getActivity()).setCurrentPage(2);
                    Toast.makeText(getActivity(),"Debe ingresar un email v\u00e1lido.",Toast.LENGTH_LONG).show();
                } else {

                    // Progress is hidden again in both callbacks, on success and on failure.
                    // The activity is kept here, as the answer may come once this fragment is detached.
                    final BaseActivity activity = getBaseActivity();
                    activity.setProgressVisibility(true);
                    // The whole profile object is sent; the reply body is never read, only whether
                    // the call succeeded or failed.
                    UBIT.getAPI().getProfileService().save(mProfile, new Callback<Response>() {
                        @Override
                        public void success(Response result, Response response) {

                            activity.setProgressVisibility(false);
                            // The local copy is stored and the setup flag set before moving on to
                            // proposals, and finish then closes the setup activity.
                            UBIT.saveProfileCopy();
                            UBIT.setSetupComplete(true);
                            activity.showProposals();
                            activity.finish();
                        }

                        @Override
                        public void failure(RetrofitError error) {
                            activity.setProgressVisibility(false);
                            // Error reporting is left to the activity; no page change happens, so
                            // the user stays here and can press continue again.
                            activity.handleApiError(error);
                        }
                    });
                }
            }
        });
        return mViewProxy.getView();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Re-read on every resume, including the return from LocationPickerActivity, so the list
        // shows whatever mProfile's location list holds at that moment.
        mLocationAdapter.setLocations(mProfile.getLocations());

        // place the edit button in the center when the list is empty,
        // otherwise in the bottom right corner
        RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.WRAP_CONTENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT);

        // The count is read after setLocations; a null list from the profile leaves the previous
        // rows and count in place.
        if(mLocationAdapter.getCount() == 0) {
            lp.addRule(RelativeLayout.CENTER_IN_PARENT);
            mViewProxy.setVisibility(R.id.empty,true);
        }else{
            // Only a right margin of 15dp is set here, so the button sits flush with the bottom
            // edge.
            lp.setMargins(0, 0,Utils.getPixelsFromDip(getActivity(),15),0);
            lp.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
            lp.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
            mViewProxy.setVisibility(R.id.empty,false);
        }
        // A fresh LayoutParams replaces the old one each time, so rules from the other branch
        // never carry over.
        mViewProxy.findView(R.id.container_edit).setLayoutParams(lp);
    }

    /**
     * setLocations keeps the caller's list reference and sorts that list itself rather than a
     * copy.
     */
    public class LocationAdapter extends BaseAdapter {

        private List<Location> mLocations;
        private Context mContext;

        public LocationAdapter(Context context){
            mLocations = new ArrayList<>();
            mContext = context;
        }

        public void setLocations(final List<Location> locations){
            // A null list is ignored, leaving the previous contents, which are an empty list right
            // after construction.
            if(locations != null){
                mLocations = locations;
                Collections.sort(mLocations,new Comparator<Location>() {
                    @Override
                    public int compare(Location object1, Location object2) {
                        // Collections.sort is stable, so locations with equal names keep their
                        // earlier relative order.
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
            // The id is narrowed with intValue() and then widened back to long, so an id outside
            // the int range comes out as a different value.
            return mLocations.get(position).getId().intValue();
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            Location loc = mLocations.get(position);
            // Rows are recycled: a new row is inflated only when the list offers none to reuse,
            // and its holder is stored as the tag so reused rows skip the cast.
            if (convertView == null) {
                convertView = LayoutInflater.from(mContext).inflate(R.layout.list_label,null);
                holder = new ViewHolder();
                // The root of list_label is cast directly, so that layout's root must be a
                // TextView.
                holder.label = (TextView) convertView;
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            holder.label.setText(loc.getName());
            return convertView;
        }
    }

    /**
     * Holds a row's label; one is attached to each inflated row as its tag.
     */
    public class ViewHolder {
        public TextView label;
    }

}

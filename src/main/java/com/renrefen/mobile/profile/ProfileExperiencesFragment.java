/*
 * Shows the profile's work experiences as a list. It opens NewExperienceActivity with no extra to
 * add an entry, or with the row id as an extra to edit one. The profile comes from
 * UBIT.getProfileCopy() in onCreate. onResume rebinds the adapter to that profile's experience
 * list, so the list is refreshed each time the page comes back into view. onResume also moves the
 * edit-button container: centred when the list is empty, bottom-right with 15 dp margins
 * otherwise. The adapter reads the given list directly and fills each row with a year range, title
 * and company.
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
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.renrefen.core.models.Experience;
import com.renrefen.core.models.Profile;
import com.renrefen.core.utils.DateFormat;
import com.renrefen.core.utils.Utils;
import com.renrefen.core.utils.ViewProxy;
import com.renrefen.mobile.R;
import com.renrefen.mobile.UBIT;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class ProfileExperiencesFragment extends Fragment {

    private ViewProxy mViewProxy;
    private ExperiencesAdapter mExperiencesAdapter;
    private Profile mProfile;

    public static Fragment newInstance() {
        return new ProfileExperiencesFragment();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // mProfile is set here, before the view exists, because onResume dereferences it every
        // time.
        mProfile = UBIT.getProfileCopy();
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        mViewProxy = new ViewProxy(getActivity(), R.layout.fragment_profile_experiences);
        // List
        mExperiencesAdapter = new ExperiencesAdapter(getActivity());
        mViewProxy.setAdapter(R.id.list, mExperiencesAdapter);
        mViewProxy.onItemClick(R.id.list, new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long id) {
                Intent intent = new Intent(getActivity(), NewExperienceActivity.class);
                // The id is the value from getItemId, the experience id narrowed to int. This
                // extra is what tells an edit apart from the add button's intent.
                intent.putExtra(NewExperienceActivity.EXTRA_EXP_UID, (int)id);
                startActivity(intent);
            }
        });
        // Buttons
        mViewProxy.onClick(R.id.button_add, new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivity(new Intent(getActivity(), NewExperienceActivity.class));
            }
        });
        // The ListView shows R.id.empty by itself whenever the adapter count is 0.
        mViewProxy.findListView(R.id.list).setEmptyView(mViewProxy.findView(R.id.empty));
        return mViewProxy.getView();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs on each return to this page, for example after NewExperienceActivity finishes. A
        // null list is ignored by setExperiences, which keeps the previous one.
        mExperiencesAdapter.setExperiences(mProfile.getExperiences());

        // Fresh params are built on each resume, so rules from the earlier empty or non-empty
        // state do not carry over.
        RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);

        // With zero experiences the container is centred; with, say, three it sits bottom-right,
        // 15 dp in from both edges.
        if (mExperiencesAdapter.getCount() == 0) {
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


    public class ViewHolder {
        public TextView date;
        public TextView title;
        public TextView company;
    }

    // Adapter
    public class ExperiencesAdapter extends BaseAdapter {
        private List<Experience> mExperiences = new ArrayList<>();
        private Context mContext;

        public ExperiencesAdapter(Context context) {
            mContext = context;
        }

        /**
         * Keeps a reference to the caller's list instead of copying it, so changes to that list
         * show after the next notifyDataSetChanged. A null argument is skipped without a refresh.
         */
        public void setExperiences(List<Experience> experiences) {
            if (experiences != null) {
                mExperiences = experiences;
                notifyDataSetChanged();
            }
        }

        @Override
        public int getCount() {
            return mExperiences.size();
        }

        @Override
        public Object getItem(int position) {
            return mExperiences.get(position);
        }

        @Override
        public long getItemId(int position) {
            // Each experience must have a non-null id. It is narrowed to int to match the int
            // extra sent on click.
            return mExperiences.get(position).getId().intValue();
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            Experience exp = mExperiences.get(position);

            ViewHolder holder;

            // A row is inflated only when none is recycled, and its three TextViews are cached in
            // the tag so reused rows skip findViewById.
            if (convertView == null) {
                convertView = LayoutInflater.from(mContext).inflate(R.layout.list_experience, null);
                holder = new ViewHolder();
                holder.date = (TextView)convertView.findViewById(R.id.date);
                holder.title = (TextView)convertView.findViewById(R.id.title);
                holder.company = (TextView)convertView.findViewById(R.id.company);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder)convertView.getTag();
            }
            Date startDate = exp.getStartDate();
            Date endDate = exp.getEndDate();
            // With both dates the text is "<start year> - <end year>". With no end date it is
            // "<start year> - Presente". Without a start date the date view is hidden even if an
            // end date exists.
            if (startDate != null) {
                holder.date.setVisibility(View.VISIBLE);
                if (endDate != null) {
                    holder.date.setText(DateFormat.getYear(startDate) + " - " + DateFormat.getYear(endDate));
                } else {
                    holder.date.setText(DateFormat.getYear(startDate) + " - "+ "Presente");
                }
            } else {
                holder.date.setVisibility(View.GONE);
            }
            holder.title.setText(exp.getTitle());
            holder.company.setText(exp.getCompanyName());
            return convertView;
        }
    }
}

/*
 * Lists the profile's skills sorted by name, with an edit button that opens SkillsPickerActivity
 * and an empty-state view when there are none. The profile is fetched once in onCreate. Each time
 * the fragment resumes, it hands that profile's skill list to the adapter and then places the edit
 * button: centred when the list is empty, bottom-right otherwise. onCreateView must run before
 * onResume, since the adapter and view proxy that onResume uses are created there.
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

import com.renrefen.core.models.Profile;
import com.renrefen.core.models.Skill;
import com.renrefen.core.utils.Utils;
import com.renrefen.core.utils.ViewProxy;
import com.renrefen.mobile.R;
import com.renrefen.mobile.UBIT;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class ProfileSkillsFragment extends Fragment {

    private Profile mProfile;
    private ViewProxy mViewProxy;
    private SkillsAdapter mSkillsAdapter;

    public static Fragment newInstance() {
        return new ProfileSkillsFragment();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        mProfile = UBIT.getProfileCopy();
        super.onCreate(savedInstanceState);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        mViewProxy = new ViewProxy(getActivity(), R.layout.fragment_profile_skills);
        mSkillsAdapter = new SkillsAdapter(getActivity());
        mViewProxy.setAdapter(R.id.list, mSkillsAdapter);
        mViewProxy.onClick(R.id.button_edit, new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivity(new Intent(getActivity(), SkillsPickerActivity.class));
            }
        });

        // The list view shows the empty view on its own whenever the adapter has no items, and
        // onResume also sets that view's visibility.
        mViewProxy.findListView(R.id.list).setEmptyView(mViewProxy.findView(R.id.empty));
        return mViewProxy.getView();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Re-reads the skills of the profile object fetched in onCreate on every resume, then lays
        // out the edit button to match the count.
        mSkillsAdapter.setSkills(mProfile.getSkills());

        RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        if(mSkillsAdapter.getCount() == 0) {
            lp.addRule(RelativeLayout.CENTER_IN_PARENT);
            mViewProxy.setVisibility(R.id.empty, true);
        } else {
            // The 15 dp right and bottom margins are converted to pixels for the screen density,
            // which keeps the button clear of the corner.
            lp.setMargins(0, 0, Utils.getPixelsFromDip(getActivity(), 15), Utils.getPixelsFromDip(getActivity(), 15));
            lp.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
            lp.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
            mViewProxy.setVisibility(R.id.empty, false);
        }
        mViewProxy.findView(R.id.container_edit).setLayoutParams(lp);
    }


    /**
     * Holds on to the skill list it is given and reuses row views through the ViewHolder stored in
     * each view's tag.
     */
    public class SkillsAdapter extends BaseAdapter {

        private Context mContext;
        private List<Skill> mSkills = new ArrayList<>();

        public SkillsAdapter(Context context) {
            mContext = context;
        }

        /**
         * A null list is ignored and the previous rows stay. The list is kept by reference and
         * sorted in place, so the caller's list is reordered too. String.compareTo is
         * case-sensitive, so "Zebra" sorts before "apple".
         */
        public void setSkills(List<Skill> skills) {
            if(skills != null) {
                mSkills = skills;

                Collections.sort(mSkills, new Comparator<Skill>() {
                    @Override
                    public int compare(Skill object1, Skill object2) {
                        return object1.getName().compareTo(object2.getName());
                    }
                });
                notifyDataSetChanged();
            }

        }

        @Override
        public int getCount() {
            return mSkills.size();
        }

        @Override
        public Object getItem(int position) {
            return mSkills.get(position);
        }

        @Override
        public long getItemId(int position) {
            return mSkills.get(position).getId().intValue();
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            Skill skill = mSkills.get(position);
            ViewHolder holder;
            // The root of list_label is itself the TextView, so the inflated view is cast directly
            // and serves as its own label.
            if(convertView == null) {
                convertView = LayoutInflater.from(mContext).inflate(R.layout.list_label, null);
                holder = new ViewHolder();
                holder.label = (TextView)convertView;
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder)convertView.getTag();
            }
            holder.label.setText(skill.getName());
            return convertView;
        }
    }

    public class ViewHolder {
        public TextView label;
    }
}

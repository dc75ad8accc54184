/*
 * Lets the user tick skills from the full list in the app data store, with a search box that
 * narrows the list. Text changes are debounced through a handler: each edit cancels the pending
 * filter run and schedules a new one. Ticking or unticking a row adds or removes that skill in the
 * profile fetched in onCreate. When a row is bound, its checked state is read back from the same
 * list. The OK button only closes the screen.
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

import com.renrefen.core.models.Profile;
import com.renrefen.core.models.Skill;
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

public class SkillsPickerActivity extends BaseActivity {

    private RecyclerView mRecyclerView;
    private SkillAdapter mSkillsAdapter;
    private Profile mProfile;
    private EditText mSearchView;
    private Handler mHandler;
    private Runnable mSearchTrigger;
    private int mSearchTriggerDelay = 300; //Milliseconds

    /**
     * The base class receives the layout, and mViewProxy used below is inherited from it.
     */
    public SkillsPickerActivity() {
        super(R.layout.activity_skills_picker);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Keeps the soft keyboard hidden when the screen opens.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        // setStatusBarColor exists only from API 21, hence the version check.
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            getWindow().setStatusBarColor(getResources().getColor(R.color.header_blue));
        }

        mSearchView = mViewProxy.findEditText(R.id.search);
        mRecyclerView = mViewProxy.findRecyclerView(R.id.list);

        mSearchTrigger = new Runnable() {
            @Override
            public void run() {
                mSkillsAdapter.setFilterCriteira(mSearchView.getText().toString());
            }
        };
        mHandler = new Handler();
        mProfile = UBIT.getProfileCopy();

        RecyclerView.LayoutManager layoutManager = new LinearLayoutManager(this);
        mRecyclerView.setLayoutManager(layoutManager);

        mSkillsAdapter = new SkillAdapter(UBIT.getAppDataStore().get().getSkills());
        mRecyclerView.setAdapter(mSkillsAdapter);

        mSearchView.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                // Example: typing "jav" quickly posts and cancels two runs, and only the one
                // posted after "v" fires, 300 ms later, filtering by "jav".
                mHandler.removeCallbacks(mSearchTrigger);
                mHandler.postDelayed(mSearchTrigger, mSearchTriggerDelay);
            }
        });

        mViewProxy.onClick(R.id.search_clear, new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Clearing the text also fires afterTextChanged, which schedules a run with an
                // empty string that counts as no filter. The direct call resets the list without
                // waiting for it.
                mSearchView.setText("");
                mSkillsAdapter.setFilterCriteira(null);
            }
        });

        mViewProxy.onClick(R.id.button_ok, new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
    }

    public class SkillAdapter extends RecyclerView.Adapter<SkillAdapter.ViewHolder> {

        private List<Skill> mSkills = new ArrayList<>();
        private List<Skill> mFilterSkills;
        private String mFilterCriteria;

        /**
         * The store's list is kept by reference and sorted by name in place, which changes the
         * store's order too.
         */
        public SkillAdapter(List<Skill> skills) {
            this.mSkills = skills;

            Collections.sort(mSkills, new Comparator<Skill>() {
                @Override
                public int compare(Skill object1, Skill object2) {
                    return object1.getName().compareTo(object2.getName());
                }
            });
        }

        @Override
        public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            CheckableItemView v = new CheckableItemView(SkillsPickerActivity.this);
            ViewHolder vh = new ViewHolder(v);
            return vh;
        }

        @Override
        public void onBindViewHolder(ViewHolder holder, int position) {
            Skill skill = getSkills().get(position);
            holder.label.setText(skill.getName());
            // The checked state comes from whether the profile's skill list contains an equal
            // skill, so it stays correct as rows are recycled or the filter changes.
            holder.view.setChecked(mProfile.getSkills().contains(skill));
        }

        @Override
        public int getItemCount() {
            return getSkills().size();
        }

        /**
         * While a filter is active, positions index into the filtered list; otherwise they index
         * into the full list.
         */
        private List<Skill> getSkills() {
            return mFilterSkills != null ? mFilterSkills : mSkills;
        }

        /**
         * Blank criteria (null, "" or spaces) clear the filter. Otherwise both sides are
         * lowercased and passed through Utils.removeDiacriticalMarks before a substring test, so
         * "JAV" matches "JavaScript". Skills with a null name never match.
         */
        public void setFilterCriteira(String criteria) {
            mFilterCriteria = criteria;
            if(StringUtils.isBlank(mFilterCriteria)) {
                mFilterCriteria = null;
            }

            if(mFilterCriteria != null) {
                mFilterSkills = new ArrayList<>();

                String s = Utils.removeDiacriticalMarks(mFilterCriteria.toLowerCase());
                for(Skill skill : mSkills) {
                    if(skill.getName() != null) {
                        String source = Utils.removeDiacriticalMarks(skill.getName().toLowerCase());
                        if(source.contains(s)) {
                            mFilterSkills.add(skill);
                        }
                    }
                }
            } else {
                mFilterSkills = null;
            }
            notifyDataSetChanged();
        }

        public class ViewHolder extends RecyclerView.ViewHolder {

            public CheckableItemView view;
            public TextView label;

            public ViewHolder(CheckableItemView v) {
                super(v);
                view = v;
                label = v.getLabelView();

                v.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // getPosition is looked up in getSkills, the same filtered or full list
                        // used for binding.
                        Skill skill = getSkills().get(getPosition());
                        if(skill != null) {
                            Checkable v = (Checkable)view;

                            // The view's current checked state decides what happens. A checked row
                            // removes the skill, and an unchecked row adds it unless it is already
                            // there, so no duplicates are added. The view is toggled afterwards to
                            // match.
                            if(v.isChecked()) {
                                mProfile.getSkills().remove(skill);
                            } else {
                                if(!mProfile.getSkills().contains(skill)) {
                                    mProfile.getSkills().add(skill);
                                }
                            }
                            v.toggle();
                        }
                    }
                });
            }
        }
    }

}

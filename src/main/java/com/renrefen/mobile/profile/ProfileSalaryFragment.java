/*
 * Salary page of the profile setup: shows a spinner wheel of salary steps and writes the selected
 * value into the profile from UBIT.getProfileCopy(). SalaryAdapter builds the steps once from the
 * app data store's minimum and maximum, maps a stored salary to its wheel index, and formats each
 * step with the salary string resource. The wheel starts at the profile's current salary, and each
 * change sets mProfile's salary to the step under the new index.
 */
package com.renrefen.mobile.profile;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.spinnerwheel.AbstractWheel;
import com.spinnerwheel.OnWheelChangedListener;
import com.spinnerwheel.adapters.AbstractWheelTextAdapter;
import com.renrefen.core.models.Profile;
import com.renrefen.core.utils.ViewProxy;
import com.renrefen.mobile.R;
import com.renrefen.mobile.UBIT;

import java.util.ArrayList;
import java.util.List;

public class ProfileSalaryFragment extends Fragment {

    private Profile mProfile;
    private SalaryAdapter mSalaryAdapter;

    public static Fragment newInstance(){
        return new ProfileSalaryFragment();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        mProfile = UBIT.getProfileCopy();
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        ViewProxy vp = new ViewProxy(getActivity(),R.layout.fragment_salary_picker);

        mSalaryAdapter = new SalaryAdapter(getActivity());
        AbstractWheel wheel = (AbstractWheel) vp.findView(R.id.list);
        wheel.setViewAdapter(mSalaryAdapter);

        // getPositionForValue returns 0 for a null or unlisted salary, so index is never null and
        // the wheel starts at the first step; the profile's salary is written only once the wheel
        // moves.
        Integer index = mSalaryAdapter.getPositionForValue(mProfile.getSalary());
        if(index != null){
            wheel.setCurrentItemIdx(index);
        }

        wheel.addChangingListener(new OnWheelChangedListener() {
            @Override
            public void onChanged(AbstractWheel wheel, int oldValue, int newValue) {
                // newValue is a wheel index, turned into the salary through mValues.
                mProfile.setSalary(mSalaryAdapter.getValue(newValue));
            }
        });
        return vp.getView();
    }

    private class SalaryAdapter extends  AbstractWheelTextAdapter {

        private List<Integer> mValues;

        protected SalaryAdapter(Context context) {
            super(context, R.layout.wheelview_salery, 0);

            mValues = new ArrayList<>();
            setItemTextResource(R.id.name);

            int minSalary = UBIT.getAppDataStore().get().getMinSalary();
            int maxSalary = UBIT.getAppDataStore().get().getMaxSalary();

            // Steps of 1000 from min up to max, with max included only when it lands on a step:
            // min 10000 and max 12500 give 10000, 11000 and 12000. If max is below min, the list
            // is empty.
            for(int i=minSalary; i <= maxSalary; i = i+1000){
                mValues.add(i);
            }
        }

        public int getPositionForValue(Integer value){
            if(value != null) {
                for (int i = 0; i < mValues.size(); i++) {
                    // equals compares Integer values, so a salary that falls between steps matches
                    // nothing.
                    if (mValues.get(i).equals(value)) {
                        return i;
                    }
                }
            }

            return 0;
        }

        public int getValue(int position){
            return mValues.get(position);
        }

        @Override
        public View getItem(int index, View cachedView, ViewGroup parent) {
            return super.getItem(index, cachedView, parent);
        }

        @Override
        public int getItemsCount() {
            return mValues.size();
        }

        @Override
        protected CharSequence getItemText(int index) {
            // The salary string resource is used as a format string with the step value as its
            // argument.
            return String.format(getResources().getString(R.string.salary),mValues.get(index));
        }
    }

}

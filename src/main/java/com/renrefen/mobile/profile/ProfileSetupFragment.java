/*
 * Builds the profile setup wizard as a four-page pager of nested fragments for salary, positions,
 * email and location, with a circle indicator and the user's name in the header. The adapter's
 * page order must match the order the page listener uses when it swaps the header label and icon
 * for the selected page. The pager is looked up through the view proxy twice, and its adapter must
 * be set before the indicator is bound to it.
 */
package com.renrefen.mobile.profile;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.renrefen.core.models.Profile;
import com.renrefen.core.utils.ViewProxy;
import com.renrefen.mobile.R;
import com.renrefen.mobile.UBIT;
import com.viewpagerindicator.CirclePageIndicator;

public class ProfileSetupFragment extends Fragment {

    private ViewProxy mViewProxy;

    public static Fragment newInstance() {
        return new ProfileSetupFragment();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The proxy inflates the layout itself, so the inflater and container arguments go unused.
        mViewProxy = new ViewProxy(getActivity(), R.layout.fragment_profile_setup);
        Profile profile = UBIT.getProfileCopy();
        if(profile != null) mViewProxy.setText(R.id.name, profile.getFullname());

        mViewProxy.findViewPager(R.id.pager).setAdapter(new ViewPagerAdapter(getChildFragmentManager()));
        CirclePageIndicator indicator = (CirclePageIndicator) mViewProxy.findView(R.id.indicator);
        indicator.setViewPager(mViewProxy.findViewPager(R.id.pager));
        // The listener goes on the indicator, not the pager, because setViewPager makes the
        // indicator the pager's own listener and it forwards page events to this one.
        indicator.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // Positions follow getItem: 0 salary, 1 positions, 2 email, 3 location; any other
                // position leaves the header as it is.
                if(position == 0) {
                    mViewProxy.setText(R.id.page_label, getResources().getString(R.string.setup_page_salary_label));
                    mViewProxy.setImageResource(R.id.page_icon, R.drawable.ic_salary);
                } else if(position == 1) {
                    mViewProxy.setText(R.id.page_label, getResources().getString(R.string.setup_page_positions_label));
                    mViewProxy.setImageResource(R.id.page_icon, R.drawable.ic_position);
                } else if(position == 2) {
                    mViewProxy.setText(R.id.page_label, getResources().getString(R.string.setup_page_email_label));
                    mViewProxy.setImageResource(R.id.page_icon, R.drawable.ic_email);
                } else if(position == 3) {
                    mViewProxy.setText(R.id.page_label, getResources().getString(R.string.setup_page_location_label));
                    mViewProxy.setImageResource(R.id.page_icon, R.drawable.ic_location);
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
        return mViewProxy.getView();
    }

    /**
     * Given the child fragment manager, so the pages are nested fragments of this one, and getItem
     * is only asked for positions that have no page yet.
     */
    public class ViewPagerAdapter extends FragmentPagerAdapter {
        public ViewPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            // getCount limits positions to 0 through 3, so the last branch only ever serves
            // position 3.
            return position == 0 ? ProfileSalaryFragment.newInstance() : position == 1 ? ProfilePositionsFragment.newInstance() : position == 2 ? ProfileEmailFragment.newInstance() : ProfileLocationSetupFragment.newInstance();
        }

        @Override
        public int getCount() {
            return 4;
        }
    }
}

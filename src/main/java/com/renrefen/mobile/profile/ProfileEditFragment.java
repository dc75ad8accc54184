/*
 * Builds the six-page profile editor pager. onCreateView inflates the layout through ViewProxy,
 * gives the pager a 10 dp page margin and a ViewPagerAdapter backed by the child fragment manager,
 * and attaches a CirclePageIndicator. Page changes reach the listener set on the indicator, which
 * swaps the header title and icon for the selected index. The save button delegates to
 * ProfileEditActivity.saveProfile, so this fragment must be hosted by that activity. The index
 * order in getItem has to stay aligned with the title switch and with the page numbers saveProfile
 * jumps to.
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

import com.renrefen.core.utils.Utils;
import com.renrefen.core.utils.ViewProxy;
import com.renrefen.mobile.R;
import com.renrefen.mobile.views.ViewPagerTitle;
import com.viewpagerindicator.CirclePageIndicator;

public class ProfileEditFragment extends Fragment {

    /**
     * Only the array's length is used, as the pager's page count of 6. Adding a page means
     * extending this array, getItem and the title switch together.
     */
    private static final String[] CONTENT = new String[]{
            "Salario deseado", "Puestos de interés", "Habilidades", "Área de trabajo", "Experiencia", "Info Personal"
    };

    private ViewProxy mViewProxy;
    private ViewPagerTitle mViewPagerTitle;

    public static Fragment newInstance() {
        return new ProfileEditFragment();
    }

    public ProfileEditFragment() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        mViewProxy = new ViewProxy(getActivity(), R.layout.fragment_profile_edit);
        mViewPagerTitle = (ViewPagerTitle) mViewProxy.findView(R.id.vptitle);
        // Gap between pages, converted from 10 dp to pixels for the screen density.
        mViewProxy.findViewPager(R.id.pager).setPageMargin(Utils.getPixelsFromDip(getActivity(), 10));
        mViewProxy.findViewPager(R.id.pager).setAdapter(new ViewPagerAdapter(getChildFragmentManager()));
        CirclePageIndicator indicator = (CirclePageIndicator) mViewProxy.findView(R.id.indicator);
        indicator.setViewPager(mViewProxy.findViewPager(R.id.pager));
        // The title and icon change only in onPageSelected, so before the first page change the
        // header shows whatever the layout defines.
        indicator.setOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                if (position == 0) {
                    mViewPagerTitle.setTitle(R.string.setup_page_salary_label);
                    mViewPagerTitle.setIcon(R.drawable.ic_salary);
                } else if (position == 1) {
                    mViewPagerTitle.setTitle(R.string.setup_page_positions_label);
                    mViewPagerTitle.setIcon(R.drawable.ic_position);
                } else if (position == 2) {
                    mViewPagerTitle.setTitle(R.string.setup_page_skills);
                    mViewPagerTitle.setIcon(R.drawable.ic_skills);
                } else if (position == 3) {
                    mViewPagerTitle.setTitle(R.string.setup_page_location_label);
                    mViewPagerTitle.setIcon(R.drawable.ic_location);
                } else if (position == 4) {
                    mViewPagerTitle.setTitle(R.string.setup_page_experience);
                    mViewPagerTitle.setIcon(R.drawable.ic_experience);
                } else if (position == 5) {
                    mViewPagerTitle.setTitle(R.string.setup_page_personalinfo_label);
                    mViewPagerTitle.setIcon(R.drawable.ic_personal);
                }
            }
        });
        // The cast requires the hosting activity to be ProfileEditActivity; any other host throws
        // ClassCastException on tap.
        mViewProxy.onClick(R.id.button_save, new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ((ProfileEditActivity)getActivity()).saveProfile();
            }
        });
        return mViewProxy.getView();
    }

    public class ViewPagerAdapter extends FragmentPagerAdapter {
        public ViewPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            // Any position of 5 or more falls through to the personal info page. With getCount()
            // returning 6, only 0 to 5 are requested. FragmentPagerAdapter calls getItem only when
            // the manager has no fragment for that position yet.
            return (position == 0) ? ProfileSalaryFragment.newInstance() :
                    ( (position == 1) ? ProfilePositionsFragment.newInstance() :
                            ((position == 2) ? ProfileSkillsFragment.newInstance() :
                                    (position == 3) ? ProfileLocationEditFragment.newInstance() :
                                            (position == 4) ? ProfileExperiencesFragment.newInstance() :
                                                    ProfilePersonalInfoFragment.newInstance()));
        }

        @Override
        public int getCount() {
            return CONTENT.length;
        }
    }
}

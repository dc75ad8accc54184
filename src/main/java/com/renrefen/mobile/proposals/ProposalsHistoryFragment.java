/*
 * Shows two swipeable tabs of proposal lists, one for accepted and one for rejected, and puts each
 * list's current count from the proposal store in its tab title. onCreate builds the titles into
 * the static CONTENT array. onCreateView wires a ViewPager to the nested adapter and attaches the
 * tab strip. onResume rebuilds the titles and asks the strip to redraw. The adapter reads CONTENT
 * for both its page count and its titles, so CONTENT has to be filled before the view is created;
 * the onCreate-before-onCreateView order guarantees this.
 */
package com.renrefen.mobile.proposals;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.astuetz.PagerSlidingTabStrip;
import com.renrefen.core.utils.Utils;
import com.renrefen.core.utils.ViewProxy;
import com.renrefen.mobile.BaseFragment;
import com.renrefen.mobile.R;
import com.renrefen.mobile.UBIT;

public class ProposalsHistoryFragment extends BaseFragment {

    private ViewProxy mViewProxy;
    private ViewPagerAdapter mViewPagerAdapter;
    private PagerSlidingTabStrip mTabs;

    /**
     * Tab titles shared with the adapter. Its length of two sets the page count, and index 0 lines
     * up with the accepted list and index 1 with the rejected list.
     */
    private static String[] CONTENT;

    public static ProposalsHistoryFragment newInstance() {

        return new ProposalsHistoryFragment();

    }


    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        // Each title is a label followed by a count in parentheses; with 3 accepted and 5 rejected
        // proposals they read "Interesado (3)" and "No interesado (5)".
        CONTENT = new String[]{
                "Interesado (" + UBIT.getProposalStore().getAcceptedCount() + ")",
                "No interesado (" + UBIT.getProposalStore().getRejectedCount() + ")"
        };

    }


    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        mViewProxy = new ViewProxy(getActivity(), R.layout.fragment_proposals_history);

        // The 10 dip page gap is converted to pixels for the current screen density.
        mViewProxy
                .findViewPager(R.id.pager)
                .setPageMargin(Utils.getPixelsFromDip(getActivity(), 10));

        // The child fragment manager keeps the page fragments nested inside this fragment's
        // lifecycle.
        mViewPagerAdapter = new ViewPagerAdapter(getChildFragmentManager());

        mViewProxy
                .findViewPager(R.id.pager)
                .setAdapter(mViewPagerAdapter);

        mTabs = (PagerSlidingTabStrip) mViewProxy.findView(R.id.tabs);
        // The strip is attached after setAdapter because it reads the page count and titles from
        // the pager's adapter.
        mTabs.setViewPager(mViewProxy.findViewPager(R.id.pager));

        return mViewProxy.getView();

    }


    @Override
    public void onResume() {

        super.onResume();

        // Counts can change while another screen is shown, so the titles are rebuilt on every
        // resume and notifyDataSetChanged makes the strip re-read them through getPageTitle. Only
        // the tabs are refreshed here; each list page reloads its own rows in its own onResume.
        CONTENT = new String[]{
                "Interesado (" + UBIT.getProposalStore().getAcceptedCount() + ")",
                "No interesado (" + UBIT.getProposalStore().getRejectedCount() + ")"
        };

        mTabs.notifyDataSetChanged();

    }


    public class ViewPagerAdapter extends FragmentPagerAdapter {

        public ViewPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        /**
         * Position 0 yields the list for state 1 and any other position the list for state 2.
         * FragmentPagerAdapter calls this only when it holds no fragment for that position yet.
         */
        @Override
        public Fragment getItem(int position) {
            // state 1: accepted proposals, state 2: rejected proposals
            return position == 0 ?  ProposalsListFragment.newInstance(1)
                    :  ProposalsListFragment.newInstance(2);
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return CONTENT[position];
        }

        @Override
        public int getCount() {
            return CONTENT.length;
        }
    }
}

/*
 * Lists the proposal store's current proposals, shows an empty view when there are none, and opens
 * a proposal's details when its row is tapped. The adapter is created in onCreateView and then fed
 * by the store. onResume registers a store listener and also refreshes the adapter right away, and
 * onPause removes that listener. onResume therefore depends on onCreateView having already built
 * mProposalAdapter.
 */
package com.renrefen.mobile.proposals;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import com.renrefen.core.db.Proposal;
import com.renrefen.core.stores.SimpleStoreListener;
import com.renrefen.core.utils.ViewProxy;
import com.renrefen.mobile.BaseFragment;
import com.renrefen.mobile.R;
import com.renrefen.mobile.UBIT;

/**
 * The pending proposals, with the rows of ProposalsListFragment. Reloads on resume and after each
 * pull.
 */
public class ProposalsFragment extends BaseFragment {

    private ViewProxy mViewProxy;
    private ProposalsListFragment.ProposalAdapter mProposalAdapter;

    public static ProposalsFragment newInstance() {
        return new ProposalsFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        // ProposalAdapter is an inner, non-static class of ProposalsListFragment, so it needs an
        // enclosing instance. A fresh ProposalsListFragment serves only that purpose and is not
        // added to any fragment manager here.
        mProposalAdapter = new ProposalsListFragment().new ProposalAdapter(getActivity());

        mViewProxy = new ViewProxy(getActivity(), R.layout.fragment_proposals_list);
        mViewProxy.setAdapter(R.id.proposals, mProposalAdapter);
        // Once the adapter reports no rows, the list shows the R.id.empty view in its place.
        mViewProxy.findListView(R.id.proposals).setEmptyView(mViewProxy.findView(R.id.empty));
        mViewProxy.onItemClick(R.id.proposals, new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                // The click position indexes the adapter directly. The cast expects every adapter
                // item to be a Proposal.
                getBaseActivity().showProposalDetails((Proposal) mProposalAdapter.getItem(position));
            }
        });

        return mViewProxy.getView();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Setting this listener here and clearing it in onPause means the store only calls back
        // into the adapter while the fragment is resumed.
        UBIT.getProposalStore().setStoreListener(new SimpleStoreListener() {
            @Override
            public void onFinishLoading() {
                mProposalAdapter.setProposals(UBIT.getProposalStore().getProposals());
            }
        });
        // Loads whatever the store already holds, including data that finished loading while this
        // fragment was paused and had no listener.
        mProposalAdapter.setProposals(UBIT.getProposalStore().getProposals());
    }

    @Override
    public void onPause() {
        // The listener is detached before super.onPause, so the store has no route back to this
        // fragment from the moment pausing begins.
        UBIT.getProposalStore().setStoreListener(null);
        super.onPause();
    }
}

/*
 * Lists the proposals stored in one state, chosen by the integer passed to newInstance, and opens
 * a proposal's details when its row is tapped. newInstance stores the state in the arguments and
 * onCreate reads it back and creates the adapter. onCreateView binds the adapter and an empty view
 * to the list, and onResume reloads the proposals for that state from the proposal store.
 * ProposalAdapter turns each Proposal into a row and reuses recycled rows through the ViewHolder
 * kept in each row's tag.
 */
package com.renrefen.mobile.proposals;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.squareup.picasso.Picasso;
import com.renrefen.core.db.Proposal;
import com.renrefen.core.stores.ProposalStore;
import com.renrefen.core.utils.Utils;
import com.renrefen.core.utils.ViewProxy;
import com.renrefen.mobile.BaseFragment;
import com.renrefen.mobile.R;
import com.renrefen.mobile.UBIT;

import java.util.ArrayList;
import java.util.List;

public class ProposalsListFragment extends BaseFragment {

    public static final String EXTRA_STATE = "extra_state";

    /**
     * Caches a row's child views so a recycled row skips the findViewById lookups.
     */
    public class ViewHolder {
        public TextView jobSalary;
        public TextView jobName;
        public TextView companyName;
        public ImageView companyLogo;
        public ImageView syncIcon;
    }

    public class ProposalAdapter extends BaseAdapter {

        /**
         * Starts empty so getCount returns 0 before the first setProposals call.
         */
        private List<Proposal> mProposals = new ArrayList<>();

        private Context mContext;

        public ProposalAdapter(Context context) {
            mContext = context;
        }

        @Override
        public int getCount() {
            return mProposals.size();
        }

        @Override
        public Object getItem(int position) {
            return mProposals.get(position);
        }

        @Override
        public long getItemId(int position) {
            // The row id is the proposal's own id. The item click listener passes this id straight
            // to the store's getById, so it has to stay the proposal id.
            return mProposals.get(position).getId();
        }

        /**
         * Keeps the given list reference rather than copying it, then tells the list view to
         * redraw.
         */
        public void setProposals(@NonNull List<Proposal> proposals) {
            mProposals = proposals;
            notifyDataSetChanged();
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {

            ViewHolder holder;

            Proposal proposal = mProposals.get(position);

            // A fresh row is inflated and its views cached in a ViewHolder set as its tag; a
            // recycled row already carries that tag.
            if (convertView == null) {

                convertView = LayoutInflater.from(mContext).inflate(R.layout.list_proposal_history, null);

                holder = new ViewHolder();
                holder.jobSalary = (TextView) convertView.findViewById(R.id.job_salary);
                holder.jobName = (TextView) convertView.findViewById(R.id.job_name);
                holder.companyName = (TextView) convertView.findViewById(R.id.company_name);
                holder.companyLogo = (ImageView) convertView.findViewById(R.id.company_logo);
                holder.syncIcon = (ImageView) convertView.findViewById(R.id.icon_sync);

                convertView.setTag(holder);
            }
            else {
                holder = (ViewHolder) convertView.getTag();
            }

            // The salary number goes through the shared salary number format first, and the result
            // is inserted into the salary string resource.
            holder.jobSalary.setText(String.format(mContext.getString(R.string.salary),
                    Utils.getSalaryNumberFormat().format(proposal.getJobSalary())));
            holder.jobName.setText(proposal.getJobPositionName());
            holder.companyName.setText(proposal.getCompanyName());

            // The logo is fetched by company id from a fixed image path, with the company
            // placeholder shown until it loads.
            Picasso
                    .with(mContext)
                    .load("http://cdn.example/images/" + proposal.getCompanyId() + "/logo.jpg")
                    .placeholder(R.drawable.ic_placeholder_company)
                    .into(holder.companyLogo);

            // The sync icon appears only while the proposal reports isInSync; GONE also removes
            // the space it would take.
            holder.syncIcon.setVisibility(proposal.isInSync() ? View.VISIBLE : View.GONE);

            return convertView;

        }
    }

    private ViewProxy mViewProxy;
    private ProposalAdapter mProposalAdapter;
    private ProposalStore mProposalStore;
    private int mState;

    public static ProposalsListFragment newInstance(int state) {

        Bundle args = new Bundle();
        args.putInt(EXTRA_STATE, state);

        ProposalsListFragment fragment = new ProposalsListFragment();
        fragment.setArguments(args);

        return fragment;

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        mProposalStore = UBIT.getProposalStore();
        mProposalAdapter = new ProposalAdapter(getActivity());
        // The state falls back to 0 when the argument is missing, though newInstance always sets
        // it.
        mState = getArguments().getInt(EXTRA_STATE, 0);

    }


    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        mViewProxy = new ViewProxy(getActivity(), R.layout.fragment_proposals_list);

        mViewProxy.setAdapter(R.id.proposals, mProposalAdapter);
        // The empty view replaces the list whenever the adapter's count is 0.
        mViewProxy.findListView(R.id.proposals).setEmptyView(mViewProxy.findView(R.id.empty));

        // EVENTOS DE LA LISTA
        mViewProxy.onItemClick(R.id.proposals, new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                // The id comes from getItemId, so the store lookup receives the proposal's id.
                getBaseActivity().showProposalDetails(mProposalStore.getById(id));
            }
        });

        return mViewProxy.getView();

    }


    @Override
    public void onResume() {

        // Reloads on every resume, before super.onResume, so changes to stored proposals show when
        // the page becomes visible again.
        mProposalAdapter.setProposals(mProposalStore.getByState(mState));

        super.onResume();

    }

}

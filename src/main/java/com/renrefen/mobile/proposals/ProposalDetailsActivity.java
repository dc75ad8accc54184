/*
 * Loads a proposal from the proposal store by the id in the intent and fills the screen with
 * company, position, salary, location, description, dates and a company logo. Accepting or
 * rejecting updates the store, asks for a sync and closes the screen.
 */
package com.renrefen.mobile.proposals;

import android.os.Build;
import android.os.Bundle;
import android.view.View;

import com.squareup.picasso.Picasso;
import com.renrefen.core.db.Proposal;
import com.renrefen.core.stores.ProposalStore;
import com.renrefen.core.utils.DateFormat;
import com.renrefen.core.utils.Utils;
import com.renrefen.mobile.BaseActivity;
import com.renrefen.mobile.R;
import com.renrefen.mobile.UBIT;
import com.renrefen.mobile.sync.SyncUtils;

/**
 * One proposal, given by EXTRA_PROPOSAL_ID, with the buttons to accept or reject it.
 */
public class ProposalDetailsActivity extends BaseActivity {

    public static final String EXTRA_PROPOSAL_ID = "extra_proposal_id";

    private Proposal mProposal;

    public ProposalDetailsActivity() {
        super(R.layout.activity_proposal_details);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            getWindow().setStatusBarColor(getResources().getColor(R.color.header_blue));
        }

        final ProposalStore proposalStore = UBIT.getProposalStore();
        // A missing extra falls back to id 0.
        mProposal = proposalStore.getById(getIntent().getLongExtra(EXTRA_PROPOSAL_ID, 0));

        mViewProxy.setText(R.id.company_name, mProposal.getCompanyName());
        mViewProxy.setText(R.id.job_name, mProposal.getJobPositionName());
        // The salary goes through the grouping format and then into the salary string resource,
        // e.g. 45000 shows as 45,000 in an English locale.
        mViewProxy.setText(R.id.job_salary, String.format(getString(R.string.salary),
                Utils.getSalaryNumberFormat().format(mProposal.getJobSalary())));
        mViewProxy.setText(R.id.location, mProposal.getJobLocationName());
        mViewProxy.setText(R.id.description, mProposal.getJobDescription());
        // The start date is optional and its field keeps its layout text when absent.
        if (mProposal.getJobStartDate() != null) {
            mViewProxy.setText(R.id.start_date, DateFormat.formatDefault(mProposal.getJobStartDate()));
        }
        mViewProxy.setText(R.id.due_date, DateFormat.formatDefault(mProposal.getJobDueDate()));

        // Picasso loads the logo from a URL built from the company id, showing the placeholder
        // until the image arrives.
        Picasso.with(this)
                .load("http://cdn.example/images/" + mProposal.getCompanyId() + "/logo.jpg")
                .placeholder(R.drawable.ic_placeholder_company)
                .into(mViewProxy.findImageView(R.id.company_logo));

        mViewProxy.onClick(R.id.button_accept, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The store is changed first, then a sync is requested, then the screen closes.
                proposalStore.accept(mProposal);
                SyncUtils.triggerRefresh();
                finish();
            }
        });

        mViewProxy.onClick(R.id.button_reject, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Same order as accepting: local reject, sync request, close.
                proposalStore.reject(mProposal);
                SyncUtils.triggerRefresh();
                finish();
            }
        });
    }
}

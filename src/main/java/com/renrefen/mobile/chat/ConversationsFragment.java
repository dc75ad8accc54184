/*
 * Lists the conversations for accepted proposals, newest message first, and opens a chat when a
 * row is tapped. onCreate fetches the proposal and message stores and builds the adapter.
 * onCreateView binds that adapter to the list. Between onResume and onPause the fragment listens
 * to the message store and keeps it polling. Each data change runs updateConversations, which
 * reloads the accepted history into the adapter. The adapter reads the message store for sort
 * order and unread counts, so both stores must be set before any row is drawn.
 */
package com.renrefen.mobile.chat;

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
import com.renrefen.core.stores.MessageStore;
import com.renrefen.core.stores.ProposalStore;
import com.renrefen.core.stores.SimpleStoreListener;
import com.renrefen.core.utils.Utils;
import com.renrefen.core.utils.ViewProxy;
import com.renrefen.mobile.BaseFragment;
import com.renrefen.mobile.R;
import com.renrefen.mobile.UBIT;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class ConversationsFragment extends BaseFragment {
	private ViewProxy 			mViewProxy;
	private ProposalStore 		mProposalStore;
	private MessageStore 		mMessageStore;
	private ConversationAdapter mConversationAdapter;


	/**
	 * Holds the proposals in display order; the list it is given is sorted in place rather than
	 * copied.
	 */
	public class ConversationAdapter extends BaseAdapter {
		private List<Proposal> mProposals = new ArrayList<>();
		private Context 		mContext;
		
		public ConversationAdapter(Context context) {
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

		/**
		 * Returns the proposal id, which the list's click listener receives as its id argument and
		 * passes to showChat.
		 */
		@Override
		public long getItemId(int position) {
			return mProposals.get(position).getId();
		}
		
		public void setProposals(@NonNull List<Proposal> proposals) {
			if (proposals!=null) {
				mProposals = proposals;
				// Compares rhs to lhs, so the order is descending by last message time: timestamps
				// 100 and 200 place the 200 proposal first.
				Collections.sort(mProposals, new Comparator<Proposal>() {
					@Override
					public int compare(Proposal lhs, Proposal rhs) {
						return Long.valueOf(mMessageStore.getLastTimestamp(rhs.getId())).compareTo(mMessageStore.getLastTimestamp(lhs.getId()));
					}
				});

				// Tells the attached list to redraw with the new order and counts.
				notifyDataSetChanged();
			}
		}
		
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			Proposal proposal = mProposals.get(position);
			
			ViewHolder viewHolder;
			// A new row view is inflated only when there is none to reuse; its child views are
			// looked up once and kept in a ViewHolder stored as the view's tag.
			if (convertView==null) {
				convertView = LayoutInflater.from(mContext).inflate(R.layout.list_conversation, null);
				
				viewHolder = new ViewHolder();
				viewHolder.companyLogo = (ImageView) 	convertView.findViewById(R.id.company_logo);
				viewHolder.jobSalary =  (TextView)		convertView.findViewById(R.id.job_salary);
				viewHolder.jobName =  (TextView)		convertView.findViewById(R.id.job_name);
				viewHolder.companyName =  (TextView)	convertView.findViewById(R.id.company_name);
				viewHolder.messageCount =  (TextView)	convertView.findViewById(R.id.message_count);				
				
				convertView.setTag(viewHolder);
			}
			// Recycled rows arrive with the holder from an earlier inflation, so every field below
			// is rewritten to clear the previous proposal's values.
			viewHolder = (ViewHolder) convertView.getTag();

			viewHolder.jobSalary.setText(String.format(mContext.getString(R.string.salary), Utils.getSalaryNumberFormat().format(proposal.getJobSalary())));
			viewHolder.jobName.setText(proposal.getJobPositionName());
			viewHolder.companyName.setText(proposal.getCompanyName());
			
			Picasso.with(mContext)
					.load("http://app1.example/images/" + proposal.getCompanyId() + "/logo.jpg")
					.placeholder(R.drawable.ic_nopic)
					.into(viewHolder.companyLogo);
			
			int unreadCount = mMessageStore.getUnreadCount(proposal.getId());
			// A count of zero shows an empty label rather than "0".
			viewHolder.messageCount.setText(unreadCount>0?String.valueOf(unreadCount):"");
			
			return convertView;
		}

	}
	
	/**
	 * Caches one row's child views so getView does not search the layout again for each bind.
	 */
	public class ViewHolder {
		public ImageView 	companyLogo;
		public TextView 	jobSalary;
		public TextView 	jobName;
		public TextView 	companyName;
		public TextView 	messageCount;
	}
	
	
	public static ConversationsFragment newInstance() {
		return new ConversationsFragment();
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		mProposalStore = UBIT.getProposalStore();
		mMessageStore = UBIT.getMessageStore();
		
		// The adapter is built once here and reused across onCreateView calls, keeping its
		// proposal list when the view is recreated.
		mConversationAdapter = new ConversationAdapter(getActivity());
	}

	@Override
	public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
		mViewProxy = new ViewProxy(getActivity(), R.layout.fragment_conversations);
		mViewProxy.setAdapter(R.id.list, mConversationAdapter);
		// When the adapter has no rows, the list shows the empty view instead.
		mViewProxy.findListView(R.id.list).setEmptyView(mViewProxy.findView(R.id.empty));
		mViewProxy.onItemClick(R.id.list, new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				getBaseActivity().showChat(id);
			}
		});		
		
		
		return mViewProxy.getView();
	}
	
	
	private void updateConversations() {
		mConversationAdapter.setProposals(mProposalStore.getHistoryAccepted());
		// The selection is posted so it runs after the list has taken in the new data; it jumps to
		// the final row, which under the descending sort is the conversation with the oldest last
		// message.
		mViewProxy.findListView(R.id.list).post(new Runnable() {
			@Override
			public void run() {
				mViewProxy.findListView(R.id.list).setSelection(mConversationAdapter.getCount()-1);
			}
		});
	}

	@Override
	public void onResume() {
		// The listener is registered before polling starts, so changes that arrive early still
		// refresh the list; the direct call below covers data already held.
		mMessageStore.setStoreListener(new SimpleStoreListener() {
			@Override
			public void onDataChanged() {
				updateConversations();
			}
		});
		mMessageStore.startLongPooling();
		updateConversations();
		
		super.onResume();
	}
	
	@Override
	public void onPause() {
		// Undoes both steps of onResume, in the same order.
		mMessageStore.setStoreListener(null);
		mMessageStore.stopLongPooling();
		super.onPause();
	}
	
	
	
}

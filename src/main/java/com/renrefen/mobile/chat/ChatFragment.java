/*
 * Chat screen for the conversation of one proposal. onCreate gets the shared stores and looks up
 * the proposal from the argument, and onCreateView binds the header and both send paths. onResume
 * installs a store listener and starts long polling, and onPause removes both, so updates arrive
 * only while the screen is visible. Sending posts through MessageStore and schedules a delayed
 * sync. MessageAdapter draws own messages and others' with different layouts and marks each
 * message as viewed when drawn.
 */
package com.renrefen.mobile.chat;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.renrefen.core.db.Message;
import com.renrefen.core.db.Proposal;
import com.renrefen.core.stores.MessageStore;
import com.renrefen.core.stores.ProposalStore;
import com.renrefen.core.stores.SimpleStoreListener;
import com.renrefen.core.utils.ViewProxy;
import com.renrefen.mobile.BaseFragment;
import com.renrefen.mobile.R;
import com.renrefen.mobile.UBIT;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import org.apache.commons.lang3.StringUtils;

public class ChatFragment extends BaseFragment {
    
    public static final String ARG_PROPOSAL_ID = "extra_proposal_id";

    /**
     * Milliseconds between the last send and the sync it triggers.
     */
    private static final int POST_SYNC_DELAY = 1000;

    /**
     * Shared static formatter using the device locale for month names, giving text such as "05 de
     * mar 14:30".
     */
    private static SimpleDateFormat mHourFormat = new SimpleDateFormat("dd 'de' MMM HH:mm", Locale.getDefault());
    
    private ProposalStore mProposalStore;
    private MessageStore mMessageStore;

    private ViewProxy mViewProxy;
    private MessageAdapter mMessageAdapter;
    private Proposal mProposal;

    private Handler mHandler;
    private Runnable mPostSyncronize;
    /**
     * Counts consecutive failures; a data change or a finished load resets it, and the error view
     * shows while it is above zero.
     */
    private int mErrorCount = 0;
    
    public static ChatFragment newInstance(long proposalId) {
        Bundle args = new Bundle();
        
        args.putLong(ARG_PROPOSAL_ID, proposalId);
        
        ChatFragment fragment = new ChatFragment();

        fragment.setArguments(args);
        
        return fragment;
    }
    
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        mHandler = new Handler();
        mPostSyncronize = new Runnable() {
            @Override
            public void run() {
                mMessageStore.syncNow("new msg");
            }
        };

        mProposalStore = UBIT.getProposalStore();
        mMessageStore = UBIT.getMessageStore();

        mMessageAdapter = new MessageAdapter(getActivity());

        // getLong yields 0 when the argument is absent, and the proposal comes from the local
        // store only.
        mProposal = mProposalStore.getById(getArguments().getLong(ARG_PROPOSAL_ID));
    }
    
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        mViewProxy = new ViewProxy(getActivity(), R.layout.fragment_chat);

        mViewProxy.setAdapter(R.id.messages, mMessageAdapter);

        mViewProxy.setText(R.id.header_title, mProposal.getCompanyName());
        mViewProxy.setText(R.id.header_subtitle, mProposal.getJobPositionName());

        mViewProxy.onClick(R.id.button_send, new OnClickListener() {
            @Override
            public void onClick(View view) {
            // Trimming keeps whitespace-only input from being sent; the field is cleared only
            // after a post.
            String message = mViewProxy.findEditText(R.id.message).getText().toString().trim();
        	if(!StringUtils.isEmpty(message)) {
        		postMessage(message);
        		mViewProxy.findEditText(R.id.message).setText("");
                }
            }
        });

        mViewProxy.findEditText(R.id.message).setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView textView, int actionId, KeyEvent event) {
            	// The keyboard action handled is IME_ACTION_SEARCH; returning false leaves the
            	// default handling of the action in place.
            	if (actionId == EditorInfo.IME_ACTION_SEARCH){
            		String message = mViewProxy.findEditText(R.id.message).getText().toString().trim();
                        if (!StringUtils.isEmpty(message)) {
                            postMessage(message);
                            mViewProxy.findEditText(R.id.message).setText("");
                        }
                    }
            	return false;
            }
            });
        
        return mViewProxy.getView();
    }


        /**
         * Replaces the adapter list, then posts the scroll so it runs after the ListView has taken
         * the new count and shows the last message.
         */
        private void updateMessages() {
        mMessageAdapter.setMessages(mMessageStore.getConversation(mProposal.getId()));
        mViewProxy.findListView(R.id.messages).post(new Runnable() {
            @Override
            public void run() {
                mViewProxy.findListView(R.id.messages).setSelection(mMessageAdapter.getCount() - 1);
            }
        });
        }

    @Override
    public void onResume() {
        // Reinstalled on each resume because onPause clears it.
        mMessageStore.setStoreListener(new SimpleStoreListener() {
            @Override
            public void onDataChanged() {
                mErrorCount = 0;
                updateMessages();
        }
        
            @Override
            public void onFinishLoading() {
                System.err.println("chat frag ON FINISH LOADING");
                mErrorCount = 0;
                mViewProxy.setVisibility(R.id.error, false);
            }

            @Override
            public void onFailure() {
                System.err.println("chat frag ONFAILURE " + mErrorCount + "->" + (mErrorCount+1));
                mErrorCount++;
                mViewProxy.setVisibility(R.id.error, mErrorCount > 0);
        }
        });

        mMessageStore.startLongPooling();
        // Fills the list from the local store at once rather than waiting for the first poll
        // result.
        updateMessages();
        
        super.onResume();
    }

    @Override
    public void onPause() {
        mMessageStore.setStoreListener(null);
        mMessageStore.stopLongPooling();
        
        super.onPause();
    }
    
    private void postMessage(String message) {
        mMessageStore.postMessage(mProposal.getId(), UBIT.getProfileId(), mProposal.getCompanyId(), message);

        // Removing the pending run collapses quick sends into one sync: sends at 0 ms and 500 ms
        // give a single sync at 1500 ms.
        mHandler.removeCallbacks(mPostSyncronize);
        mHandler.postDelayed(mPostSyncronize, POST_SYNC_DELAY);
    }
    
    public class MessageAdapter extends BaseAdapter{
        private Context mContext;
        private List<Message> mMessages = new ArrayList<>();
        
        public MessageAdapter(Context context) {
            mContext = context;
        }
        
        @Override
        public int getCount(){
        	return mMessages.size();
        }
        
        @Override
        public Object getItem(int position) {
            return mMessages.get(position);
        }
        
        @Override
        public long getItemId(int position) {
            return mMessages.get(position).getId();
        }

        @Override
        public int getViewTypeCount() {
            // Two view types make the ListView recycle left and right rows separately, so a
            // convertView always has the layout its type needs.
            return 2;
        }
        
        @Override
        public int getItemViewType(int position) {
            // Type 1 is a message sent by the current profile (right layout), type 0 any other
            // sender (left layout).
            return mMessages.get(position).getFromId().intValue() == UBIT.getProfileId() ? 1 : 0;
        }

        public void setMessages(@NonNull List<Message> messages) {
        mMessages = messages;
        notifyDataSetChanged();
        }
        
	@Override
        public View getView(int position, View convertView, ViewGroup parent) {
            Message msg = mMessages.get(position);
            // Called on every bind, including repeated binds while scrolling.
            mMessageStore.markAsViewed(msg);

            int viewType = getItemViewType(position);
	        
            ViewHolder holder = null;
            if(convertView == null){
        // A new row inflates the layout for its type and stores its holder in the tag, so recycled
        // rows skip the findViewById lookups.
        convertView = LayoutInflater.from(mContext).inflate(viewType == 0 ? R.layout.list_chat_left : R.layout.list_chat_right, null);
		holder = new ViewHolder();
		holder.message = (TextView) convertView.findViewById(R.id.body);
                holder.hour = (TextView) convertView.findViewById(R.id.hour);
                
                convertView.setTag(holder);
            }
            else{
                holder = (ViewHolder) convertView.getTag();
            }
            
            // The creation timestamp takes precedence over the server one; when neither is set the
            // hour text is not touched.
            if (msg.getCreationTimestamp() != null) {
                holder.hour.setText(mHourFormat.format(new Date(msg.getCreationTimestamp())));
            } else
                if (msg.getServerTimestamp() != null) {
                    holder.hour.setText(mHourFormat.format(new Date(msg.getServerTimestamp())));
                }
            
            holder.message.setText(msg.getBody());
            
            return convertView; 
        }
    }
    
    public class ViewHolder{
        public TextView hour;
        public TextView message;
        public ImageView image;
    }
    
}

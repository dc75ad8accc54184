/*
 * Hosts a ChatFragment for the proposal id carried by the launch intent, closing at once when no
 * id could be read, and tints the status bar on Lollipop and later.
 */
package com.renrefen.mobile.chat;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.view.Window;

import com.renrefen.mobile.BaseActivity;
import com.renrefen.mobile.R;

public class ChatActivity extends BaseActivity {
	public static final String EXTRA_PROPOSAL_ID = "extra_proposal_id";
	
	private Long mProposalId;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		processIntentExtras(getIntent());

        // The id stays null only when the intent had no extras; extras without the key yield 0
        // from getLong.
        if (mProposalId == null) {
            finish();
        }
        else {
            if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP){
                Window window = getWindow();
                window.setStatusBarColor(getResources().getColor(R.color.header_blue));
            }

            // After recreation the fragment manager restores the existing fragment, so adding
            // another would show two.
            if (savedInstanceState == null) {
                FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();

                transaction.replace(R.id.main_contents, ChatFragment.newInstance(mProposalId));

                transaction.commit();
            }
        }

	}
	
	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// Only the field is updated; the fragment already shown keeps the id it was created with.
		processIntentExtras(intent);
	}
	
	private void processIntentExtras(Intent intent){
		if(intent.getExtras() != null){
			mProposalId = intent.getExtras().getLong(EXTRA_PROPOSAL_ID);
		}
	}
	
}

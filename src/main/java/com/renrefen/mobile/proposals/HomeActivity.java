/*
 * Wires the header tabs to swap one fragment into the main area, opens profile editing from the
 * drawer entry, and registers for push messages when signed in. On each resume it refreshes the
 * profile entry and marks the proposal store as in foreground before pulling proposals; onPause
 * clears that flag again.
 */
package com.renrefen.mobile.proposals;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.View;

import com.renrefen.core.gcm.GcmManager;
import com.renrefen.mobile.BaseActivity;
import com.renrefen.mobile.R;
import com.renrefen.mobile.UBIT;
import com.renrefen.mobile.chat.ConversationsFragment;
import com.renrefen.mobile.profile.ProfileEditActivity;
import com.renrefen.mobile.views.HeaderTabsView;
import com.renrefen.mobile.views.NavDrawerItem;

/**
 * Home: the profile entry and three tabs (pending proposals, history, conversations).
 */
public class HomeActivity extends BaseActivity {

    public HomeActivity() {
        super(R.layout.activity_home);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // setStatusBarColor exists only from API 21, so older devices keep the theme's color.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            getWindow().setStatusBarColor(getResources().getColor(R.color.header_blue));
        }

        HeaderTabsView tabs = (HeaderTabsView) mViewProxy.findView(R.id.header_tabs);
        tabs.setOnTabChangeListener(new HeaderTabsView.OnTabChangeListener() {
            @Override
            public void onTabChange(int id) {
                showTab(id);
            }
        });
        // On recreation the fragment manager restores the shown tab.
        if (savedInstanceState == null) {
            // First start shows whichever tab the header reports as selected.
            showTab(tabs.getSelectedTab());
        }

        mViewProxy.onClick(R.id.nav_profile, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(HomeActivity.this, ProfileEditActivity.class));
            }
        });

        if (UBIT.isAuthenticated()) {
            // Push registration runs only when signed in, and is handed the API token along with
            // the sender id.
            new GcmManager().init(this, UBIT.getAPI(), getString(R.string.gcm_sender_id), UBIT.getApiToken());
        }
    }

    private void showTab(int id) {
        // Any id other than history or conversations, including an unknown one, falls back to
        // pending proposals.
        Fragment fragment = id == R.id.tab_history ? ProposalsHistoryFragment.newInstance()
                : id == R.id.tab_conversations ? ConversationsFragment.newInstance()
                : ProposalsFragment.newInstance();
        // replace keeps one fragment at a time; without addToBackStack, back leaves the activity
        // instead of undoing tab changes.
        getSupportFragmentManager().beginTransaction().replace(R.id.main_contents, fragment).commit();
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Refreshed on every resume, so profile edits show on return.
        NavDrawerItem profileItem = (NavDrawerItem) mViewProxy.findView(R.id.nav_profile);
        profileItem.setIconUrl(UBIT.getProfilePictureUrl());
        profileItem.setTitle(UBIT.getProfileCopy().getFullname());
        profileItem.setLabel(getString(R.string.edit_profile));

        // Foreground is set before the pull, which is labelled resume.
        UBIT.getProposalStore().setInForeground(true);
        UBIT.getProposalStore().pull("resume");
    }

    @Override
    protected void onPause() {
        // Cleared before super.onPause, pairing with onResume so the flag is true only while the
        // screen is shown.
        UBIT.getProposalStore().setInForeground(false);
        super.onPause();
    }
}

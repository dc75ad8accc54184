/*
 * Shows a welcome screen with the user's name, then asks the hosting ProfileSetupActivity to show
 * setup after three seconds or on a tap, whichever comes first.
 */
package com.renrefen.mobile.profile;

import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.renrefen.core.models.Profile;
import com.renrefen.core.utils.ViewProxy;
import com.renrefen.mobile.R;
import com.renrefen.mobile.UBIT;

public class ProfileSetupWelcomeFragment extends Fragment {

    public static Fragment newInstance() {
        return new ProfileSetupWelcomeFragment();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        ViewProxy vp = new ViewProxy(getActivity(), R.layout.fragment_welcome);
        Profile profile = UBIT.getProfileCopy();
        if(profile != null) vp.setText(R.id.name, profile.getFullname());

        // Created on the main thread here, so the delayed switch runs on that thread.
        final Handler handler = new Handler();
        final Runnable showSetup = new Runnable() {
            @Override
            public void run() {
                // The user may have left before the 3000 ms delay ends, so the switch is skipped
                // when the fragment is detached or the activity is finishing.
                if(getActivity() != null && !getActivity().isFinishing()) {
                    ((ProfileSetupActivity) getActivity()).showSetup();
                }
            }
        };

        handler.postDelayed(showSetup, 3000);
        vp.getView().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Cancelling the pending run keeps the timer from calling showSetup a second time
                // after a tap.
                handler.removeCallbacks(showSetup);
                ((ProfileSetupActivity) getActivity()).showSetup();
            }
        });
        return vp.getView();
    }
}

/*
 * Binds one text field to the email of the profile copy fetched when the fragment is created, with
 * no validation at this step.
 */
package com.renrefen.mobile.profile;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.renrefen.core.models.Profile;
import com.renrefen.core.utils.ViewProxy;
import com.renrefen.mobile.R;
import com.renrefen.mobile.UBIT;

/**
 * Setup page with the email, written into the profile copy as it is typed.
 */
public class ProfileEmailFragment extends Fragment {

    private ViewProxy mViewProxy;
    private Profile mProfile;

    public static Fragment newInstance() {
        return new ProfileEmailFragment();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Fetched before super.onCreate, so the copy exists by the time onCreateView reads from
        // it.
        mProfile = UBIT.getProfileCopy();
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        mViewProxy = new ViewProxy(getActivity(), R.layout.fragment_setup_email);
        // Filled before the watcher is attached, so setting the initial text does not echo back
        // into the profile.
        mViewProxy.setText(R.id.email, mProfile.getEmail());
        mViewProxy.onTextChange(R.id.email, new ViewProxy.TextListener() {
            @Override
            public void onTextChange(String text) {
                // Every keystroke overwrites the email, so a cleared field leaves an empty string,
                // not null.
                mProfile.setEmail(text);
            }
        });
        return mViewProxy.getView();
    }
}

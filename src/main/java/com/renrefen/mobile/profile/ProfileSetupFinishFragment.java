/*
 * Closing page of the profile setup, whose continue button leaves the flow for the proposals
 * screen.
 */
package com.renrefen.mobile.profile;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.renrefen.core.utils.ViewProxy;
import com.renrefen.mobile.BaseFragment;
import com.renrefen.mobile.R;

public class ProfileSetupFinishFragment extends BaseFragment {

    public static Fragment newInstance(){
        return new ProfileSetupFinishFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        ViewProxy vp = new ViewProxy(getActivity(),R.layout.fragment_setup_finish);
        vp.onClick(R.id.button_continue, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // showProposals runs before finish, so the host activity is still alive when it is
                // called; finish then takes the setup activity off the back stack.
                getBaseActivity().showProposals();
                getActivity().finish();
            }
        });
        return vp.getView();
    }
}

/*
 * Hosts the profile setup flow: starts with the welcome fragment in R.id.contents, swaps in
 * ProfileSetupFragment through showSetup, and lets pages move the pager through setCurrentPage.
 */
package com.renrefen.mobile.profile;

import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;

import com.renrefen.mobile.BaseActivity;
import com.renrefen.mobile.R;

public class ProfileSetupActivity extends BaseActivity {

    public ProfileSetupActivity() {
        super(R.layout.activity_profile_setup,true);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Only on a fresh start; after recreation the fragment manager restores the fragment
        // already in place, which a replace here would discard.
        if (savedInstanceState == null) {
            FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
            transaction.replace(R.id.contents, ProfileSetupWelcomeFragment.newInstance());
            transaction.commit();
        }
    }

    public void setCurrentPage(int position){
        mViewProxy.findViewPager(R.id.pager).setCurrentItem(position);
    }

    public void showSetup(){
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.contents, ProfileSetupFragment.newInstance());
        // commitAllowingStateLoss lets the swap go through even after state was saved, at the cost
        // that it may be lost if the activity is then recreated.
        transaction.commitAllowingStateLoss();
    }
}

/*
 * Shows a no-connection screen with one button that opens the system Wi-Fi settings and, when the
 * launch intent carried an intent to resume, a retry button that relaunches it. On each resume the
 * screen closes itself once Utils.isOnline reports connectivity.
 */
package com.renrefen.mobile;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;

import com.renrefen.core.utils.Utils;
import com.renrefen.core.utils.ViewProxy;

public class OfflineActivity extends FragmentActivity {
	/**
	 * Extra key for the Parcelable Intent to relaunch on retry; whether the key is present decides
	 * if the retry button is wired or hidden.
	 */
	public static final String EXTRA_ORIGINAL_INTENT = "original_intent";
	
	protected ViewProxy mViewProxy;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		// setStatusBarColor exists only from API 21, so older versions keep the default status
		// bar.
		if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP){
    		Window window = getWindow();
    		window.setStatusBarColor(getResources().getColor(R.color.header_blue));
    	}
		
		mViewProxy = new ViewProxy(this, R.layout.activity_offline);
		setContentView(mViewProxy.getView());
		
		
		
		mViewProxy.onClick(R.id.button_settings, new OnClickListener() {
			@Override
			public void onClick(View v) {
				startActivity(new Intent(Settings.ACTION_WIFI_SETTINGS));
			}
		});
		
		final Bundle extras = getIntent().getExtras();
		if(extras != null && extras.containsKey(EXTRA_ORIGINAL_INTENT)){
			mViewProxy.onClick(R.id.button_retry, new OnClickListener() {
				@Override
				public void onClick(View v) {
					// Read from the extras captured in onCreate at click time, so the relaunch
					// uses the intent this screen was started with.
					Intent originalIntent = extras.getParcelable(EXTRA_ORIGINAL_INTENT);
					startActivity(originalIntent);
					// Finishing removes this screen from the back stack, so Back from the
					// relaunched screen does not return here.
					finish();
				}
			});
		}
		else{
			mViewProxy.setVisibility(R.id.button_retry, false);
		}
	}
	
	@Override
	protected void onResume() {
		// This also runs on return from Wi-Fi settings, so enabling the network there dismisses
		// the screen without relaunching the original intent.
		if (Utils.isOnline(this))
		{
			finish();
		}
		
		super.onResume();
	}
}

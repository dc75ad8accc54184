/*
 * Signs the user in against the API with username and password, stores the returned token, profile
 * and app data, then moves on to home or profile setup depending on whether setup is complete.
 */
package com.renrefen.mobile;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.renrefen.core.Constants;
import com.renrefen.core.api.dto.AuthRequestDTO;
import com.renrefen.core.api.dto.AuthResponseDTO;
import com.renrefen.mobile.profile.ProfileSetupActivity;
import com.renrefen.mobile.proposals.HomeActivity;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

/**
 * Launcher: goes straight on when signed in, else shows the sign-in form.
 */
public class LoginActivity extends BaseActivity {

	public LoginActivity() {
		super(R.layout.activity_login);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		if (UBIT.isAuthenticated()) {
			showNext();
			// Returning here leaves the button unwired, since showNext already finished this
			// activity.
			return;
		}

		mViewProxy.onClick(R.id.button_login, new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				AuthRequestDTO request = new AuthRequestDTO();
				// Fields are read at click time, so the request carries what is typed when the
				// button is pressed.
				request.setUsername(mViewProxy.findEditText(R.id.username).getText().toString());
				request.setPassword(mViewProxy.findEditText(R.id.password).getText().toString());
				request.setProvider(Constants.PROVIDER_UBIT);

				// Progress stays visible until one of the two callbacks hides it.
				setProgressVisibility(true);
				UBIT.getAPI().getAppService().authenticate(request, new Callback<AuthResponseDTO>() {
					@Override
					public void success(AuthResponseDTO auth, Response response) {
						setProgressVisibility(false);
						// Token, profile and app data are stored before showNext, so they are in
						// place when the next screen starts.
						UBIT.setApiToken(auth.getApiToken());
						UBIT.setProfile(auth.getProfile());
						UBIT.getAppDataStore().save(auth.getAppData());
						showNext();
					}

					@Override
					public void failure(RetrofitError error) {
						setProgressVisibility(false);
						handleApiError(error);
					}
				});
			}
		});
	}

	private void showNext() {
		startActivity(new Intent(this, UBIT.isSetupComplete() ? HomeActivity.class : ProfileSetupActivity.class));
		finish();
	}
}

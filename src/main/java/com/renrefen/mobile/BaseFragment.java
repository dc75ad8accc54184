/*
 * Lets fragments reach their host as a BaseActivity and route API errors to its dialog handling.
 */
package com.renrefen.mobile;

import android.support.v4.app.Fragment;

import retrofit.RetrofitError;

public class BaseFragment extends Fragment {

	public BaseActivity getBaseActivity() {
		return (BaseActivity) getActivity();
	}

	public void handleApiError(RetrofitError error) {
		getBaseActivity().handleApiError(error);
	}
}

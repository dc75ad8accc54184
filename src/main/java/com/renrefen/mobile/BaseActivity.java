package com.renrefen.mobile;

import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.app.ActionBarActivity;

import com.renrefen.core.Constants;
import com.renrefen.core.ErrorCodes;
import com.renrefen.core.db.Proposal;
import com.renrefen.core.models.Profile;
import com.renrefen.core.utils.Utils;
import com.renrefen.core.utils.ViewProxy;
import com.renrefen.mobile.chat.ChatActivity;
import com.renrefen.mobile.proposals.HomeActivity;
import com.renrefen.mobile.proposals.ProposalDetailsActivity;

import retrofit.RetrofitError;

/**
 * Base of every screen: inflates its layout into mViewProxy, handles API errors, navigation and
 * the forced logout broadcast.
 */
public class BaseActivity extends ActionBarActivity {

	public interface ErrorCodeDismissCallback {
		void onDismiss(int errorCode);
	}

	/**
	 * Error body of the API: {"code": ..., "message": ...}.
	 */
	public static class ApiError {
		public int code;
		public String message;
	}

	protected ViewProxy mViewProxy;

	private int mLayout;
	private boolean mRequiresConnection;

	private BroadcastReceiver mLoginReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			// The API broadcasts on every 401, so only the first one signs out.
			if (UBIT.isAuthenticated()) {
				logout();
			}
		}
	};

	public BaseActivity() {
		this(R.layout.activity_main);
	}

	public BaseActivity(int layout) {
		this(layout, false);
	}

	public BaseActivity(int layout, boolean requiresConnection) {
		mLayout = layout;
		mRequiresConnection = requiresConnection;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		mViewProxy = new ViewProxy(this, mLayout);
		setContentView(mViewProxy.getView());

		if (mRequiresConnection && !Utils.isOnline(this)) {
			Intent intent = new Intent(this, OfflineActivity.class);
			intent.putExtra(OfflineActivity.EXTRA_ORIGINAL_INTENT, getIntent());
			startActivity(intent);
			finish();
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		LocalBroadcastManager.getInstance(this).registerReceiver(mLoginReceiver, new IntentFilter(Constants.ACTION_LOGIN));
	}

	@Override
	protected void onPause() {
		LocalBroadcastManager.getInstance(this).unregisterReceiver(mLoginReceiver);
		super.onPause();
	}

	@Override
	public void onBackPressed() {
		onActivityBack();
	}

	public void onActivityBack() {
		finish();
	}

	/**
	 * The profile being edited (UBIT's copy), as the pickers use it.
	 */
	protected Profile getProfile() {
		return UBIT.getProfileCopy();
	}

	public void setProgressVisibility(boolean visible) {
		mViewProxy.setVisibility(R.id.progress, visible);
	}

	public void handleApiError(RetrofitError error) {
		handleApiError(error, null);
	}

	/**
	 * Without a response while offline the offline screen opens; otherwise a dialog shows the
	 * message for the body's error code, and the callback gets the code once it is dismissed.
	 */
	public void handleApiError(RetrofitError error, final ErrorCodeDismissCallback callback) {
		if (error.getResponse() == null && !Utils.isOnline(this)) {
			startActivity(new Intent(this, OfflineActivity.class));
			return;
		}

		int code = ErrorCodes.GENERIC;
		try {
			ApiError body = (ApiError) error.getBodyAs(ApiError.class);
			if (body != null) {
				code = body.code;
			}
		} catch (RuntimeException e) {
			// A body that is not an error object, such as an empty one, counts as generic.
		}

		int message;
		switch (code) {
			case ErrorCodes.LINKEDIN: message = R.string.error_linkedin; break;
			case ErrorCodes.REG_USER_EXISTS: message = R.string.error_user_exists; break;
			case ErrorCodes.NO_CREDITS: message = R.string.error_no_credits; break;
			case ErrorCodes.INVALID_USERNAME: message = R.string.error_invalid_username; break;
			case ErrorCodes.INVALID_PASSWORD: message = R.string.error_invalid_password; break;
			default: message = R.string.error_generic;
		}

		final int errorCode = code;
		AlertDialog dialog = new AlertDialog.Builder(this)
				.setMessage(message)
				.setPositiveButton(R.string.ok, null)
				.create();
		dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
			@Override
			public void onDismiss(DialogInterface dialog) {
				if (callback != null) {
					callback.onDismiss(errorCode);
				}
			}
		});
		dialog.show();
	}

	public void showChat(long proposalId) {
		Intent intent = new Intent(this, ChatActivity.class);
		intent.putExtra(ChatActivity.EXTRA_PROPOSAL_ID, proposalId);
		startActivity(intent);
	}

	public void showProposals() {
		startActivity(new Intent(this, HomeActivity.class));
	}

	public void showProposalDetails(Proposal proposal) {
		Intent intent = new Intent(this, ProposalDetailsActivity.class);
		intent.putExtra(ProposalDetailsActivity.EXTRA_PROPOSAL_ID, (long) proposal.getId());
		startActivity(intent);
	}

	/**
	 * Clears access and local data, then shows the sign-in screen as a new task.
	 */
	public void logout() {
		UBIT.resetAccess();
		UBIT.getProposalStore().reset();
		UBIT.getMessageStore().reset();

		Intent intent = new Intent(this, LoginActivity.class);
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
		startActivity(intent);
		finish();
	}
}

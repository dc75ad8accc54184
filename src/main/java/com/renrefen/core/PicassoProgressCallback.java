/*
 * Picasso callback that hides the given progress view when an image load ends, whether it
 * succeeded or failed.
 */
package com.renrefen.core;

import android.view.View;

import com.squareup.picasso.Callback;

public class PicassoProgressCallback implements Callback {
	
	private View progress;
	
	public PicassoProgressCallback(View progress) {
		this.progress = progress;
	}

	@Override
	public void onSuccess() {
		progress.setVisibility(View.GONE);
	}

	@Override
	public void onError() {
		progress.setVisibility(View.GONE);
	}

}

// Stand-in for the ad SDK's AdView: a plain view that, having no network, never receives an ad
// and tells its listener so once it is attached.
package com.google.ads;

import android.app.Activity;
import android.view.View;

public class AdView extends View implements Ad {
	private AdListener	listener;
	private AdRequest	request;

	public AdView(Activity activity, AdSize size, String publisherId) {
		super(activity);
	}

	public void loadAd(AdRequest request) {
		this.request = request;
	}

	public void setAdListener(AdListener listener) {
		this.listener = listener;
	}

	public void destroy() {
		request = null;
	}

	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		// A loadAd after attaching never reports back, unlike the SDK.
		if (request != null && listener != null)
			listener.onFailedToReceiveAd(this, AdRequest.ErrorCode.NO_FILL);
		request = null;
	}
}

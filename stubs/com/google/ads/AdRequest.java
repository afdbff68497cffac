// Stand-in for the ad SDK's AdRequest: no ad service is reached here.
package com.google.ads;

public class AdRequest {
	/**
	 * Only NO_FILL here; the SDK has more codes.
	 */
	public enum ErrorCode {
		NO_FILL
	}
}

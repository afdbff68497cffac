// Stand-in for the ad SDK's AdSize: no ad service is reached here.
package com.google.ads;

public class AdSize {
	/**
	 * Carries no size, unlike the SDK's 320x50 banner.
	 */
	public static final AdSize BANNER = new AdSize();
}

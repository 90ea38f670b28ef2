/*
 * Stand-in for the Google AdMob SDK's AdRequest: an empty request, as no network is asked.
 */
package com.google.ads;

public class AdRequest {
	public enum ErrorCode {
		NO_FILL
	}
}

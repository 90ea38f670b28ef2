/*
 * Callbacks for a request's result: the body, a cancel, or a failure message.
 */
package com.beltezo.android.commonandroid;

public interface NetServiceDelegate {
	public abstract void didReceiveResponse(String responseContent);

	public abstract void didCancelUrlConnectiong();

	public abstract void didFailToReceiveResponse(String errorMessage);
}

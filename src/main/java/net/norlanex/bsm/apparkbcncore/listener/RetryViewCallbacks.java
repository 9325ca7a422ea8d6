/*
 * Callback interface with one method, onRetryClickListener, which takes no arguments and returns
 * nothing.
 */
package net.norlanex.bsm.apparkbcncore.listener;

public interface RetryViewCallbacks {

	public void onRetryClickListener();
	
}

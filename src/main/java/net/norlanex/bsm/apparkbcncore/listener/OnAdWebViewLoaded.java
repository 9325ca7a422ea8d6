package net.norlanex.bsm.apparkbcncore.listener;

/**
 * Called once the ad web view finishes; hasError is true when the ad could not be shown.
 */
public interface OnAdWebViewLoaded {
    void onAdWebViewLoaded(boolean hasError);
}

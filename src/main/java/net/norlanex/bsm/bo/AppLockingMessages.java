/*
 * Keeps a list of AppLockingMessage entries and finds one by its error code.
 */
package net.norlanex.bsm.bo;

import java.io.Serializable;
import java.util.ArrayList;

public class AppLockingMessages implements Serializable {

	private static final long serialVersionUID = 1L;

	private ArrayList<AppLockingMessage> appLockingMessages;

	public AppLockingMessages() {
		super();
		appLockingMessages = new ArrayList<AppLockingMessage>();
	}

	/**
	 * Scans the list in order and returns the first entry whose code matches, so with duplicate
	 * codes the earlier one wins; returns null on no match or an empty list.
	 */
	public AppLockingMessage getAppLockingMessage(int errorCode) {

		for (AppLockingMessage appLockingMessage : appLockingMessages) {
			if (appLockingMessage.getErrorCode() == errorCode)
				return appLockingMessage;
		}

		return null;
	}

	public ArrayList<AppLockingMessage> getAppLockingMessages() {
		return appLockingMessages;
	}

	public void setAppLockingMessages(ArrayList<AppLockingMessage> appLockingMessages) {
		this.appLockingMessages = appLockingMessages;
	}
}

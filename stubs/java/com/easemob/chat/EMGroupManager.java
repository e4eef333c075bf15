// Replacement of the IM SDK (not served by any registry): groups; the IM service replacement has none.
package com.easemob.chat;

public class EMGroupManager {

	private static final EMGroupManager instance = new EMGroupManager();

	public static EMGroupManager getInstance() {
		return instance;
	}

	/** Loads the current user's groups: the service keeps no groups, so there is none to load. */
	public void loadAllGroups() {
	}
}

package org.cytato.personalization.userprofileaccess.impl;

import org.cytato.common.core.state.CYTATOWSResource;

/**
 * The WS-Resource of one user's profile. Its key names the stored profile document.
 */
public class UserProfileAccessResource extends CYTATOWSResource {

	/** The username. */
	private final String username;

	/**
	 * The key passed to the superclass becomes the ID. UserProfileAccessService uses its value as
	 * the document name for every read and write.
	 */
	public UserProfileAccessResource(String key, String username) {
		super(key);
		this.username = username;
	}

	public String getUsername() {
		return username;
	}
}

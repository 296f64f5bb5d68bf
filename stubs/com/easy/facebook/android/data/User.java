package com.easy.facebook.android.data;

/**
 * STAND-IN for the EasyFacebook SDK: the signed-in user, known by the session's id.
 */
public class User {

	private final String id;

	public User(String id) {
		this.id = id;
	}

	public String getId() {
		return id;
	}
}

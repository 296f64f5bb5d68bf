package com.easy.facebook.android.facebook;

/**
 * STAND-IN for the EasyFacebook SDK: a signed-in Facebook session, known by its access token.
 */
public class Facebook {

	private final String accessToken;

	public Facebook(String accessToken) {
		this.accessToken = accessToken;
	}

	public String getAccessToken() {
		return accessToken;
	}
}

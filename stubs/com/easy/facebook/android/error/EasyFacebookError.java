package com.easy.facebook.android.error;

/**
 * STAND-IN for the EasyFacebook SDK: a Graph API call that failed.
 */
public class EasyFacebookError extends Exception {

	private static final long serialVersionUID = 1L;

	public EasyFacebookError(String message) {
		super(message);
	}
}

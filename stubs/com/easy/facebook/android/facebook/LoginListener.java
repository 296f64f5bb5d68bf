package com.easy.facebook.android.facebook;

/**
 * STAND-IN for the EasyFacebook SDK, which no registry serves: what the activity given to
 * FBLoginManager implements to receive the signed-in session.
 */
public interface LoginListener {
	public void loginSuccess(Facebook facebook);
}

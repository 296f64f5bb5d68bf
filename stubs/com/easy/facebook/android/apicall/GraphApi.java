package com.easy.facebook.android.apicall;

import android.util.Log;

import com.easy.facebook.android.data.User;
import com.easy.facebook.android.error.EasyFacebookError;
import com.easy.facebook.android.facebook.Facebook;

/**
 * STAND-IN for the EasyFacebook SDK's Graph API calls. There is no Facebook server: a status is
 * written to the log under the tag "GraphApi", and the user is the session's. Without a session
 * to post with, each call throws EasyFacebookError.
 */
public class GraphApi {

	public static final String TAG = "GraphApi";

	private final Facebook facebook;

	public GraphApi(Facebook facebook) {
		this.facebook = facebook;
	}

	public void setStatus(String message) throws EasyFacebookError {
		Log.i(TAG, "Status of " + session() + ": " + message);
	}

	public void setStatus(String title, String message) throws EasyFacebookError {
		Log.i(TAG, "Status of " + session() + ": " + title + " - " + message);
	}

	public User getMyAccountInfo() throws EasyFacebookError {
		// The user's id here is the session's access token itself, where the Graph API would
		// return the account's own id.
		return new User(session());
	}

	private String session() throws EasyFacebookError {
		if (facebook == null || facebook.getAccessToken() == null) throw new EasyFacebookError("Not signed in");
		return facebook.getAccessToken();
	}
}

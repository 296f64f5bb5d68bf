package com.easy.facebook.android.facebook;

import android.app.Activity;
import android.content.SharedPreferences;

import java.util.UUID;

/**
 * STAND-IN for the EasyFacebook SDK's login manager. There is no Facebook server and no login
 * dialog: login() signs in at once with a new access token, keeps the session in the activity's
 * preferences, and hands it to the activity, which implements LoginListener; loadFacebook()
 * hands on the kept session.
 */
public class FBLoginManager {

	private final Activity activity;
	private final String appId;
	private final SharedPreferences prefs;

	/**
	 * The layout and permissions are ignored here, where the SDK uses them for its login dialog
	 * and the rights it asks for.
	 */
	public FBLoginManager(Activity activity, int layout, String appId, String[] permissions) {
		this.activity = activity;
		this.appId = appId;
		this.prefs = activity.getSharedPreferences("facebook", Activity.MODE_PRIVATE);
	}

	public boolean existsSavedFacebook() {
		return prefs.getString(appId, null) != null;
	}

	public void login() {
		prefs.edit().putString(appId, UUID.randomUUID().toString()).commit();
		loadFacebook();
	}

	public void loadFacebook() {
		((LoginListener) activity).loginSuccess(new Facebook(prefs.getString(appId, null)));
	}
}

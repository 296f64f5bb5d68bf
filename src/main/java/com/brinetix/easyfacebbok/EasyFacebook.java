package com.brinetix.easyfacebbok;

import android.app.Activity;
import android.widget.Toast;

import com.easy.facebook.android.apicall.GraphApi;
import com.easy.facebook.android.data.User;
import com.easy.facebook.android.error.EasyFacebookError;
import com.easy.facebook.android.facebook.FBLoginManager;
import com.easy.facebook.android.facebook.Facebook;

/**
 * Wraps a login manager and graph client. A message passed before login is held and posted once
 * facebookLoginSuccess runs.
 */
public class EasyFacebook {
	
	private String[] facebookPermissions;
	private String facebookAppID;
	private FBLoginManager fbManager;
	private GraphApi graphApi;
	private Activity activity; 
	
	private boolean loggedIn;	
	private String title;
	private String msg; //Pending message to be sent to FB once logged in
	private int view;
	
	
	public EasyFacebook(Activity activity, int view, String appid, String[] permissions){
		this.activity = activity; 
		this.facebookAppID = appid;
		this.facebookPermissions = permissions;
		this.title = null; 
		this.msg = null; 
		this.view = view; 
		loggedIn = false;
	}
	
	public void connectToFacebook(){
		connectToFacebookAndPost(null,null);
	}	
	
	public void connectToFacebookAndPost(String message){
		connectToFacebookAndPost(null, message);
	}	
	
	/**
	 * Each call builds a new login manager. A saved session is reloaded, otherwise a fresh login
	 * starts. The title and message stay pending until login succeeds.
	 */
	public void connectToFacebookAndPost(String title,String message){

		this.title = title;
		msg = message;

		fbManager = new FBLoginManager(activity,
				view,
				facebookAppID, facebookPermissions);
		if(fbManager.existsSavedFacebook()){
			fbManager.loadFacebook();
		}else{
			fbManager.login();
		}

	}
	
	/**
	 * Called when a user logs in to Facebook.  If there is any pending message to be sent 
	 * then send it. 
	 * @param facebook The Facebook object returned by the successful login.
	 */
	public void facebookLoginSuccess(Facebook facebook){
		// graphApi is assigned only here, so the post and account methods need this to have run
		// first.
		setLoggedIn(true);
		graphApi = new GraphApi(facebook);
		if(msg != null){ //If there is a message to be posted - do so
			// A null title posts the message alone through the single-argument overload.
			if(title != null){//If there is a title to be posted... post it. 
				postToFacebook(title, msg);
			}else{
				postToFacebook(msg);
			}
		}
			
	}
	
	public void postToFacebook(String message){
		try{
			// Success and failure are reported only as a short toast. Nothing is returned to the
			// caller.
			graphApi.setStatus(message);
			Toast.makeText(activity, "Successfully posted to Facebook!", Toast.LENGTH_SHORT).show();
		}catch(EasyFacebookError e){
			Toast.makeText(activity, 
					"Unable to post to Facebook just now.", 
					Toast.LENGTH_SHORT).show();
		}
	}

	/**
	 * Gets the Account info of the user who is connected to Facebook  
	 * @return the User object matching the user profile for the user that is connected 
	 * or null if the user is not connected.  
	 */
	public User getMyAccountInfo(){
		/*Check that the user is logged in*/
		if( ! loggedIn){
			return null;
		}

		/*Get the information*/
		try{
			return graphApi.getMyAccountInfo();
		}
		catch (EasyFacebookError e){ //Catches error where permissions are not enabled  
			return null;
		}
	}
	
	public void postToFacebook(String title, String message){
		try{
			graphApi.setStatus(title,message);
			Toast.makeText(activity, "Successfully posted to Facebook!", Toast.LENGTH_SHORT).show();
		}catch(EasyFacebookError e){
			Toast.makeText(activity, 
					"Unable to post to Facebook just now.", 
					Toast.LENGTH_SHORT).show();
		}
	}

	/**
	 * @return the loggedIn
	 */
	public boolean isLoggedIn() {
		return loggedIn;
	}

	/**
	 * @param loggedIn the loggedIn to set
	 */
	public void setLoggedIn(boolean loggedIn) {
		this.loggedIn = loggedIn;
	}
	
	
}

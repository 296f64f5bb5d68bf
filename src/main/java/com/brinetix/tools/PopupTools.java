/*
 * Keeps an Activity and a verbose flag per instance for logging. The popup and loading-dialog
 * fields are static, so every instance and the rest of the app share them.
 */
package com.brinetix.tools;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.util.Log;

public class PopupTools {
		
	private Activity activity;
	private int loading;
	private boolean verbose;
	private PopupCallback callback;
	
	public static ProgressDialog loading_dialogue;
	
	public static AlertDialog dialog;
	public static String popup_title;
	public static String popup_msg;
	public static String popup_positiveButton;
	public static String popup_negativeButton;
	public static boolean popup_positive;
	public static boolean popup_negative;

	public static int popup_positiveState;
	public static int popup_negativeState;
	public static int popup_dismissedState;
	
	public static boolean popup;
	public static boolean popupVisible;
		
	public PopupTools(Activity activity, boolean verbose) {
		this.activity = activity;	      
		this.verbose = verbose;
	}
	
	public void log(String message) {
		// Concatenating with "" lets a null message be logged as "null".
		if (verbose) Log.i("PopupTools", "" + message);
	}
}

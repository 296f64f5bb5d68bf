/*
 * A plain Dialog subclass that only forwards the context to Dialog.
 */
package com.brinetix.basicinfoapp.item;

import android.app.Dialog;
import android.content.Context;

public class ImageDialog extends Dialog {

	public ImageDialog(Context context) {
		super(context);
	}
}

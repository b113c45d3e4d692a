/*
 * Builds toasts from either a string resource or a char sequence, anchored at the bottom centre of
 * the screen with no offset; the caller still has to call show().
 */
package com.telsavel.restaurants.online.ui.dialog;

import android.content.Context;
import android.view.Gravity;
import android.widget.Toast;

public class MyToast {
	
	public static Toast makeText(Context context, int resId, int duration) {
		Toast toast = Toast.makeText(context, resId, duration);
		toast.setGravity(Gravity.BOTTOM|Gravity.CENTER_HORIZONTAL,  0,  0);
		return toast;
	}
	
	public static Toast makeText(Context context, CharSequence text, int duration) {
		Toast toast = Toast.makeText(context, text, duration);
		toast.setGravity(Gravity.BOTTOM|Gravity.CENTER_HORIZONTAL,  0,  0);
		return toast;
	}

}

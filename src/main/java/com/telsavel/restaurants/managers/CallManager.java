/*
 * Dials a phone number from an activity, either after a yes/no confirmation dialog or directly,
 * and reports statistics events around the call. makeCall shows the dialog and logs a tap event,
 * whatever the user later picks. Only the yes button reaches launchCall, which logs a use event
 * and a contact event before opening the dialer.
 */
package com.telsavel.restaurants.managers;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;

import com.telsavel.restaurants.GM21ActionBarActivity;
import com.telsavel.restaurants.MRO_Application;
import com.telsavel.restaurants.R;

import java.util.HashMap;

public class CallManager  {
	private static final String LOG_TAG = "CallManager";
	
	public static void makeCall(final Activity activity, final String number, final String key, final HashMap<String, String> statParams){
		AlertDialog alertDialog = new AlertDialog.Builder(activity).create();
		alertDialog.setTitle(number);
		alertDialog.setMessage(activity.getResources().getString(R.string.confirm_call));
		alertDialog.setButton(DialogInterface.BUTTON_POSITIVE, activity.getResources().getString(R.string.global_yes), new DialogInterface.OnClickListener() {
              public void onClick(DialogInterface dialog, int which) { 
              	CallManager.launchCall(activity, number, statParams);
              } 
		});
		// The no button has an empty handler, so it only closes the dialog.
		alertDialog.setButton(DialogInterface.BUTTON_NEGATIVE, activity.getResources().getString(R.string.global_no), new DialogInterface.OnClickListener() {
              public void onClick(DialogInterface dialog, int which) { 
              } 
		});
		alertDialog.show();
		// show does not block, so this tap event is sent before the user answers.
		sendStatistics(statParams, activity, "datasheet.tel.clic");
	}
	
	public static void makeCallWithoutAlert(final Activity activity, final String number, final HashMap<String, String> statParams) {
		CallManager.launchCall(activity, number, statParams);	
	}
	
	private static void launchCall(final Activity activity, final String number, final HashMap<String, String> statParams) {
		try {
	        // ACTION_DIAL opens the dialer with the number filled in rather than placing the call.
	        // Any exception in this block, for example ActivityNotFoundException when no dialer
	        // exists, is swallowed, so the user sees nothing happen.
	        Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + number));
	        sendStatistics(statParams, activity, "datasheet.tel.use");
	        MRO_Application.getInstance().getGM21StatisticsManager().sendA4sStatsWithDateForKey("contact_restau", activity);
	        activity.startActivity(intent);
		} catch (Exception e) {
			// Nothing to do
		}
	}
	
	private static void sendStatistics(final HashMap<String, String> statParams, final Activity activity, final String chapter){
		// Forwards the chapter name and parameters to the action-bar activity's static statistics
		// sender.
		GM21ActionBarActivity.sendStatViewWithParameters(chapter, statParams);
	}
}

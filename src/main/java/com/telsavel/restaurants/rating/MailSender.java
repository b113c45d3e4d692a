/*
 * Opens a chooser for a feedback email to the support address from resources. The subject is built
 * from resource strings and the app version name, and the body lists device details.
 * AppRatingLifeCycle calls it when an unsatisfied user agrees to give feedback.
 */
package com.telsavel.restaurants.rating;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;

import com.telsavel.restaurants.R;
import com.telsavel.restaurants.online.helpers.GM21Utils;

public final class MailSender {

  public static void sendMailIntent(Context context) {
    final Intent sendMailIntent = new Intent(Intent.ACTION_SEND);
    // The message/rfc822 type makes the chooser offer mail apps.
    sendMailIntent.setType("message/rfc822");
    String email = context != null ? context.getString(R.string.mtp_mail) :"app-support@mail.example";
    sendMailIntent.putExtra(Intent.EXTRA_EMAIL, new String[] { email });
    sendMailIntent.putExtra(Intent.EXTRA_SUBJECT, getSubject(context));
    sendMailIntent.putExtra(Intent.EXTRA_TEXT, getMessage(context));
    context.startActivity(Intent.createChooser(sendMailIntent, null));
  }
  
	private static String getSubject(Context context) {
		PackageInfo pInfo;
		String version = "";
		try {
			// If the package lookup fails, version stays empty and the subject ends in a space.
			pInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
			version = pInfo.versionName;
		} catch (PackageManager.NameNotFoundException e) {
		}
		return context.getString(R.string.new_rating_mail_object)
				+ " " + context.getString(R.string.contact_us_title) + " "
				+ version;
	}	
	
  private static String getMessage(Context context) {
    String deviceName = GM21Utils.getDeviceName();
    String application = "\n" + "Application Version " + GM21Utils.getApplicationVersionCode(context);
    String system = "\n" + "Android " + Build.VERSION.SDK_INT;
    // Each part is on its own line after a leading newline; e.g. on SDK 30 the last line reads
    // "Android 30".
    return "\n" + deviceName + application + system;
  }

}

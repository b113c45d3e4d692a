/* Stand-in for the push SDK's notification dismiss receiver (not served here): no tracking, it logs. */
package com.ad4screen.sdk;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class NotificationDismissReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        Log.debug("NotificationDismissReceiver|dismissed " + intent.getBundleExtra("com.ad4screen.sdk.extra.GCM_PAYLOAD"));
    }
}

/*
 * Stand-in for the push SDK's notification click receiver (not served here). A click opens the payload's link
 * in this app, handing the link on under the "NotificationBundle" extra that the app reads; without a link it
 * opens the app's launcher activity.
 */
package com.ad4screen.sdk;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;

public class NotificationActionsReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        Bundle payload = intent.getBundleExtra("com.ad4screen.sdk.extra.GCM_PAYLOAD");
        String url = payload == null ? null : payload.getString("url");
        Log.debug("NotificationActionsReceiver|click, url=" + url);
        Intent open;
        if (TextUtils.isEmpty(url)) {
            open = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
            if (open == null) {
                return;
            }
        } else {
            open = new Intent(Intent.ACTION_VIEW, Uri.parse(url)).setPackage(context.getPackageName());
            open.putExtra("NotificationBundle", url);
        }
        open.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(open);
    }
}

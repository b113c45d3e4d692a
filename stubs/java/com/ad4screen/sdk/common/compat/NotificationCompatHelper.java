/* Stand-in for the push SDK's notification compatibility helper (not served here). */
package com.ad4screen.sdk.common.compat;

import android.content.Context;
import android.support.v4.app.NotificationCompat;

public class NotificationCompatHelper {

    public static final NotificationCompatHelper IMPL = new NotificationCompatHelper();

    /** Puts the notification on the given channel (used from Android 8). */
    public void applyChannel(Context context, NotificationCompat.Builder builder, String channelId) {
        if (channelId != null) {
            builder.setChannelId(channelId);
        }
    }
}

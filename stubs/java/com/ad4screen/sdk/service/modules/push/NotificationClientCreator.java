/* Stand-in for the push SDK's hook for an app's own notification creator (not served here). */
package com.ad4screen.sdk.service.modules.push;

import android.app.Notification;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v4.app.NotificationCompat;

public interface NotificationClientCreator {

    Bitmap getLargeIcon(Context context, Bundle payload);

    String getLargeIconUrl(Context context, Bundle payload);

    NotificationCompat.Builder getNotificationBuilder(Context context, NotificationCompat.Builder builder, Bundle payload);

    Notification getNotification(Context context, Notification notification, Bundle payload);
}

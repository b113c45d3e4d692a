/* Stand-in for the push SDK's push utilities (not served here). */
package com.ad4screen.sdk.service.modules.push;

import android.content.Context;

public final class PushUtils {

    private PushUtils() {
    }

    /** The app's own notification creator: this app has none. */
    public static NotificationClientCreator loadClientCreator(Context context) {
        return null;
    }
}

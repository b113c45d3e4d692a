/*
 * Stand-in for the push SDK's notification button (not served here): a label, an icon name and a link, read
 * from a Bundle with the keys "id", "label", "icon" and "url".
 */
package com.ad4screen.sdk.service.modules.push;

import android.content.Context;
import android.os.Bundle;

import com.ad4screen.sdk.service.modules.push.notification.NotificationPayload;

public class NotificationButton {

    private final Bundle data;

    public NotificationButton(Bundle data) {
        this.data = data;
    }

    public String getLabel() {
        return data.getString("label", "");
    }

    public int getIcon(Context context) {
        String icon = data.getString("icon");
        return icon == null ? 0 : context.getResources().getIdentifier(icon, "drawable", context.getPackageName());
    }

    /** The notification's payload, with this button's id and link. */
    public Bundle createPayload(NotificationPayload payload) {
        Bundle bundle = payload.toBundle();
        bundle.putString("buttonId", data.getString("id"));
        bundle.putString("url", data.getString("url"));
        return bundle;
    }
}

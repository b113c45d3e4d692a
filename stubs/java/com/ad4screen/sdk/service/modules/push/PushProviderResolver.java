/* Stand-in for the push SDK's push provider resolver (not served here): Amazon's when its library is present. */
package com.ad4screen.sdk.service.modules.push;

import android.content.Context;

public final class PushProviderResolver {

    private PushProviderResolver() {
    }

    public static PushProvider.Type resolve(Context context) {
        try {
            Class.forName("com.amazon.device.messaging.ADM");
            return PushProvider.Type.ADM;
        } catch (ClassNotFoundException e) {
            return PushProvider.Type.FCM;
        }
    }
}

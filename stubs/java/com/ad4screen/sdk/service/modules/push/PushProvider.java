/* Stand-in for the push SDK's push provider (not served here; no push service runs). */
package com.ad4screen.sdk.service.modules.push;

public interface PushProvider {

    enum Type {
        FCM, ADM
    }

    void handleLocalNotification(String alarmId);
}

/*
 * Builds a notification from a payload bundle under Robolectric and checks what it shows and where
 * its intents go. The payload carries an id, a title with HTML bold tags, a content text and two
 * buttons. Building is asynchronous, so the test drains the main looper before reading the result
 * captured by the callback.
 */
package com.ad4screen.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;

import com.ad4screen.sdk.service.modules.push.notification.NotificationBuilder;
import com.ad4screen.sdk.service.modules.push.notification.NotificationPayload;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;

@RunWith(RobolectricTestRunner.class)
public class NotificationBuilderTest {

    /**
     * A button as the payload expects it: a Bundle with an id and a label.
     */
    private static Bundle button(String id, String label) {
        Bundle b = new Bundle();
        b.putString("id", id);
        b.putString("label", label);
        return b;
    }

    @Test
    public void buildsNotificationWithTitleTextAndButtons() {
        Context context = RuntimeEnvironment.getApplication();
        Bundle data = new Bundle();
        data.putInt("id", 7);
        data.putString("title", "New <b>guide</b>");
        data.putString("content", "Ten new restaurants");
        ArrayList<Bundle> buttons = new ArrayList<>();
        buttons.add(button("open", "Open"));
        buttons.add(button("later", "Later"));
        data.putParcelableArrayList("buttons", buttons);

        // A one-element array lets the anonymous callback hand the notification back to the test.
        final Notification[] built = new Notification[1];
        new NotificationBuilder(context, new NotificationPayload(context, data)).buildNotificationAsync(new A4S.SimpleCallback<Notification>() {
            @Override
            public void onResult(Notification notification) {
                built[0] = notification;
            }
        });
        // Runs the posted work so the callback has fired before the asserts.
        shadowOf(Looper.getMainLooper()).idle();

        Notification n = built[0];
        assertNotNull(n);
        // The b tags are not part of the title text, which reads only "New guide".
        assertEquals("New guide", n.extras.getCharSequence(Notification.EXTRA_TITLE).toString());
        assertEquals("Ten new restaurants", n.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
        assertEquals(2, n.actions.length);
        assertEquals("Open", n.actions[0].title.toString());
        assertEquals("Later", n.actions[1].title.toString());

        Intent click = shadowOf(n.contentIntent).getSavedIntent();
        // Tapping the body sends the click action to NotificationActionsReceiver with the whole
        // payload, including id 7.
        assertEquals("com.ad4screen.sdk.notification.action.CLICK", click.getAction());
        assertEquals(NotificationActionsReceiver.class.getName(), click.getComponent().getClassName());
        assertEquals(7, click.getBundleExtra("com.ad4screen.sdk.extra.GCM_PAYLOAD").getInt("id"));
        Intent later = shadowOf(n.actions[1].actionIntent).getSavedIntent();
        // A button's intent carries that button's id as buttonId inside the payload bundle.
        assertEquals("later", later.getBundleExtra("com.ad4screen.sdk.extra.GCM_PAYLOAD").getString("buttonId"));
    }
}

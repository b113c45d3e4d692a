/*
 * Robolectric tests that serialize two display formats to JSON and read them back, checking that
 * the fields survive. For a landing page these are the URL, open type and in-app flag; for a
 * launch activity, the intent's action, data URI and string extra.
 */
package com.ad4screen.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.net.Uri;

import com.ad4screen.sdk.model.displayformats.LandingPage;
import com.ad4screen.sdk.model.displayformats.LaunchActivity;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class DisplayFormatTest {

    @Test
    public void landingPageRoundTrip() throws Exception {
        LandingPage page = new LandingPage();
        page.display.url = "https://example.org/offer";
        page.openType = LandingPage.OpenType.System;
        page.inappV2 = true;
        JSONObject json = page.toJSON();
        // The serialized form records the format's type name.
        assertEquals(page.getType(), json.getString("type"));

        // Parsing goes through parseFormat on a fresh instance, given the JSON as a string.
        LandingPage read = (LandingPage) new LandingPage().parseFormat(json.toString());
        assertEquals("https://example.org/offer", read.display.url);
        assertEquals(LandingPage.OpenType.System, read.openType);
        assertTrue(read.inappV2);
    }

    @Test
    public void launchActivityRoundTrip() throws Exception {
        LaunchActivity launch = new LaunchActivity();
        launch.intent = new Intent(Intent.ACTION_VIEW, Uri.parse("com.telsavel.android.gm21://restosearch?id=12")).putExtra("from", "inapp");

        // The intent is rebuilt from JSON text, so only what toJSON writes can come back.
        LaunchActivity read = (LaunchActivity) new LaunchActivity().fromJSON(launch.toJSON().toString());
        assertEquals(Intent.ACTION_VIEW, read.intent.getAction());
        assertEquals("com.telsavel.android.gm21://restosearch?id=12", read.intent.getDataString());
        assertEquals("inapp", read.intent.getStringExtra("from"));
    }
}

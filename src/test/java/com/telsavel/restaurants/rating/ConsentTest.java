/*
 * Exercises RGPDPreferenceManager through its singleton. A timed value is written with
 * addTimedData, and getKeyStatus then reports the key as absent, valid or expired. Stats sent
 * through GM21ActionBarActivity are counted from the log lines under the GM21Stats tag, so the
 * count shows whether a view or an action got past the consent check.
 */
package com.telsavel.restaurants.rating;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.preference.PreferenceManager;

import com.telsavel.restaurants.GM21ActionBarActivity;
import com.telsavel.restaurants.MRO_Application;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import java.util.Calendar;

/**
 * The consent rules: statistics leave only while the "stats" consent is valid and true, and a
 * consent expires after 13 whole months.
 */
@RunWith(RobolectricTestRunner.class)
public class ConsentTest {

    /**
     * Counts the log items Robolectric captured for the tag; the items themselves are not read.
     */
    private static int statLines() {
        int n = 0;
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("GM21Stats")) {
            n++;
        }
        return n;
    }

    @Test
    public void statisticsWaitForAValidStatsConsent() {
        RGPDPreferenceManager consent = RGPDPreferenceManager.getInstance();
        // No stats consent is stored yet, so nothing is logged.
        GM21ActionBarActivity.sendStatView("home");
        assertEquals(0, statLines());

        // A stored false keeps blocking, for actions as well as for views.
        consent.addTimedData(RGPDPreferenceManager.PREF_STATS, "false");
        GM21ActionBarActivity.sendStatAction("home.search");
        assertEquals(0, statLines());

        // Only a true value lets the next view through, which gives exactly one line.
        consent.addTimedData(RGPDPreferenceManager.PREF_STATS, "true");
        GM21ActionBarActivity.sendStatView("home");
        assertEquals(1, statLines());
    }

    @Test
    public void aConsentExpiresAfterThirteenMonths() {
        RGPDPreferenceManager consent = RGPDPreferenceManager.getInstance();
        // Before anything is stored, the key reports KEY_NOT_PRESENT.
        assertEquals(RGPDPreferenceManager.KEY_NOT_PRESENT, consent.getKeyStatus(RGPDPreferenceManager.PREF_RGPD));
        consent.addTimedData(RGPDPreferenceManager.PREF_RGPD, "true");
        assertEquals(RGPDPreferenceManager.KEY_VALID, consent.getKeyStatus(RGPDPreferenceManager.PREF_RGPD));

        // The preference is then rewritten by hand as timestamp-and-data JSON dated 13 calendar
        // months back, which ages the consent without waiting.
        Calendar saved = Calendar.getInstance();
        saved.add(Calendar.MONTH, -13);
        PreferenceManager.getDefaultSharedPreferences(MRO_Application.getInstance()).edit()
                .putString(RGPDPreferenceManager.PREF_RGPD, "{\"timestamp\":" + saved.getTimeInMillis() + ",\"data\":\"true\"}").commit();
        assertEquals(RGPDPreferenceManager.KEY_INVALID, consent.getKeyStatus(RGPDPreferenceManager.PREF_RGPD));
        // Expiry changes only the status: getTimedData still returns the stored data.
        assertTrue("true".equals(consent.getTimedData(RGPDPreferenceManager.PREF_RGPD)));
    }
}

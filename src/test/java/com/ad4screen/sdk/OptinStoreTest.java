/*
 * Checks that a new OptinStore reports UNKNOWN, then returns the general and geolocation opt-ins
 * independently as set.
 */
package com.ad4screen.sdk;

import static org.junit.Assert.assertEquals;

import com.ad4screen.sdk.optin.OptinStore;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class OptinStoreTest {

    @Test
    public void storesAndReadsEachOptin() {
        OptinStore store = OptinStore.getInstance(RuntimeEnvironment.getApplication());
        // The first read comes before any setter, so it shows the default.
        assertEquals("UNKNOWN", store.getOptin());
        store.setOptin(OptinType.YES);
        store.setOptinGeoloc(OptinType.NO);
        assertEquals("YES", store.getOptin());
        assertEquals("NO", store.getOptinGeoloc());
    }
}

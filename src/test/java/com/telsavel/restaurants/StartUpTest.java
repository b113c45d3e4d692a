package com.telsavel.restaurants;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.support.design.widget.NavigationView;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

/**
 * The first start shows the consent screen over the main screen; its privacy settings show
 * above Continue; Continue leaves the main screen with its drawer and home tiles; a second start
 * skips the consent. A guide database that cannot be opened closes the splash with a message.
 */
@RunWith(RobolectricTestRunner.class)
public class StartUpTest {

    @Test
    public void firstStartAsksConsentThenShowsHomeAndSecondStartSkipsIt() {
        AppHost host = new AppHost(45.4642, 9.19);
        Intent launcher = host.app.getPackageManager().getLaunchIntentForPackage(host.app.getPackageName());

        Activity consent = host.start(launcher);
        assertEquals(RgpdActivity.class, consent.getClass());
        MRO_MainActivity main = (MRO_MainActivity) host.screens.get(host.screens.size() - 2);
        assertNotNull(((NavigationView) main.findViewById(R.id.navView)).getMenu().findItem(R.id.nav_my_favorites));
        assertNotNull(main.getSupportFragmentManager().findFragmentById(R.id.container));

        consent.findViewById(R.id.link).performClick();
        host.settle();
        View settings = consent.findViewById(R.id.content_frame_rgpd);
        View proceed = consent.findViewById(R.id.continue_button);
        assertTrue(settings.findViewById(R.id.rgpd_stats_switch).isShown());
        assertTrue(proceed.getTop() >= settings.getBottom());

        proceed.performClick();
        host.settle();
        assertTrue(consent.isFinishing());

        Activity second = host.start(launcher);
        assertEquals(MRO_MainActivity.class, second.getClass());
    }

    @Test
    public void aDatabaseThatCannotBeOpenedClosesTheSplashWithAMessage() {
        AppHost host = new AppHost(45.4642, 9.19);
        File database = new File(host.app.getApplicationInfo().dataDir + "/databases/michelin_ita");
        // A folder where the database file should be.
        database.mkdirs();

        Activity splash = host.start(host.app.getPackageManager().getLaunchIntentForPackage(host.app.getPackageName()));
        assertEquals(MRO_MainSplashScreenActivity.class, splash.getClass());
        assertTrue(splash.isFinishing());
        assertEquals(host.app.getString(R.string.database_error), ShadowToast.getTextOfLatestToast());
    }
}

package com.telsavel.restaurants;

import android.content.Intent;
import android.net.Uri;

import java.io.File;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

/**
 * The start command (README): the app under Robolectric from the manifest's launcher, or from the
 * VIEW intent of -Duri=..., with a device position (-Dlat, -Dlon; Milano by default) and, with
 * -Dqualifiers (e.g. sw600dp), another device configuration. Not a test: run only by the profile "start".
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartProgram {

    @Test
    public void start() {
        if (System.getProperty("qualifiers") != null) {
            RuntimeEnvironment.setQualifiers("+" + System.getProperty("qualifiers"));
        }
        AppHost host = new AppHost(Double.parseDouble(System.getProperty("lat", "45.4642")),
                Double.parseDouble(System.getProperty("lon", "9.1900")));
        host.screenDir = new File("target/screens");
        host.quietRounds = 50;
        File[] old = host.screenDir.listFiles();
        for (int i = 0; old != null && i < old.length; i++) {
            old[i].delete();
        }
        String uri = System.getProperty("uri");
        Intent intent = uri != null
                ? new Intent(Intent.ACTION_VIEW, Uri.parse(uri))
                : host.app.getPackageManager().getLaunchIntentForPackage(host.app.getPackageName());
        host.start(intent);
    }
}

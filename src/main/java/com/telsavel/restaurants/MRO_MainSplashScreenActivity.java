package com.telsavel.restaurants;

import android.content.Intent;
import android.os.Bundle;

import com.telsavel.android.gm21.SchemeLaunchActivity;
import com.telsavel.restaurants.rating.RGPDPreferenceManager;

import java.util.ArrayList;
import java.util.List;

/**
 * The launcher. Once the database is ready it opens the main screen, then the screen that a deep
 * link or a notification named when it is one that SchemeLaunchActivity opens (extra
 * "canonicalClassName", with its extras), and above them the consent screen when the "rgpd"
 * consent is missing or expired.
 */
public class MRO_MainSplashScreenActivity extends MRO_SplashScreenStart {

    @Override
    protected void onDatabaseReady() {
        List<Intent> intents = new ArrayList<Intent>();
        intents.add(new Intent(this, MRO_MainActivity.class));

        Bundle extras = getIntent().getExtras();
        String className = extras != null ? extras.getString(SchemeLaunchActivity.CANONICAL_CLASSNAME_KEY) : null;
        if (isLinkTarget(className)) {
            Intent target = new Intent();
            target.setClassName(this, className);
            target.putExtras(extras);
            intents.add(target);
        }
        if (RGPDPreferenceManager.getInstance().getKeyStatus(RGPDPreferenceManager.PREF_RGPD) != RGPDPreferenceManager.KEY_VALID) {
            intents.add(new Intent(this, RgpdActivity.class));
        }
        startActivities(intents.toArray(new Intent[intents.size()]));
        finish();
    }

    private static boolean isLinkTarget(String className) {
        return MRO_PoiDataSheetActivity.class.getCanonicalName().equals(className)
                || MRO_ListOfResultsTabletActivity.class.getCanonicalName().equals(className);
    }
}

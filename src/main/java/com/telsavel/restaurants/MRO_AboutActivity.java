/*
 * Shows the application's version under a toolbar whose up arrow closes the screen; the version is
 * the package manager's record for this same package.
 */
package com.telsavel.restaurants;

import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.MenuItem;
import android.widget.TextView;

/**
 * The drawer's "about": the application's name and version.
 */
public class MRO_AboutActivity extends GM21ActionBarActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_about);
        initToolbar();
        ab.setDisplayHomeAsUpEnabled(true);

        // Stays empty if the package lookup fails, so the label shows the format with an empty
        // version instead of the screen failing.
        String version = "";
        try {
            version = getPackageManager().getPackageInfo(getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            // no version to show
        }
        ((TextView) findViewById(R.id.about_version)).setText(getString(R.string.about_version, version));
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Up only finishes this screen, which returns to whatever screen opened it rather than to
        // a declared parent.
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}

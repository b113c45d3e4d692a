/*
 * Shows the credits for the map data under a titled toolbar whose up arrow closes the screen, and
 * logs a view statistic each time the screen comes to the foreground.
 */
package com.telsavel.restaurants;

import android.os.Bundle;
import android.view.MenuItem;

/**
 * The map's "copyright" footer: the credits of the map data.
 */
public class MRO_CopyrightActivity extends GM21ActionBarActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_copyright);
        initToolbar();
        ab.setDisplayHomeAsUpEnabled(true);
        ab.setTitle(R.string.copyright_title);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Logged in onResume, so each return to this screen counts as another view; nothing is
        // logged without stats consent.
        sendStatView("app.credits");
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}

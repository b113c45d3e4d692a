/*
 * Presents a consent screen that the back key cannot dismiss. Continue records the first launch
 * date and timed "rgpd" and "stats" entries through RGPDPreferenceManager. It then closes the
 * screen if both location permissions are already granted, and asks for them otherwise. The
 * permission answer closes the screen whatever it is. The underlined link swaps in an
 * RGPDSettingsFragment, flagged with the "FromRGPD" argument, inside content_frame_rgpd.
 */
package com.telsavel.restaurants;

import android.Manifest;
import android.content.pm.PackageManager;
import android.graphics.Paint;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.telsavel.restaurants.fragments.RGPDSettingsFragment;
import com.telsavel.restaurants.rating.RGPDPreferenceManager;

public class RgpdActivity extends GM21ActionBarActivity {

    /**
     * Request code that onRequestPermissionsResult matches before finishing.
     */
    private static final int REQUEST_LOCATION = 1;

    @Override
    public void onCreate(Bundle state) {
        super.onCreate(state);

        setContentView(R.layout.rgpd_activity_layout);

        TextView textViewMore = (TextView)findViewById(R.id.link);
        // OR-ing keeps the existing paint flags and only adds the underline.
        textViewMore.setPaintFlags(textViewMore.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);

        textViewMore.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
                Bundle args = new Bundle();
                args.putBoolean("FromRGPD", true);

                RGPDSettingsFragment RGPDSetting = new RGPDSettingsFragment();
                RGPDSetting.setArguments(args);

                // The fragment is not added to the back stack, and back presses are swallowed, so
                // it stays until the activity finishes.
                ft.replace(R.id.content_frame_rgpd, RGPDSetting, "");
                ft.commit();
            }
        });

        Button buttonContinue = (Button) findViewById(R.id.continue_button);
        buttonContinue.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                RGPDPreferenceManager.getInstance().initFirstLaunchDate();
                RGPDPreferenceManager.getInstance().addTimedData("rgpd", "true");
                RGPDPreferenceManager.getInstance().addTimedData("stats", "true");

                // Only when both fine and coarse location are granted is the request skipped.
                if (ActivityCompat.checkSelfPermission(RgpdActivity.this, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED && ActivityCompat.checkSelfPermission(RgpdActivity.this, Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
                    finish();
                } else {
                    ActivityCompat.requestPermissions(RgpdActivity.this, new String[]{Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION}, REQUEST_LOCATION);
                }
            }
        });
    }

    /**
     * The empty body swallows the back key, leaving Continue as the way out.
     */
    @Override
    public void onBackPressed() {

    }

    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           String permissions[], int[] grantResults) {
        // Finishes whatever grantResults holds, so a denial also closes the screen.
        if(requestCode == REQUEST_LOCATION)
            finish();
    }
}

/*
 * Lists trace files ending in "plist" or "xml" from the app assets' "plist" folder and from an
 * external directory, and lets the user pick one and choose a mode in a dialog. It then starts
 * MockLocationProviderService with the file name and the speed from the seek bar, and shows a
 * progress overlay. A broadcast receiver, registered in onCreate and unregistered in onDestroy,
 * calls back onItineraryReady or notifyErrorReadingFile. A ready itinerary with both locations
 * non-null is returned as the activity result, together with the chosen mode, and the activity
 * finishes.
 */
package com.garvetor.android.michelinlocation.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.location.Location;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.garvetor.android.michelinlocation.R;
import com.garvetor.android.michelinlocation.receiver.MockLocationEnabledReceiver;
import com.garvetor.android.michelinlocation.service.MockLocationProviderService;
import com.garvetor.android.michelinlocation.util.TraceParser;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class MockLocationProviderActivity extends Activity
        implements MockLocationEnabledReceiver.MockLocationEnableListener {

    private ListView mockLocationProvidersListView;
    private MockLocationEnabledReceiver mockStartReceiver;
    private ArrayList<String> traces;
    private RelativeLayout progressReadingTrace;
    private SeekBar seekBar;
    /**
     * Stays 0 until a dialog button is pressed; this value is what startItinerary returns under
     * KEY_MODE_PLIST.
     */
    private int modeSelected = 0;

    public static final String KEY_MODE_PLIST = "key_.mode_plist";

    public static final int MODE_GUIDANCE = 2748;
    public static final int MODE_ROAMING = 3258;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mock_location_provider);

        mockLocationProvidersListView = (ListView) findViewById(R.id.listview);
        progressReadingTrace = (RelativeLayout) findViewById(R.id.progress);
        // Must run after the list view lookup, because it sets the adapter on that view and fills
        // traces, which the click listener indexes.
        initAssetAdapter();
        mockLocationProvidersListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long l) {
                // The adapter is backed by the same sorted list, so the clicked position maps
                // directly to the file name.
                startLocationService(traces.get(position));
            }
        });

        final int MAX_VALUE = 10000;
        final int DEFAULT_VALUE = 300;
        final int MIN_VALUE = 50;
        final int STEP_INCREMANTE = 50;

        final TextView currentSpeedView = (TextView) findViewById(R.id.speed_label);
        seekBar = (SeekBar) findViewById(R.id.seekBar);
        seekBar.setMax(MAX_VALUE);
        seekBar.setProgress(DEFAULT_VALUE);
        currentSpeedView.setText(seekBar.getProgress() + "ms");

        seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int i, boolean b) {

                // Snap to steps, never below the minimum value
                int val = MIN_VALUE;
                if (i > MIN_VALUE) {
                    // The division is integer division, so the value is floored before Math.round
                    // sees it; for example 374 / 50 = 7, giving 350. Any value from 0 to 50
                    // becomes 50.
                    val = Math.round(i / STEP_INCREMANTE) * STEP_INCREMANTE;
                }

                // Setting the snapped value fires this listener again, but a snapped value maps to
                // itself, so the second pass changes nothing.
                seekBar.setProgress(val);
                currentSpeedView.setText(val + "ms");
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }
        });


        mockStartReceiver = new MockLocationEnabledReceiver(this);
        // The receiver supplies its own filter; it must be unregistered in onDestroy to match this
        // registration.
        registerReceiver(mockStartReceiver, mockStartReceiver.getIntentFilter());
    }

    @Override
    public void onDestroy() {
        unregisterReceiver(mockStartReceiver);
        super.onDestroy();
    }

    private void startLocationService(final String filename) {

        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setPositiveButton("Guidage", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // The mode is stored before the service starts, so it is already set when the
                // receiver later reports the itinerary.
                modeSelected = MODE_GUIDANCE;
                startMockService(filename);
            }
        }).setNegativeButton("Roaming", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                modeSelected = MODE_ROAMING;
                startMockService(filename);
            }
        });
        AlertDialog dialog = builder.create();
        dialog.show();
    }

    private void startMockService(String filename) {

        Intent startService = new Intent(this, MockLocationProviderService.class);

        startService.putExtra("KEY_FILENAME", filename);
        // Passes the seek bar's current snapped value in milliseconds, read at the moment the
        // service is started.
        startService.putExtra("MOCK_SPEED", seekBar.getProgress());
        startService(startService);
        // The overlay stays visible until notifyErrorReadingFile hides it or the activity
        // finishes.
        progressReadingTrace.setVisibility(View.VISIBLE);
    }

    private void initAssetAdapter() {
        String[] ttraces;
        try {
            ttraces = getAssets().list("plist");
            traces = new ArrayList<>();
            for (String trace : ttraces) {
                if (isCorrectFile(trace)) {
                    traces.add(trace);
                }
            }
            // Only bare names are kept, without a directory, so a name present both in assets and
            // externally appears twice in the list. Sorting is by natural String order across both
            // sources.
            traces.addAll(readExternalPlist());
            Collections.sort(traces);
            ArrayAdapter<String> adapter = new ArrayAdapter<>(this,
                    android.R.layout.simple_list_item_1, traces);
            mockLocationProvidersListView.setAdapter(adapter);
        } catch (IOException e) {
            Toast.makeText(this, "CANNOT INIT TRACES", Toast.LENGTH_SHORT).show();
        }
    }

    public List<String> readExternalPlist() {

        List<String> filesF = new ArrayList<>();
        File extStore = TraceParser.getDirectoryForPlist(getApplicationContext());
        File[] files = extStore.listFiles();

        // listFiles returns null when the directory does not exist or cannot be read; in that case
        // an empty list is returned.
        if (files == null) {
            return filesF;
        }

        for (int i = 0; i < files.length; i++) {
            File file = files[i];
            if (file != null && file.isFile() && isCorrectFile(file.getName())) {
                filesF.add(file.getName());
            }
        }

        return filesF;
    }

    public void startItinerary(Location start, Location stop) {

        Intent startActivity = new Intent();

        // The start location uses a literal key, while the end location uses the service's
        // constant.
        startActivity.putExtra("guidance_start_location", start);
        startActivity.putExtra(MockLocationProviderService.GUIDANCE_END_LOCATION, stop);
        startActivity.putExtra(KEY_MODE_PLIST, modeSelected);
        setResult(Activity.RESULT_OK, startActivity);
        finish();
    }

    @Override
    public void onItineraryReady(Location start, Location stop) {
        // If either location is null the callback is ignored, and the activity stays open with the
        // progress overlay shown.
        if (start != null && stop != null) {
            startItinerary(start, stop);
        }
    }

    @Override
    public void notifyErrorReadingFile() {
        Toast.makeText(this, "Incorrecte Plist", Toast.LENGTH_LONG).show();
        progressReadingTrace.setVisibility(View.GONE);
    }

    private boolean isCorrectFile(String name) {
        // This is a plain suffix test, so a name such as "tracexml" without a dot also passes.
        return name.endsWith("plist") || name.endsWith("xml");
    }
}

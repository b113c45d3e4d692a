/*
 * Shared base of the app's screens: subclasses call initToolbar after setContentView so that ab is
 * set, log view and action events through the static sendStat* methods, and call
 * showCallAlertMessage to offer a phone call for a restaurant. All four sendStat* entry points go
 * through sendStat, which checks consent again on every event, so a consent change applies from
 * the next event on.
 */
package com.telsavel.restaurants;

import android.app.Dialog;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import com.telsavel.restaurants.managers.CallManager;
import com.telsavel.restaurants.online.helpers.DatasheetStatsHelper;
import com.telsavel.restaurants.rating.RGPDPreferenceManager;
import com.telsavel.restaurants.sql.model.Restaurant;

import java.util.HashMap;

/**
 * Base of the app's screens: the toolbar as action bar, the statistics calls and the call dialog.
 * No analytics service is present, so statistics go to the log, and only while the user's "stats"
 * consent is valid.
 */
public class GM21ActionBarActivity extends AppCompatActivity {

    private static final String STATS_TAG = "GM21Stats";

    /** The screen that opened the current one; callers clear it before opening a child screen. */
    public static String lastActivityName = "";

    public ActionBar ab;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    /**
     * Must run after setContentView, because the toolbar is looked up in the content view; without
     * an R.id.toolbar view, ab is whatever action bar the theme gives, which can be null, and
     * subclasses then call methods on ab.
     */
    public void initToolbar() {
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        if (toolbar != null) {
            setSupportActionBar(toolbar);
        }
        ab = getSupportActionBar();
    }

    /**
     * Both conditions must hold: the stats key must be in the KEY_VALID state and its stored value
     * must be the string "true"; a valid but refused consent, or a null value, gives false.
     */
    private static boolean statsAllowed() {
        RGPDPreferenceManager consent = RGPDPreferenceManager.getInstance();
        return consent.getKeyStatus(RGPDPreferenceManager.PREF_STATS) == RGPDPreferenceManager.KEY_VALID
                && "true".equals(consent.getTimedData(RGPDPreferenceManager.PREF_STATS));
    }

    private static void sendStat(String kind, String chapter, HashMap<String, String> params) {
        if (statsAllowed()) {
            // Example: kind "action", chapter "datasheet.call" and params {id=42} log "action
            // datasheet.call {id=42}"; with null params the line is only "action datasheet.call".
            Log.i(STATS_TAG, kind + " " + chapter + (params != null ? " " + params : ""));
        }
    }

    public static void sendStatView(String chapter) {
        sendStat("view", chapter, null);
    }

    public static void sendStatAction(String chapter) {
        sendStat("action", chapter, null);
    }

    public static void sendStatViewWithParameters(String chapter, HashMap<String, String> params) {
        sendStat("view", chapter, params);
    }

    public static void sendStatActionWithParameters(String chapter, HashMap<String, String> params) {
        sendStat("action", chapter, params);
    }

    /**
     * Builds a new cancelable dialog with no title on each call. The restaurant is read only when
     * the call button is tapped, and its phone, its POI id and its stat parameters, built with an
     * empty second argument, go to CallManager.makeCall. Tapping call leaves the dialog open;
     * cancel or back closes it.
     */
    public void showCallAlertMessage(String message, final Restaurant restaurant) {
        final Dialog dialog = new Dialog(this);
        // The no-title feature has to be requested before setContentView, or the window throws.
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog_call_datasheet);
        dialog.setCancelable(true);

        ((TextView) dialog.findViewById(R.id.message)).setText(message);
        Button callButton = (Button) dialog.findViewById(R.id.callButton);
        callButton.setText(getResources().getString(R.string.datasheet_call_button));
        Button dismissButton = (Button) dialog.findViewById(R.id.dismissButton);
        dismissButton.setText(getResources().getString(android.R.string.cancel));

        dismissButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        callButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CallManager.makeCall(GM21ActionBarActivity.this, restaurant.getPhone(),
                        restaurant.getPoiId(), DatasheetStatsHelper.getStatParams(restaurant, ""));
            }
        });
        dialog.show();
    }
}

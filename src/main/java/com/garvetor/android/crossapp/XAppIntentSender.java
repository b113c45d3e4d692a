/*
 * Delivers intents from the action classes to the package named by APP_TELSAVEL, and falls back to
 * that package's market page. send() accepts only the navigate and view actions and adds
 * FLAG_ACTIVITY_NEW_TASK. It then asks PackageManager for a launch intent: with none, it opens the
 * market page; otherwise it starts the intent, and if that throws it shows a toast and opens the
 * market page.
 */
package com.garvetor.android.crossapp;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.widget.Toast;

/**
 * Intent sender to launch TelsaVel Browser.
 */
public class XAppIntentSender {
    public static final String MICHELIN_SCHEME = "michelin.geo";

    public static final String GOOGLE_NAVIGATION_SCHEME = "google.navigation";

    public static final String ACTION_VIEW = "android.intent.action.VIEW";
    public static final String ACTION_NAVIGATE_TO = "com.garvetor.intent.NAVIGATE";

    public static final String START_ADDRESS = "saddr";
    public static final String DESTINATION_ADDRESS = "daddr";
    public static final String APP_TELSAVEL = "com.telsavel.android.viamichelinmobile";

    private final Context context;

    public XAppIntentSender(Context context) {
        this.context = context;
    }

    public void send(Intent intent) {
        assertActionIsKnown(intent);

        // This flag is required when the stored context is not an Activity, such as an application
        // context. Without it, startActivity throws.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

        if (isApplicationInstalled()) {
            launchTelsaVelApp(intent);
        } else {
            startMarketForApplication();
        }
    }

    private void assertActionIsKnown(Intent intent) {
        // getAction() is not null-checked, so an intent with no action fails with
        // NullPointerException.
        if (!(intent.getAction().equals(ACTION_NAVIGATE_TO)
                || intent.getAction().equals(ACTION_VIEW))) {

            throw new IllegalArgumentException(
                    "Unknown action: " + intent.getAction());
        }
    }

    private boolean isApplicationInstalled() {
        PackageManager packageManager = context.getPackageManager();

        // A null result means the package is not installed or has no launcher activity, and either
        // case leads to the market page.
        Intent appIntent = packageManager.getLaunchIntentForPackage(APP_TELSAVEL);

        return appIntent != null;
    }

    private void startMarketForApplication() {
        Intent browseMarket = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + APP_TELSAVEL));
        browseMarket.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(browseMarket);
    }

    private void launchTelsaVelApp(Intent i) {
        try {
            startTelsaVel(i);
        } catch (Exception e) {
            Toast.makeText(context, R.string.must_update_telsavel, Toast.LENGTH_SHORT).show();
            startMarketForApplication();
        }
    }

    private void startTelsaVel(Intent i) {
        i.addCategory(Intent.CATEGORY_DEFAULT);
        context.startActivity(i);
    }
}

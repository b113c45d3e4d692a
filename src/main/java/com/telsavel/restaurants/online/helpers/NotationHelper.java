/*
 * Decides when to show a rating dialog by keeping a counter in the "notation_pref" shared
 * preferences. Each call to displayNotationDialog first checks whether the stored version code
 * differs from the installed one, and if so resets the counter to 0 and shows nothing. Otherwise
 * it increments the counter and shows the dialog once the counter reaches MAX_DISPLAYED_MESSAGE.
 * The dialog's buttons and its cancel action go through updateCount, which either restarts the
 * count at 0 or parks it at DO_NOT_DISPLAY_AGAIN, and the dialog field lets dismissDialog close it
 * later.
 */
package com.telsavel.restaurants.online.helpers;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.view.View;
import android.view.Window;
import android.widget.Button;

import com.telsavel.restaurants.R;

public class NotationHelper
{
    private static final String TAG = NotationHelper.class.getSimpleName();

    public static final String NAME_SHARED_PREF = "notation_pref";
    public static final String RATING_KEY = "RATING_KEY";

    /**
     * NO, YES and LATER are answer codes for updateCount, while DO_NOT_DISPLAY_AGAIN is a stored
     * counter value kept below zero so that displayNotationDialog never increments it.
     */
    public static final int NO = 0;
    public static final int YES = 1;
    public static final int LATER = 2;
    public static final int DO_NOT_DISPLAY_AGAIN = -1;

    public static final int MAX_DISPLAYED_MESSAGE = 5;

    /**
     * Holds the most recently built dialog so the button handlers and dismissDialog can close it;
     * it is replaced on each display.
     */
    private Dialog dialog;

    private Context _context;

    public NotationHelper(Context context)
    {
        this._context = context;
    }

    // enregistre dans les préférences le compteur
    private void saveCount(int count)
    {
        SharedPreferences sharedPref = _context.getSharedPreferences(NAME_SHARED_PREF, Context.MODE_PRIVATE);
        // commit writes synchronously, so a later loadCount in the same call already sees the new
        // value.
        sharedPref.edit().putInt(RATING_KEY, count).commit();
    }

    private int loadCount()
    {
        SharedPreferences sharedPref = _context.getSharedPreferences(NAME_SHARED_PREF, Context.MODE_PRIVATE);
        // Returns 0 when nothing has been stored yet, as on first run.
        return sharedPref.getInt(RATING_KEY, 0);
    }

    /**
     * Any code other than the three answers leaves the counter unchanged. LATER restarts the wait
     * at 0, while NO and YES both stop the dialog until a version change resets the counter.
     */
    private void updateCount(int val)
    {
        switch (val)
        {
            case LATER:
                saveCount(0);
                break;

            case NO:
                saveCount(DO_NOT_DISPLAY_AGAIN);
                break;

            case YES:
                saveCount(DO_NOT_DISPLAY_AGAIN);
                GM21Utils.launchMarket(_context);
                break;
        }
    }

    public final static String VERSION_SHARED_PREF_KEY = "app_version";

    private boolean isVersionUpdate()
    {
        SharedPreferences sharedPref = _context.getSharedPreferences(NAME_SHARED_PREF, Context.MODE_PRIVATE);

        // Defaults to 0, so the first call reports an update unless versionCode is itself 0, and
        // counting then starts from 0 without showing the dialog.
        int oldVersion = sharedPref.getInt(VERSION_SHARED_PREF_KEY, 0);

        PackageInfo pInfo;
        try
        {
            pInfo = _context.getPackageManager().getPackageInfo(_context.getPackageName(), 0);
        }
        catch (Exception ex)
        {
            ex.printStackTrace();
            // If the package info cannot be read, the call counts as no update and no version is
            // stored.
            return false;
        }

        int currentVersion = pInfo.versionCode;

        if (oldVersion == currentVersion)
        {
            return false;
        }

        else
        {
            // Storing the new code means only the first call after an upgrade returns true.
            sharedPref.edit().putInt(VERSION_SHARED_PREF_KEY, currentVersion).commit();
            return true;
        }
    }

    // affiche la boîte de dialogue de notation
    public void displayNotationDialog(Activity activity)
    {
        // si une mise à jour, montré pas le Alert, ne pas compter le tour
        if (isVersionUpdate())
        {
            // The 1 written here is overwritten at once by updateCount(LATER), so the counter ends
            // at 0, which also clears an earlier DO_NOT_DISPLAY_AGAIN.
            saveCount(YES);
            updateCount(LATER);
            return;
        }

        // chargement du conteur
        int count = loadCount();

        // si n'ai pas encore dis 'dont show' on incrémente le compteur
        if (count > DO_NOT_DISPLAY_AGAIN)
        {
            // Example: after a reset to 0, the next four calls store 1, 2, 3 and 4, and the fifth
            // stores 5 and shows the dialog; a stored -1 skips this and stays below the limit.
            count++;
            saveCount(count);
        }

        // si c'est supérieur ou égal à MAX_DISPLAYED_MESSAGE
        if (count >= MAX_DISPLAYED_MESSAGE)
        {
            dialog = new Dialog(activity);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setContentView(R.layout.notation_dialog);

            // A back press counts as a cancel, which the listener below treats like LATER.
            dialog.setCancelable(true);

            dialog.setOnCancelListener(new DialogInterface.OnCancelListener()
            {

                @Override
                public void onCancel(DialogInterface arg0)
                {
                    updateCount(LATER);
                }
            });

            // These lookups must come after setContentView; each id is expected in the
            // notation_dialog layout.
            Button laterButton = (Button) dialog.findViewById(R.id.laterButton);
            laterButton.setOnClickListener(new View.OnClickListener()
            {

                @Override
                public void onClick(View v)
                {
                    dialog.dismiss();
                    updateCount(LATER);
                }
            });


            Button noButton = (Button) dialog.findViewById(R.id.noButton);
            noButton.setOnClickListener(new View.OnClickListener()
            {

                @Override
                public void onClick(View v)
                {
                    dialog.dismiss();
                    updateCount(NO);
                }
            });

            Button yesButton = (Button) dialog.findViewById(R.id.yesButton);
            yesButton.setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View v)
                {
                    dialog.dismiss();
                    updateCount(YES);
                }
            });

            dialog.show();
        }
    }

    public void dismissDialog()
    {
        if (dialog != null)
        {
            // dismiss does not fire the cancel listener, so the counter stays at or above
            // MAX_DISPLAYED_MESSAGE and the dialog shows again on the next display call.
            dialog.dismiss();
        }
    }
}

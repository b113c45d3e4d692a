package com.telsavel.restaurants;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.widget.Toast;

import com.telsavel.restaurants.sql.MySQLiteHelper;

/**
 * Makes the guide database ready before any screen reads it: on first run it is extracted from the
 * expansion file when one is present, else copied from the bundled asset. An interrupted copy
 * (preference "databaseCopying") is started over. Then the speciality labels are loaded. When any
 * of this fails, a message is shown and the splash closes instead of opening the next screen.
 */
public abstract class MRO_SplashScreenStart extends GM21ActionBarActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.splash_screen);

        final MySQLiteHelper helper = MySQLiteHelper.getInstance();
        helper.setContext(this);
        if (getPreferences(Context.MODE_PRIVATE).getBoolean("databaseCopying", false)) {
            helper.db_delete();
        }
        new AsyncTask<Void, Void, Boolean>() {
            @Override
            protected Boolean doInBackground(Void... params) {
                try {
                    if (helper.getExpansionFile() != null) {
                        helper.opendatabaseFromAPKExpansionFiles(MRO_SplashScreenStart.this);
                    } else {
                        helper.createDatabase(MRO_SplashScreenStart.this);
                    }
                    MRO_Application.specialitesLibelles = helper.getAllSpecialitesLibellesFromDB();
                } catch (Exception | Error e) {
                    // The helper reports a failed copy as an Error.
                    Log.e("MRO_SplashScreenStart", "database not ready", e);
                    return false;
                }
                return MRO_Application.databaseCreated;
            }

            @Override
            protected void onPostExecute(Boolean ready) {
                if (!isFinishing()) {
                    if (ready) {
                        onDatabaseReady();
                    } else {
                        Toast.makeText(MRO_SplashScreenStart.this, R.string.database_error, Toast.LENGTH_LONG).show();
                        finish();
                    }
                }
            }
        }.execute();
    }

    /**
     * Called on the main thread once the database is ready.
     */
    protected abstract void onDatabaseReady();
}

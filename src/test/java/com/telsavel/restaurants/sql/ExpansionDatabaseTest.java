/*
 * Builds a one-row guide database in the cache directory, zips it, and writes the zip at the end
 * of an expansion file of exactly the size the helper expects. It then starts the main activity
 * through AppHost so that the app takes the expansion route. The checks read the speciality label
 * through the application's static map and through MySQLiteHelper, and look for the extracted file
 * on external storage. A second start must keep the extracted database, including a history row
 * written in between.
 */
package com.telsavel.restaurants.sql;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.os.Environment;

import com.google.android.vending.expansion.downloader.Helpers;

import com.telsavel.restaurants.AppHost;
import com.telsavel.restaurants.MRO_Application;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.RandomAccessFile;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

/** The guide database taken from the Play expansion file. */
@RunWith(RobolectricTestRunner.class)
public class ExpansionDatabaseTest {

    /** The size the helper expects of the expansion file. */
    private static final long EXPANSION_SIZE = 192742990L;

    @Test
    public void theExtractedGuideDatabaseIsTheOneRead() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        File guide = new File(context.getCacheDir(), "michelin_ita");
        SQLiteDatabase db = SQLiteDatabase.openOrCreateDatabase(guide, null);
        db.execSQL("CREATE TABLE specialites (id INTEGER, libelle TEXT, langue TEXT, group_id INTEGER, group_libelle TEXT)");
        // The langue value is the default locale's language, so the row matches the language
        // current during the test.
        db.execSQL("INSERT INTO specialites VALUES (7, 'Pizza', ?, 1, 'Pizza')", new Object[]{java.util.Locale.getDefault().getLanguage()});
        db.close();

        // main.1.<package>.obb: a zip holding the database, padded at its start to the expected size.
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        ZipOutputStream zip = new ZipOutputStream(bytes);
        // The entry is named like the database file, and the same name is checked on external
        // storage after extraction.
        zip.putNextEntry(new ZipEntry("michelin_ita"));
        FileInputStream in = new FileInputStream(guide);
        byte[] buffer = new byte[8192];
        // Copies the database into the single zip entry in 8 KB pieces until read returns -1 (or
        // 0).
        for (int n; (n = in.read(buffer)) > 0; ) {
            zip.write(buffer, 0, n);
        }
        in.close();
        zip.close();
        // The path comes from the expansion downloader helpers for a main file of version 1, which
        // is where the app looks.
        File obb = new File(Helpers.generateSaveFileName(context, Helpers.getExpansionAPKFileName(context, true, 1)));
        obb.getParentFile().mkdirs();
        RandomAccessFile file = new RandomAccessFile(obb, "rw");
        // Seeking to EXPANSION_SIZE minus the zip length makes the file end exactly at
        // EXPANSION_SIZE. A zip is located from its end, so the padding before it does not stop it
        // being read.
        file.seek(EXPANSION_SIZE - bytes.size());
        file.write(bytes.toByteArray());
        file.close();

        // A first start takes the expansion route.
        new AppHost(45.4642, 9.19).startMain();

        // The first start filled the application's static label map from the extracted database.
        assertEquals("Pizza", MRO_Application.specialitesLibelles.get("7"));
        assertEquals("Pizza", MySQLiteHelper.getInstance().getAllSpecialitesLibellesFromDB().get("7"));
        assertTrue(new File(Environment.getExternalStorageDirectory() + "/Android/data/com.telsavel.restaurants.italy/michelin_ita").exists());

        // The next start keeps the extracted database and the visits written into it.
        MySQLiteHelper.getInstance().insertPoiToPoisHistoryTable(System.currentTimeMillis(), "1001");
        // The visit inserted before this second start is still counted afterwards, so the
        // extracted database was kept rather than replaced.
        new AppHost(45.4642, 9.19).startMain();
        assertEquals(1, MySQLiteHelper.getInstance().getHistoryCountWithId("1001"));
        obb.delete();
    }
}

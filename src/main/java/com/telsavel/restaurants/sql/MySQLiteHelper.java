/*
 * Keeps a SQLCipher-encrypted restaurant database for the app. On first start it either copies a
 * bundled asset file into the app's databases folder or extracts the file from the APK expansion
 * archive onto external storage, then opens it with a fixed passphrase. One process-wide instance,
 * built by initializeInstance and fetched by getInstance, serves every query. Each method borrows
 * the shared connection with open() and releases it with closeDataBase(), and a counter closes it
 * when the last borrower leaves; Cursor-returning methods leave that release to their caller.
 * Query builders assemble list-search SQL from MyOptionsRequestManager state, and small local
 * tables hold history, media and sale events.
 */
package com.telsavel.restaurants.sql;

import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.SQLException;
import android.location.Location;
import android.os.Build;
import android.os.Environment;
import android.util.Log;

import com.android.vending.expansion.zipfile.APKExpansionSupport;
import com.android.vending.expansion.zipfile.ZipResourceFile;
import com.google.android.vending.expansion.downloader.Helpers;
import com.garvetor.poi.mr.business.MRMedia;
import com.garvetor.poi.mr.enums.SortType;
import com.garvetor.search.enums.GeocodedLocationType;
import com.telsavel.restaurants.MRO_Application;
import com.telsavel.restaurants.MRO_SplashScreenStart;
import com.telsavel.restaurants.R;
import com.telsavel.restaurants.managers.MyOptionsRequestManager;
import com.telsavel.restaurants.sql.model.AddressLocation;
import com.telsavel.restaurants.sql.model.CriterionsVO;
import com.telsavel.restaurants.sql.model.EquipementsSubCatVO;
import com.telsavel.restaurants.sql.model.FieldsVO;
import com.telsavel.restaurants.sql.model.MRO_SaleEventObject;
import com.telsavel.restaurants.sql.model.PricesVO;
import com.telsavel.restaurants.sql.model.SpecialitesVO;
import com.telsavel.restaurants.utils.MRO_Config;
import com.telsavel.restaurants.utils.MRO_Utils;
import com.telsavel.restaurants.utils.ZipHelper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.text.Normalizer;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Locale;

import net.sqlcipher.database.SQLiteDatabase;
import net.sqlcipher.database.SQLiteException;
import net.sqlcipher.database.SQLiteOpenHelper;

/**
 * Order of use: initializeInstance first, then createDatabase or opendatabaseFromAPKExpansionFiles
 * to put a database file in place and create the local tables, and only then the query methods.
 * Every inner call goes through getInstance(), so replacing mInstance redirects all later work to
 * the new file.
 */
public class MySQLiteHelper extends SQLiteOpenHelper {

    /**
     * Connection shared by all borrowers. The first open() after the counter was zero sets it, and
     * the closeDataBase() that brings the counter back to zero closes it.
     */
    private SQLiteDatabase     myDataBase;

    /**
     * Number of open() calls not yet matched by closeDataBase(). It belongs to the instance, so a
     * replacement singleton starts again from zero.
     */
    private int                mOpenWriteCounter;

    /**
     * Process-wide helper returned by getInstance(); opendatabaseFromAPKExpansionFiles replaces it
     * with one bound to the extracted external file.
     */
    private static MySQLiteHelper mInstance = null;
    /**
     * Context used for paths, assets, preferences and the expansion lookup. It is static, so
     * whichever of setContext, createDatabase or opendatabaseFromAPKExpansionFiles ran last
     * decides it for every instance.
     */
    private static Context     myContext;
    /**
     * Helper whose getWritableDatabase open() calls. Each constructor overwrites it, so it follows
     * the most recently built helper rather than the instance open() runs on.
     */
    private static SQLiteOpenHelper mDatabaseHelper;

    /**
     * Folder holding the database file, with a trailing slash. It stays empty until setContext,
     * createDatabase or db_delete fills it, and checkDataBase, copyDataBase and openDatabase
     * append the file name to it.
     */
    private String DB_PATH = "";
    /**
     * Version handed to SQLiteOpenHelper; raising it makes onUpgrade run when an older stored
     * version is opened.
     */
    private static final int   DATABASE_VERSION    = 1;
    private static final String TABLE_HISTORY      = "history";
    private static final String TABLE_SPECIALITES  = "specialites";
    /**
     * Place table searched by getAddressFromZRechercheForAutocomplete through its ZVILLE_FTS3
     * full-text companion.
     */
    private static final String TABLE_VILLE        = "ZVILLE";
    /**
     * pois_local and pois_medias_local are created locally and hold per-POI thumbnails, ratings
     * and media; getFromQueryForPoisListSearch joins pois_local into every list query.
     */
    private static final String TABLE_POI_LOCAL        = "pois_local";
    private static final String TABLE_POI_MEDIAS_LOCAL        = "pois_medias_local";
    private static final String TABLE_FACILITIES   = "facilities_search";
    private static final String TABLE_PRICES       = "prices";
    /**
     * Emptied and refilled on every insertSaleEventsToDb call.
     */
    private static final String TABLE_SALE_EVENTS  = "sales_event";
    /**
     * Viewed POI ids with their consultation time, trimmed to the newest 100 rows after each
     * insert.
     */
    private static final String TABLE_POIS_HISTORY = "pois_history";

    /**
     * Records the context and computes the databases folder. From API 17 it uses the data
     * directory from ApplicationInfo; below that, the /data/data/<package> layout. Both end in
     * /databases/ so a file name can be appended directly.
     */
    public void setContext(Context context) {
        myContext = context;
        if (Build.VERSION.SDK_INT >= 17) {
            DB_PATH = myContext.getApplicationInfo().dataDir + "/databases/";
        }
        else {
            DB_PATH = "/data/data/" + myContext.getPackageName() + "/databases/";
        }
    }

    /**
     * Default helper whose database name is a bare file name, so SQLiteOpenHelper places it in the
     * app's own databases folder, the same folder DB_PATH points at.
     */
    public MySQLiteHelper(Context context) {
        super(context, "michelin_ita", null, DATABASE_VERSION);
        mDatabaseHelper = this;
    }

    /**
     * Helper bound to an absolute path on external storage, used once the database has been
     * extracted from the expansion archive. The path must match the folder
     * opendatabaseFromAPKExpansionFiles extracts into.
     */
    public MySQLiteHelper(Context context, Boolean useExternalStorage) {

        super(context, Environment.getExternalStorageDirectory() + "/Android/data/com.telsavel.restaurants.italy/michelin_ita", null, DATABASE_VERSION);
        mDatabaseHelper = this;

    }

    /**
     * Creates the singleton on the first call and loads SQLCipher's native libraries, which must
     * happen before any encrypted database is opened. Later calls leave the existing instance
     * untouched, so the first context passed wins.
     */
    public static synchronized void initializeInstance(Context context) {
        if (mInstance == null) {
            mInstance = new MySQLiteHelper(context);


            SQLiteDatabase.loadLibs(context);

        }
    }

    /**
     * Throws IllegalStateException when initializeInstance has not run, instead of returning null
     * to the many callers that chain .open() on the result.
     */
    public static synchronized MySQLiteHelper getInstance() {

        if (mInstance == null) {
            throw new IllegalStateException(MySQLiteHelper.class.getSimpleName() + " is not initialized, call initializeInstance(..) method first.");
        }

        return mInstance;
    }
    /**
     Opens the database if it already exists, otherwise creates an empty database
     on the system and overwrites it with the one from the assets.
     *
     */

    public void createDatabase(Context context) throws IOException {
        // An existing file is only opened and the local tables ensured. Otherwise the copy path
        // runs: a readable open through the helper creates an empty encrypted file, the helper is
        // closed so nothing holds the file, the databaseCopying preference is saved as true, and
        // copyAndOpenDatabase overwrites the empty file with the asset copy. The context must be
        // an MRO_SplashScreenStart, because its activity preferences are reached through a cast.
        myContext = context;
        if (Build.VERSION.SDK_INT >= 17) {
            DB_PATH = myContext.getApplicationInfo().dataDir + "/databases/";
        }
        else {
            DB_PATH = "/data/data/" + myContext.getPackageName() + "/databases/";
        }
        boolean dbExist = checkDataBase();

        if (dbExist) {
            Log.v("DB Exists", "db exists");

            try {
                // databaseCreated is raised before opening, so it stays true even when
                // openDatabase throws.
                MRO_Application.databaseCreated = true;
                openDatabase();

            }

            catch (SQLException e) {

                throw e;

            }
        }
        else {

            //Starts copying to writable database
            MRO_Application.databaseCopying = true;
            SharedPreferences.Editor editorM = ((MRO_SplashScreenStart)myContext).getPreferences(Context.MODE_PRIVATE).edit();
            // Opening through SQLiteOpenHelper creates the folder and an empty file under the
            // helper's name; close() then releases it before copyDataBase deletes and rewrites
            // that file.
            getReadableDatabase("1pipo2");

            this.close();

            // The true flag stays in the activity preferences until copyAndOpenDatabase finishes,
            // so a start interrupted mid-copy still finds it set.
            editorM.putBoolean("databaseCopying", true);
            editorM.apply();

            Log.v("DB ", "CopyDatabase");
            copyAndOpenDatabase();


        }

    }

    /**
     * Returns true only when the database has been extracted to the app folder on external
     * storage, opened once with the passphrase, and the singleton switched to it. It returns false
     * when no expansion file is found, when extraction or the test open throws, or when the new
     * helper cannot open the file. After an extraction failure the folder is wiped so the next
     * attempt starts clean.
     */
    public boolean opendatabaseFromAPKExpansionFiles(Context context) {
        myContext = context;

        SQLiteDatabase sqlTest;

        try {


            final String dbDir = Environment.getExternalStorageDirectory() + "/Android/data/com.telsavel.restaurants.italy";

            // Null when the main expansion file is missing or cannot be opened as a zip, so there
            // is nothing to extract.
            ZipResourceFile  expansionFile = getExpansionFile();

            if (expansionFile == null){
                Log.i("TAG", "getExpansionFile null");
                return false;
            }

            try {
                // An archive with no entries makes entries[0] below throw; the catch turns that
                // into a wipe and a false result.
                ZipResourceFile.ZipEntryRO[] entries = expansionFile.getAllEntries();


                // A database extracted at an earlier start is kept, with the history written into
                // it; the folder is cleared only for a new extraction.
                if (!new File(dbDir + "/michelin_ita").exists()) {
                    db_deleteExpansionFile();
                }


                File file = new File(dbDir);
                File dbFile = new File(dbDir + "/michelin_ita");


                // extract all dbs files

                if (!dbFile.exists()) {
                    // The archive path recorded in the first entry is handed to ZipHelper.unzip,
                    // with the app folder as the destination.
                    ZipHelper.unzip(entries[0].mZipFileName, file);
                }

                // open the current db directly

                if (dbFile.exists()) {
                    // database exists and we can read it.
                    sqlTest = SQLiteDatabase.openDatabase(myContext.getDatabasePath(dbFile.getAbsolutePath()).getAbsolutePath(),
                            "1pipo2", null,
                            SQLiteDatabase.OPEN_READWRITE | SQLiteDatabase.CREATE_IF_NECESSARY | SQLiteDatabase.NO_LOCALIZED_COLLATORS);
                } else {
                    // The unzip did not produce the expected file, so the expansion route is given
                    // up without switching the singleton.
                    return false;

                }
                // Close the database if exist.
                if (sqlTest != null) {
                    sqlTest.close();

                }
            } catch (Exception e) {
                e.printStackTrace();
                // A broken extraction is cleared, so that the next start extracts it again.
                db_deleteExpansionFile();
                return false;
            }

        } catch (SQLiteException error) {
            return false;
        }

        // mInstance is replaced before openDatabase runs because the create* methods it calls
        // reach the database through getInstance(). DB_PATH is set to the same external folder so
        // openDatabase's check opens the extracted file.
        try {
            // From now on the helper works on the extracted file.
            mInstance = new MySQLiteHelper(context, true);
            mInstance.DB_PATH = Environment.getExternalStorageDirectory() + "/Android/data/com.telsavel.restaurants.italy/";
            MRO_Application.databaseCreated = true;
            mInstance.openDatabase();
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
        return true;
    }

    /**
     * Return the expansion file APK
     * @return the zipfile or null if it doesn't exist
     */
    public ZipResourceFile getExpansionFile(){
        // Looks up the main expansion file for version 1 and, when Helpers.doesFileExist accepts
        // it, opens it through APKExpansionSupport with main version 1 and patch version 0. The
        // false argument leaves a mismatching file on disk. It reads the static myContext, so a
        // context must have been recorded first.
        Context context = myContext;
        String mainFileName = Helpers.getExpansionAPKFileName(context, true, 1);

        if( Helpers.doesFileExist(context, mainFileName, 192742990L, false) ){
            try {
                return APKExpansionSupport.getAPKExpansionZipFile(context, 1, 0);
            } catch (IOException e) {
                e.printStackTrace();
                return null;
            }

        } else
            return null;

    }

    /** Check if the database already exist to avoid re-copying the file each time you open the application.
     * @return true if it exists, false if it doesn't
     */
    private boolean checkDataBase() {
        // Only existence is checked; a file that is present but empty or partly written also
        // counts.
        return new File(DB_PATH + "michelin_ita").exists();
    }

    /**
     * On success the databaseCopying preference goes back to false, databaseCreated is set, and
     * openDatabase creates the local tables. An IOException from copying leaves the preference
     * true, clears databaseCreated and ends as an Error. Any other exception, including the
     * SQLException rethrown from openDatabase, also ends as an Error; in that case the preference
     * is already false and databaseCreated already true.
     */
    public void copyAndOpenDatabase() {
        //Copies to write database
        try {
            copyDataBase();

            Log.v("DB ", " END Copying");
            try {
                SharedPreferences.Editor editor = ((MRO_SplashScreenStart)myContext).getPreferences(Context.MODE_PRIVATE).edit();
                editor.putBoolean("databaseCopying", false);
                editor.apply();

                MRO_Application.databaseCreated = true;
                openDatabase();

            }

            catch (SQLException e) {

                Log.v("DB copyDataBase", "Error copying SQLException");

                throw e;
            }

        }
        catch (IOException e) {

            Log.v("DB copyDataBase", "Error copying database " + e);

            SharedPreferences.Editor editor = ((MRO_SplashScreenStart)myContext).getPreferences(Context.MODE_PRIVATE).edit();
            editor.putBoolean("databaseCopying", true);
            editor.apply();
            MRO_Application.databaseCreated = false;
            throw new Error("Error copying database");

        }catch (Exception e) {

            Log.v("DB copyDataBase", "Error copying database " + e);
            throw new Error("Error copying database");

        }
    }

    /**
     * Copies your database from your local assets-folder to the just created empty database in the
     * system folder, from where it can be accessed and handled.
     * This is done by transferring bytestream.
     * */

    private void copyDataBase() throws IOException {
	    // Any existing file is removed first through db_delete, the asset of the same name is
	    // streamed into the databases folder, and the folder is created when missing. An
	    // IOException from opening, reading or writing goes up to copyAndOpenDatabase.
	    InputStream  myInput;



        String outFileName = DB_PATH + "michelin_ita";

        File oldDatabase = new File(outFileName);
        if (oldDatabase.exists()) {
           // db_delete recomputes DB_PATH from myContext and deletes through
           // Context.deleteDatabase, which also removes the journal files next to the database.
           db_delete();
        }
        //Open your local db as the input stream

            myInput = myContext.getAssets().open("michelin_ita");


        File db = new File(DB_PATH);
        if (!db.exists()) {

            // mkdir creates only the last level of the path.
            db.mkdir();
        }


        OutputStream myOutput = new FileOutputStream(outFileName);

        /* transfer bytes from the input file to the output file */
        byte[] buffer = new byte[1024];
        int length;
        // The loop stops when read returns zero or less; a 102400-byte asset takes 100 passes of
        // 1024 bytes.
        while ((length = myInput.read(buffer)) > 0) {
            myOutput.write(buffer, 0, length);
        }


        /* Close the streams */
        myOutput.flush();
        myOutput.close();
        myInput.close();


    }

    /**
     * Deletes the app-folder copy of the database by name after recomputing DB_PATH the way
     * setContext does. It never touches the extracted external copy, which db_deleteExpansionFile
     * handles.
     */
    public void db_delete() {

        if (Build.VERSION.SDK_INT >= 17) {
            DB_PATH = myContext.getApplicationInfo().dataDir + "/databases/";
        }
        else {
            DB_PATH = "/data/data/" + myContext.getPackageName() + "/databases/";
        }
        String outFileName = DB_PATH + "michelin_ita";

        File oldDatabase = new File(outFileName);
        if (oldDatabase.exists()) {
            myContext.deleteDatabase("michelin_ita");
        }

    }

    /**
     * Removes the direct children of the external app data folder and then the folder itself.
     * File.delete does not remove non-empty folders, so a nested folder with contents survives and
     * keeps its parent in place too.
     */
    public void db_deleteExpansionFile() {
            final String expPath = Environment.getExternalStorageDirectory() + "/Android/data/com.telsavel.restaurants.italy";

            File directory = new File(expPath);
            if (directory.exists()) {
                Log.i("TAG", "__--------- EXPANSION FILE EXISTS DELETE: " + expPath + " ---------------");
                if (directory.isDirectory()) {
                    String[] children = directory.list();
                    for (int i = 0; i < children.length; i++) {
                        new File(directory, children[i]).delete();
                    }
                }


                directory.delete();

            }
    }

    /**
     * Creates the local tables and checks that the database can be opened.
     *
     * @throws SQLException
     */

    public void openDatabase() throws SQLException {

        // Ensures the local tables through the shared connection, then opens the file at DB_PATH
        // once more with the passphrase as a check and closes it. Because of CREATE_IF_NECESSARY,
        // a missing file is created rather than reported. A SQLException from either step reaches
        // the caller before this method sets databaseCreated.
        createLocalDatabase();
        createHistoryDatabase();
        createPoisHistoryDatabase();
        SQLiteDatabase checkDB = SQLiteDatabase.openDatabase(DB_PATH + "michelin_ita", "1pipo2",
                null, SQLiteDatabase.OPEN_READWRITE | SQLiteDatabase.CREATE_IF_NECESSARY | SQLiteDatabase.NO_LOCALIZED_COLLATORS);


        if (checkDB != null) {
            checkDB.close();
        }

        MRO_Application.databaseCreated = true;

    }



    /**
     * Left empty: the schema comes from the copied or extracted file, and openDatabase's create*
     * calls create the local tables.
     */
    @Override
    public void onCreate(SQLiteDatabase db) {

    }

    /**
     * Only the first borrower opens the connection; later callers get the same SQLiteDatabase. A
     * failed open undoes the increment and returns null, so the counter keeps matching the live
     * borrowers. Every call must be paired with closeDataBase(), including calls to the
     * Cursor-returning methods, whose callers release the borrow after closing the cursor.
     */
    public synchronized SQLiteDatabase open() {
        try {
            this.mOpenWriteCounter = this.mOpenWriteCounter + 1;
            if (this.mOpenWriteCounter == 1) {
                myDataBase = mDatabaseHelper.getWritableDatabase("1pipo2");
            }
            return this.myDataBase;
        } catch (SQLiteException e) {
            this.mOpenWriteCounter = this.mOpenWriteCounter - 1;
            return null;
        }
    }


    /**
     * Two nested borrowers raise the count to 1 and then 2. The first release brings it to 1 and
     * leaves the connection open; the second brings it to 0 and closes it.
     */
    public synchronized void closeDataBase() {
        if (this.mOpenWriteCounter == 0) {
            return; // nothing open, e.g. after an open() that failed
        }
        this.mOpenWriteCounter = this.mOpenWriteCounter - 1;
        if (mOpenWriteCounter == 0) {
            this.myDataBase.close();
        }
    }


    /**
     * Runs only when the stored version is below DATABASE_VERSION, and deletes the app-folder file
     * by name through db_delete.
     */
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        if (newVersion > oldVersion) {
            // Delete the old database
            Log.v("Database Upgrade", "Database version higher than old.");
            db_delete();
        }
    }


    /**
     * Creates pois_local if missing, then the media table. The if-not-exists clause makes the
     * repeated calls from every openDatabase harmless. id_resgr is the key, so a second insert for
     * the same id replaces the first.
     */
    public void createLocalDatabase() {
        String CREATE_TABLE_POIS_LOCAL = "create table if not exists " + TABLE_POI_LOCAL + " (" +
                "id_resgr integer," +
                "thumb_ugc text," +
                "thumb_pro text," +
                "thumb_resgr text," +
                "reviews integer," +
                "has_pictures integer," +
                "average float," +
                "average_int int," +
                "poi_id text," +
                "PRIMARY KEY (id_resgr)" +
                ")";

        getInstance().open().execSQL(CREATE_TABLE_POIS_LOCAL);
        getInstance().closeDataBase();

        createLocalMediasDatabase();
    }


    /**
     * The composite key (id_resgr, display_order, type) lets one restaurant have many media rows,
     * one per position and type.
     */
    public void createLocalMediasDatabase() {
        String CREATE_TABLE_POIS_LOCAL = "create table if not exists " + TABLE_POI_MEDIAS_LOCAL + " (" +
                "id_resgr integer," +
                "url text," +
                "display_order integer," +
                "type integer," +
                "media_representative integer," +
                "sv text," +
                "PRIMARY KEY (id_resgr,display_order,type)" +
                ")";

        getInstance().open().execSQL(CREATE_TABLE_POIS_LOCAL);
        getInstance().closeDataBase();
    }


    /*
        HISTORY TABLE
     */
    public void createHistoryDatabase() {
        // formatted_address is the primary key, so saving the same address again replaces its row,
        // including the date that decides the 20 most recent entries.
        String CREATE_TABLE_HISTORY = "create table if not exists " + TABLE_HISTORY + " (" +
                "date integer," +
                "address_name text," +
                "lat integer," +
                "long integer," +
                "type integer," +
                "reflexid integer," +
                "cp text," +
                "ville text," +
                "pays text," +
                "pays_iso text," +
                "district text," +
                "formatted_address text," +
                "PRIMARY KEY (formatted_address)" +
                ")";

        getInstance().open().execSQL(CREATE_TABLE_HISTORY);
        getInstance().closeDataBase();

    }


    /**
     * Created on demand by the sale-event methods rather than by openDatabase; code is the key.
     */
    public void createSaleEventsDatabase() {
        String CREATE_TABLE_EVENTS = "create table if not exists " + TABLE_SALE_EVENTS + "(" +
                "code text," +
                "language text," +
                "ihm text," +
                "active integer," +
                "startDate text," +
                "endDate text," +
                "description text," +
                "logoUrlLargeString text," +
                "url480 text," +
                "url768 text," +
                "url1080 text," +
                "url1440 text," +
                "PRIMARY KEY (code)" +
                ")";
        getInstance().open().execSQL(CREATE_TABLE_EVENTS);
        getInstance().closeDataBase();
    }

    /**
     * Empties the table without dropping it; insertSaleEventsToDb calls it before refilling.
     */
    public void deleteSaleEventsDatabase() {
        getInstance().open().execSQL("DELETE FROM " + TABLE_SALE_EVENTS);
        getInstance().closeDataBase();
    }

    /**
     * id is the POI id as text, with one row per POI holding its last consultation time.
     */
    public void createPoisHistoryDatabase() {
        String CREATE_TABLE_HISTORY = "create table if not exists " + TABLE_POIS_HISTORY + " (" +
                "id text PRIMARY KEY," +
                "date_consultation integer" +
                ")";

        getInstance().open().execSQL(CREATE_TABLE_HISTORY);
        getInstance().closeDataBase();
    }

    /**
     * Upserts one pois_local row keyed by id_resgr. reviews is cast to int, dropping the fraction,
     * so 4.9 becomes 4. average and average_int are bound as text, and SQLite column affinity
     * turns numeric-looking text back into numbers: average_int 4.0 is sent as "4.0" and stored as
     * 4. A null String becomes the text "null" through String.valueOf, not SQL NULL.
     */
    public void insertPoiInfoToLocaleTable(int id_resgr, String thumb_ugc, String thumb_pro, String thumb_resgr, float reviews, int has_pictures, float average, double average_int, String poiId) {

        SQLiteDatabase database = getInstance().open();


        String query = "INSERT OR REPLACE INTO pois_local (id_resgr,thumb_ugc,thumb_pro,thumb_resgr,reviews,has_pictures,average,average_int,poi_id) VALUES (?,?,?,?,?,?,?,?,?)";

        database.execSQL(query, new Object[]{id_resgr, String.valueOf(thumb_ugc), String.valueOf(thumb_pro), String.valueOf(thumb_resgr), (int) reviews, has_pictures, String.valueOf(average), String.valueOf(average_int), String.valueOf(poiId)});
        getInstance().closeDataBase();

    }

    /**
     * Upserts one media row. type and media_representative are bound as text and stored as
     * integers through column affinity, so getPoiImagesWithId can compare media_representative
     * with 1.
     */
    public void insertPoiMediasToLocaleTable(int id_resgr, String url, int display_order, int type, int media_representative, String sv) {

        SQLiteDatabase database = getInstance().open();

        String query = "INSERT OR REPLACE INTO pois_medias_local (id_resgr,url,display_order,type,media_representative,sv) VALUES (?,?,?,?,?,?)";
        database.execSQL(query, new Object[]{id_resgr, String.valueOf(url), display_order, String.valueOf(type), String.valueOf(media_representative), String.valueOf(sv)});
        getInstance().closeDataBase();

    }

    /**
     * Same upsert without sv. INSERT OR REPLACE deletes the conflicting row before inserting, so
     * an sv saved earlier for the same key is lost and the column becomes NULL.
     */
    public void insertPoiMediasToLocaleTable(int id_resgr, String url, int display_order, int type, int media_representative) {

        SQLiteDatabase database = getInstance().open();

        String query = "INSERT OR REPLACE INTO pois_medias_local (id_resgr,url,display_order,type,media_representative) VALUES (?,?,?,?,?)";


        database.execSQL(query, new Object[]{id_resgr, String.valueOf(url), display_order, String.valueOf(type), String.valueOf(media_representative)});
        getInstance().closeDataBase();

    }

    /**
     * Replaces the whole table with the given list: the table is created if needed and emptied,
     * then each event is inserted. A null or empty list leaves the table empty. A SQLiteException
     * stops the loop part-way but still releases the borrow, and rows inserted before it stay.
     */
    public void insertSaleEventsToDb(ArrayList<MRO_SaleEventObject> saleEventObjects) {

        try {
            createSaleEventsDatabase();
            deleteSaleEventsDatabase();
            SQLiteDatabase database = getInstance().open();
            if (saleEventObjects != null && saleEventObjects.size() > 0) {
                int active = 0;
                for (MRO_SaleEventObject saleEventObject : saleEventObjects) {

                    if (saleEventObject.isActive()) {
                        active = 1;
                    } else {
                        active = 0;
                    }
                    String query = "INSERT OR REPLACE INTO sales_event (code,language,ihm,active,startDate,endDate,description,logoUrlLargeString,url480,url768,url1080,url1440) VALUES (?,?,?,?,?,?,?,?,?,?,?,?)";

                    // active goes in as "1" or "0", start and end dates as millisecond strings;
                    // the other fields pass through String.valueOf, so a null field is stored as
                    // the text "null".
                    database.execSQL(query, new Object[]{
                            String.valueOf(saleEventObject.getCode()), String.valueOf(saleEventObject.getLanguage()), String.valueOf(saleEventObject.getIhm()), String.valueOf(active),
                            String.valueOf(saleEventObject.getStartDate().getTime()), String.valueOf(saleEventObject.getEndDate().getTime()),
                            String.valueOf(saleEventObject.getDescription()), String.valueOf(saleEventObject.getLogoUrlLargeString()), String.valueOf(saleEventObject.getUrl480()),
                            String.valueOf(saleEventObject.getUrl768()), String.valueOf(saleEventObject.getUrl1080()), String.valueOf(saleEventObject.getUrl1440())});
                }
            }
            getInstance().closeDataBase();
        }catch (SQLiteException e){
            getInstance().closeDataBase();
        }



    }

    /**
     * Creates the table when missing so that a first read finds an empty result instead of an
     * error, then builds one MRO_SaleEventObject per row from the cursor. A SQLiteException
     * returns the events collected so far.
     */
    public ArrayList<MRO_SaleEventObject> getSaleEventsFromDatabase() {
        MRO_SaleEventObject saleEventObject;
        ArrayList<MRO_SaleEventObject> arrayList = new ArrayList<MRO_SaleEventObject>();
        try{
            createSaleEventsDatabase();
            SQLiteDatabase database = getInstance().open();

            if (database.isOpen()) {

                String requete = "SELECT *  FROM sales_event";

                Cursor cursor = database.rawQuery(requete, null);

                if (cursor.moveToFirst()) {

                    do {
                        saleEventObject = new MRO_SaleEventObject(cursor);
                        arrayList.add(saleEventObject);
                    } while (cursor.moveToNext());
                }

                cursor.close();
            }
            getInstance().closeDataBase();
        }catch (SQLiteException e){
            getInstance().closeDataBase();
        }

        return arrayList;
    }

    /**
     * Upserts one history row keyed by formatted_address. district is not written, so replacing an
     * address saved by the USA variant clears its district.
     */
    public void insertAddressToHistoryTable(Long date, String address_name, Double lat, Double lng, int type, String reflexid, String cp, String ville, String pays, String pays_iso, String formattedAddress) {

        SQLiteDatabase database = getInstance().open();

        String query = "INSERT OR REPLACE INTO history (date,address_name,lat,long,type,reflexid,cp,ville,pays,pays_iso,formatted_address) VALUES (?,?,?,?,?,?,?,?,?,?,?)";

        try {
            if (database.isOpen()) {
                // lat is bound as a Double and lng as text. The integer-typed columns keep
                // fractional values as REAL under SQLite affinity, so getDouble reads them back
                // unchanged.
                database.execSQL(query, new Object[]{date, String.valueOf(address_name), lat, String.valueOf(lng), String.valueOf(type), String.valueOf(reflexid), String.valueOf(cp), String.valueOf(ville), String.valueOf(pays), String.valueOf(pays_iso), String.valueOf(formattedAddress)});
            }
        } catch (SQLiteException e) {
            getInstance().closeDataBase();
            return;
        }
        getInstance().closeDataBase();
    }

    /**
     * Same upsert with the district column, which checkIfAddressInHistory and
     * getAllSavedAddressFromHistory read back.
     */
    public void insertUSAAddressToHistoryTable(long date, String address_name, Double lat, Double lng, int type, String reflexid, String cp, String ville, String pays, String pays_iso,String district, String formattedAddress) {

        SQLiteDatabase database = getInstance().open();

        String query = "INSERT OR REPLACE INTO history (date,address_name,lat,long,type,reflexid,cp,ville,pays,pays_iso,district,formatted_address) VALUES (?,?,?,?,?,?,?,?,?,?,?,?)";

        try {
            if (database.isOpen()) {
                database.execSQL(query, new Object[]{date, String.valueOf(address_name), lat, String.valueOf(lng), String.valueOf(type), String.valueOf(reflexid), String.valueOf(cp), String.valueOf(ville), String.valueOf(pays), String.valueOf(pays_iso), String.valueOf(district), String.valueOf(formattedAddress)});
            }
        } catch (SQLiteException e) {
            getInstance().closeDataBase();
            return;
        }
        getInstance().closeDataBase();
    }

    /**
     * Records a view of poiId with its time, replacing any earlier row for the same id so a
     * revisited POI moves to the top, and then trims the table.
     */
    public void insertPoiToPoisHistoryTable(Long date, String poiId) {

        SQLiteDatabase database = getInstance().open();

        String query = "INSERT OR REPLACE INTO " + TABLE_POIS_HISTORY + "  (id,date_consultation) VALUES (?,?)";

        try {
            if (database.isOpen()) {
                // With 100 rows present, a new id makes 101, and the trim keeps the 100 with the
                // largest date_consultation. The time is bound as text but stored as an integer
                // through affinity, so the ordering is numeric.
                database.execSQL(query, new Object[]{String.valueOf(poiId), String.valueOf(date)});

//                clear History to keep only 100 rows
                database.execSQL("DELETE FROM "+TABLE_POIS_HISTORY+" WHERE id not in(SELECT id from  "+TABLE_POIS_HISTORY+" ORDER BY date_consultation desc LIMIT 100)");
            }
        } catch (SQLiteException e) {
            Log.i("TAG","insertPoiToPoisHistoryTable SQLiteException---->"+e.toString());
            getInstance().closeDataBase();
            return;
        }
        getInstance().closeDataBase();
    }

//historia poisow
    public void deletePoisHistory(){
        // Removes every viewed-POI row.
        getInstance().open().execSQL("DELETE FROM "+TABLE_POIS_HISTORY);
        getInstance().closeDataBase();

    }

    /**
     * Removes one POI's history row; an id with no row is not an error.
     */
    public void deletePoisInHistory(String poiId){
        getInstance().open().execSQL("DELETE FROM "+TABLE_POIS_HISTORY+" WHERE id = ?", new Object[]{String.valueOf(poiId)});
        getInstance().closeDataBase();
    }


    // if address already in history
    public boolean checkIfAddressIsInHistoryOffline(String address) {
        // True when a history row has exactly this formatted_address. Single quotes are doubled
        // before the value goes into the SQL literal, so Rue de l'Eglise is sent as 'Rue de
        // l''Eglise'. checkIfAddressIsInHistoryOnline runs the same query.
        boolean result = false;
        String sql = "SELECT * FROM " + TABLE_HISTORY + " WHERE formatted_address='" + address.replaceAll("'", "''") + "'";


        SQLiteDatabase database = getInstance().open();
        if (database.isOpen()) {

            Cursor cursor;

            cursor = database.rawQuery(sql, null);


            if (cursor.getCount() > 0) {

                result = true;

                cursor.close();

                getInstance().closeDataBase();

                return result;
            }


            cursor.close();
            getInstance().closeDataBase();
        }

        return result;
    }

    /**
     * getPoisFromHistory leaves the connection borrowed, and the closeDataBase here releases that
     * borrow even when it returned a null cursor. Offline counts all rows of pois_history; online
     * counts only rows that join a pois row with a pois_i18n row in the current language.
     */
    public int getHistoryCount(boolean offline) {
        int count = 0;
        Cursor cursor = getPoisFromHistory(offline);

        if (cursor != null) {
            count = cursor.getCount();
            cursor.close();
        }
        getInstance().closeDataBase();

        return count;
    }

    /**
     * COUNT(*) always yields one row, and since id is the primary key of pois_history the result
     * is 0 or 1.
     */
    public int getHistoryCountWithId(String id){

        int count=0;

        String sql = "SELECT COUNT(*) FROM "+TABLE_POIS_HISTORY+" WHERE id=?";
        SQLiteDatabase database = getInstance().open();
        if (database.isOpen()) {
            Cursor cursor;

            cursor = database.rawQuery(sql, new String[]{String.valueOf(id)});

            if (cursor != null && cursor.getCount() > 0) {
                cursor.moveToFirst();
                count = cursor.getInt(0);
            }

            cursor.close();

        }

        getInstance().closeDataBase();
        return count;
    }

    /**
     * The offline form reads only the history table; the online form joins pois, pois_i18n and
     * pois_local with the history and keeps the current language. The pois.id _id alias gives
     * Android's CursorAdapter the _id column it expects. The connection stays borrowed: the caller
     * closes the cursor and then calls closeDataBase().
     */
    public Cursor getPoisFromHistory(boolean offline) {

        String sql = "";
        if (offline) {
            sql = "SELECT * FROM " + TABLE_POIS_HISTORY + " ORDER BY date_consultation desc";
        } else
            sql = "SELECT pois.id _id,* " + getFromQueryForPoisListSearch() + " INNER JOIN " + TABLE_POIS_HISTORY + " ON " + TABLE_POIS_HISTORY + ".id=pois.id WHERE pois_i18n.lang ='" +
                    MRO_Utils.getLanguage() + "' ORDER BY date_consultation desc";

        SQLiteDatabase database = getInstance().open();
        Cursor cursor = null;
        if (database.isOpen())
            cursor = database.rawQuery(sql, null);
        return cursor;
    }

    /**
     * Joins the ids with commas and drops the trailing one, so ["12","34"] becomes 12,34 inside IN
     * (...). An empty list gives IN (), which SQLite accepts and which matches no row. The cursor
     * comes back with the connection still borrowed.
     */
    public Cursor getPoisFromFavoris(ArrayList<String> ids) {


        String query = "";
        Iterator<String> it = ids.iterator();
        while (it.hasNext()) {
            String str = it.next();
            query += str + ",";
        }
        if(query != null && query.length() > 0 && query.charAt(query.length()-1) == ','){
            query = query.substring(0, query.length()-1);
        }

        String sql="SELECT pois.id _id,* " + getFromQueryForPoisListSearch() + " WHERE pois_i18n.lang ='" +
                MRO_Utils.getLanguage() + "' AND " + "pois.id IN (" + query + ")";


        SQLiteDatabase database = getInstance().open();
        Cursor cursor = null;
        if (database.isOpen())
            cursor = database.rawQuery(sql, null);
        return cursor;
    }

    /**
     * Pages of at most 20: offset 40 returns the 41st to 60th most recently viewed POIs in the
     * current language. Column 0 is the _id alias, so the list holds POI ids.
     */
    public List<String> getPoisFromHistoryWithOffset(int offset){
        List<String> list = new LinkedList<String>();

        String sql = "SELECT pois.id _id,* "+getFromQueryForPoisListSearch()+" INNER JOIN "+TABLE_POIS_HISTORY +" ON pois.id=pois_history.id WHERE pois_i18n.lang ='" +
                MRO_Utils.getLanguage() + "' ORDER BY date_consultation desc LIMIT "+ offset +",20";

        SQLiteDatabase database = getInstance().open();
        if (database.isOpen()) {
            Cursor cursor;

            cursor = database.rawQuery(sql, null);

            if (cursor.moveToFirst()) {
                do {
                    list.add(cursor.getString(0));

                } while (cursor.moveToNext());
            }

            cursor.close();

        }

        getInstance().closeDataBase();

        return list;
    }

    /**
     * Only assembles the SQL for the caller; unlike getPoisFromHistory it adds no language filter
     * and opens nothing.
     */
    public String getPoisStringFromHistory(){
        String sql = "SELECT pois.id _id,* ";

        sql += getFromQueryForPoisListSearch();
        sql += " INNER JOIN "+TABLE_POIS_HISTORY +" ON pois.id=pois_history.id ";

        sql += "ORDER BY date_consultation desc";

        return sql;
    }


    public boolean checkIfAddressIsInHistoryOnline(String address) {
        boolean result = false;
        String sql = "SELECT * FROM " + TABLE_HISTORY + " WHERE formatted_address='" + address.replaceAll("'", "''") + "'";

        SQLiteDatabase database = getInstance().open();
        if (database.isOpen()) {

            Cursor cursor;

            cursor = database.rawQuery(sql, null);


            if (cursor.getCount() > 0) {

                result = true;

                cursor.close();

                getInstance().closeDataBase();

                return result;
            }


            cursor.close();
            getInstance().closeDataBase();
        }

        return result;
    }

    /**
     * Maps the first matching history row to an AddressLocation, or returns null when there is
     * none. address_name fills the formatted-address field of the result, and the stored type
     * number goes through GeocodedLocationType.fromId.
     */
    public AddressLocation checkIfAddressInHistory(String address) {

        String sql = "SELECT * FROM " + TABLE_HISTORY + " WHERE formatted_address='" + address.replaceAll("'", "''") + "'";

        SQLiteDatabase database = getInstance().open();
        if (database.isOpen()) {

            Cursor cursor;

            cursor = database.rawQuery(sql, null);


            if (cursor.getCount() > 0) {
                cursor.moveToFirst();
                AddressLocation favAddress = new AddressLocation();

                favAddress.setFormattedAddress(cursor.getString(cursor
                        .getColumnIndex("address_name")));
                favAddress.setDate(cursor.getLong(cursor
                        .getColumnIndex("date")));
                favAddress.setLatitude(cursor.getDouble(cursor
                        .getColumnIndex("lat")));
                favAddress.setLongitude(cursor.getDouble(cursor
                        .getColumnIndex("long")));
                favAddress.setFormattedCity(cursor.getString(cursor
                        .getColumnIndex("ville")));
                favAddress.setCountryLabel(cursor.getString(cursor
                        .getColumnIndex("pays")));
                favAddress.setCountryISO(cursor.getString(cursor
                        .getColumnIndex("pays_iso")));
//                case USA
                favAddress.setDistrict(cursor.getString(cursor
                        .getColumnIndex("district")));

                favAddress.setZipcode(cursor.getString(cursor
                        .getColumnIndex("cp")));
                favAddress.setLocationType(GeocodedLocationType.fromId(cursor.getInt(cursor
                        .getColumnIndex("type"))));
                favAddress.setLocationId(cursor.getString(cursor
                        .getColumnIndex("reflexid")));

                cursor.close();

                getInstance().closeDataBase();

                return favAddress;
            }


            cursor.close();
            getInstance().closeDataBase();
        }

        return null;
    }



    /**
     * Formatted addresses of the 20 most recent history rows, newest first.
     */
    public List<String> getAllSavedAddressFromHistoryToCheck() {
        List<String> list = new LinkedList<String>();

        SQLiteDatabase database = getInstance().open();
        if (database.isOpen()) {

            // Query from the table
            String sql = "SELECT * FROM " + TABLE_HISTORY + " ORDER BY date DESC LIMIT 20";

            Cursor cursor;

            cursor = database.rawQuery(sql, null);

            if (cursor.moveToFirst()) {

                do {

                    list.add(cursor.getString(cursor
                            .getColumnIndex("formatted_address")));
                } while (cursor.moveToNext());
            }

            cursor.close();

        }

        getInstance().closeDataBase();

        return list;
    }

    /**
     * The same 20 newest rows as getAllSavedAddressFromHistoryToCheck, mapped field by field like
     * checkIfAddressInHistory.
     */
    public List<AddressLocation> getAllSavedAddressFromHistory() {

        List<AddressLocation> list = new LinkedList<AddressLocation>();

        SQLiteDatabase database = getInstance().open();
        if (database.isOpen()) {

            // Query from the table
            String sql = "SELECT * FROM " + TABLE_HISTORY + " ORDER BY date DESC LIMIT 20";

            Cursor cursor;

            cursor = database.rawQuery(sql, null);

            if (cursor.moveToFirst()) {


                do {

                    AddressLocation favAddress = new AddressLocation();

                    favAddress.setFormattedAddress(cursor.getString(cursor
                            .getColumnIndex("address_name")));
                    favAddress.setDate(cursor.getLong(cursor
                            .getColumnIndex("date")));
                    favAddress.setLatitude(cursor.getDouble(cursor
                            .getColumnIndex("lat")));
                    favAddress.setLongitude(cursor.getDouble(cursor
                            .getColumnIndex("long")));
                    favAddress.setFormattedCity(cursor.getString(cursor
                            .getColumnIndex("ville")));
                    favAddress.setCountryLabel(cursor.getString(cursor
                            .getColumnIndex("pays")));
                    favAddress.setCountryISO(cursor.getString(cursor
                            .getColumnIndex("pays_iso")));
//                    USA case
                    favAddress.setDistrict(cursor.getString(cursor
                            .getColumnIndex("district")));
                    favAddress.setZipcode(cursor.getString(cursor
                            .getColumnIndex("cp")));
                    favAddress.setLocationType(GeocodedLocationType.fromId(cursor.getInt(cursor
                            .getColumnIndex("type"))));
                    favAddress.setLocationId(cursor.getString(cursor
                            .getColumnIndex("reflexid")));

                    list.add(favAddress);

                } while (cursor.moveToNext());
            }

            cursor.close();

        }

        getInstance().closeDataBase();

        return list;
    }


    /**
     * Distinct group labels and ids for the current language, sorted case-insensitively. Returns
     * null on a SQLiteException and an empty list when nothing matches, so callers can tell the
     * two apart.
     */
    public List<SpecialitesVO> getAllSpecialitiesFromDB() {

        List<SpecialitesVO> list = new LinkedList<SpecialitesVO>();

        String query = "SELECT DISTINCT group_libelle,group_id FROM " + TABLE_SPECIALITES + " WHERE langue='" + MRO_Utils.getLanguage() + "' ORDER BY group_libelle COLLATE NOCASE";

        SQLiteDatabase database = getInstance().open();
        if (database.isOpen()) {

            Cursor cursor = null;


            try {
                cursor = database.rawQuery(query, null);

// go over each row and add it to the list
                if (cursor.moveToFirst()) {
                    do {
                        list.add(new SpecialitesVO(cursor.getString(cursor
                        .getColumnIndex("group_libelle")), cursor.getInt(cursor
                                .getColumnIndex("group_id"))));
                    } while (cursor.moveToNext());
                }
                cursor.close();
            } catch (SQLiteException e) {
                getInstance().closeDataBase();
                list = null;
                return list;
            }

        }
        getInstance().closeDataBase();
        return list;
    }


    public List<AddressLocation> getAddressFromZRechercheForAutocomplete(String address) {
        // Accents are stripped by decomposing to NFD and dropping every non-ASCII code point, so
        // Città becomes Citta; quotes are then doubled for the SQL literal.
        List<AddressLocation> list = new LinkedList<AddressLocation>();

        // replace all special characters
        address = Normalizer.normalize(address, Normalizer.Form.NFD).replaceAll("[^\\p{ASCII}]", "");

//        replace ' to avoid SQLiteException
        address = address.replaceAll("'", "''");


        String query = "";
        // From three characters on, a trailing * turns the full-text match into a prefix search,
        // so mil matches any indexed token starting with mil; shorter input must match a whole
        // token. Rows with no language or the current language qualify, ordered by ZJALON
        // descending and capped at 20.
        if (address.length() >= 3) {
            query = "select * from " + TABLE_VILLE + " where Z_PK in (select id from ZVILLE_FTS3 where search match '" + address + "*') AND (ZLANGUE is null or ZLANGUE='" + MRO_Utils.getLanguage() + "')  order by ZJALON desc limit 20;";
        } else {
            query = "select * from " + TABLE_VILLE + " where Z_PK in (select id from ZVILLE_FTS3 where search match '" + address + "') AND (ZLANGUE is null or ZLANGUE='" + MRO_Utils.getLanguage() + "') order by ZJALON desc limit 20;";
        }
        SQLiteDatabase database = getInstance().open();
        if (database.isOpen()) {

            Cursor cursor;

            // A SQLiteException, for instance from a malformed match expression, returns null
            // rather than a partial list.
            try {
                cursor = database.rawQuery(query, null);

                if (!cursor.isClosed() && cursor.moveToFirst()) {

                    do {

                        AddressLocation favAddress = new AddressLocation();

                        // The label is the postal code, a space and ZRECHERCHE, then ZVILLE in
                        // brackets when present: 20121, Centro and Milano give 20121 Centro
                        // (Milano).
                        String address_name = "";
                        if (!cursor.isNull(cursor
                                .getColumnIndex("ZCODE_POSTAL"))) {
                            address_name = cursor.getString(cursor
                                    .getColumnIndex("ZCODE_POSTAL"))
                                    + " "
                                    + cursor
                                    .getString(cursor
                                            .getColumnIndex("ZRECHERCHE"));
                        } else {
                            address_name = cursor
                                    .getString(cursor
                                            .getColumnIndex("ZRECHERCHE"));
                        }

                        if (!cursor.isNull(cursor.getColumnIndex("ZVILLE"))) {
                            address_name = address_name
                                    + " ("
                                    + cursor.getString(cursor
                                    .getColumnIndex("ZVILLE")) + ")";
                        }

                        favAddress.setFormattedAddress(address_name);
                        Locale l = new Locale("", cursor.getString(cursor.getColumnIndex("ZPAYS_ISO3")));

                    favAddress.setCountryISO(cursor.getString(cursor.getColumnIndex("ZPAYS_ISO3")));
                        // The country label is derived from the three-letter ISO code through
                        // MRO_Application.
                        favAddress.setCountryLabel(MRO_Application.getDisplayCountryFromISO3(cursor.getString(cursor.getColumnIndex("ZPAYS_ISO3"))));
                        favAddress.setFormattedCity(cursor.getString(cursor
                                .getColumnIndex("ZRECHERCHE")));
                        favAddress.setLatitude(cursor.getDouble(cursor
                                .getColumnIndex("ZLAT")));
                        favAddress.setLongitude(cursor.getDouble(cursor
                                .getColumnIndex("ZLON")));
                        // Every autocomplete result is typed as a POI location whatever the row
                        // holds.
                        favAddress.setLocationType(GeocodedLocationType.LOCATION_TYPE_POI);
//                        case USA
                        favAddress.setDistrict(cursor.getString(cursor
                                .getColumnIndex("ZDISTRICT")));
                        favAddress.setLocationId(cursor.getString(cursor
                                .getColumnIndex("ZREFLEX")));
                        favAddress.setZipcode(cursor.getString(cursor
                                .getColumnIndex("ZCODE_POSTAL")));
                        list.add(favAddress);
                    } while (cursor.moveToNext());
                }
                cursor.close();
            }catch(SQLiteException e){
                getInstance().closeDataBase();
                list = null;
                return list;
            }

        }

        getInstance().closeDataBase();

        return list;
    }


    /**
     * Runs a caller-built COUNT query and returns its first column. An empty query string, a
     * closed database or any exception gives 0, and every path releases the borrow.
     */
    public int getCountAllPoisFromCustomSearch(String customSearchQuery) {
        int COUNT = 0;

        try {
            MyOptionsRequestManager.getInstance().isStrictOrNot();
            Log.i("getCountAllPoisFromCustomSearch", customSearchQuery);

            SQLiteDatabase database = getInstance().open();
            if (database.isOpen()) {

                Cursor cursor = null;
                if (customSearchQuery.length() > 0) {
                    cursor = database.rawQuery(customSearchQuery, null);
                    if (cursor != null) {
                        if (!cursor.isClosed()) {

                            if (cursor != null && cursor.getCount() > 0) {
                                cursor.moveToFirst();
                                COUNT = cursor.getInt(0);
                            } else COUNT = 0;

                            cursor.close();
                            getInstance().closeDataBase();
                            return COUNT;
                        }
                    }
                }

            }

        } catch (Exception e) {
            getInstance().closeDataBase();
            return 0;
        }
        getInstance().closeDataBase();
        return COUNT;
    }

    /**
     * Facility labels and icon names for the current language in sort_order; null on
     * SQLiteException.
     */
    public List<EquipementsSubCatVO> getAllFacilitiesFromDB() {
        List<EquipementsSubCatVO> list = new LinkedList<EquipementsSubCatVO>();

        String query = "SELECT * FROM " + TABLE_FACILITIES + " WHERE langue='" + MRO_Utils.getLanguage() + "' ORDER BY sort_order";

        SQLiteDatabase database = getInstance().open();
        if (database.isOpen()) {

            Cursor cursor;
            try {
                cursor = database.rawQuery(query, null);

// go over each row and add it to the list
                if (cursor.moveToFirst()) {
                    do {

                        list.add(new EquipementsSubCatVO(cursor.getString(cursor
                                .getColumnIndex("label")), cursor.getString(cursor
                                .getColumnIndex("icons"))));
                    }

                    while (cursor.moveToNext());
                }

                cursor.close();
            } catch (SQLiteException e) {
                getInstance().closeDataBase();
                list = null;
                return list;
            }

        }
        getInstance().closeDataBase();
        return list;
    }

    /**
     * Maps each speciality id to its label in the current language. If one id has several labels,
     * the last row read wins, because HashMap.put overwrites.
     */
    public HashMap<String, String> getAllSpecialitesLibellesFromDB() {
        HashMap<String, String> map = new HashMap<String, String>();

        String query = "SELECT DISTINCT id,libelle FROM " + TABLE_SPECIALITES + " WHERE langue='" + MRO_Utils.getLanguage() + "'";

        SQLiteDatabase database = getInstance().open();
        if (database.isOpen()) {

            Cursor cursor;
            try {

                cursor = database.rawQuery(query, null);

// go over each row and add it to the map
                if (cursor.moveToFirst()) {
                    do {
                        map.put(cursor.getString(cursor
                                .getColumnIndex("id")), cursor.getString(cursor
                                .getColumnIndex("libelle")));
                    }

                    while (cursor.moveToNext());
                }

                cursor.close();
            } catch (SQLiteException e) {
                getInstance().closeDataBase();
                map = null;
                return map;
            }

        }
        getInstance().closeDataBase();
        return map;
    }

    /**
     * Builds one PricesVO per price row of the current currency, each with a display label. Only
     * max gives the price3 format, only min the price1 format, equal min and max a single amount,
     * and different ones the price2 range, so min 20 and max 40 fill price2 with both formatted
     * amounts. Rows with a price_classification keep that class with zero euro bounds; the others
     * keep min_eur and max_eur with class 0.
     */
    public List<PricesVO> getAllPricesFromDB(Context context) {
        List<PricesVO> allPricesFromDB = new LinkedList<PricesVO>();

        String query = "SELECT * FROM " + TABLE_PRICES + " WHERE currency ='" + MRO_Utils.getCurrency() + "'";

        SQLiteDatabase database = getInstance().open();

        Cursor cursor;
        try {
            cursor = database.rawQuery(query, null);

            if (cursor.moveToFirst()) {
                do {
                    String label = "";
                    String correctCurrencySymbol = MRO_Utils.getCorrectCurrencySymbol(MRO_Utils.getCorrectCurrencySymbolForCustomSearch());
                    if (cursor.isNull(cursor.getColumnIndex("min"))) {
                        label = context.getString(R.string.price3, MRO_Utils.getFormattedCurrencyString(correctCurrencySymbol, cursor.getInt(cursor.getColumnIndex("max"))));
                    } else if (cursor.isNull(cursor.getColumnIndex("max"))) {
                        label = context.getString(R.string.price1, MRO_Utils.getFormattedCurrencyString(correctCurrencySymbol, cursor.getInt(cursor.getColumnIndex("min"))));
                    } else if (!cursor.isNull(cursor.getColumnIndex("min")) && !cursor.isNull(cursor.getColumnIndex("max"))) {
                        if (cursor.getString(cursor.getColumnIndex("min")).equals(cursor.getString(cursor.getColumnIndex("max")))) {
                            label = MRO_Utils.getFormattedCurrencyString(correctCurrencySymbol, cursor.getInt(cursor.getColumnIndex("min")));
                        } else
                        label = context.getString(R.string.price2, MRO_Utils.getFormattedCurrencyString(correctCurrencySymbol, cursor.getInt(cursor.getColumnIndex("min"))), MRO_Utils.getFormattedCurrencyString(correctCurrencySymbol, cursor.getInt(cursor.getColumnIndex("max"))));
                    }

                    if (!cursor.isNull(cursor.getColumnIndex("price_classification"))) {
                        allPricesFromDB.add(new PricesVO(label, 0, 0, cursor.getInt(cursor.getColumnIndex("price_classification"))));
                    } else
                        allPricesFromDB.add(new PricesVO(label, cursor.getInt(cursor.getColumnIndex("min_eur")), cursor.getInt(cursor.getColumnIndex("max_eur")), 0));

                }
                while (cursor.moveToNext());
            }

            cursor.close();
        } catch (SQLiteException e) {
            getInstance().closeDataBase();
            allPricesFromDB = null;
            return allPricesFromDB;
        }

        getInstance().closeDataBase();
        return allPricesFromDB;
    }

    /**
     * Location query plus sort clause; the location query selects the distance column that ORDER
     * BY distance needs. The cursor comes back with the connection borrowed; a SQLiteException
     * releases the borrow and returns null.
     */
    public Cursor getPoisOrderByDistance(Location location) {
        String sqlQuery = getQueryWithLocation(location, false) + getOrderByParams();

        MyOptionsRequestManager.getInstance().isStrictOrNot();

        SQLiteDatabase database = getInstance().open();
        try {
            return database.rawQuery(sqlQuery, null);
        } catch (SQLiteException e) {
            getInstance().closeDataBase();
            return null;
        }

    }

    /**
     * Appends a distance limit only in broadened search with a known position, then the sort
     * clause. Returns the cursor with the connection still borrowed, or null with the borrow
     * released when the database is closed or the query fails.
     */
    public Cursor getPoisFromCustomSearch(String customQuery) {

        SQLiteDatabase database = getInstance().open();

        StringBuilder sqlQuery = new StringBuilder(customQuery);

        if (MyOptionsRequestManager.getInstance().isMoreSearch() && MyOptionsRequestManager.getInstance().getMyPosition() != null) {
            sqlQuery.append(getDistanceLimit(MyOptionsRequestManager.getInstance().getMyPosition()));
        }
            sqlQuery.append(getOrderByParams());

        MyOptionsRequestManager.getInstance().isStrictOrNot();

        try{
            if (database.isOpen()) {
                return database.rawQuery(sqlQuery.toString(), null);
            } else {
                Log.i("getPoisFromCustomSearch", "db is CLosed");
                getInstance().closeDataBase();
                return null;
            }
        }catch(SQLiteException e){
            Log.i("getPoisFromCustomSearch", "SQLiteException "+e.toString());
            getInstance().closeDataBase();
            return null;
        }

    }


    /**
     * Without a custom query the location query is used, which brings its own distance limit
     * outside broadened search; a custom query gets getDistanceLimit appended here. Both are
     * sorted, then paged 20 at a time, and the result holds the column-0 ids; null on
     * SQLiteException.
     */
    public List<String> getPoisIdsWithOffset(int offset, String customSearch, Location location) {
        List<String> list = new LinkedList<>();

        StringBuilder sqlQuery = new StringBuilder("");

        if (customSearch == null) {
            sqlQuery.append(getQueryWithLocation(location, false));
        } else {
            sqlQuery.append(customSearch);
            sqlQuery.append(getDistanceLimit(location));
        }
        sqlQuery.append(getOrderByParams()).append(" LIMIT " + offset + ",20");

        SQLiteDatabase database = getInstance().open();
        try {
            if (database.isOpen()) {
                Cursor cursor;
                cursor = database.rawQuery(sqlQuery.toString(), null);

                if (cursor.moveToFirst()) {
                    do {

                        list.add(cursor.getString(0));

                    } while (cursor.moveToNext());
                }

                cursor.close();
            }
            getInstance().closeDataBase();
        } catch (SQLiteException e) {
            getInstance().closeDataBase();
            return null;
        }

        return list;
    }


    /**
     * Pages through the given comma-separated ids 20 at a time in the current language, with no
     * sort clause, so the order is whatever SQLite returns.
     */
    public List<String> getPoisIdsFromCustomSearchWithOffset(int offset, String poisIds) {

        List<String> list = new LinkedList<String>();

        String sql = "SELECT pois.id _id," + getRowToDisplay(true) + getFromQueryForCustomSearch() + " WHERE pois_i18n.lang ='" +
                MRO_Utils.getLanguage() + "' AND pois.id in (" + poisIds + ")" + " LIMIT " + offset + ",20";

        SQLiteDatabase database = getInstance().open();
        if (database.isOpen()) {

            Cursor cursor;

            cursor = database.rawQuery(sql, null);

            if (cursor.moveToFirst()) {

                do {
                    list.add(cursor.getString(0));

                } while (cursor.moveToNext());
            }

            cursor.close();

        }
        getInstance().closeDataBase();

        return list;

    }

    /**
     * Three shapes. count gives COUNT(*) over a box around loc1; a null loc2 gives the id list
     * alone; otherwise the rows come with a distance to loc2 inside the same box. The box extends
     * range degrees each way: loc1 latitude 45.0 with range 0.1 allows 44.9 to 45.1.
     */
    public String getCustomSearchQueryWithTwoLocations(Location loc1, Location loc2, double range, String poisIds, boolean count) {
        String queryMain;
        if (count) {
            String customSearchQuery = "SELECT COUNT(*) " + getFromQueryForCustomSearch();
            queryMain = customSearchQuery + " WHERE pois_i18n.lang = '" + MRO_Utils.getLanguage() + "'";

            if (loc1.getLatitude() < loc2.getLatitude()) {
                queryMain += " AND pois.lat >= " + (loc1.getLatitude() - range) + " AND pois.lat <= " + (loc1.getLatitude() + range);
            } else
                queryMain += " AND pois.lat >= " + (loc1.getLatitude() - range) + " AND pois.lat <= " + (loc1.getLatitude() + range);

            if (loc1.getLongitude() < loc2.getLongitude()) {
                queryMain += " AND pois.lon >= " + (loc1.getLongitude() - range) + " AND pois.lon <=  " + (loc1.getLongitude() + range) + " AND pois.id IN (" + poisIds + ")";
            } else
                queryMain += " AND pois.lon >= " + (loc1.getLongitude() - range) + " AND pois.lon <=  " + (loc1.getLongitude() + range) + " AND pois.id IN (" + poisIds + ")";
        }else if (loc2==null){
                queryMain = "SELECT pois.id _id," + getRowToDisplay(false) + " " + getFromQueryForPoisListSearch() + " WHERE pois_i18n.lang ='" +
            MRO_Utils.getLanguage() + "' AND pois.id IN (" + poisIds + ")";
        }else {
            // distance is the squared latitude difference plus the squared longitude difference
            // times cos² of the reference latitude, measured in squared degrees. At 60°, cos is
            // 0.5 and its square 0.25, so a POI 1° east scores 0.25 while one 1° north scores 1.
            // The value is only compared and sorted, never square-rooted.
            double degreeLatitude = Math.cos(Math.toRadians(loc2.getLatitude()));
            double radianLatitude = Math.pow(degreeLatitude, 2);

            String sqlQuery = "SELECT pois.id _id," + getRowToDisplay(count);

            queryMain = sqlQuery + ", (abs(lat - " + loc2.getLatitude() + ") * abs(lat - " + loc2.getLatitude() + ") + abs(lon - " + loc2.getLongitude() + ") * abs(lon -  " + loc2.getLongitude() + ") * " + radianLatitude + ") AS distance " + getFromQueryForPoisListSearch() +
                    " WHERE pois_i18n.lang = '" + MRO_Utils.getLanguage() + "'";

            // get 4 points for custom search and use it
            if (loc1.getLatitude() < loc2.getLatitude()) {
                queryMain += " AND pois.lat >= " + (loc1.getLatitude() - range) + " AND pois.lat <= " + (loc1.getLatitude() + range);
            } else
                queryMain += " AND pois.lat >= " + (loc1.getLatitude() - range) + " AND pois.lat <= " + (loc1.getLatitude() + range);

            if (loc1.getLongitude() < loc2.getLongitude()) {
                queryMain += " AND pois.lon >= " + (loc1.getLongitude() - range) + " AND pois.lon <=  " + (loc1.getLongitude() + range) + " AND pois.id IN (" + poisIds + ")";
            } else
                queryMain += " AND pois.lon >= " + (loc1.getLongitude() - range) + " AND pois.lon <=  " + (loc1.getLongitude() + range) + " AND pois.id IN (" + poisIds + ")";
        }

        // Strict mode is set on the shared request manager before getDistanceLimit runs, and
        // getDistanceLimit adds a clause only when isStrictOrNot() reports false. The flag stays
        // set for later queries.
        MyOptionsRequestManager.getInstance().setStrictOrNot(true);
        queryMain += getDistanceLimit(loc2);

        return queryMain;
    }

    /**
     * Builds a count, distance-carrying or plain query, always limited to the given ids. Outside
     * broadened search the distance limit is appended (empty for a null loc2). When the search
     * address has a country ISO code, rows are limited to that country.
     */
    public String getCustomSearchQueryWithLocation(Location loc2, String poisIds, boolean count) {

        String queryMain;

        if (count) {
            String customQuery = "SELECT COUNT(*) " + getFromQueryForCustomSearch();
            queryMain = customQuery + " WHERE pois_i18n.lang ='" + MRO_Utils.getLanguage() + "' AND pois.id IN (" + poisIds + ")";
        } else if (loc2!=null) {
            double degreeLatitude = Math.cos(Math.toRadians(loc2.getLatitude()));
            double radianLatitude = Math.pow(degreeLatitude, 2);

            String query = "SELECT pois.id _id," + getRowToDisplay(false);

            queryMain = query + ", (abs(lat - " + loc2.getLatitude() + ")* abs(lat - " + loc2.getLatitude() + ") + abs( lon -  " + loc2.getLongitude() + ")*abs( lon -  " + loc2.getLongitude() + ")*" + radianLatitude + ") AS distance  " + getFromQueryForPoisListSearch() + " WHERE pois_i18n.lang ='" +
                    MRO_Utils.getLanguage() + "' AND pois.id IN (" + poisIds + ")";
        }else  {
            queryMain = "SELECT pois.id _id," + getRowToDisplay(false) + " " + getFromQueryForPoisListSearch() + " WHERE pois_i18n.lang ='" +
                    MRO_Utils.getLanguage() + "' AND pois.id IN (" + poisIds + ")";
        }

        if (!MyOptionsRequestManager.getInstance().isMoreSearch()) {

            queryMain += getDistanceLimit(loc2);
        }
        if (MyOptionsRequestManager.getInstance().getSearchAddress() != null && MyOptionsRequestManager.getInstance().getSearchAddress().getCountryISO() != null)
            queryMain += " AND pois.country = '" + MyOptionsRequestManager.getInstance().getSearchAddress().getCountryISO() + "'";

        return queryMain;
    }


    /**
     * loc2 must not be null, since its latitude is read before any branch. The count form has no
     * id filter and no distance column; the list form carries distance for sorting. Outside
     * broadened search the distance limit is appended.
     */
    public String getQueryWithLocation(Location loc2, boolean count) {

        double degreeLatitude = Math.cos(Math.toRadians(loc2.getLatitude()));
        double radianLatitude = Math.pow(degreeLatitude, 2);

        String queryMain;

        if (count) {
            String customQuery = "SELECT COUNT(*) " + getFromQueryForCustomSearch();

            queryMain = customQuery + "  WHERE pois_i18n.lang ='" + MRO_Utils.getLanguage() + "'";

        } else {
            String sqlQuery1 = "SELECT pois.id _id," + getRowToDisplay(count);

            queryMain = sqlQuery1 + ", (abs(lat - " + loc2.getLatitude() + ")* abs(lat - " + loc2.getLatitude() + ") + abs( lon -  " + loc2.getLongitude() + ")*abs( lon -  " + loc2.getLongitude() + ")*" + radianLatitude + ") AS distance " + getFromQueryForPoisListSearch() + "  WHERE pois_i18n.lang ='" +
                    MRO_Utils.getLanguage() + "'";
        }
        if (!MyOptionsRequestManager.getInstance().isMoreSearch()) {
            queryMain += getDistanceLimit(loc2);
        }

        return queryMain;
    }


    /**
     * With a location, results are narrowed to its place id unless its type number is 1, and to
     * its country code; this choice also sets the request manager's country-search flag. Without
     * one, only the language filter applies, and the distance column comes from the user's
     * position when known. With addIds a %1s placeholder is left for String.format, where width 1
     * is only a minimum, so a list like 3,7 goes in unchanged.
     */
    public String getPoisFromCustomSearchAroundLocation(AddressLocation location, boolean count, boolean addIds) {

        String queryMain;

        if (location != null) {


            double degreeLatitude = Math.cos(Math.toRadians(location.getLatitude()));
            double radianLatitude = Math.pow(degreeLatitude, 2);

            String query;
            if (count) {
                query = "SELECT count(*) ";
            } else {
                query = "SELECT pois.id _id," + getRowToDisplay(count) + ", (abs(lat - " + location.getLatitude() + ")* abs(lat - " + location.getLatitude() + ") + abs( lon -  " + location.getLongitude() + ")*abs( lon -  " + location.getLongitude() + ")*" + radianLatitude + ") AS distance ";
            }

            query += ((count) ? getFromQueryForCustomSearch() : getFromQueryForPoisListSearch());

            queryMain = query + " WHERE pois_i18n.lang ='" + MRO_Utils.getLanguage() + "' ";

            String ref_WHERE_Query = "";
            // Both tests use the location id, so with id X the filter reads ref_lieu = 'X' OR
            // ref_city = 'X'.
            if (location.getLocationType() != null && location.getLocationType().getType() != 1) {
                if (location.getLocationId() != null && location.getLocationId().length() > 0) {
                    ref_WHERE_Query = " ref_lieu = '" + location.getLocationId() + "'";
                }
                if (location.getLocationId() != null && location.getLocationId().length() > 0) {
                    if (!ref_WHERE_Query.equals(""))
                        ref_WHERE_Query += " OR ";

                    ref_WHERE_Query += " ref_city = '" + location.getLocationId() + "'";
                }
                MyOptionsRequestManager.getInstance().setCountrySearch(false);
            } else MyOptionsRequestManager.getInstance().setCountrySearch(true);


            if (!ref_WHERE_Query.equals("")) {
                queryMain += "AND (" + ref_WHERE_Query + " ) ";
            }
            // A null code and the text "null" both skip the country filter.
            if (location.getCountryISO() != null && !location.getCountryISO().equals("null"))
                queryMain += " AND country='" + location.getCountryISO() + "'";


            if (addIds) queryMain += " AND pois.id in (%1s)";
        } else {
            String query;
            if (count) {
                query = "SELECT COUNT(*) " + getFromQueryForCustomSearch();
                queryMain = query + " WHERE pois_i18n.lang ='" + MRO_Utils.getLanguage() + "' ";
                if (addIds) queryMain += " AND pois.id in (%1s)";
            } else {
                query = "SELECT pois.id _id," + getRowToDisplay(count);
                if (MyOptionsRequestManager.getInstance().getMyPosition() != null) {
                    double degreeLatitude = Math.cos(Math.toRadians(MyOptionsRequestManager.getInstance().getMyPosition().getLatitude()));
                    double radianLatitude = Math.pow(degreeLatitude, 2);

                    query = "SELECT pois.id _id," + getRowToDisplay(count) + ", (abs(lat - " + MyOptionsRequestManager.getInstance().getMyPosition().getLatitude() + ")* abs(lat - " + MyOptionsRequestManager.getInstance().getMyPosition().getLatitude() + ") + abs( lon -  " + MyOptionsRequestManager.getInstance().getMyPosition().getLongitude() + ")*abs( lon -  " + MyOptionsRequestManager.getInstance().getMyPosition().getLongitude() + ")*" + radianLatitude + ") AS distance ";
                }
                queryMain = query + getFromQueryForPoisListSearch();
                queryMain += " WHERE pois_i18n.lang ='" + MRO_Utils.getLanguage() + "' ";
                if (addIds) queryMain += " AND pois.id in (%1s)";
            }
        }


        return queryMain;
    }

    /**
     * Full-text place search with the term bound as a parameter, so no quote escaping is needed.
     * The cursor keeps the connection borrowed; if the query throws, the borrow is released and
     * null returned.
     */
    public Cursor getCountFromSecondChanceSearch(final String searchStr) {
        try {
            String query2ndChance = " select * from ZVILLE where Z_PK in (select id from ZVILLE_FTS3  where search match ?)";
            return getInstance().open().rawQuery(query2ndChance, new String[]{String.valueOf(searchStr)});
        } catch (Exception e) {
            getInstance().closeDataBase();
        }

        return null;
    }


    /**
     * Template with %s, where the caller inserts a comma-separated id list through String.format;
     * no query is run.
     */
    public String getMainQueryForPoisListSearch() {
        String sql = "SELECT pois.id _id," + getRowToDisplay(false) + getFromQueryForPoisListSearch() + " WHERE pois_i18n.lang ='" + MRO_Utils.getLanguage() + "' AND pois.id in (%s)";
        return sql;
    }

   /**
    * fromPoiId matches on pois.id; otherwise the id is looked up in pois_local.poi_id, the value
    * insertPoiInfoToLocaleTable stores. The cursor comes back with the connection borrowed; a
    * closed database releases the borrow and gives null.
    */
   public Cursor getPoiWithId(String poiId,boolean fromPoiId){

       String sql;
      if (fromPoiId) {
          sql = "SELECT pois.id _id,* "+getFromQueryForPoisListSearch()+" WHERE pois_i18n.lang ='" +MRO_Utils.getLanguage() + "' AND pois.id =?";
      }else{
          sql = "SELECT pois.id _id,* "+getFromQueryForPoisListSearch()+" WHERE pois_i18n.lang ='" +MRO_Utils.getLanguage() + "' AND pois_local.poi_id =?";
      }

        SQLiteDatabase database = getInstance().open();
        Cursor cursor;
        if (database.isOpen()) {

            cursor = database.rawQuery(sql, new String[]{String.valueOf(poiId)});


        }else{
            getInstance().closeDataBase();
            return null;
        }
        return cursor;
    }

    /**
     * Media are read ordered by type, representative first, then display_order, and the first
     * representative item is then moved to the front of the whole list.
     */
    public ArrayList<MRMedia> getPoiImagesWithId(String poiId){
        MRMedia media;

        String sql = "SELECT * FROM pois_medias_local WHERE pois_medias_local.id_resgr=? ORDER BY type,"+"media_representative DESC,display_order";

        SQLiteDatabase database = getInstance().open();
        ArrayList<MRMedia> medias = new ArrayList<MRMedia>();
        if (database.isOpen()) {

            Cursor cursor;

            cursor = database.rawQuery(sql, new String[]{String.valueOf(poiId)});

            if (cursor.moveToFirst()) {

                do {
                    media = new MRMedia();
                    media.setUrlXLarge(cursor.getString(cursor
                            .getColumnIndex("url")));
                    media.setMediaRepresentative(cursor.getInt(cursor
                            .getColumnIndex("media_representative")));
                    media.setCopyright(cursor.getString(cursor.getColumnIndex("sv")));
                    medias.add(media);

                } while (cursor.moveToNext());
            }

            cursor.close();

        }

        getInstance().closeDataBase();

//        Add representative(1) media first
        int representativeIndex = findRepresentativeUrl(medias);
        // findRepresentativeUrl returns medias.size() when no item is representative, which this
        // check skips. For [a, b(representative), c] the index is 1 and the result is [b, a, c].
        if (medias.size()>0&&representativeIndex<medias.size()){
            MRMedia mediaTemp = medias.get(representativeIndex);
            medias.remove(representativeIndex);
            medias.add(0,mediaTemp);
        }

        return medias;
    }

    /**
     * Index of the first media whose representative flag is 1, or the list size when there is
     * none; an empty list gives 0.
     */
    private int findRepresentativeUrl(List<MRMedia> medias){
        int result = 0;

        for(MRMedia m : medias){
            if (m.getMediaRepresentative()==1)
                return result;
            result++;
        }
        return result;
    }

    /**
     * Maps the shared sort choice to an ORDER BY clause with a leading space. A null or
     * unrecognised choice, or distance sorting without a known position, gives an empty string.
     * Rating and relevancy sort on pois_local columns, so they need the FROM of
     * getFromQueryForPoisListSearch.
     */
    public String getOrderByParams() {
        String sql = "";
        String sortOrderTemp = MyOptionsRequestManager.getInstance().getOrderMethod();

        if (sortOrderTemp != null) {
            if (sortOrderTemp.equals(SortType.DISTANCE.getValue())) {
                // ORDER BY distance needs the distance column, which the builders add only when
                // they have a reference location.
                if (MyOptionsRequestManager.getInstance().getMyPosition() != null)
                    sql = " ORDER BY distance";
            } else if (sortOrderTemp.equals(SortType.PRICE_MIN.getValue())) {
                sql = " ORDER BY price_classification";
            } else if (sortOrderTemp.equals(SortType.AVG_RATING.getValue())) {
                sql = " ORDER BY average_int desc,reviews desc";
            } else if (sortOrderTemp.equals(SortType.RELEVANCY.getValue())) {
                if (MyOptionsRequestManager.getInstance().getMyPosition() != null)
                    sql = " ORDER BY michelin_stars desc, bib_gourmand desc,rating desc ,has_pictures desc,average_int desc,reviews desc";
                else
                    sql = " ORDER BY michelin_stars desc, bib_gourmand desc, rating desc ,has_pictures desc,average_int desc,reviews desc";
            }
        }
        return sql;
    }

    /**
     * Returns an AND clause bounding the distance expression, to be appended after an existing
     * WHERE. It is empty in strict mode, for a null location, and when a restaurant-or-chief text
     * is set. Otherwise the bound is a configured value times 0.002: the broadened limit in
     * more-search, the standard limit when the distinctions give a query longer than one
     * character, and the restricted limit in every other case.
     */
    public String getDistanceLimit(Location location) {

        String distance_terme = "";

        if (!MyOptionsRequestManager.getInstance().isStrictOrNot() && location != null) {

            double degreeLatitude = Math.cos(Math.toRadians(location.getLatitude()));
            double radianLatitude = Math.pow(degreeLatitude, 2);

            if (MyOptionsRequestManager.getInstance().getRestaurantOrChief() != null &&
                    !MyOptionsRequestManager.getInstance().getRestaurantOrChief().equals(
                            "")) {

            } else if (MyOptionsRequestManager.getInstance().isMoreSearch()) {
                distance_terme = " AND " + "(abs(lat - " + location.getLatitude() + ")* abs(lat - " + location.getLatitude() + ") + abs( lon -  " + location.getLongitude() + ")*abs( lon -  " + location.getLongitude() + ")*" + radianLatitude + ") <= " + (MRO_Config.getMaxDistanceLimitForBrodenSearch() * 0.002f);
            } else if (MyOptionsRequestManager.getInstance().getDistinctions()!=null  &&
                    MyOptionsRequestManager.getInstance().getDistinctionsQuery(  MyOptionsRequestManager.getInstance().getDistinctions()).length() > 1) {
                distance_terme = " AND " + "(abs(lat - " + location.getLatitude() + ")* abs(lat - " + location.getLatitude() + ") + abs( lon -  " + location.getLongitude() + ")*abs( lon -  " + location.getLongitude() + ")*" + radianLatitude + ") <= " + (MRO_Config.getMaxDistanceLimitSearch() * 0.002f);
            } else {
                distance_terme = " AND " + "(abs(lat - " + location.getLatitude() + ")* abs(lat - " + location.getLatitude() + ") + abs( lon -  " + location.getLongitude() + ")*abs( lon -  " + location.getLongitude() + ")*" + radianLatitude + ") <= " + (MRO_Config.getMaxDistanceRestrictedLimitSearch() * 0.002f);
            }
        }

        return distance_terme;

    }

    /**
     * Turns the POI's criterion rows into CriterionsVO codes 0 to 7, one per known name, with true
     * only for the value "1"; rows with any other name are skipped.
     */
    public List<CriterionsVO> getPoisInfosFromCriterionsWithId(String poiId) {

        String query = "SELECT * FROM criterions WHERE id =?";
        SQLiteDatabase database = getInstance().open();
        List<CriterionsVO> criterionsVOList = new ArrayList<CriterionsVO>();
        if (database.isOpen()) {
            Cursor cursor = database.rawQuery(query, new String[]{String.valueOf(poiId)});
            if (cursor.moveToFirst()) {
                do {
                    if (!cursor.isNull(cursor.getColumnIndex("name")) && cursor.getString(cursor.getColumnIndex("name")).equals("new_rating")) {
                        criterionsVOList.add(new CriterionsVO(0, cursor.getString(cursor.getColumnIndex("value")).equals("1")));
                    } else if (!cursor.isNull(cursor.getColumnIndex("name")) && cursor.getString(cursor.getColumnIndex("name")).equals("new_selection")) {
                        criterionsVOList.add(new CriterionsVO(1, cursor.getString(cursor.getColumnIndex("value")).equals("1")));
                    } else if (!cursor.isNull(cursor.getColumnIndex("name")) && cursor.getString(cursor.getColumnIndex("name")).equals("interesting_wine_list")) {
                        criterionsVOList.add(new CriterionsVO(2, cursor.getString(cursor.getColumnIndex("value")).equals("1")));
                    } else if (!cursor.isNull(cursor.getColumnIndex("name")) && cursor.getString(cursor.getColumnIndex("name")).equals("credit_card")) {
                        criterionsVOList.add(new CriterionsVO(3, cursor.getString(cursor.getColumnIndex("value")).equals("1")));
                    } else if (!cursor.isNull(cursor.getColumnIndex("name")) && cursor.getString(cursor.getColumnIndex("name")).equals("cash_only")) {
                        criterionsVOList.add(new CriterionsVO(4, cursor.getString(cursor.getColumnIndex("value")).equals("1")));
                    } else if (!cursor.isNull(cursor.getColumnIndex("name")) && cursor.getString(cursor.getColumnIndex("name")).equals("eat_late")) {
                        criterionsVOList.add(new CriterionsVO(5, cursor.getString(cursor.getColumnIndex("value")).equals("1")));
                    } else if (!cursor.isNull(cursor.getColumnIndex("name")) && cursor.getString(cursor.getColumnIndex("name")).equals("sustainable_gastronomy")) {
                        criterionsVOList.add(new CriterionsVO(6, cursor.getString(cursor.getColumnIndex("value")).equals("1")));
                    } else if (!cursor.isNull(cursor.getColumnIndex("name")) && cursor.getString(cursor.getColumnIndex("name")).equals("passion_dessert")) {
                        criterionsVOList.add(new CriterionsVO(7, cursor.getString(cursor.getColumnIndex("value")).equals("1")));
                    }
                }

                while (cursor.moveToNext());
            }

            cursor.close();

        }
        getInstance().closeDataBase();
        return criterionsVOList;
    }

    /**
     * Same pattern for the fields table in the current language, with codes 0 to 6 and the value
     * text kept as is.
     */
    public List<FieldsVO> getPoisInfosFromFieldsWithId(String poiId) {

        String query = "SELECT * FROM fields WHERE fields.lang='" + MRO_Utils.getLanguage() + "' AND id =?";

        SQLiteDatabase database = getInstance().open();
        List<FieldsVO> fieldsVOList = new ArrayList<FieldsVO>();

        if (database.isOpen()) {

            Cursor cursor = database.rawQuery(query, new String[]{String.valueOf(poiId)});

            if (cursor.moveToFirst()) {

                do {
                    if (!cursor.isNull(cursor.getColumnIndex("col_key")) && cursor.getString(cursor.getColumnIndex("col_key")).equals("credit_cards")) {
                        fieldsVOList.add(new FieldsVO(0, cursor.getString(cursor.getColumnIndex("value"))));
                    } else if (!cursor.isNull(cursor.getColumnIndex("col_key")) && cursor.getString(cursor.getColumnIndex("col_key")).equals("specialite")) {
                        fieldsVOList.add(new FieldsVO(1, cursor.getString(cursor.getColumnIndex("value"))));
                    } else if (!cursor.isNull(cursor.getColumnIndex("col_key")) && cursor.getString(cursor.getColumnIndex("col_key")).equals("opening_times")) {
                        fieldsVOList.add(new FieldsVO(2, cursor.getString(cursor.getColumnIndex("value"))));
                    } else if (!cursor.isNull(cursor.getColumnIndex("col_key")) && cursor.getString(cursor.getColumnIndex("col_key")).equals("platine")) {
                        fieldsVOList.add(new FieldsVO(3, cursor.getString(cursor.getColumnIndex("value"))));
                    } else if (!cursor.isNull(cursor.getColumnIndex("col_key")) && cursor.getString(cursor.getColumnIndex("col_key")).equals("facilities")) {
                        fieldsVOList.add(new FieldsVO(4, cursor.getString(cursor.getColumnIndex("value"))));
                    } else if (!cursor.isNull(cursor.getColumnIndex("col_key")) && cursor.getString(cursor.getColumnIndex("col_key")).equals("meal_price")) {
                        fieldsVOList.add(new FieldsVO(5, cursor.getString(cursor.getColumnIndex("value"))));
                    } else if (!cursor.isNull(cursor.getColumnIndex("col_key")) && cursor.getString(cursor.getColumnIndex("col_key")).equals("sustainable_gastronomy_description")) {
                        fieldsVOList.add(new FieldsVO(6, cursor.getString(cursor.getColumnIndex("value"))));
                    }
                }

                while (cursor.moveToNext());
            }

            cursor.close();
        }

        getInstance().closeDataBase();

        return fieldsVOList;
    }


    /**
     * An icon id shorter than three characters gets one leading zero: 42 becomes 042, 7 becomes
     * 07. Returns the label for that icon in the current language, or an empty string when there
     * is no row, the label is NULL or the query fails; every path releases the borrow.
     */
    public String getIconTextWithIconId(String iconId) {
        String iconText = "";
        if (iconId.length() < 3) iconId = "0" + iconId;
        String query = "SELECT label FROM facilities WHERE icon=? AND langue ='" + MRO_Utils.getLanguage() + "'";


        SQLiteDatabase database = getInstance().open();
        try {
            Cursor cursor = database.rawQuery(query, new String[]{iconId});
            if (cursor.getCount() > 0) {
                cursor.moveToFirst();
                if (!cursor.isNull(cursor.getColumnIndex("label"))) {
                    iconText = cursor.getString(cursor.getColumnIndex("label"));

                    cursor.close();

                    getInstance().closeDataBase();

                    return iconText;
                } else {
                    cursor.close();
                    getInstance().closeDataBase();

                    return iconText;
                }

            } else {
                cursor.close();
                getInstance().closeDataBase();

                return iconText;
            }
        }catch (SQLiteException e){
            getInstance().closeDataBase();

            return iconText;
        }
    }

    /**
     * Every query selects all columns; the count argument does not change the result.
     */
    private String getRowToDisplay(boolean count) {
        return "*";
    }

    /**
     * Used by COUNT queries, which need no pois_local columns.
     */
    public String getFromQueryForCustomSearch() {
        return " FROM pois LEFT JOIN pois_i18n ON pois.id = pois_i18n.id";
    }

    /**
     * Adds pois_local so list rows carry thumbnails, ratings and review counts for display and for
     * rating and relevancy sorting. LEFT JOIN keeps POIs that have no local row.
     */
    public String getFromQueryForPoisListSearch() {
        String sql = " FROM pois LEFT JOIN pois_i18n ON pois.id = pois_i18n.id LEFT JOIN pois_local ON pois.id=pois_local.id_resgr ";

        return sql;
    }

    /**
     * Distinct districts for a place id, sorted; null on SQLiteException.
     */
    public List<String> getDistrictWithRefLieu(String refLieuId){
        List<String> districts = new LinkedList<String>();

        String query = "select DISTINCT district from pois where ref_lieu =? order by district";
        SQLiteDatabase database = getInstance().open();
        if (database.isOpen()) {

            Cursor cursor = database.rawQuery(query, new String[]{String.valueOf(refLieuId)});

            try {
                if (!cursor.isClosed() && cursor.moveToFirst()) {



                    do{
                        districts.add(cursor.getString(cursor.getColumnIndex("district")));
                    }while(cursor.moveToNext());
                }
            }catch (SQLiteException e){
                getInstance().closeDataBase();
                districts = null;
                return districts;
            }
            cursor.close();

        }

        getInstance().closeDataBase();

        return districts;
    }


    /**
     * Builds a list query for POIs in the given districts in the current language, with a distance
     * column when the user's position is known. A null or empty list adds no district filter, and
     * withQuery then has no effect. Outside broadened search with a known position, the distance
     * limit is appended.
     */
    public String getPoisFromDistricts(List<String> districts, boolean withQuery) {

        StringBuilder query = new StringBuilder("");
        double degreeLatitude;
        double radianLatitude;

        if (MyOptionsRequestManager.getInstance().getMyPosition() != null) {

            degreeLatitude = Math.cos(Math.toRadians(MyOptionsRequestManager.getInstance().getMyPosition().getLatitude()));
            radianLatitude = Math.pow(degreeLatitude, 2);

            String sql = "SELECT pois.id _id," + getRowToDisplay(false);

            query.append(sql);
            query.append(", (abs(lat - " + MyOptionsRequestManager.getInstance().getMyPosition().getLatitude() + ")* abs(lat - " + MyOptionsRequestManager.getInstance().getMyPosition().getLatitude() + ") + abs( lon -  " + MyOptionsRequestManager.getInstance().getMyPosition().getLongitude() + ")*abs( lon -  " + MyOptionsRequestManager.getInstance().getMyPosition().getLongitude() + ")*" + radianLatitude + ") AS distance ");

        }else{
            query.append("SELECT pois.id _id," + getRowToDisplay(false)+" ");
        }

        query.append(getFromQueryForPoisListSearch());
        query.append(" WHERE pois_i18n.lang ='" + MRO_Utils.getLanguage()+"' ");

        StringBuilder districtsTemp= new StringBuilder();
        if (districts!=null) {
            // The list is copied so remove(0) leaves the caller's list intact, and quotes in names
            // are doubled: A and B'C give AND pois.district in ('A', 'B''C').
            List<String> list = new ArrayList<String>(districts);
            if (districts.size()>0) {
                districtsTemp.append(list.remove(0).replace("'", "''"));
                Iterator<String> it = list.iterator();
                while (it.hasNext()) {
                    String str = it.next();
                    districtsTemp.append("', '");
                    districtsTemp.append(str.replace("'", "''"));
                }

                String stranaDzielnice = " AND pois.district in ('" + districtsTemp.append("'").toString() + ")";
                query.append(stranaDzielnice);


                if (withQuery) {
                    // The id filter is added only when the request manager holds a non-empty
                    // search id list.
                    if (MyOptionsRequestManager.getInstance().getSearchQueryParams().length()>0) {
                        query.append(" AND pois.id in (");
                        query.append(MyOptionsRequestManager.getInstance().getSearchQueryParams());
                        query.append(")");
                    }
                }
            }
        }

        if (!MyOptionsRequestManager.getInstance().isMoreSearch() && (MyOptionsRequestManager.getInstance().getMyPosition() != null)) {
            String distance_terme =getDistanceLimit(MyOptionsRequestManager.getInstance().getMyPosition());
            query.append(distance_terme);
        }

        return query.toString();
    }

    public void insertAddressToHistoryTable(Long date, String address_name, Double lat, Double lng, int type, String reflexid, String cp, String ville, String pays) {
    }

    public interface DatabaseCreateListener {
        void ondatabaseFinishOpening();
    }
}

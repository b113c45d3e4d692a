/*
 * Works on the database that MySQLiteHelper opens, creating only the tables and columns each query
 * touches before calling the helper's query methods. The helper is the singleton, so tables
 * created through its open() are the ones its later calls read. The tests also check that
 * closeDataBase leaves a handle from open() closed, both before the queries and after them.
 */
package com.telsavel.restaurants.sql;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.content.Context;
import android.database.Cursor;
import android.location.Location;

import com.telsavel.restaurants.sql.model.PricesVO;

import net.sqlcipher.database.SQLiteDatabase;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

/** The offline search's SQL on the guide database. */
@RunWith(RobolectricTestRunner.class)
public class MySQLiteHelperTest {

    private Context context;
    private MySQLiteHelper helper;

    @Before
    public void setUp() {
        context = RuntimeEnvironment.getApplication();
        // The same singleton the queries use, so tables created through its open() are visible to
        // them.
        helper = MySQLiteHelper.getInstance();
    }

    private static Location at(double lat, double lon) {
        Location location = new Location("test");
        location.setLatitude(lat);
        location.setLongitude(lon);
        return location;
    }

    @Test
    public void onMyWayCountKeepsTheBoxAroundTheUserWhenTheMidpointIsSouth() {
        // The tables are created directly and the database is closed again, so the counting call
        // below opens it on its own.
        SQLiteDatabase db = helper.open();
        db.execSQL("CREATE TABLE pois (id INTEGER, lat REAL, lon REAL)");
        db.execSQL("CREATE TABLE pois_i18n (id INTEGER, lang TEXT)");
        // POI 1 is at the user's position, and POI 2 lies 1.46 degrees further south on the same
        // longitude.
        db.execSQL("INSERT INTO pois VALUES (1, 45.46, 9.19), (2, 44.0, 9.19)");
        // Each POI gets an i18n row in the default locale's language.
        db.execSQL("INSERT INTO pois_i18n VALUES (1, ?), (2, ?)", new Object[]{
                java.util.Locale.getDefault().getLanguage(), java.util.Locale.getDefault().getLanguage()});
        helper.closeDataBase();

        // The user in Milan, the midpoint of the way further north and south alike.
        for (double midLat : new double[]{46.0, 45.0}) {
            // For both midpoints the count must be 1: POI 1 at the user is inside and POI 2 at
            // 44.0 is outside. A midpoint south of the user therefore must not move the box away
            // from the user.
            String query = helper.getCustomSearchQueryWithTwoLocations(at(45.46, 9.19), at(midLat, 9.3), 0.5, "1,2", true);
            assertEquals(1, helper.getCountAllPoisFromCustomSearch(query));
        }
    }

    @Test
    public void pricesHaveOneLabelEachAndLeaveTheDatabaseClosed() {
        SQLiteDatabase db = helper.open();
        db.execSQL("CREATE TABLE prices (currency TEXT, min INTEGER, max INTEGER, min_eur INTEGER, max_eur INTEGER, price_classification INTEGER)");
        // Both rows leave price_classification NULL; one has equal min and max, the other a 30 to
        // 60 range.
        db.execSQL("INSERT INTO prices VALUES ('EUR', 30, 30, 30, 30, NULL), ('EUR', 30, 60, 30, 60, NULL)");
        helper.closeDataBase();
        assertFalse(db.isOpen());

        List<PricesVO> prices = helper.getAllPricesFromDB(context);
        // Equal bounds give a single amount, and different bounds give a range joined by " - ",
        // each with the € sign.
        assertEquals("30 €", prices.get(0).getName());
        assertEquals("30 € - 60 €", prices.get(1).getName());

        // Any single-count query works with this method; the two price rows give 2.
        assertEquals(2, helper.getCountAllPoisFromCustomSearch("SELECT COUNT(*) FROM prices"));
        helper.getSaleEventsFromDatabase();
        // After the count and the sale-event read, a fresh open followed by closeDataBase must
        // again leave that new handle closed.
        SQLiteDatabase again = helper.open();
        helper.closeDataBase();
        assertFalse(again.isOpen());
    }
}

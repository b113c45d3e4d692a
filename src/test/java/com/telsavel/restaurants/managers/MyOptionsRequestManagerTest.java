/*
 * Checks two things MyOptionsRequestManager derives from filter lists. The first is the price
 * WHERE fragment, which is run against a throwaway SQLite table so the test judges the rows it
 * selects rather than the SQL text. The second is the distinction summary string and the bib and
 * plate flags, which come from the list given to setDistinctions and are read again by refresh.
 * Both tests go through the shared instance from getInstance, which the test application clears
 * before each start.
 */
package com.telsavel.restaurants.managers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.telsavel.restaurants.sql.model.CustomSearchFilterVO;
import com.telsavel.restaurants.sql.model.PricesVO;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** The advanced search's SQL and statistics built from the chosen filters. */
@RunWith(RobolectricTestRunner.class)
public class MyOptionsRequestManagerTest {

    @Test
    public void twoPriceClassesSelectTheRestaurantsOfBoth() {
        // A null path gives an in-memory database, so the table exists only for this test and is
        // gone at close.
        SQLiteDatabase db = SQLiteDatabase.create(null);
        // Only the column the price filter reads is needed, plus an id to tell which rows matched.
        db.execSQL("CREATE TABLE pois (id INTEGER, price_classification INTEGER)");
        db.execSQL("INSERT INTO pois VALUES (1, 1), (2, 2), (3, 3)");
        // The last PricesVO argument matches the table's price_classification values 1, 2 and 3.
        // The last filter argument differs only for €€, and the expected [1, 3] shows that class 2
        // is left out and that classes 1 and 3 are taken as alternatives, not both required at
        // once.
        List<CustomSearchFilterVO> prices = Arrays.asList(
                new CustomSearchFilterVO("€", new PricesVO("€", 0, 0, 1), 0, true),
                new CustomSearchFilterVO("€€", new PricesVO("€€", 0, 0, 2), 0, false),
                new CustomSearchFilterVO("€€€", new PricesVO("€€€", 0, 0, 3), 0, true));

        String where = MyOptionsRequestManager.getInstance().getPricesQuery(prices);
        // The fragment is appended after WHERE, so it must be a complete boolean expression on its
        // own; ORDER BY id makes the list comparison independent of row order.
        Cursor cursor = db.rawQuery("SELECT id FROM pois WHERE " + where + " ORDER BY id", null);
        List<Integer> ids = new ArrayList<Integer>();
        while (cursor.moveToNext()) {
            ids.add(cursor.getInt(0));
        }
        cursor.close();
        db.close();

        assertEquals(Arrays.asList(1, 3), ids);
    }

    @Test
    public void distinctionStatisticsNameBibGourmandAndPlateAndADeselectedOneIsDropped() {
        ArrayList<CustomSearchFilterVO> distinctions = new ArrayList<CustomSearchFilterVO>();
        String[] tags = {"restaurants_type_1star", "restaurants_type_2stars", "restaurants_type_3stars",
                "restaurants_type_bib_fond_of_food", "restaurants_type_plate"};
        // Ids 1 to 5 follow the tag order, and id >= 3 selects the three-star, bib_fond_of_food
        // and plate entries while leaving the one- and two-star entries unselected.
        for (int id = 1; id <= 5; id++) {
            distinctions.add(new CustomSearchFilterVO(tags[id - 1], 0, tags[id - 1], id, id >= 3));
        }
        MyOptionsRequestManager.getInstance().setDistinctions(distinctions);

        // Only selected entries appear, joined by semicolons: the three-star tag is rendered as 3
        // and the bib tag as bib_gourmand.
        assertEquals("3;bib_gourmand;plate",
                MyOptionsRequestManager.getInstance().getDistinctionsInfosForFilterForStats());

        // Taken as filters, then the Bib Gourmand deselected.
        MyOptionsRequestManager.getInstance().refresh(RuntimeEnvironment.getApplication(), "", 0);
        // After refresh reads the distinctions, the selected bib entry (id 4) sets the flag.
        assertTrue(MyOptionsRequestManager.getInstance().isBibGourmand());
        // Index 3 is the bib entry. The change is made on the test's own list after
        // setDistinctions, and the next assertion relies on refresh seeing it.
        distinctions.get(3).setSelected(false);
        MyOptionsRequestManager.getInstance().refresh(RuntimeEnvironment.getApplication(), "", 0);
        assertFalse(MyOptionsRequestManager.getInstance().isBibGourmand());
        // Plate is still selected, so deselecting one distinction leaves the other flags as they
        // were.
        assertTrue(MyOptionsRequestManager.getInstance().isPlate());
    }
}

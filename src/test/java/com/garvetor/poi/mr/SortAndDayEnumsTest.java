package com.garvetor.poi.mr;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.garvetor.poi.mr.business.SortModel;
import com.garvetor.poi.mr.enums.SortOrder;
import com.garvetor.poi.mr.enums.SortType;
import com.garvetor.poi.mr.xml.enums.EnumDaysOpenings;

import org.junit.Test;

/**
 * The tokens the search options store and the POI service reads back: sort order and opening days.
 */
public class SortAndDayEnumsTest {

    @Test
    public void sortOrderFromItsStoredValue() {
        // the options store SortOrder.getValue(); the online search reads it back
        SortOrder order = SortOrder.getFromString(SortOrder.ASC.getValue());
        assertEquals(SortOrder.ASC, order);
        assertEquals("distance:asc", new SortModel(SortType.DISTANCE, order).toString());
        assertEquals("relevancyLvl5:desc", new SortModel().toString());
        assertNull(SortOrder.getFromString(null));
        assertNull(SortOrder.getFromString("up"));
    }

    @Test
    public void daysFromTheXmlAttribute() {
        assertEquals(EnumDaysOpenings.SUNDAY, EnumDaysOpenings.getFromString("sun"));
        // the day after is (day value + 1) % 7: Sunday is followed by Monday
        assertEquals(EnumDaysOpenings.MONDAY.getDayValue(), (EnumDaysOpenings.SUNDAY.getDayValue() + 1) % 7);
        assertEquals(EnumDaysOpenings.TUESDAY.getDayValue(), (EnumDaysOpenings.MONDAY.getDayValue() + 1) % 7);
        assertNull(EnumDaysOpenings.getFromString("Sunday"));
    }
}

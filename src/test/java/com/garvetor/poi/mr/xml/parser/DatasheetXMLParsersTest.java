/*
 * Feeds hand-written XML to each datasheet parser and checks the objects it builds, field by
 * field. Each test also covers how that parser treats null, empty, malformed or unknown input,
 * which differs between parsers: some return null, some an empty list, some drop the entry. The
 * samples keep line feeds and indentation between elements, so whitespace text nodes are present
 * in the parsed input.
 */
package com.garvetor.poi.mr.xml.parser;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.garvetor.poi.mr.xml.business.Access;
import com.garvetor.poi.mr.xml.business.Attachment;
import com.garvetor.poi.mr.xml.business.BillDiscountVoucher;
import com.garvetor.poi.mr.xml.business.Closure;
import com.garvetor.poi.mr.xml.business.Constraint;
import com.garvetor.poi.mr.xml.business.DiscountVoucher;
import com.garvetor.poi.mr.xml.business.GM21MenuItem;
import com.garvetor.poi.mr.xml.business.OpeningDetail;
import com.garvetor.poi.mr.xml.business.Prices;
import com.garvetor.poi.mr.xml.business.SpecialMenuVoucher;
import com.garvetor.poi.mr.xml.business.TreatVoucher;
import com.garvetor.poi.mr.xml.business.Voucher;
import com.garvetor.poi.mr.xml.enums.ConstraintType;
import com.garvetor.poi.mr.xml.enums.DiscountType;
import com.garvetor.poi.mr.xml.enums.EnumDaysOpenings;
import com.garvetor.poi.mr.xml.enums.ExclusionType;
import com.garvetor.poi.mr.xml.enums.InclusionType;
import com.garvetor.poi.mr.xml.enums.PackType;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.text.SimpleDateFormat;
import java.util.List;
import java.util.Map;

/**
 * The rules of the datasheet XML fields (vouchers, access, closures, openings, prices, menus, pack),
 * on pretty-printed XML as a server may send it.
 */
@RunWith(RobolectricTestRunner.class)
public class DatasheetXMLParsersTest {

    @Test
    public void vouchersGetTheirKindDiscountAndConditions() throws Exception {
        // Three vouchers: a full discount voucher, a treat voucher with an upper-case kind and an
        // unreadable end date, and one with an unknown kind.
        String xml = "<vouchers>\n"
                + "  <voucher id=\"v1\" provider=\"PRO\" type=\"bill_discount\" start=\"2026-01-01\" end=\"2026-12-31\" service=\"11111111111100\" resa=\"true\">\n"
                + "    <name>Twenty off</name>\n"
                + "    <discount type=\"percent\">20</discount>\n"
                + "    <exclusions><exclusion type=\"beverage\"><detail>Wines</detail></exclusion></exclusions>\n"
                + "    <inclusions>\n      <inclusion type=\"coffee\"/>\n    </inclusions>\n"
                + "    <constraints><constraint type=\"people\" min=\"2\" max=\"6\"><details>Tables of 2 to 6</details></constraint></constraints>\n"
                + "    <thematics><thematic>SALE1</thematic></thematics>\n"
                + "  </voucher>\n"
                + "  <voucher id=\"v2\" type=\"TREAT\" start=\"2026-02-01\" end=\"bad\"><name>Glass</name><price>25.0</price></voucher>\n"
                + "  <voucher id=\"v3\" type=\"unknown\" start=\"2026-02-01\" end=\"2026-03-01\"/>\n"
                + "</vouchers>";

        List<Voucher> vouchers = VouchersXMLParser.getVouchers(xml);

        // The voucher of unknown kind is kept in the list, not dropped.
        assertEquals(3, vouchers.size());
        // The bill_discount kind gives a BillDiscountVoucher, and the cast shows it is also a
        // DiscountVoucher.
        DiscountVoucher discount = (DiscountVoucher) vouchers.get(0);
        assertTrue(discount instanceof BillDiscountVoucher);
        assertEquals("bill_discount", discount.getType());
        assertEquals(20f, discount.getDiscountValue(), 0f);
        assertEquals(DiscountType.percent, discount.getDiscountType());
        assertEquals("Twenty off", discount.getName());
        assertTrue(discount.isResa());
        // The end comes back as a Date, so it is formatted to compare with the attribute text.
        assertEquals("2026-12-31", new SimpleDateFormat("yyyy-MM-dd").format(discount.getEnd()));
        assertEquals(ExclusionType.beverage, discount.getExclusions().get(0).getType());
        assertEquals("Wines", discount.getExclusions().get(0).getDetail());
        assertEquals(InclusionType.coffee, discount.getInclusions().get(0).getType());
        // A self-closing inclusion has no detail and gives null.
        assertNull(discount.getInclusions().get(0).getDetail());
        Constraint constraint = discount.getConstraints().get(0);
        assertEquals(ConstraintType.people, constraint.getType());
        assertEquals(2, constraint.getMin());
        assertEquals(6, constraint.getMax());
        // Constraint details come back as an array; its first entry is the text of the details
        // element.
        assertEquals("Tables of 2 to 6", constraint.getDetails()[0]);
        assertEquals("SALE1", discount.getThematics().get(0));

        // the kind is matched whatever its case; a bad date is left unset; an unknown kind is a plain voucher
        assertTrue(vouchers.get(1) instanceof TreatVoucher);
        // The price is the element's text as written, not a parsed number.
        assertEquals("25.0", vouchers.get(1).getPrice());
        assertNull(vouchers.get(1).getEnd());
        assertEquals(Voucher.class, vouchers.get(2).getClass());
        // Without a resa attribute the voucher is not bookable.
        assertTrue(!vouchers.get(2).isResa());

        // Null input gives null here, not an empty list.
        assertNull(VouchersXMLParser.getVouchers(null));
    }

    @Test
    public void liveBookingVouchersAreBookableSpecialMenusWithAttachments() throws Exception {
        // A live booking entry with type bill_discount and no resa attribute.
        String xml = "<vouchers>\n  <voucher id=\"lb1\" provider=\"LB\" type=\"bill_discount\" start=\"2026-01-01\" end=\"2026-06-30\" service=\"11\">\n"
                + "    <name>Menu of the day</name>\n    <price>30</price>\n    <description>Three courses</description>\n"
                + "    <attachments>\n      <attachment type=\"pdf\" url=\"https://host/menu.pdf\" name=\"Menu\"/>\n    </attachments>\n"
                + "  </voucher>\n</vouchers>";

        List<Voucher> vouchers = LivebookingVouchersXMLParser.getVouchers(xml);

        assertEquals(1, vouchers.size());
        Voucher voucher = vouchers.get(0);
        // Here a bill_discount entry still comes back as a SpecialMenuVoucher, and its type text
        // is kept as given.
        assertTrue(voucher instanceof SpecialMenuVoucher);
        assertEquals("bill_discount", voucher.getType());
        // Bookable even though the XML has no resa attribute.
        assertTrue(voucher.isResa());
        assertEquals("Three courses", voucher.getDescription());
        Attachment attachment = voucher.getAttachments().get(0);
        assertEquals("https://host/menu.pdf", attachment.getUrl());
        assertEquals("Menu", attachment.getName());
        // An empty string gives an empty list from this parser.
        assertEquals(0, LivebookingVouchersXMLParser.getVouchers("").size());
    }

    @Test
    public void accessKeepsEntriesWithKnownModeAndDescription() throws Exception {
        // Four entries: a mode with a space, a capitalised mode, an unlisted mode, and a car entry
        // with no description.
        String xml = "<accesses>\n"
                + "  <access mode=\"suburban train\"><description>RER B\r\nStation</description></access>\n"
                + "  <access mode=\"Bus\"><description>Line 38</description></access>\n"
                + "  <access mode=\"boat\"><description>Pier</description></access>\n"
                + "  <access mode=\"car\"/>\n"
                + "</accesses>";

        List<Access> accesses = AccessXMLParser.getAccessList(xml);

        // Only two are kept: the boat entry and the car entry with no description are dropped.
        assertEquals(2, accesses.size());
        // "suburban train" maps to the enum constant with an underscore, and "Bus" matches bus
        // despite its case.
        assertEquals(Access.EnumAccessMode.suburban_train, accesses.get(0).getAccessMode());
        // The CRLF in the description comes back as a single line feed.
        assertEquals("RER B\nStation", accesses.get(0).getDescription());
        assertEquals(Access.EnumAccessMode.bus, accesses.get(1).getAccessMode());
        // Null gives an empty list here, unlike the voucher parser.
        assertEquals(0, AccessXMLParser.getAccessList(null).size());
    }

    @Test
    public void closuresKeepTheirDates() {
        List<Closure> closures = ClosureXMLParser.getClosureList(
                "<closures>\n <closure start=\"2026-08-01\" end=\"2026-08-21\"/>\n <closure start=\"2026-12-24\"/>\n</closures>");

        assertEquals(2, closures.size());
        assertEquals("2026-08-01", closures.get(0).getStart());
        assertEquals("2026-08-21", closures.get(0).getEnd());
        // A missing end attribute gives an empty string, not null.
        assertEquals("", closures.get(1).getEnd());
    }

    @Test
    public void openingsSplitIntoLunchAndDinnerAndJoinPastMidnight() throws Exception {
        // Sunday lists dinner before lunch, so order does not decide which range is which; Monday
        // opens at midnight; Tuesday has only a morning range.
        String xml = "<openings>\n"
                + "  <opening day=\"sun\">\n    <range start=\"19:00:00\" end=\"24:00:00\"/>\n    <range start=\"12:00:00\" end=\"14:30:00\"/>\n  </opening>\n"
                + "  <opening day=\"mon\"><range start=\"00:00:00\" end=\"01:30:00\"/><range start=\"11:00:00\" end=\"23:00:00\"/></opening>\n"
                + "  <opening day=\"tue\"><range start=\"08:00:00\" end=\"10:00:00\"/></opening>\n"
                + "</openings>";

        Map<String, OpeningDetail> openings = OpeningTimesDetailsXMLParser.getOpeningsObjectList(xml);

        // The map is keyed by each day's value string.
        OpeningDetail sunday = openings.get(EnumDaysOpenings.SUNDAY.getValue());
        // Times come back as hours, "h", then minutes, without seconds.
        assertEquals("12h00", sunday.getLunchBegin());
        assertEquals("14h30", sunday.getLunchEnd());
        assertEquals("19h00", sunday.getDinerBegin());
        // Sunday's range to midnight goes on into Monday's range from midnight
        assertEquals("01h30", sunday.getDinerEnd());
        // one range over both services sets both
        OpeningDetail monday = openings.get(EnumDaysOpenings.MONDAY.getValue());
        // Monday's own midnight-to-01:30 range does not become its lunch start.
        assertEquals("11h00", monday.getLunchBegin());
        assertEquals("23h00", monday.getDinerEnd());
        // a day open outside lunch and dinner is left out
        assertEquals(2, openings.size());
    }

    @Test
    public void pricesMenusAndPack() throws Exception {
        // Each price is picked by type, aggregate and constraint: carte min, carte max, and the
        // menu min with the weekend-lunch constraint.
        Prices prices = MenuXMLParser.getMenuPrices(
                "<prices>\n <price type=\"carte\" agg=\"min\" val=\"35\"/>\n <price type=\"carte\" agg=\"max\" val=\"80\"/>\n"
                + " <price type=\"menu\" agg=\"min\" val=\"45\" constraint=\"WE Lunch\"/>\n</prices>");
        assertEquals("35", prices.getCarteMin());
        assertEquals("80", prices.getCarteMax());
        assertEquals("45", prices.getMenuWeekendLunch());

        // Two menus: a plain one with one course of two dishes, and one carrying an id attribute.
        String menus = "<menus><menu price=\"35\"><label>Lunch</label><description>Quick</description>"
                + "<appetizers><courses><course><dish extra=\"5\">Soup</dish><dish>Salad</dish></course></courses></appetizers></menu>"
                + "<menu id=\"v1\" price=\"50\"><label>Offer</label></menu></menus>";
        // With false, the menu carrying an id is left out; with true, both are returned.
        List<GM21MenuItem> own = MenuXMLParser.getMenus(menus, false);
        assertEquals(1, own.size());
        assertEquals("Lunch", own.get(0).getName());
        assertEquals("35", own.get(0).getPrice());
        // Dishes are joined by three line feeds, and a dish's extra price follows its name between
        // the marker tokens.
        assertEquals("Soup#SUPPT#5#CURRENCY#\n\n\nSalad", own.get(0).getAppetizers());
        assertEquals(2, MenuXMLParser.getMenus(menus, true).size());

        // With two pack_id items the later one, 9, wins, and items with other keys are ignored.
        assertEquals(PackType.PACK_9, PackXMLParser.getPack(
                "<items>\n <item key=\"pack_id\" value=\"2\"/>\n <item key=\"other\" value=\"1\"/>\n <item key=\"pack_id\" value=\"9\"/>\n</items>"));
        // A pack id with no matching pack type gives UNDEFINED_PACK.
        assertEquals(PackType.UNDEFINED_PACK, PackXMLParser.getPack("<items><item key=\"pack_id\" value=\"7\"/></items>"));
    }

    @Test
    public void nodesAreElementsOnlyAndBadXmlGivesNone() {
        // Only element children of the root count: b and c make 2, and the whitespace text between
        // them is skipped.
        assertEquals(2, XMLParser.getNodes("<a>\n  <b/>\n  <c> </c>\n</a>").getLength());
        // Null, empty and malformed input each give an empty node list rather than throwing.
        assertEquals(0, XMLParser.getNodes(null).getLength());
        assertEquals(0, XMLParser.getNodes("").getLength());
        assertEquals(0, XMLParser.getNodes("<a><b></a>").getLength());
    }
}

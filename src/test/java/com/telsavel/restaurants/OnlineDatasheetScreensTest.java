/*
 * Robolectric tests of the online datasheet shown inside the results screen. Before each test, a
 * geosearch deep link around Firenze is started, the results row named Enoteca Ponte Vecchio is
 * clicked, and the datasheet fragment's view is kept in a field. Tests then click its views and
 * either open the screens they start through the host or read the intents they queued. Texts are
 * checked after gathering them from whole view trees. WebView contents are checked through their
 * shadows: the last loaded URL, the last loaded data and the WebViewClient's link handling.
 */
package com.telsavel.restaurants;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.net.Uri;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.ListView;

import com.telsavel.restaurants.fragments.ListOfPoisResultsFragment;
import com.telsavel.restaurants.sql.model.Restaurant;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

/**
 * The online datasheet of a restaurant of the replacement server's answer (a link's search around
 * Firenze, then its row), and the sub-screens its own buttons open.
 */
@RunWith(RobolectricTestRunner.class)
public class OnlineDatasheetScreensTest {

    private AppHost host;
    /**
     * Holds the results activity, not a datasheet activity; the datasheet lives in one of its
     * fragments.
     */
    private Activity sheet;
    /**
     * Root view of the DATASHEETFRAGMENT, set once per test by the setup method.
     */
    private View datasheet;

    @Before
    public void openTheDatasheetOfAnOnlineRestaurant() {
        host = new AppHost(45.4642, 9.1900);
        host.start(new Intent(Intent.ACTION_VIEW, Uri.parse("com.telsavel.android.gm21://geosearch?lat=43.7696/long=11.2558")));
        // If several results screens are open, the loop keeps the last one in host.screens.
        for (Activity screen : host.screens) {
            if (screen instanceof MRO_ListOfResultsTabletActivity) {
                sheet = screen;
            }
        }
        ListView list = ((ListOfPoisResultsFragment) ((MRO_ListOfResultsTabletActivity) sheet).getSupportFragmentManager()
                .findFragmentById(R.id.list_fragment)).list;
        for (int i = 0; i < list.getCount(); i++) {
            if (list.getItemAtPosition(i) instanceof Restaurant
                    && "Enoteca Ponte Vecchio".equals(((Restaurant) list.getItemAtPosition(i)).getName())) {
                // A fresh row view is built for the matching position and passed with an id equal
                // to the position. If no row carries that name, nothing is clicked; the fragment
                // lookup below then returns null and the setup fails.
                list.performItemClick(list.getAdapter().getView(i, null, list), i, i);
            }
        }
        // Settling lets the datasheet fragment commit before it is looked up by its tag.
        host.settle();
        datasheet = ((MRO_ListOfResultsTabletActivity) sheet).getSupportFragmentManager().findFragmentByTag("DATASHEETFRAGMENT").getView();
    }

    /** Clicks a view of the datasheet and opens the screen it starts. */
    private Activity open(int id) {
        datasheet.findViewById(id).performClick();
        // The intent the click queued is started as the next screen, and that screen is returned
        // for the test to read.
        return host.start(host.nextStarted());
    }

    private static String texts(View view) {
        List<String> texts = new ArrayList<String>();
        AppHost.collectTexts(view, texts);
        return texts.toString();
    }

    private static String texts(Activity activity) {
        return texts(activity.getWindow().getDecorView());
    }

    @Test
    public void datasheetShowsTheServersRestaurant() {
        String shown = texts(datasheet);
        for (String text : new String[]{"ENOTECA PONTE VECCHIO", "Borgo San Jacopo 4 50125 Firenze", "Calice offerto",
                "Pappardelle al cinghiale", "« Vini toscani e cucina del territorio. »"}) {
            assertTrue(shown, shown.contains(text));
        }
        // A PRO datasheet shows its own photos, uncovered on a phone.
        assertEquals(2, ((ViewPager) datasheet.findViewById(R.id.pager)).getAdapter().getCount());
        assertFalse(datasheet.findViewById(R.id.sticky).isShown());
    }

    @Test
    public void aSecondDatasheetLeavesTheFirstOneItsView() {
        // A second deep link, around Roma, opens another results screen while the Firenze one
        // stays in host.screens.
        host.start(new Intent(Intent.ACTION_VIEW, Uri.parse("com.telsavel.android.gm21://geosearch?lat=41.9028/long=12.4964")));
        MRO_ListOfResultsTabletActivity roma = null;
        for (Activity screen : host.screens) {
            if (screen instanceof MRO_ListOfResultsTabletActivity) {
                roma = (MRO_ListOfResultsTabletActivity) screen;
            }
        }
        ListView list = ((ListOfPoisResultsFragment) roma.getSupportFragmentManager().findFragmentById(R.id.list_fragment)).list;
        // Row 0 is clicked without checking its type; the Roma answer's first row is expected to
        // be La Pergola Nuova.
        list.performItemClick(list.getAdapter().getView(0, null, list), 0, 0);
        host.settle();
        assertTrue(texts(roma).contains("LA PERGOLA NUOVA"));
        // The Firenze datasheet still shows its own address after Roma's opens.
        assertTrue(texts(datasheet).contains("Borgo San Jacopo 4 50125 Firenze"));
    }

    @Test
    public void offersShowEveryOfferOfTheRestaurant() {
        // The view with id opening_times_buton opens the screen whose texts must include every
        // offer.
        String shown = texts(open(R.id.opening_times_buton));
        for (String offer : new String[]{"Calice offerto", "Menu degustazione toscano", "-15% sul menu del pranzo"}) {
            assertTrue(shown, shown.contains(offer));
        }
    }

    @Test
    public void menusShowTheRestaurantsMenus() {
        String shown = texts(open(R.id.goto_all_menus));
        assertTrue(shown, shown.contains("Pappardelle al cinghiale"));
    }

    @Test
    public void generalInfoShowsTheOpeningTimes() {
        Activity info = open(R.id.open_infos);
        assertTrue(info instanceof InfoActivity);
        String shown = texts(info);
        assertTrue(shown, shown.contains("12h00 until 14h30"));
    }

    @Test
    public void descriptionShowsTheRestaurantsText() {
        String shown = texts(open(R.id.open_desc));
        assertTrue(shown, shown.contains("Vini toscani e cucina del territorio."));
    }

    @Test
    public void websiteOpensInTheBrowser() {
        datasheet.findViewById(R.id.address_mail).performClick();
        Intent browse = host.nextStarted();
        assertEquals(Intent.ACTION_VIEW, browse.getAction());
        assertEquals("https://example.com/1007", browse.getDataString());
    }

    @Test
    public void pdfMenuIsShownByTheDocumentViewerAndItsLinksStayInside() {
        Activity pdf = open(R.id.pdf_menu);
        WebView view = (WebView) pdf.findViewById(R.id.webView);
        // The PDF address is passed to the document viewer as its url parameter, so the page
        // loaded is the viewer's and not the file itself.
        assertEquals("https://docs.google.com/gview?embedded=true&url=https://media.guide-app.example/menu/1007.pdf",
                shadowOf(view).getLastLoadedUrl());

        final Uri link = Uri.parse("https://media.guide-app.example/menu/1007-2.pdf");
        // A hand-built request for a second PDF link. shouldOverrideUrlLoading must return true,
        // and the next check shows the view then loaded that link itself, so navigation stays in
        // this WebView.
        assertTrue(shadowOf(view).getWebViewClient().shouldOverrideUrlLoading(view, new WebResourceRequest() {
            public Uri getUrl() {
                return link;
            }

            public boolean isForMainFrame() {
                return true;
            }

            public boolean isRedirect() {
                return false;
            }

            public boolean hasGesture() {
                return true;
            }

            public String getMethod() {
                return "GET";
            }

            public Map<String, String> getRequestHeaders() {
                return Collections.emptyMap();
            }
        }));
        assertEquals(link.toString(), shadowOf(view).getLastLoadedUrl());
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void thePhotoShowsFullScreenAgainAfterBack() {
        for (int time = 0; time < 2; time++) {
            ((ViewPager) datasheet.findViewById(R.id.pager)).getChildAt(0).performClick();
            Activity photo = host.start(host.nextStarted());
            // The counter 1/2 matches the two pager photos checked in the first test.
            assertTrue(texts(photo), texts(photo).contains("1/2"));
            ImageView shown = (ImageView) ((ViewPager) photo.findViewById(R.id.pager)).getChildAt(0);
            // Settles up to 20 times while the full-screen image is still loading.
            for (int i = 0; i < 20 && shown.getDrawable() == null; i++) {
                host.settle();
            }
            assertNotNull(shown.getDrawable());
            photo.onBackPressed();
        }
    }

    @Test
    public void bookOpensTheWidgetWithTheRestaurantsParameters() {
        Activity widget = open(R.id.datasheet_contact_book);
        assertTrue(widget instanceof ReservationWidgetActivity);
        WebView view = (WebView) widget.findViewById(R.id.webViewResa);
        // The widget page is loaded as data rather than from a URL, so its HTML is read back and
        // searched for the restaurant's attributes.
        String page = shadowOf(view).getLastLoadData().data;
        assertTrue(page, page.contains("data-restaurant=\"poi1007\""));
        assertTrue(page, page.contains("data-connection-id=\"YOUR_EUROPE_CONNECTION_ID\""));
        // The conversion URL carries the same poi1007 id as the data-restaurant attribute.
        assertTrue(page, page.contains("data-conversion-url=\"https://www.dining.example/reservation/conversion?poi_id=poi1007"));
        // The booking pages load no plain-HTTP content.
        assertEquals(WebSettings.MIXED_CONTENT_NEVER_ALLOW, view.getSettings().getMixedContentMode());
    }

    @Test
    public void shareAndCallSendTheirIntents() {
        datasheet.findViewById(R.id.datasheet_action_share).performClick();
        // Here sharing starts the chooser at once, with no share dialog in between; the SEND
        // intent is the chooser's wrapped EXTRA_INTENT.
        Intent send = host.nextStarted().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertTrue(send.getStringExtra(Intent.EXTRA_TEXT), send.getStringExtra(Intent.EXTRA_TEXT).contains("Enoteca Ponte Vecchio - "));

        datasheet.findViewById(R.id.datasheet_contact_call).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        Intent dial = host.nextStarted();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertTrue(dial.getDataString(), dial.getDataString().startsWith("tel:+39"));
    }
}

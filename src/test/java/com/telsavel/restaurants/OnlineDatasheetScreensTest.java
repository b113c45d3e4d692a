package com.telsavel.restaurants;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.net.Uri;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.widget.FrameLayout;

import com.garvetor.poi.mr.business.MRMedia;
import com.telsavel.restaurants.adapter.PoiImageViewPagerAdapter;
import com.telsavel.restaurants.online.helpers.RestaurantRequestHelper;
import com.telsavel.restaurants.sql.model.Restaurant;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

/**
 * J9: the online datasheet of a restaurant of the replacement server's answer, and its sub-screens.
 */
@RunWith(RobolectricTestRunner.class)
public class OnlineDatasheetScreensTest {

    private AppHost host;
    private Restaurant restaurant;
    private Activity sheet;

    @Before
    public void openTheDatasheetOfAnOnlineRestaurant() {
        host = new AppHost(45.4642, 9.1900);
        final List<Restaurant> found = new ArrayList<Restaurant>();
        new RestaurantRequestHelper().launchRestaurantRequestWithPoiIds(host.app, new RestaurantRequestHelper.RestaurantRequestHelperCallback() {
            public void onRequestSuccess(ArrayList<Restaurant> restaurants, RestaurantRequestHelper helper) {
                found.addAll(restaurants);
            }

            public void onRequestError() {
            }

            public void onRequestEmpty() {
            }

            public void onRequestCancel() {
            }
        }, null, null, new ArrayList<String>(Collections.singletonList("poi1001")));
        for (int i = 0; i < 50 && found.isEmpty(); i++) {
            host.settle();
        }
        restaurant = found.get(0);
        Activity from = Robolectric.buildActivity(Activity.class).setup().get();
        RestaurantActivity.startRestaurantActivity(from, restaurant);
        sheet = host.start(shadowOf(from).getNextStartedActivity());
    }

    /** Clicks a view of the datasheet and opens the screen it starts. */
    private Activity open(int id) {
        sheet.findViewById(id).performClick();
        return host.start(host.nextStarted());
    }

    private static String texts(Activity activity) {
        List<String> texts = new ArrayList<String>();
        AppHost.collectTexts(activity.getWindow().getDecorView(), texts);
        return texts.toString();
    }

    @Test
    public void datasheetShowsTheServersRestaurant() {
        String shown = texts(sheet);
        for (String text : new String[]{"OSTERIA DEL DUOMO", "Via Torino 1 20122 Milano", "-20% sul conto",
                "Risotto allo zafferano e midollo", "Cucina creativa a due passi dal Duomo.", "12h00 until 14h30"}) {
            assertTrue(shown, shown.contains(text));
        }
        // Not a PRO datasheet: one photo per provider.
        assertEquals(1, ((ViewPager) sheet.findViewById(R.id.pager)).getAdapter().getCount());
    }

    @Test
    public void offersShowTheRestaurantsOffer() {
        PromoActivity.startActivity(sheet, restaurant);
        String shown = texts(host.start(host.nextStarted()));
        assertTrue(shown, shown.contains("-20% sul conto"));
    }

    @Test
    public void menusShowTheRestaurantsMenus() {
        String shown = texts(open(R.id.goto_all_menus));
        assertTrue(shown, shown.contains("Risotto allo zafferano e midollo"));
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
        RestaurantDescriptionActivity.startActivity(sheet, restaurant);
        String shown = texts(host.start(host.nextStarted()));
        assertTrue(shown, shown.contains("Cucina creativa a due passi dal Duomo."));
    }

    @Test
    public void pdfMenuIsShownByTheDocumentViewerAndItsLinksStayInside() {
        MRO_OpenPdfActivity.startActivity(sheet, restaurant, "https://media.guide-app.example/menu/1001.pdf");
        Activity pdf = host.start(host.nextStarted());
        WebView view = (WebView) pdf.findViewById(R.id.webView);
        assertEquals("https://docs.google.com/gview?embedded=true&url=https://media.guide-app.example/menu/1001.pdf",
                shadowOf(view).getLastLoadedUrl());

        final Uri link = Uri.parse("https://media.guide-app.example/menu/1001-2.pdf");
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
    public void fullScreenPhotosOpenOnTheTappedPhoto() {
        PoiImageViewPagerAdapter photos = new PoiImageViewPagerAdapter(sheet, new ArrayList<MRMedia>(restaurant.getLargeMedias()),
                ((RestaurantActivity) sheet).getSupportFragmentManager());
        ((View) photos.instantiateItem(new FrameLayout(sheet), 1)).performClick();
        ActivityController<MediasFullScreenActivity> controller = Robolectric.buildActivity(MediasFullScreenActivity.class, host.nextStarted());
        // The manifest gives this screen a theme with an action bar.
        controller.get().setTheme(android.support.v7.appcompat.R.style.Theme_AppCompat);
        String shown = texts(controller.setup().get());
        assertTrue(shown, shown.contains("2/3"));
    }

    @Test
    public void bookOpensTheWidgetWithTheRestaurantsParameters() {
        Activity widget = open(R.id.datasheet_contact_book);
        assertTrue(widget instanceof ReservationWidgetActivity);
        String page = shadowOf((WebView) widget.findViewById(R.id.webViewResa)).getLastLoadData().data;
        assertTrue(page, page.contains("data-restaurant=\"poi1001\""));
        assertTrue(page, page.contains("data-connection-id=\"YOUR_EUROPE_CONNECTION_ID\""));
        assertTrue(page, page.contains("poi_id=poi1001"));
    }

    @Test
    public void shareAndCallSendTheirIntents() {
        sheet.findViewById(R.id.datasheet_action_share).performClick();
        Intent send = host.nextStarted().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertTrue(send.getStringExtra(Intent.EXTRA_TEXT), send.getStringExtra(Intent.EXTRA_TEXT).contains("Osteria del Duomo - "));

        sheet.findViewById(R.id.datasheet_contact_call).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        Intent dial = host.nextStarted();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertTrue(dial.getDataString(), dial.getDataString().startsWith("tel:+39"));
    }
}

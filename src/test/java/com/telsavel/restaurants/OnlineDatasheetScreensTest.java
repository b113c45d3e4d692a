package com.telsavel.restaurants;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;

import com.telsavel.restaurants.online.helpers.BookingHelper;
import com.telsavel.restaurants.online.helpers.RestaurantRequestHelper;
import com.telsavel.restaurants.sql.model.Restaurant;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

/**
 * J9: the sub-screens of the online datasheet, each opened with a restaurant of the replacement
 * server's answer.
 */
@RunWith(RobolectricTestRunner.class)
public class OnlineDatasheetScreensTest {

    private AppHost host;
    private Activity from;
    private Restaurant restaurant;

    @Before
    public void fetchTheRestaurant() {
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
        from = Robolectric.buildActivity(Activity.class).setup().get();
    }

    private Activity next() {
        return host.start(shadowOf(from).getNextStartedActivity());
    }

    private String texts(Activity activity) {
        List<String> texts = new ArrayList<String>();
        AppHost.collectTexts(activity.getWindow().getDecorView(), texts);
        return texts.toString();
    }

    @Test
    public void bookingOpensTheWidgetWithTheRestaurantsParameters() {
        new BookingHelper().handleReservation(from, restaurant, null);
        Activity widget = next();
        assertTrue(widget instanceof ReservationWidgetActivity);
        String page = shadowOf((WebView) widget.findViewById(R.id.webViewResa)).getLastLoadData().data;
        assertTrue(page, page.contains("data-restaurant=\"poi1001\""));
        assertTrue(page, page.contains("data-connection-id=\"YOUR_EUROPE_CONNECTION_ID\""));
        assertTrue(page, page.contains("poi_id=poi1001"));
    }

    @Test
    public void menusShowTheRestaurantsMenus() {
        from.startActivity(new Intent(from, MenuActivity.class).putExtra("restaurant", restaurant));
        String shown = texts(next());
        assertTrue(shown, shown.contains("Risotto allo zafferano e midollo"));
    }

    @Test
    public void descriptionShowsTheRestaurantsText() {
        RestaurantDescriptionActivity.startActivity(from, restaurant);
        String shown = texts(next());
        assertTrue(shown, shown.contains("Cucina creativa a due passi dal Duomo."));
    }

    @Test
    public void pdfMenuIsShownByTheDocumentViewerAndItsLinksStayInside() {
        MRO_OpenPdfActivity.startActivity(from, restaurant, "https://media.guide-app.example/menu/1001.pdf");
        Activity pdf = next();
        WebView view = (WebView) pdf.findViewById(R.id.webView);
        assertEquals("https://docs.google.com/gview?embedded=true&url=https://media.guide-app.example/menu/1001.pdf",
                shadowOf(view).getLastLoadedUrl());
        String shown = texts(pdf);
        assertTrue(shown, shown.contains("OSTERIA DEL DUOMO"));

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
}

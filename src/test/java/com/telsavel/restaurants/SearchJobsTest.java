/*
 * Robolectric tests of the home screen's searches: around me, place search by typed text, the
 * advanced filter form on phone and tablet layouts, offline ambiguous place names, and filters
 * applied from the results screen. Each test starts the main screen through AppHost and clicks
 * through to the screen a button starts. It then reads the results list as cursor rows, by their
 * name column. Searches that answer asynchronously are awaited with waitFor, which settles the
 * host up to fifty times until its condition holds.
 */
package com.telsavel.restaurants;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.net.ConnectivityManager;
import android.database.Cursor;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.RadioGroup;

import com.telsavel.restaurants.adapter.Search_Ambiguity_ListAdapter;
import com.telsavel.restaurants.adapter.Search_Filtered_FirstListAdapter;
import com.telsavel.restaurants.adapter.Search_Filtered_ListAdapter;
import com.telsavel.restaurants.fragments.ListOfPoisResultsFragment;
import com.telsavel.restaurants.sql.model.AddressLocation;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * The search jobs from the home screen on the bundled guide database (three restaurants in Milano,
 * three in Roma, two in Firenze), with the device near the Duomo of Milano.
 */
@RunWith(RobolectricTestRunner.class)
public class SearchJobsTest {

    /**
     * The device sits at 45.4641, 9.1919, the point in the geo URI of Osteria del Duomo in the
     * offline tests. That restaurant is therefore at distance zero and listed first around me.
     */
    private final AppHost host = new AppHost(45.4641, 9.1919);

    private Activity home() {
        return host.startMain();
    }

    /** Runs the looper until the condition holds, as a user waits for an answer of the server. */
    private void waitFor(java.util.concurrent.Callable<Boolean> condition) throws Exception {
        // After 50 rounds it returns silently, and the assertion that follows reports the failure.
        for (int i = 0; i < 50 && !condition.call(); i++) {
            host.settle();
        }
    }

    /** The names of the restaurants the results screen lists, in order. */
    private List<String> names(Activity results) {
        // Settles first so that a pending reload of the list is applied before it is read.
        host.settle();
        ListOfPoisResultsFragment fragment = (ListOfPoisResultsFragment) ((MRO_ListOfResultsTabletActivity) results)
                .getSupportFragmentManager().findFragmentById(R.id.list_fragment);
        ListAdapter adapter = fragment.list.getAdapter();
        List<String> names = new ArrayList<String>();
        // A null adapter gives an empty list, and items that are not cursors are skipped.
        for (int i = 0; adapter != null && i < adapter.getCount(); i++) {
            if (adapter.getItem(i) instanceof Cursor) {
                Cursor row = (Cursor) adapter.getItem(i);
                // getColumnIndexOrThrow fails the test if a row has no name column.
                names.add(row.getString(row.getColumnIndexOrThrow("name")));
            }
        }
        return names;
    }

    @Test
    public void aroundMeListsTheNearestFirstAndASortReordersThem() {
        home().findViewById(R.id.around_me).performClick();
        Activity results = host.start(host.nextStarted());
        assertEquals(Arrays.asList("Osteria del Duomo", "Risotteria Brera", "Trattoria Navigli"), names(results));

        // radio4 reverses the order for these three: Trattoria Navigli comes first and Osteria del
        // Duomo last.
        results.findViewById(R.id.radio4).performClick();
        assertEquals(Arrays.asList("Trattoria Navigli", "Risotteria Brera", "Osteria del Duomo"), names(results));
    }

    @Test
    public void aPickedPlaceListsTheRestaurantsAroundIt() throws Exception {
        home().findViewById(R.id.search).performClick();
        Activity search = host.start(host.nextStarted());
        ((EditText) search.findViewById(R.id.myFilter)).setText("Roma");
        final ListView list = (ListView) search.findViewById(R.id.listView1);
        // The adapter is replaced by a filtered one once the place answer arrives.
        waitFor(() -> list.getAdapter() instanceof Search_Filtered_ListAdapter);
        assertEquals("Roma, Italy", ((Search_Filtered_ListAdapter) list.getAdapter()).getDisplayedAdress(0));

        list.performItemClick(list.getAdapter().getView(0, null, list), 0, 0);
        // Peeking leaves the queued intent in place for nextStarted on the next line.
        waitFor(() -> shadowOf(search).peekNextStartedActivity() != null);
        Activity results = host.start(host.nextStarted());
        assertEquals(Arrays.asList("La Pergola Nuova", "Trattoria Trastevere", "Pizzeria Monti"), names(results));
    }

    @Test
    public void aTextWithoutMatchOffersNoEarlierPlaceAndClearingItBringsBackTheIdleList() throws Exception {
        home().findViewById(R.id.search).performClick();
        Activity search = host.start(host.nextStarted());
        EditText field = (EditText) search.findViewById(R.id.myFilter);
        final ListView list = (ListView) search.findViewById(R.id.listView1);
        field.setText("Fir");
        waitFor(() -> list.getAdapter() instanceof Search_Filtered_ListAdapter);
        assertEquals("Firenze, Italy", ((Search_Filtered_ListAdapter) list.getAdapter()).getDisplayedAdress(0));

        // A user types on after the answer (requests are at least 200 ms apart).
        Thread.sleep(250);
        field.setText("Firzq");
        // With no match the list empties, rather than still offering Firenze, Italy from the
        // earlier text.
        waitFor(() -> list.getAdapter().getCount() == 0);
        assertEquals(0, list.getAdapter().getCount());

        // Waits past the spacing again before clearing the text.
        Thread.sleep(250);
        field.getText().clear();
        host.settle();
        // An empty text brings back the first-list adapter that was shown before any typing.
        assertTrue(list.getAdapter() instanceof Search_Filtered_FirstListAdapter);
    }

    @Test
    public void theAdvancedSearchCountsAndListsTheMatchingRestaurants() throws Exception {
        home().findViewById(R.id.custom_search).performClick();
        Activity form = host.start(host.nextStarted());
        ListView filters = (ListView) form.findViewById(R.id.listFilters);
        // Row 0 is the header; rows 1.. are cooking types, distinctions, prices, facilities.
        assertEquals(4, filters.getCount() - filters.getHeaderViewsCount() - filters.getFooterViewsCount());
        // Position 2 counts the header as row 0, so this opens the distinctions group; a null view
        // is enough for the click.
        filters.performItemClick(null, 2, 0);
        host.settle();
        ListView distinctions = (ListView) form.findViewById(android.R.id.list);
        // Selecting the first distinction leaves one matching restaurant, so the button reads
        // Search (1) and the results list only La Pergola Nuova.
        distinctions.getAdapter().getView(0, null, distinctions).performClick();
        final Button search = (Button) form.findViewById(R.id.buttonSearch);
        waitFor(() -> search.getText().toString().endsWith("(1)"));
        assertEquals(form.getString(R.string.search) + " (1)", search.getText().toString());

        search.performClick();
        Activity results = host.start(host.nextStarted());
        assertEquals(Arrays.asList("La Pergola Nuova"), names(results));
    }

    @Test
    @Config(qualifiers = "sw600dp-land")
    public void theTabletAdvancedSearchCountsAndListsTheMatchingRestaurants() throws Exception {
        home().findViewById(R.id.custom_search).performClick();
        Activity form = host.start(host.nextStarted());
        ListView distinctions = (ListView) form.findViewById(R.id.distinctionsfragment).findViewById(android.R.id.list);
        distinctions.getAdapter().getView(0, null, distinctions).performClick();
        final Button search = (Button) form.findViewById(R.id.buttonSearch);
        waitFor(() -> search.getText().toString().endsWith("(1)"));
        assertEquals(form.getString(R.string.search) + " (1)", search.getText().toString());

        search.performClick();
        Activity results = host.start(host.nextStarted());
        assertEquals(Arrays.asList("La Pergola Nuova"), names(results));
    }

    @Test
    public void offlineAPlaceNameOfTwoTownsAsksWhichAndListsTheRestaurantsOfThePick() throws Exception {
        Activity home = home();
        // The network is cut before the search, so the place name is resolved offline.
        shadowOf((ConnectivityManager) host.app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        home.findViewById(R.id.search).performClick();
        Activity search = host.start(host.nextStarted());
        ((EditText) search.findViewById(R.id.myFilter)).setText("San Lorenzo");
        final ListView list = (ListView) search.findViewById(R.id.listView1);
        waitFor(() -> list.getAdapter() instanceof Search_Ambiguity_ListAdapter);
        Search_Ambiguity_ListAdapter places = (Search_Ambiguity_ListAdapter) list.getAdapter();
        assertEquals(2, places.getCount());
        // Index 1 is the Roma town of the two, and picking it lists the three Roma restaurants.
        assertEquals("00185 San Lorenzo (Roma), Italy", places.getAdressName(1));

        list.performItemClick(places.getView(1, null, list), 1, 0);
        waitFor(() -> shadowOf(search).peekNextStartedActivity() != null);
        Activity results = host.start(host.nextStarted());
        assertEquals(Arrays.asList("La Pergola Nuova", "Trattoria Trastevere", "Pizzeria Monti"), names(results));
    }

    @Test
    public void filtersFromTheResultsComeBackAppliedInTheSortTheyChose() throws Exception {
        home().findViewById(R.id.around_me).performClick();
        MRO_ListOfResultsTabletActivity results = (MRO_ListOfResultsTabletActivity) host.start(host.nextStarted());
        // The results are first sorted with radio4, so the test can see the form's sort replace
        // it.
        results.findViewById(R.id.radio4).performClick();
        host.settle();
        results.findViewById(R.id.result_filter_button).performClick();
        Activity form = host.start(host.nextStarted());
        // Around me sorts by distance.
        form.findViewById(R.id.around_me).performClick();
        host.settle();
        ListView filters = (ListView) form.findViewById(R.id.listFilters);
        filters.performItemClick(null, 2, 0);
        host.settle();
        ListView distinctions = (ListView) form.findViewById(android.R.id.list);
        // Bib Gourmand and the Plate.
        distinctions.getAdapter().getView(3, null, distinctions).performClick();
        distinctions.getAdapter().getView(4, null, distinctions).performClick();
        host.settle();
        // Two backs close the form. Its result intent is then read through its shadow and passed
        // to onActivityResult by hand, with the filters request code.
        form.onBackPressed();
        form.onBackPressed();
        results.onActivityResult(MRO_ListOfResultsTabletActivity.REQUEST_CODE_FILTERS, Activity.RESULT_OK,
                shadowOf(form).getResultIntent());
        assertEquals(Arrays.asList("Risotteria Brera", "Trattoria Navigli"), names(results));
        // The form's distance sort now shows as radio1 in place of radio4, and only the two
        // restaurants matching the picked distinctions remain.
        assertEquals(R.id.radio1, ((RadioGroup) results.findViewById(R.id.radio_group)).getCheckedRadioButtonId());
    }

    @Test
    public void aPlaceWithoutStreetIsNamedByItsTown() {
        AddressLocation place = new AddressLocation();
        // With an empty street, the name falls back to town and country.
        place.setFormattedAddress("");
        place.setFormattedCity("Roma");
        place.setCountryLabel("Italy");
        Search_Ambiguity_ListAdapter places = new Search_Ambiguity_ListAdapter(host.app,
                Arrays.asList(place), "roma", new ArrayList<String>());
        assertEquals("Roma, Italy", places.getAdressName(0));
    }
}

/*
 * Drives the favourites and history lists reached from the main screen's drawer, checking the
 * stored data and the shown list after each action. Favourites are stored directly through
 * FavorisManager, and history is built by opening the offline datasheet with host.start for given
 * ids. The drawer helper fires a menu item and settles; names reads each adapter item as a Cursor
 * row and takes its name column, in adapter order; shown gathers the visible texts under a view
 * for assertion messages.
 */
package com.telsavel.restaurants;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.database.Cursor;
import android.support.design.widget.NavigationView;
import android.support.v4.app.Fragment;
import android.view.ActionMode;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.baoyz.swipemenulistview.SwipeMenuListView;
import com.telsavel.restaurants.fragments.HomePageFragment;
import com.telsavel.restaurants.managers.FavorisManager;
import com.telsavel.restaurants.sql.MySQLiteHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.List;

/**
 * From the drawer of the main screen: the favourites list (swipe-delete, open) and the
 * history list (datasheet visits newest first, multi-select delete, clear all).
 */
@RunWith(RobolectricTestRunner.class)
public class FavouritesAndHistoryTest {

    /**
     * A new host for each test instance, so each test starts from its own server start,
     * permissions and position.
     */
    private final AppHost host = new AppHost(45.4642, 9.19);


    /**
     * Unlike the drawer test's helper, this one returns nothing; started intents stay queued for
     * the callers to read.
     */
    private void drawer(MRO_MainActivity main, int item) {
        ((NavigationView) main.findViewById(R.id.navView)).getMenu().performIdentifierAction(item, 0);
        host.settle();
    }

    /**
     * Assumes every adapter item is a Cursor with a name column; the list follows adapter order,
     * which the history check relies on.
     */
    private static List<String> names(ListView list) {
        List<String> names = new ArrayList<String>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            Cursor row = (Cursor) list.getAdapter().getItem(i);
            names.add(row.getString(row.getColumnIndex("name")));
        }
        return names;
    }

    private static String shown(View view) {
        List<String> texts = new ArrayList<String>();
        AppHost.collectTexts(view, texts);
        return texts.toString();
    }

    @Test
    public void favouritesListSwipeDeleteAndOpen() {
        MRO_MainActivity main = host.startMain();
        drawer(main, R.id.nav_my_favorites);
        // With nothing stored yet the list reports no results through a toast, checked by the
        // latest toast's text.
        assertEquals(main.getString(R.string.no_results_found), ShadowToast.getTextOfLatestToast());

        // What the datasheet's favourite button stores.
        new FavorisManager().addFavorite(main, "1002");
        // Two ids are stored, then the drawer item is picked again so the list is reloaded with
        // them.
        new FavorisManager().addFavorite(main, "1007");
        drawer(main, R.id.nav_my_favorites);
        SwipeMenuListView list = (SwipeMenuListView) main.findViewById(R.id.SwipeMenuListView);
        assertEquals(2, list.getAdapter().getCount());
        assertTrue(shown(list), shown(list).contains("Trattoria Navigli"));

        // Swipe the first row left, then its delete button.
        int first = names(list).indexOf("Trattoria Navigli");
        // The row is found by name because the order of the two rows is not asserted;
        // smoothOpenMenu opens that row's swipe menu.
        list.smoothOpenMenu(first);
        // The swipe row's last child holds its menu buttons; the first of them is the one clicked
        // to delete.
        ViewGroup row = (ViewGroup) list.getChildAt(first);
        ((ViewGroup) row.getChildAt(row.getChildCount() - 1)).getChildAt(0).performClick();
        host.settle();
        // The delete reaches both storage and the adapter: only the other id is stored and only
        // its name is listed.
        assertEquals("[1007]", new FavorisManager().loadFavorites(main).toString());
        assertEquals("[Enoteca Ponte Vecchio]", names(list).toString());

        // A row opens the offline datasheet of that restaurant.
        list.performItemClick(list.getChildAt(0), 0, 0);
        // The row click starts the offline datasheet for the remaining restaurant with its id in
        // poi_id, read from the main activity's queue.
        Intent started = shadowOf(main).getNextStartedActivity();
        assertEquals(MRO_PoiDataSheetOfflineActivity.class.getName(), started.getComponent().getClassName());
        assertEquals("1007", started.getStringExtra("poi_id"));
    }

    @Test
    public void historyNewestFirstMultiDeleteAndClear() {
        MRO_MainActivity main = host.startMain();
        // Opened in the order 1003, 1005, 1001; each visit lands in the history.
        for (String id : new String[]{"1003", "1005", "1001"}) {
            host.start(new Intent(host.app, MRO_PoiDataSheetOfflineActivity.class)
                    .putExtra(MRO_PoiDataSheetOfflineActivity.EXTRA_POIID, id)
                    .putExtra(MRO_PoiDataSheetOfflineActivity.PARAM_FROM_EXT_LINK, false));
        }
        drawer(main, R.id.nav_history);
        ListView list = (ListView) main.findViewById(android.R.id.list);
        // Newest first: the last id opened heads the list and the first one ends it.
        assertEquals("[Osteria del Duomo, Trattoria Trastevere, Risotteria Brera]", names(list).toString());

        // Long press a row, check another, and delete both from the contextual bar.
        list.getOnItemLongClickListener().onItemLongClick(list, list.getChildAt(0), 0, 0);
        // The long press starts multi-select on row 0 and row 2 is then checked, so only the
        // middle row stays unchecked.
        list.setItemChecked(2, true);
        host.settle();
        // The contextual action mode is held in a private ListView field, read by reflection to
        // reach its delete item.
        ActionMode mode = ReflectionHelpers.getField(list, "mChoiceActionMode");
        mode.getMenu().performIdentifierAction(R.id.menu_delete_history, 0);
        host.settle();
        // The list is looked up again from the activity after the delete; only the unchecked
        // middle visit remains in the list and in the history count.
        assertEquals("[Trattoria Trastevere]", names((ListView) main.findViewById(android.R.id.list)).toString());
        assertEquals(1, MySQLiteHelper.getInstance().getHistoryCount(false));
        list = (ListView) main.findViewById(android.R.id.list);
        // The remaining row opens its datasheet with poi_id 1005, the middle id opened above.
        list.getChildAt(0).performClick();
        assertEquals("1005", shadowOf(main).getNextStartedActivity().getStringExtra("poi_id"));

        // Clear all: the history is emptied and the home page comes back.
        shadowOf(main).clickMenuItem(R.id.clear_history);
        // Settling lets the clear and the fragment change finish before the count and the
        // container are checked.
        host.settle();
        assertEquals(0, MySQLiteHelper.getInstance().getHistoryCount(false));
        // The fragment's string form is the failure message, so a failure names what the container
        // shows.
        Fragment shown = main.getSupportFragmentManager().findFragmentById(R.id.container);
        assertTrue(String.valueOf(shown), shown instanceof HomePageFragment);
    }
}

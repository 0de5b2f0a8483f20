/*
 * Drives the home screen, a HomeView inside NavigationActivity, against the API server started by
 * Host.boot. start builds the activity and then calls loaded, which waits until the latest
 * CustomProgressDialog has closed and the swipe layout has stopped refreshing. pull imitates a
 * pull-to-refresh by calling the layout's private listener through reflection, then waits the same
 * way. The first test follows clicks on the banner, the recommendation grid, the nearby-place
 * lists and the search form to the intents they start. The second test reads the private banners
 * list across refreshes and edits the server's banner data in place, restoring it in a finally
 * block.
 */
package net.seltevia.infokostapp.widget;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.lang.reflect.Field;
import java.util.*;

import net.seltevia.infokostapp.R;
import net.seltevia.infokostapp.activity.*;
import net.seltevia.infokostapp.model.BannerLists;

import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import stub.host.Host;

@RunWith(RobolectricTestRunner.class)
public class HomeViewTest {

    @BeforeClass
    public static void boot() {
        Host.boot();
    }

    private NavigationActivity nav;
    private HomeView home;

    private void start() {
        nav = Robolectric.buildActivity(NavigationActivity.class).setup().get();
        home = nav.findViewById(R.id.content);
        loaded();
    }

    /** Waits until the progress dialog of the five loads is gone. */
    private void loaded() {
        assertTrue(Host.idleUntil(() -> {
            Dialog last = null;
            // Only the last progress dialog is checked, because dialogs from earlier loads stay in
            // the shown list already closed and would pass the check too early.
            for (Dialog d : ShadowDialog.getShownDialogs()) if (d instanceof CustomProgressDialog) last = d;
            return last != null && !last.isShowing();
        }, 10000));
        assertFalse(((SwipeRefreshLayout) home.findViewById(R.id.refresh_layout)).isRefreshing());
    }

    /** What a pull on the list does. */
    private void pull() throws Exception {
        SwipeRefreshLayout layout = home.findViewById(R.id.refresh_layout);
        layout.setRefreshing(true);
        ((SwipeRefreshLayout.OnRefreshListener) field(layout, SwipeRefreshLayout.class, "mListener")).onRefresh();
        loaded();
    }

    private static Object field(Object o, Class<?> type, String name) throws Exception {
        Field f = type.getDeclaredField(name);
        f.setAccessible(true);
        return f.get(o);
    }

    private Intent clicked(View v) {
        v.performClick();
        // Gives the next intent the activity started, or null when the click started none.
        return shadowOf(nav).getNextStartedActivity();
    }

    private int items(int id) {
        return ((RecyclerView) home.findViewById(id)).getAdapter().getItemCount();
    }

    // J2
    @Test
    public void homeShowsBannersRecommendationsAndPlaces() throws Exception {
        start();
        assertTrue(home.findViewById(R.id.btn_next).isShown());
        // Clicking the banner opens its link as the intent's data.
        assertEquals(Uri.parse("https://promo.hunianku.example/landing-1"), clicked(home.findViewById(R.id.image_view_pager)).getData());
        ViewGroup grid = home.findViewById(R.id.grid_rekomendasi);
        assertEquals(6, grid.getChildCount());
        assertTrue(clicked(grid.getChildAt(0)).getStringExtra("data").contains("kost-melati-senayan"));
        Intent near = clicked(((ViewGroup) home.findViewById(R.id.rv_kampus)).getChildAt(0));
        assertEquals(SearchResultActivity.class.getName(), near.getComponent().getClassName());
        assertTrue(near.getStringExtra("predefinedLocation").contains("-6.3650,106.8270"));
        // The expected total of 11 is 4 campuses, 3 offices and 4 malls.
        assertEquals(4 + 3 + 4, items(R.id.rv_kampus) + items(R.id.rv_offices) + items(R.id.rv_malls));
        assertEquals(SearchFormActivity.class.getName(), clicked(home.findViewById(R.id.search_form)).getComponent().getClassName());

        // Only the requests sent after this count are searched, so that the landing-banner request
        // is proved to come from the pull.
        int before = Host.server.requests().size();
        pull();
        assertTrue(Host.server.requests().subList(before, Host.server.requests().size()).stream().anyMatch(r -> r.contains("landing banner")));
    }

    @SuppressWarnings("unchecked")
    @Test
    public void landingBannersKeepFirstTwoShuffleRestArrowsNeedTwo() throws Exception {
        start();
        Set<String> third = new HashSet<>();
        // Refreshes up to 30 times until the third slot has held two different banners. This shows
        // that the first two banners stay fixed while the other two change order.
        for (int i = 0; i < 30 && third.size() < 2; i++) {
            List<BannerLists.Banner> banners = (List<BannerLists.Banner>) field(home, HomeView.class, "banners");
            assertEquals(4, banners.size());
            assertTrue(banners.get(0).getBannerImage().endsWith("landing-1.png"));
            assertTrue(banners.get(1).getBannerImage().endsWith("landing-2.png"));
            third.add(banners.get(2).getBannerImage());
            pull();
        }
        assertEquals(2, third.size());
        ImageViewPager pager = home.findViewById(R.id.image_view_pager);
        // With four banners, prev from index 0 wraps round to 3, and next from 3 wraps back to 0.
        home.findViewById(R.id.btn_prev).performClick();
        assertEquals(3, pager.getSelectedIndex());
        home.findViewById(R.id.btn_next).performClick();
        assertEquals(0, pager.getSelectedIndex());

        // the API stand-in's seed, changed for this test only
        JsonArray seed = (JsonArray) field(field(Host.server, Host.server.getClass(), "store"), Class.forName("stub.server.Store"), "banners");
        // The copy is taken so that the finally block can restore the banners for later tests.
        JsonArray copy = seed.deepCopy();
        try {
            // The loop walks backwards so that removals don't shift entries still to be visited.
            // Entry 0 is never removed, so the pager keeps one banner, and with only one the
            // arrows are hidden.
            for (int i = seed.size() - 1; i > 0; i--)
                if (seed.get(i).getAsJsonObject().get("banner_name").getAsString().equals("landing banner")) seed.remove(i);
            pull();
            assertTrue(pager.isShown());
            assertEquals(View.GONE, home.findViewById(R.id.btn_next).getVisibility());
            assertEquals(View.GONE, home.findViewById(R.id.btn_prev).getVisibility());

            // a failing load still ends the progress
            JsonObject broken = seed.get(0).getAsJsonObject().deepCopy();
            // A copy of entry 0 that also names host 99999 is added so that the banner load fails.
            broken.getAsJsonArray("host_ids").add(99999);
            seed.add(broken);
            pull();
            assertEquals(nav.getString(R.string.banner_lists_error), ShadowToast.getTextOfLatestToast());
            assertFalse(pager.isShown());
        } finally {
            while (seed.size() > 0) seed.remove(0);
            seed.addAll(copy);
        }
    }
}

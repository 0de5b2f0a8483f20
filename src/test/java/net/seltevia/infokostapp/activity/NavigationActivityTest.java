/*
 * Tests the home screen and its navigation drawer. start waits for the preloaded page lists, then
 * builds the activity as the splash would. The tests press drawer items, toolbar menu entries and
 * back, and drive pause and resume to drain pending links. They also check the dialogs shown at
 * start. The session and the static IntentToOpen are shared, so both are reset after every test.
 */
package net.seltevia.infokostapp.activity;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.*;
import android.net.Uri;
import android.os.Looper;
import android.view.*;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;

import java.time.Duration;

import net.seltevia.infokostapp.R;
import net.seltevia.infokostapp.fragment.*;
import net.seltevia.infokostapp.model.*;
import net.seltevia.infokostapp.util.*;

import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import stub.host.Host;

@RunWith(RobolectricTestRunner.class)
public class NavigationActivityTest {

    @BeforeClass
    public static void boot() {
        Host.boot();
    }

    /**
     * The Robolectric application, used for intents, preferences and session calls.
     */
    private final Context ctx = RuntimeEnvironment.getApplication();

    @After
    public void reset() {
        Session.getInstance().logOut(ctx);
        NavigationActivity.IntentToOpen = null;
    }

    /** Home as the splash opens it, once the preloaded pages are in. */
    private ActivityController<NavigationActivity> start() {
        // The assertion fails the test if the page lists have no result after 10000 ms.
        assertTrue(Host.idleUntil(() -> PageLists.getInstance().getResult() != null, 10000));
        return Robolectric.buildActivity(NavigationActivity.class, new Intent(ctx, NavigationActivity.class)).setup();
    }

    static boolean shows(View v, String text) {
        // A matching TextView counts only if it and every ancestor are visible. A hidden match
        // returns false, and its parent's loop then goes on to the next sibling.
        if (v instanceof TextView && ((TextView) v).getText().toString().contains(text)) return v.isShown();
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++)
            if (shows(((ViewGroup) v).getChildAt(i), text)) return true;
        return false;
    }

    private static void click(NavigationActivity nav, int id) {
        nav.findViewById(id).performClick();
        // Idling the main looper runs the fragment transaction and any work the click posted.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static String started(NavigationActivity nav) {
        // Throws a NullPointerException when nothing was started, so it is only used where a start
        // is expected.
        return shadowOf(nav).getNextStartedActivity().getComponent().getClassName();
    }

    // J3
    @Test
    public void drawerItemsShowTheirScreens() {
        NavigationActivity nav = start().get();
        assertTrue(nav.getCurrentFragment() instanceof HomeFragment);
        click(nav, R.id.nav_villa);
        assertTrue(nav.getCurrentFragment() instanceof SearchResultFragment);
        // The villa item must trigger a list request filtered by property type; the request log is
        // polled because the call may come after the click returns.
        assertTrue(Host.idleUntil(() -> Host.server.requests().stream().anyMatch(
                r -> r.startsWith("GET /api/seltevia_host/lists") && r.contains("property_type=Villa")), 10000));
        click(nav, R.id.nav_privacy);
        assertTrue(nav.getCurrentFragment() instanceof PageFragment);
        assertTrue(shows(nav.getCurrentFragment().getView(), "Kami menyimpan nama"));
        assertEquals(View.VISIBLE, nav.findViewById(R.id.not_logged_in_yet).getVisibility());
        click(nav, R.id.btn_masuk);
        assertEquals(LoginActivity.class.getName(), started(nav));
        // no app and no store resolve here
        click(nav, R.id.btn_daftarkan);
        // Nothing is started; the install-Google-Play message shows in the window instead.
        assertNull(shadowOf(nav).getNextStartedActivity());
        assertTrue(shows(nav.getWindow().getDecorView(), "Silahkan install Google Play terlebih dulu."));
    }

    // J4
    @Test
    public void contactUsMenuOpensItsPage() {
        NavigationActivity nav = start().get();
        Toolbar toolbar = nav.findViewById(R.id.toolbar);
        // performIdentifierAction runs the menu item as a tap would and returns true if it was
        // handled.
        assertTrue(toolbar.getMenu().performIdentifierAction(R.id.hubungi_kami, 0));
        PageActivity page = Host.follow(nav, PageActivity.class, 1000);
        assertEquals("Hubungi Kami", ((TextView) page.findViewById(R.id.toolbar_text)).getText().toString());
        assertTrue(shows(page.findViewById(R.id.html_text_view), "Telepon: 021 5550 0100"));
    }

    @Test
    public void backClosesDrawerThenGoesHomeThenNeedsSecondPress() {
        ActivityController<NavigationActivity> c = start();
        NavigationActivity nav = c.get();
        BaseFragment home = nav.getCurrentFragment();
        click(nav, R.id.nav_kost);
        BaseFragment kost = nav.getCurrentFragment();
        DrawerLayout drawer = nav.findViewById(R.id.drawer_layout);
        // Opened without animation, so it is open at once. Closing through back does animate,
        // hence the idle, computeScroll and second idle that finish the drawer's scroll.
        drawer.openDrawer(GravityCompat.START, false);
        nav.onBackPressed();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        drawer.computeScroll();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(drawer.isDrawerOpen(GravityCompat.START));
        // The first back only closes the drawer and leaves the section in place.
        assertSame(kost, nav.getCurrentFragment());
        // With the drawer closed, back from another section returns to home.
        nav.onBackPressed();
        // fragments are cached by the item's label
        assertSame(home, nav.getCurrentFragment());
        assertSame(home, nav.getSupportFragmentManager().findFragmentByTag("Beranda"));
        click(nav, R.id.nav_kost);
        // Selecting kost again shows the same cached instance, not a new one.
        assertSame(kost, nav.getCurrentFragment());
        // The first press goes home; the second shows the exit-confirmation toast.
        nav.onBackPressed();
        nav.onBackPressed();
        assertEquals("Tekan back sekali lagi untuk keluar.", ShadowToast.getTextOfLatestToast());
        nav.onBackPressed();
        // A press right after the toast shows no further toast, so the count stays at 1.
        assertEquals(1, ShadowToast.shownToastCount());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        // After three seconds, back shows the toast again.
        nav.onBackPressed();
        assertEquals(2, ShadowToast.shownToastCount());

        // a recreation (e.g. a rotation) takes the restored fragments back: none is added twice or left showing
        nav = c.recreate().get();
        shadowOf(Looper.getMainLooper()).idle();
        // One token per BaseFragment in manager order: its tag, then "+" if visible or a space if
        // hidden. "Beranda+ Kost " therefore means home shows, Kost is hidden, and each was added
        // once.
        String shown = "";
        for (Fragment f : nav.getSupportFragmentManager().getFragments())
            if (f instanceof BaseFragment) shown += f.getTag() + (f.isHidden() ? " " : "+ ");
        assertEquals("Beranda+ Kost ", shown);
        assertSame(nav.getSupportFragmentManager().findFragmentByTag("Beranda"), nav.getCurrentFragment());
    }

    @Test
    public void resumeShowsSessionAndOpensPendingLinkBeforeIntentToOpen() throws Exception {
        Member member = SessionTest.signUp();
        Session.getInstance().logIn(ctx, member);
        // All three targets are set before start. Each resume here opens the next one, in the
        // order slug, then search, then IntentToOpen.
        NavigationActivity.BRANCH_CONTENT_SLUG = "kost-melati-senayan";
        NavigationActivity.BRANCH_SEARCH_PARAM = "q=melati";
        NavigationActivity.IntentToOpen = new Intent(ctx, MapsActivity.class);
        ActivityController<NavigationActivity> c = start();
        NavigationActivity nav = c.get();
        assertEquals("Halo, " + member.getMemberName(), ((TextView) nav.findViewById(R.id.hi_name)).getText().toString());
        assertEquals(View.GONE, nav.findViewById(R.id.btn_masuk).getVisibility());
        Intent first = shadowOf(nav).getNextStartedActivity();
        assertEquals(PropertyDetailActivity.class.getName(), first.getComponent().getClassName());
        // The slug reaches the detail screen inside its data extra.
        assertTrue(first.getStringExtra("data").contains("kost-melati-senayan"));
        c.pause().resume();
        // The search parameter is appended to the site's search address and opened as view data.
        assertEquals(Uri.parse("https://listings.example/search?q=melati"), shadowOf(nav).getNextStartedActivity().getData());
        c.pause().resume();
        assertEquals(MapsActivity.class.getName(), started(nav));
        c.pause().resume();
        // All three are consumed, so another resume starts nothing.
        assertNull(shadowOf(nav).getNextStartedActivity());
        // When logged in, tapping the welcome view shows the profile fragment.
        click(nav, R.id.welcome);
        assertTrue(nav.getCurrentFragment() instanceof ProfilFragment);
        Session.getInstance().logOut(ctx);
        // Resume reads the session again, so after logging out the login button returns.
        c.pause().resume();
        assertEquals(View.VISIBLE, nav.findViewById(R.id.btn_masuk).getVisibility());
    }

    @Test
    public void startSurvivesDueRateDialogAndPlayServicesCheck() {
        // Seeds the launch count that the rate prompt reads from its RateThisApp preferences; this
        // start must then show the prompt, as checked below.
        ctx.getSharedPreferences("RateThisApp", Context.MODE_PRIVATE).edit().putInt("launch_times", 9).commit();
        NavigationActivity nav = start().get();
        assertTrue(nav.getCurrentFragment() instanceof HomeFragment);
        String shown = "";
        // Collects each checked text found in a showing dialog, in dialog order. The expected
        // string means both texts are up, with the rate prompt's first.
        for (Dialog d : ShadowDialog.getShownDialogs())
            for (String text : new String[]{"Beri Nilai Aplikasi", "Google Play services"})
                if (d.isShowing() && shows(d.getWindow().getDecorView(), text)) shown += text;
        assertEquals("Beri Nilai AplikasiGoogle Play services", shown);
    }
}

/*
 * Tests the profile and favourites screens, each opened by starting NavigationActivity with the
 * menu-item extra, and uses helpers imported statically from AccountTest. home builds and sets up
 * that activity. content idles briefly and returns the current fragment's content view. click
 * presses a button and describes the next started activity as its short class name followed by its
 * nav-id extra. After each test the session is logged out with a null context.
 */
package net.seltevia.infokostapp.widget;

import static org.junit.Assert.*;
import static net.seltevia.infokostapp.activity.AccountTest.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;

import net.seltevia.infokostapp.R;
import net.seltevia.infokostapp.activity.NavigationActivity;
import net.seltevia.infokostapp.model.Member;
import net.seltevia.infokostapp.util.Session;

import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.android.controller.ActivityController;

import stub.host.Host;

@RunWith(RobolectricTestRunner.class)
public class ProfileTest {

    @BeforeClass
    public static void boot() {
        Host.boot();
    }

    @After
    public void logOut() {
        Session.getInstance().logOut(null);
    }

    /** Home opened on a menu item, as Helper.backToHome opens it. */
    static ActivityController<NavigationActivity> home(int navId) {
        Intent i = new Intent(RuntimeEnvironment.getApplication(), NavigationActivity.class);
        return Robolectric.buildActivity(NavigationActivity.class, i.putExtra(NavigationActivity.EXTRA_NAV_ID_TO_OPEN, navId)).setup();
    }

    static View content(NavigationActivity nav) {
        // The 50 ms of idling let the fragment for the menu item attach before its view is read.
        Host.idleFor(50);
        return nav.getCurrentFragment().getView().findViewById(R.id.content);
    }

    static String text(View v, int id) {
        return ((TextView) v.findViewById(id)).getText().toString();
    }

    static String click(NavigationActivity nav, View profile, int button) {
        profile.findViewById(button).performClick();
        Host.idleFor(50);
        Intent i = shadowOf(nav).getNextStartedActivity();
        // Example: ".activity.UbahProfilActivity" loses its first ten characters, ".activity.",
        // and with no nav-id extra 0 is appended, giving "UbahProfilActivity0".
        return i.getComponent().getShortClassName().substring(10) + i.getIntExtra(NavigationActivity.EXTRA_NAV_ID_TO_OPEN, 0);
    }

    // J17
    @Test
    public void profileShowsFreshMember() throws Exception {
        String email = newEmail();
        logIn(email, "secret1");
        post(true, "name", "rina wati", "birthdate", "1990-05-17", "kota_id", 3273);
        NavigationActivity nav = home(R.id.nav_beranda).get();
        nav.findViewById(R.id.welcome).performClick();
        View p = content(nav);
        // The name is posted as "rina wati" but is expected on screen with a capital first letter.
        until(() -> text(p, R.id.name).equals("Rina wati"));
        assertEquals(email, text(p, R.id.email));
        assertEquals("Bandung", text(p, R.id.kota));
        assertTrue(text(p, R.id.tgl_lahir).contains("1990"));

        assertEquals("UbahProfilActivity0", click(nav, p, R.id.btn_ubah_profil));
        assertEquals("GantiPasswordActivity0", click(nav, p, R.id.btn_gantipassword));
        assertEquals("NavigationActivity" + R.id.nav_favorit, click(nav, p, R.id.btn_favorit));
        nav = home(R.id.nav_profil).get();
        // Logout starts NavigationActivity on the home item, shows the logout toast and ends the
        // session.
        assertEquals("NavigationActivity" + R.id.nav_beranda, click(nav, content(nav), R.id.btn_keluar));
        assertEquals(nav.getString(R.string.logout_berhasil), toast());
        assertFalse(Session.getInstance().isLoggedIn());
    }

    // J19 (logged out: the list empties)
    @Test
    public void favouritesListBookmarksOnEveryResume() throws Exception {
        logIn(newEmail(), "secret1");
        post(false, "host_id", 1);
        post(false, "host_id", 2);
        ActivityController<NavigationActivity> c = home(R.id.nav_favorit);
        RecyclerView list = content(c.get()).findViewById(R.id.recycler_view);
        until(() -> list.getAdapter().getItemCount() == 2);
        // Measuring and laying out give the RecyclerView a size so that it binds rows. Without
        // them findViewHolderForAdapterPosition finds no holder.
        list.measure(0, 0);
        list.layout(0, 0, 1080, 1920);
        View row = list.findViewHolderForAdapterPosition(1).itemView;
        // Position 1 holds the first bookmark posted, host 1, as the detail intent's data
        // confirms.
        assertEquals("Kost Melati Senayan", text(row, R.id.title));
        row.performClick();
        Intent detail = shadowOf(c.get()).getNextStartedActivity();
        assertTrue(detail.getComponent().getClassName().endsWith("PropertyDetailActivity"));
        assertTrue(detail.getStringExtra("data").contains("\"host_id\":1"));

        post(false, "host_id", 3);
        // Pausing and then resuming reloads the list, which picks up the third bookmark posted in
        // the meantime.
        c.pause().resume();
        until(() -> list.getAdapter().getItemCount() == 3);
        Session.getInstance().logOut(null);
        // Once logged out, resuming empties the list at once, with no wait, and shows the empty
        // text.
        c.pause().resume();
        assertEquals(0, list.getAdapter().getItemCount());
        assertEquals(View.VISIBLE, content(c.get()).findViewById(R.id.empty_text).getVisibility());
    }

    // J17 error paths: logged out -> the login item; member/info refused -> logged out
    @Test
    public void loggedOutOrRefusedMember() {
        NavigationActivity nav = home(R.id.nav_profil).get();
        // While logged out, the profile item finishes this activity and starts a new
        // NavigationActivity, which in turn starts LoginActivity.
        assertTrue(nav.isFinishing());
        NavigationActivity next = Host.follow(nav, NavigationActivity.class, 1000);
        assertTrue(shadowOf(next).getNextStartedActivity().getComponent().getClassName().endsWith("LoginActivity"));
        logIn(newEmail(), "secret1");
        // Gson accepts the unquoted key. The server does not know this member id, so opening the
        // profile logs the session out and shows the server's message as a toast.
        Session.getInstance().logIn(nav, new Gson().fromJson("{member_id:987654}", Member.class));
        home(R.id.nav_profil);
        until(() -> !Session.getInstance().isLoggedIn());
        assertTrue(toast().contains("member not found"));
    }
}

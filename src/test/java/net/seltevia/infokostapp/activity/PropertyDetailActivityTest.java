/*
 * Tests the property detail screen against the local test server. open builds the screen from an
 * intent and waits for its progress dialog to close; card passes a JSON card as the data extra.
 * Other helpers read text by id, find views by type, list the logged info requests and tap the
 * gallery pager. The tests cover loading by card, slug, link and id, field formatting, fallbacks
 * for properties the server does not know, and the map, phone, ask, share and bookmark actions.
 * The other activity tests reuse open, card and tapGallery, and logging out after each test stops
 * a session carrying over.
 */
package net.seltevia.infokostapp.activity;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.viewpager.widget.ViewPager;

import com.google.firebase.auth.FirebaseAuth;

import java.lang.reflect.Field;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.stream.Collectors;

import net.seltevia.infokostapp.R;
import net.seltevia.infokostapp.util.Api;
import net.seltevia.infokostapp.util.Session;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import stub.host.Host;

@RunWith(RobolectricTestRunner.class)
public class PropertyDetailActivityTest {

    @BeforeClass public static void boot() { Host.boot(); }

    @After public void logOut() {
        Session.getInstance().logOut(RuntimeEnvironment.getApplication());
    }

    /** Starts the detail screen with the intent's extra (or data URI) and waits for its load to end. */
    static PropertyDetailActivity open(Intent i) {
        // setClass fixes the target while keeping whatever extras or data the caller set.
        i.setClass(RuntimeEnvironment.getApplication(), PropertyDetailActivity.class);
        PropertyDetailActivity a = Robolectric.buildActivity(PropertyDetailActivity.class, i).setup().get();
        // Polls until the most recent dialog is hidden, and fails with this message after 10000
        // ms.
        assertTrue("progress dialog closes", Host.idleUntil(() -> !ShadowDialog.getLatestDialog().isShowing(), 10000));
        return a;
    }

    static PropertyDetailActivity card(String json) {
        return open(new Intent().putExtra("data", json));
    }

    static String text(Activity a, int id) {
        // Searching from the decor view covers every id in the window.
        return text(a.getWindow().getDecorView(), id);
    }

    static String text(View v, int id) {
        return ((TextView) v.findViewById(id)).getText().toString();
    }

    /** The first view of the type in the tree, depth first. */
    static <T extends View> T find(View v, Class<T> type) {
        // The view itself is checked before its children, so a matching root wins.
        if (type.isInstance(v)) return type.cast(v);
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            T found = find(((ViewGroup) v).getChildAt(i), type);
            if (found != null) return found;
        }
        return null;
    }

    static List<String> infoCalls() {
        // The server logs each request as method and path, so this prefix keeps only property info
        // calls, in the order they were made.
        return Host.server.requests().stream().filter(r -> r.startsWith("GET /api/seltevia_host/info")).collect(Collectors.toList());
    }

    static String lastRequest() {
        List<String> calls = infoCalls();
        // Throws if no info call has been made yet.
        return calls.get(calls.size() - 1);
    }

    /** Taps the middle of the gallery's pager and returns the intent it starts. */
    static Intent tapGallery(Activity a, int page) {
        ViewPager pager = find(a.findViewById(R.id.detail_images), ViewPager.class);
        // Selecting without animation and idling 100 ms lets the page lay out before the tap.
        pager.setCurrentItem(page, false);
        Host.idleFor(100);
        long t = SystemClock.uptimeMillis();
        // Both events share one timestamp and the pager's centre, so together they form a tap
        // rather than a drag or a long press.
        for (int action : new int[]{MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP})
            pager.dispatchTouchEvent(MotionEvent.obtain(t, t, action, pager.getWidth() / 2f, pager.getHeight() / 2f, 0));
        Host.idleFor(100);
        // Returns null if the tap started nothing.
        return shadowOf(a).getNextStartedActivity();
    }

    // J10
    @Test public void cardOpensTheFullPropertyAndPullToRefreshLoadsAgain() throws Exception {
        // The card has only id, slug and name. Every other field checked below comes from the
        // server's info reply, which shows the screen loaded the full property.
        PropertyDetailActivity a = card("{\"host_id\":1,\"host_slug\":\"kost-melati-senayan\",\"host_name\":\"Kost Melati Senayan\"}");
        assertEquals("DKI Jakarta, Jakarta Selatan, Kebayoran Baru, Senayan", text(a, R.id.area));
        assertEquals("Jl. Mawar No. 4, Senayan", text(a, R.id.address));
        assertEquals("Gold", text(a, R.id.membership_name));
        // Prices use dots as thousand separators and show a min-max range per period.
        assertEquals("Rp 2.500.000 - Rp 3.000.000 /bulan", text(a, R.id.biaya_sewa));
        assertEquals("Khusus Wanita|Karyawan|Tidak boleh|https://kost-melati-senayan.example/",
                text(a, R.id.penghuni) + "|" + text(a, R.id.mayoritas) + "|" + text(a, R.id.pet) + "|" + text(a, R.id.website));
        assertTrue(text(a, R.id.other).contains("Akses 24 jam"));
        assertEquals("Terakhir diupdate 02 Februari 2019", text(a, R.id.last_update));
        ViewGroup facilities = a.findViewById(R.id.facilities), near = a.findViewById(R.id.near_facilities);
        assertEquals(6, facilities.getChildCount());
        assertEquals("Halte Bus", text(near.getChildAt(1), R.id.text));
        // The near facility at index 1 must use the halte icon, checked through the resource the
        // shadow drawable was created from.
        assertEquals(R.drawable.ic_facility_halte,
                shadowOf(((ImageView) near.getChildAt(1).findViewById(R.id.image)).getDrawable()).getCreatedFromResId());
        assertEquals(View.GONE, a.findViewById(R.id.facility_empty).getVisibility());

        SwipeRefreshLayout pull = a.findViewById(R.id.refresh_layout);
        Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener");
        listener.setAccessible(true);
        // Counting info calls before and after shows the refresh makes exactly one more request.
        int before = infoCalls().size();
        // A pull sets the spinner going and, once its animation ends (which Robolectric never
        // reports to the layout), calls the listener.
        pull.setRefreshing(true);
        ((SwipeRefreshLayout.OnRefreshListener) listener.get(pull)).onRefresh();
        // Done only when both the spinner and the progress dialog are off.
        assertTrue(Host.idleUntil(() -> !pull.isRefreshing() && !ShadowDialog.getLatestDialog().isShowing(), 10000));
        assertEquals(before + 1, infoCalls().size());
    }

    @Test public void slugLinkAndNotificationIdLoadTheirProperty() {
        PropertyDetailActivity a = open(new Intent().putExtra("slug", "kost-tebet-indah"));
        // A slug extra is sent as the slug query parameter.
        assertTrue(lastRequest().endsWith("slug=kost-tebet-indah"));
        assertEquals("Kost Tebet Indah", text(a, R.id.title));
        // A VIEW intent whose path ends in a listing's slug loads that listing.
        a = open(new Intent(Intent.ACTION_VIEW, Uri.parse("https://hunianku.example/detail/villa-dago-pakar")));
        assertEquals("Villa Dago Pakar", text(a, R.id.title));
        a = card("{\"host_id\":2}"); // MyFirebaseMessagingService's intent: the id only
        assertTrue(lastRequest().contains("property_id=2"));
        assertEquals("Kost Anggrek Gandaria", text(a, R.id.title));
        assertEquals(View.GONE, a.findViewById(R.id.membership_icon).getVisibility()); // "Listing - Free"
        // daily needs min and max; the other periods only a min
        assertEquals("Rp 600.000 - Rp 700.000 /minggu\nRp 1.800.000 - Rp 2.200.000 /bulan", text(a, R.id.biaya_sewa));
    }

    @Test public void boundRulesOnACardTheApiDoesNotKnow() {
        // The server answers this slug with not found, so the screen falls back to the card's own
        // fields.
        PropertyDetailActivity a = card("{\"host_slug\":\"gone\",\"host_name\":\"kost lama\","
                + "\"host_daily_min\":100000,\"host_weekly_min\":500000,\"host_annually_min\":9000000,\"host_annually_max\":9500000,"
                + "\"provinsi\":{\"provinsi_name\":\"jawa barat\"},\"kecamatan\":{\"kecamatan_name\":\"coblong\"},"
                + "\"membership\":[{\"membership_name\":\"Listing - Silver\"}],\"images\":[\"https://img.example/1.png\"],"
                + "\"videos\":[\"https://vimeo.example/5\",\"https://youtu.be/Ab_12-c?t=3\"]}");
        assertEquals("Gagal property not found", ShadowToast.getTextOfLatestToast());
        // The card's lower-case name is title-cased.
        assertEquals("Kost Lama", text(a, R.id.title));
        // Four parts are always joined with a comma and a space; this card fills only the first
        // and third, so the others stay empty.
        assertEquals("Jawa Barat, , Coblong, ", text(a, R.id.area));
        // Worked through the bound rules: the daily min alone is dropped because daily needs both;
        // weekly has min 500000 and no max, giving 500.000 to 0; annual shows its full range.
        assertEquals("Rp 500.000 - Rp 0 /minggu\nRp 9.000.000 - Rp 9.500.000/tahun", text(a, R.id.biaya_sewa));
        // The "Listing - " prefix is removed from the membership name.
        assertEquals("Silver", text(a, R.id.membership_name));
        Intent viewer = tapGallery(a, 1);
        assertEquals(1, viewer.getIntExtra(ImageViewerActivity.EXTRA_SELECTED, -1));
        // Only the video link that parses as YouTube gets a thumbnail, named by its id cut before
        // the query. It is placed before the image, the other video is left out, and so page 1 is
        // the image.
        assertEquals(Arrays.asList("https://img.youtube.com/vi/Ab_12-c/sddefault.jpg", "https://img.example/1.png"),
                Arrays.asList(viewer.getStringArrayExtra(ImageViewerActivity.EXTRA_IMAGE_URLS)));

        a = card("{\"host_slug\":\"gone-too\",\"membership\":[{\"membership_name\":\"LISTING - FREE\"}]}");
        // With no prices, address or website, the screen shows its no-data text and dashes.
        assertEquals("Tidak ada data|-|-", text(a, R.id.biaya_sewa) + "|" + text(a, R.id.address) + "|" + text(a, R.id.website));
        // Upper-case "LISTING - FREE" also hides the icon, so the membership match ignores case.
        assertEquals(View.GONE, a.findViewById(R.id.membership_icon).getVisibility());
        assertEquals(View.VISIBLE, a.findViewById(R.id.facility_empty).getVisibility());
        assertEquals(View.VISIBLE, a.findViewById(R.id.near_facility_empty).getVisibility());
    }

    @Test public void mapPhoneShareAndTanyaOpenTheirScreens() {
        Host.provideBranch();
        shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(Manifest.permission.INTERNET); // Branch's short link fails
        PropertyDetailActivity a = open(new Intent().putExtra("slug", "kost-cikini-asri"));
        // Both map buttons must start the map screen with the same coordinates as extras.
        for (int button : new int[]{R.id.btn_map, R.id.btn_map2}) {
            a.findViewById(button).performClick();
            Intent map = shadowOf(a).getNextStartedActivity();
            assertEquals(MapsActivity.class.getName(), map.getComponent().getClassName());
            assertEquals(-6.1947, map.getDoubleExtra(MapsActivity.EXTRA_LAT, 0), 1e-9);
            assertEquals(106.84135, map.getDoubleExtra(MapsActivity.EXTRA_LON, 0), 1e-9);
        }
        ((ViewGroup) a.findViewById(R.id.owner_phone)).getChildAt(0).performClick();
        // The first phone row dials its number, with the extension kept in the tel URI.
        assertEquals("tel:02155500100ext:100", shadowOf(a).getNextStartedActivity().getDataString());
        a.findViewById(R.id.btn_tanya).performClick();
        // Ask opens the mobile site's detail page for the slug.
        assertEquals("https://m.hunianku.example/detail/kost-cikini-asri", shadowOf(a).getNextStartedActivity().getDataString());
        a.findViewById(R.id.btn_share).performClick();
        Intent[] chooser = new Intent[1];
        assertTrue(Host.idleUntil(() -> (chooser[0] = shadowOf(a).getNextStartedActivity()) != null, 10000));
        assertEquals(Intent.ACTION_CHOOSER, chooser[0].getAction());
        Intent send = chooser[0].getParcelableExtra(Intent.EXTRA_INTENT);
        // With the short link failing, share falls back to a plain detail address as the text,
        // wrapped in a chooser.
        assertEquals("http://hunianku.example/detail/kost-cikini-asri", send.getStringExtra(Intent.EXTRA_TEXT));
    }

    @Test public void bookmarkNeedsLoginAndTheLabelFollowsTheRefreshedList() throws Exception {
        PropertyDetailActivity a = open(new Intent().putExtra("slug", "kost-dago-atas"));
        int n = Host.server.requests().size();
        a.findViewById(R.id.btn_simpan).performClick();
        assertEquals(LoginActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
        // A logged-out press only opens login and adds no request to the server log.
        assertEquals(n, Host.server.requests().size());

        // Creates an account with a unique address and takes its ID token, which memberLogin
        // exchanges for the member that logIn stores.
        String token = FirebaseAuth.getInstance().createUserWithEmailAndPassword("d" + System.nanoTime() + "@example.com", "secret1")
                .getResult().getUser().getIdToken(true).getResult().getToken();
        Session.getInstance().logIn(a, Api.Service.memberLogin(Collections.<String, Object>singletonMap("token", token)).execute().body().getResult().get(0));
        // Waits for the bookmark list to load after login, so the toggle below starts from a known
        // state.
        Host.idleUntil(() -> Session.getInstance().getMemberBookmarked() != null, 5000);
        String saved = a.getString(R.string.batal_simpan), unsaved = a.getString(R.string.simpan);
        a.findViewById(R.id.btn_simpan).performClick();
        assertTrue(Host.idleUntil(() -> text(a, R.id.btn_simpan_text).equals(saved), 10000));
        // Saving ends with a reload of the bookmark list, and the label follows that list.
        assertTrue(Host.server.requests().get(Host.server.requests().size() - 1).startsWith("GET /api/bookmark_host/lists"));
        // A newly opened detail screen for the same slug also shows the saved label.
        assertEquals(saved, text(open(new Intent().putExtra("slug", "kost-dago-atas")), R.id.btn_simpan_text));
        a.findViewById(R.id.btn_simpan).performClick();
        assertTrue(Host.idleUntil(() -> text(a, R.id.btn_simpan_text).equals(unsaved), 10000));
        // Unsaving sends a delete request, and the label returns to the unsaved text.
        assertTrue(Host.server.requests().stream().anyMatch(r -> r.startsWith("POST /api/bookmark_host/delete")));
    }
}

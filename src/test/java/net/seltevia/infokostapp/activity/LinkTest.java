/*
 * Tests deep links from creation back to the screen they name. One test shares a property from its
 * detail screen, and the other creates a search link by posting to the link service's endpoint on
 * the test server. Both send the link back through the package manager as a browsable VIEW intent.
 * It must resolve to the splash, which goes to home and then on to the target screen.
 */
package net.seltevia.infokostapp.activity;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.widget.TextView;

import java.net.URL;
import java.nio.charset.StandardCharsets;

import javax.net.ssl.HttpsURLConnection;

import net.seltevia.infokostapp.R;

import org.json.JSONObject;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import stub.host.Host;

// J1, J3, J10: links made and opened through Branch (its stand-in on this machine)
@RunWith(RobolectricTestRunner.class)
public class LinkTest {

    @BeforeClass public static void boot() { Host.boot(); }

    /** Opens the link as Android does for a tap elsewhere: the VIEW intent resolves to the splash, which goes home. */
    private static NavigationActivity open(String link) {
        // CATEGORY_BROWSABLE limits resolution to activities whose filters accept links opened
        // from a browser, as a tapped link would be.
        Intent view = new Intent(Intent.ACTION_VIEW, Uri.parse(link)).addCategory(Intent.CATEGORY_BROWSABLE);
        ResolveInfo to = RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(view, 0);
        assertEquals(MainActivity.class.getName(), to.activityInfo.name);
        // Making the intent explicit with the resolved component gives the splash the same intent
        // the system would deliver.
        view.setClassName(to.activityInfo.packageName, to.activityInfo.name);
        // The splash is built by hand with that intent, and Host.follow, given 8000 as its limit,
        // returns the NavigationActivity it goes on to start.
        return Host.follow(Robolectric.buildActivity(MainActivity.class, view).setup().get(), NavigationActivity.class, 8000);
    }

    @Test
    public void sharedPropertyLinkOpensItsDetail() {
        Host.provideSplashServices();
        ActivityController<PropertyDetailActivity> c = Robolectric.buildActivity(PropertyDetailActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), PropertyDetailActivity.class).putExtra("slug", "kost-cikini-asri")).setup();
        // Waiting for the progress dialog to close means the property has loaded before share is
        // pressed.
        assertTrue(Host.idleUntil(() -> !ShadowDialog.getLatestDialog().isShowing(), 10000));
        c.get().findViewById(R.id.btn_share).performClick();
        Intent[] chooser = new Intent[1];
        // The chooser may start after the click returns, so it is polled for. The one-element
        // array carries the result out of the lambda, which can only capture effectively final
        // locals.
        assertTrue(Host.idleUntil(() -> (chooser[0] = shadowOf(c.get()).getNextStartedActivity()) != null, 10000));
        String link = ((Intent) chooser[0].getParcelableExtra(Intent.EXTRA_INTENT)).getStringExtra(Intent.EXTRA_TEXT);
        // The shared text must start with the server's link base, where the path segment /branch/
        // becomes /link/; the link itself is the failure message.
        assertTrue(link, link.startsWith(Host.server.branchUrl().replace("/branch/", "/link/")));
        // Pausing and stopping the detail screen leaves the splash, started next, as the resumed
        // activity.
        c.pause().stop(); // the app that the link is shared to comes to the front

        PropertyDetailActivity detail = Host.follow(open(link), PropertyDetailActivity.class, 3000);
        // The title arrives from the server after the screen starts, so it is polled and compared
        // ignoring case.
        assertTrue(Host.idleUntil(() -> "Kost Cikini Asri".equalsIgnoreCase(((TextView) detail.findViewById(R.id.title)).getText().toString()), 10000));
    }

    @Test
    public void searchLinkOpensItsResults() throws Exception {
        Host.provideSplashServices();
        String link = createLink(new JSONObject().put("searchParam", "?q=melati&type=Kost"));
        SearchResultActivity results = Host.follow(open(link), SearchResultActivity.class, 3000);
        // The link's searchParam query is appended to the site's search address and becomes the
        // results screen's intent data.
        assertEquals("https://listings.example/search?q=melati&type=Kost", results.getIntent().getDataString());
    }

    /** Makes a link as the website does, with Branch's link creation. */
    private static String createLink(JSONObject data) throws Exception {
        // Posts to v1/url under the server's link base; setDoOutput lets the connection send a
        // body, and asking for the output stream then turns the request into a POST.
        HttpsURLConnection c = (HttpsURLConnection) new URL(Host.server.branchUrl() + "v1/url").openConnection();
        c.setDoOutput(true);
        c.setRequestProperty("Content-Type", "application/json");
        // The body carries the key and the link's data object as UTF-8 JSON.
        c.getOutputStream().write(new JSONObject().put("branch_key", "YOUR_BRANCH_KEY").put("data", data).toString().getBytes(StandardCharsets.UTF_8));
        // Reading the input stream sends the request and waits for the reply, whose url field is
        // the new link.
        return new JSONObject(new String(c.getInputStream().readAllBytes(), StandardCharsets.UTF_8)).getString("url");
    }
}

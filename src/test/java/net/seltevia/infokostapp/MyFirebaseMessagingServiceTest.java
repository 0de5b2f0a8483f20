/*
 * Robolectric tests of the push messaging service. receive builds a data message from key-value
 * pairs, hands it to a freshly created service and returns every notification posted so far; tap
 * reads the intent stored in a notification's content intent. The first test follows a property
 * message, received while logged out, through the splash and home screens to the property detail.
 * The second logs in with the splash's token, expects that token to be posted to the API, and then
 * checks where property taps and a message without data lead. After each test the session is
 * logged out and the static NavigationActivity.IntentToOpen is reset, so neither carries into the
 * next test.
 */
package net.seltevia.infokostapp;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;

import com.google.firebase.messaging.RemoteMessage;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;

import net.seltevia.infokostapp.activity.LoginActivity;
import net.seltevia.infokostapp.activity.MainActivity;
import net.seltevia.infokostapp.activity.NavigationActivity;
import net.seltevia.infokostapp.activity.PropertyDetailActivity;
import net.seltevia.infokostapp.model.Property;
import net.seltevia.infokostapp.util.Session;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import stub.host.Host;
import stub.host.PlayTokenService;

@RunWith(RobolectricTestRunner.class)
public class MyFirebaseMessagingServiceTest {

    @BeforeClass
    public static void boot() {
        Host.boot();
    }

    @After
    public void logOut() {
        Session.getInstance().logOut(RuntimeEnvironment.getApplication());
        NavigationActivity.IntentToOpen = null;
    }

    /** Plays FCM's part: hands the service a data message; answers the notifications shown so far. */
    private static List<Notification> receive(String... kv) {
        Bundle data = new Bundle();
        // kv alternates keys and values; an odd count reads past the end of the array and throws.
        for (int i = 0; i < kv.length; i += 2) data.putString(kv[i], kv[i + 1]);
        Robolectric.buildService(MyFirebaseMessagingService.class).create().get().onMessageReceived(new RemoteMessage(data));
        Context ctx = RuntimeEnvironment.getApplication();
        // Notifications pile up across calls, so later callers search the whole list instead of
        // taking the last entry.
        return shadowOf((NotificationManager) ctx.getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications();
    }

    private static Intent tap(Notification n) {
        // The shadow of the PendingIntent gives back the Intent it was created with.
        return shadowOf(n.contentIntent).getSavedIntent();
    }

    private static long propertyId(Intent i) {
        // The property travels as JSON in the data extra. A message carries only the id, so the
        // slug must be null.
        Property p = new Gson().fromJson(i.getStringExtra("data"), Property.class);
        assertNull(p.getPropertySlug());
        return p.getPropertyId();
    }

    // J20
    @Test
    public void propertyMessageLoggedOutOpensDetailAfterHome() {
        Host.provideSplashServices();
        // Each Robolectric test starts with an empty notification manager, so index 0 is this
        // message's notification.
        Notification n = receive("contentType", "property", "contentId", "2", "title", "Promo", "body", "Kamar baru").get(0);
        assertEquals("hunianku_notifikasi", n.getChannelId());
        assertEquals("Promo", n.extras.getString(Notification.EXTRA_TITLE));
        assertEquals("Kamar baru", n.extras.getString(Notification.EXTRA_TEXT));

        Intent tap = tap(n);
        assertEquals(MainActivity.class.getName(), tap.getComponent().getClassName());
        // Logged out, the tap starts the splash in a fresh task; the splash later reaches the
        // detail through the home screen.
        assertEquals(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK, tap.getFlags());
        MainActivity splash = Robolectric.buildActivity(MainActivity.class, tap).setup().get();
        NavigationActivity home = Host.follow(splash, NavigationActivity.class, 8000);
        PropertyDetailActivity detail = Host.follow(home, PropertyDetailActivity.class, 3000);
        // Home consumes the pending intent when it opens the detail, so it is null again.
        assertNull(NavigationActivity.IntentToOpen);
        assertTrue(Host.idleUntil(() -> "Kost Anggrek Gandaria".equals(((TextView) detail.findViewById(R.id.title)).getText().toString()), 10000));
        assertEquals(2, propertyId(detail.getIntent()));
    }

    // J20 rules: the splash's token goes out with the next login; logged in, each tap opens its own screen directly; defaults
    @Test
    public void tokenSentAtLoginThenTapsOpenTheirScreen() {
        Host.provideSplashServices();
        Context ctx = RuntimeEnvironment.getApplication();
        Host.follow(Robolectric.buildActivity(MainActivity.class, ctx.getPackageManager().getLaunchIntentForPackage(ctx.getPackageName())).setup().get(),
                NavigationActivity.class, 8000);
        // The token the splash obtained, which the session keeps until a member logs in.
        String token = PlayTokenService.lastToken;
        assertEquals(token, Session.getInstance().getFcmToken());
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        login.findViewById(R.id.login_google).performClick();
        // Plays the sign-in host by answering the Google sign-in request with an account.
        shadowOf(login).receiveResult(shadowOf(login).getNextStartedActivityForResult().intent, Activity.RESULT_OK,
                new Intent().putExtra("email", "fcm" + System.nanoTime() + "@mail.example").putExtra("name", "Fcm"));
        assertTrue(Host.idleUntil(() -> Session.getInstance().isLoggedIn(), 10000));
        // The expected request line as the stub server records it: method, path and a query with
        // member id, token and type.
        String sent = "POST /api/member/fcm?member_id=" + Session.getInstance().getMember().getMemberId() + "&token=" + token + "&type=android";
        assertTrue(Host.idleUntil(() -> Host.server.requests().contains(sent), 10000));

        // A capitalised content type still opens a property, as the loop below proves through id
        // 3. This notification is read back from the accumulated list.
        receive("contentType", "Property", "contentId", "3");
        List<Long> opened = new ArrayList<>();
        for (Notification n : receive("contentType", "property", "contentId", "4")) {
            assertEquals(PropertyDetailActivity.class.getName(), tap(n).getComponent().getClassName());
            opened.add(propertyId(tap(n)));
        }
        // Only that both ids were opened is checked, not the order of the notifications.
        assertTrue(opened.contains(3L) && opened.contains(4L));
        assertNull(NavigationActivity.IntentToOpen);

        Notification plain = null;
        // A message without data falls back to the splash. The loop keeps the notification whose
        // tap targets MainActivity, because the list also holds the two property notifications.
        for (Notification n : receive()) if (tap(n).getComponent().getClassName().equals(MainActivity.class.getName())) plain = n;
        // Logged in, the default tap has no flags, unlike the logged-out property tap with
        // NEW_TASK and CLEAR_TASK.
        assertEquals(0, tap(plain).getFlags());
        assertEquals(login.getString(R.string.app_name), plain.extras.getString(Notification.EXTRA_TITLE));
        assertEquals("Aplikasi untuk mengelola hunian Anda", plain.extras.getString(Notification.EXTRA_TEXT));
    }
}

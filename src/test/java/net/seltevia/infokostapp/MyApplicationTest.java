/*
 * Robolectric tests of app start, run against the stub host booted once for the class. One test
 * opens the launcher activity and follows it to the home screen, then waits for the reference
 * lists loaded at start. The other stores a member locally and reruns the application's onCreate,
 * expecting the stored member to be refreshed from the API, or the session to end when the API
 * does not know the member. Each test logs out afterwards, so the session singleton carries no
 * member into the next one.
 */
package net.seltevia.infokostapp;

import static org.junit.Assert.*;

import android.content.Context;
import android.widget.TextView;

import com.google.firebase.auth.FirebaseAuth;
import com.google.gson.Gson;

import java.util.stream.Collectors;

import net.seltevia.infokostapp.activity.*;
import net.seltevia.infokostapp.fragment.HomeFragment;
import net.seltevia.infokostapp.model.*;
import net.seltevia.infokostapp.util.*;

import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.shadows.ShadowLog;

import stub.host.Host;
import stub.host.PlayTokenService;

@RunWith(RobolectricTestRunner.class)
public class MyApplicationTest {

    @BeforeClass
    public static void boot() {
        Host.boot();
    }

    private final Context ctx = RuntimeEnvironment.getApplication();

    @After
    public void logOut() {
        Session.getInstance().logOut(ctx);
    }

    // J1
    @Test
    public void launcherShowsVersionThenHomeWithPreloadedLists() {
        // Provides the services the splash screen waits on before it moves on.
        Host.provideSplashServices();
        MainActivity splash = Robolectric.buildActivity(MainActivity.class,
                ctx.getPackageManager().getLaunchIntentForPackage(ctx.getPackageName())).setup().get();
        assertEquals("v.3.8.6 (116)", ((TextView) splash.findViewById(R.id.version)).getText().toString());
        NavigationActivity home = Host.follow(splash, NavigationActivity.class, 8000);
        // Every MainActivity log message is joined into one string, which is also the assertion
        // message, so a failure shows what the splash logged.
        String said = ShadowLog.getLogsForTag("MainActivity").stream().map(l -> l.msg).collect(Collectors.joining("; "));
        // home through moveOn, once both inits have ended without error
        assertTrue(said, said.contains("firebase token received") && !said.contains("Timeout") && !said.contains("Branch"));
        // The session must hold the token that the stub token service handed out last.
        assertEquals(PlayTokenService.lastToken, Session.getInstance().getFcmToken());
        assertTrue(splash.isFinishing());
        assertTrue(home.getCurrentFragment() instanceof HomeFragment);
        // each list's callback ignores the body: getInstance() hands out the object Gson built
        assertTrue(Host.idleUntil(() -> FacilityLists.getInstance().getResult() != null
                && NearFacilityLists.getInstance().getResult() != null
                && PropertyTypeLists.getInstance().getResult() != null
                && OccupantLists.getInstance().getResult() != null
                && MayorOccupantLists.getInstance().getResult() != null
                && PageLists.getInstance().getResult() != null
                && ProvinsiList.getInstance().getResult() != null, 5000));
        assertFalse(PageLists.getInstance().getResult().isEmpty());
    }

    @Test
    public void storedMemberIsRecheckedAtStart() throws Exception {
        Member member = SessionTest.signUp();
        // Stores a member with the server's id but a different name. After onCreate rechecks it,
        // the test passes only once the session holds the server's name and that name has been
        // written back to shared preferences.
        SharedPref.saveMember(ctx, new Gson().fromJson("{\"member_id\":" + member.getMemberId() + ",\"member_name\":\"Old\"}", Member.class));
        ((MyApplication) ctx).onCreate();
        assertTrue(Host.idleUntil(() -> Session.getInstance().isLoggedIn()
                && member.getMemberName().equals(Session.getInstance().getMember().getMemberName()), 10000));
        assertEquals(member.getMemberName(), SharedPref.getMember(ctx).getMemberName());

        // a member the API does not know ends the session
        SharedPref.saveMember(ctx, new Gson().fromJson("{\"member_id\":987654321}", Member.class));
        ((MyApplication) ctx).onCreate();
        // For an unknown id the wait is on the Firebase sign-out; once that has happened, the
        // session must also hold no member.
        assertTrue(Host.idleUntil(() -> FirebaseAuth.getInstance().getCurrentUser() == null, 10000));
        assertNull(Session.getInstance().getMember());
    }
}

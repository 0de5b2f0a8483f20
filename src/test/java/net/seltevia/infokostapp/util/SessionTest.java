/*
 * Tests Session against the auth and API servers set up by Host.boot. signUp creates a fresh auth
 * user and exchanges its ID token at member/login for a Member. Each test then logs that member in
 * and runs the main looper until the bookmarks arrive. Session is a shared singleton, so @After
 * logs it out to make each test start logged out. The tests check three things: a login is
 * restored by init, logOut also signs out of FirebaseAuth, and both the logged-in state and the
 * bookmarks depend on the auth user.
 */
package net.seltevia.infokostapp.util;

import static org.junit.Assert.*;

import android.content.Context;

import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseUser;

import java.util.HashMap;
import java.util.Map;

import net.seltevia.infokostapp.model.Member;

import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.*;

import stub.host.Host;

@RunWith(RobolectricTestRunner.class)
public class SessionTest {

    @BeforeClass
    public static void boot() {
        Host.boot();
    }

    /** Signs a new auth user in and gets its member from member/login, as LoginActivity does. */
    public static Member signUp() throws Exception {
        FirebaseUser user = FirebaseAuth.getInstance()
                .createUserWithEmailAndPassword("m" + System.nanoTime() + "@mail.example", "secret1").getResult().getUser();
        Map<String, Object> p = new HashMap<>();
        p.put("token", user.getIdToken(false).getResult().getToken());
        return Api.Service.memberLogin(p).execute().body().getResult().get(0);
    }

    private final Context ctx = RuntimeEnvironment.getApplication();
    private final Session session = Session.getInstance();

    @After
    public void logOut() {
        session.logOut(ctx);
    }

    // J22
    @Test
    public void logInIsStoredRestoredAndEndedByLogOut() throws Exception {
        Member member = signUp();
        session.logIn(ctx, member);
        assertTrue(session.isLoggedIn());
        String listed = "GET /api/bookmark_host/lists?member_id=" + member.getMemberId() + "&limit=500"; // this member's list, not one still arriving for an earlier member
        assertTrue(Host.idleUntil(() -> session.getMemberBookmarked() != null && Host.server.requests().contains(listed), 10000));

        session.init(ctx);
        // init reads the stored login back, so the member is a different object that has the same
        // id and email.
        assertNotSame(member, session.getMember());
        assertEquals(member.getMemberId(), session.getMember().getMemberId());
        assertEquals(member.getMemberEmail(), session.getMember().getMemberEmail());

        session.logOut(ctx);
        assertFalse(session.isLoggedIn());
        assertNull(FirebaseAuth.getInstance().getCurrentUser());
    }

    @Test
    public void loggedInNeedsAuthUserAndMemberAndBookmarksFollowIt() throws Exception {
        Member member = signUp();
        // A signed-in auth user alone does not count as logged in until logIn supplies the member.
        assertFalse(session.isLoggedIn());
        Map<String, Object> p = new HashMap<>();
        p.put("member_id", member.getMemberId());
        p.put("host_id", 3);
        // Host 3 is bookmarked on the server before login, so the list fetched at logIn already
        // contains it.
        assertTrue(Api.Service.memberBookmarkedStore(p).execute().isSuccessful());

        session.logIn(ctx, member);
        assertTrue(Host.idleUntil(() -> session.memberBookmarked(3), 10000));
        assertEquals(session.getMemberBookmarked().getResult().get(0).getBookmarkId(), session.getIdMemberBookmarked(3));
        // 0 stands for "no bookmark for this host".
        assertEquals(0, session.getIdMemberBookmarked(1));

        // Signing out of FirebaseAuth directly, without Session.logOut, is already enough to make
        // the session report logged out and to hide its bookmarks.
        FirebaseAuth.getInstance().signOut();
        assertFalse(session.isLoggedIn());
        assertEquals(0, session.getIdMemberBookmarked(3));
    }
}

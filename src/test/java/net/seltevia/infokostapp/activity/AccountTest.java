/*
 * Robolectric tests of the account screens against the stub host: email and social login,
 * registration, password reset and change, and profile editing. Helpers type into fields and
 * click; read the latest dialog, toast and started activity; and post member data straight through
 * the API service. logIn creates and verifies a Firebase account and then logs in through the
 * form. editProfile loads the member from the server into the session before it opens the edit
 * screen. The session is logged out after each test.
 */
package net.seltevia.infokostapp.activity;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.*;
import android.widget.*;

import com.google.firebase.auth.FirebaseAuth;
import com.wdullaer.materialdatetimepicker.date.DatePickerDialog;

import java.time.Duration;
import java.util.*;

import net.seltevia.infokostapp.R;
import net.seltevia.infokostapp.model.ProvinsiList;
import net.seltevia.infokostapp.util.Api;
import net.seltevia.infokostapp.util.Session;

import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.shadows.*;

import stub.host.Host;

@RunWith(RobolectricTestRunner.class)
public class AccountTest {

    @BeforeClass
    public static void boot() {
        Host.boot();
    }

    @After
    public void logOut() {
        Session.getInstance().logOut(null);
    }

    public static String newEmail() {
        // nanoTime makes each call return a different address, so accounts made in one run do not
        // collide.
        return "u" + System.nanoTime() + "@mail.test";
    }

    /** Types the texts and clicks the button after the debounce window. */
    static void submit(Activity a, int button, Object... idsAndTexts) {
        // idsAndTexts alternates view ids and texts. A field that is not named keeps its earlier
        // text, which later submits with fewer or no pairs rely on.
        for (int i = 0; i < idsAndTexts.length; i += 2)
            ((EditText) a.findViewById((Integer) idsAndTexts[i])).setText((String) idsAndTexts[i + 1]);
        // Advancing the shadow clock two seconds keeps each click out of the previous click's
        // debounce window, so repeated submits in one test are not dropped.
        ShadowSystemClock.advanceBy(Duration.ofSeconds(2));
        a.findViewById(button).performClick();
        Host.idleFor(50);
    }

    public static void until(java.util.function.BooleanSupplier condition) {
        assertTrue(Host.idleUntil(condition, 10000));
    }

    /** A verified account, logged in through the email form. */
    public static void logIn(String email, String password) {
        // A sent verification is what the login accepts as verified: without it the form stops at
        // the not-activated dialog, as emailLoginThroughVerification shows.
        FirebaseAuth.getInstance().createUserWithEmailAndPassword(email, password).getResult().getUser().sendEmailVerification();
        submit(start(LoginActivity.class), R.id.btn_masuk, R.id.email, email, R.id.password, password);
        until(Session.getInstance()::isLoggedIn);
    }

    /** member/update or bookmark_host/store for the logged-in member. */
    public static void post(boolean update, Object... pairs) throws Exception {
        // member_id goes in first, so a pair can override it. Values keep their type; kota_id, for
        // example, is sent as an Integer.
        Map<String, Object> m = new HashMap<>();
        m.put("member_id", Session.getInstance().getMember().getMemberId());
        for (int i = 0; i < pairs.length; i += 2) m.put((String) pairs[i], pairs[i + 1]);
        // execute runs the call synchronously, so the server holds the data before any screen
        // under test loads it.
        assertTrue((update ? Api.Service.memberUpdate(m) : Api.Service.memberBookmarkedStore(m)).execute().isSuccessful());
    }

    static List<View> find(Object text) {
        // Only the latest dialog is searched, and only while it is showing; a dismissed dialog
        // gives an empty list.
        android.app.Dialog d = ShadowDialog.getLatestDialog();
        // An Integer is read as a string resource id, and anything else as literal text.
        String t = text instanceof Integer ? RuntimeEnvironment.getApplication().getString((Integer) text) : (String) text;
        ArrayList<View> found = new ArrayList<>();
        // TextView matches when its text contains t, ignoring case, so a short word such as wrong
        // finds a longer error message.
        if (d != null && d.isShowing()) d.getWindow().getDecorView().findViewsWithText(found, t, View.FIND_VIEWS_WITH_TEXT);
        return found;
    }

    static boolean shows(Object text) {
        return !find(text).isEmpty();
    }

    static void press(int label) {
        // Clicks the first match. If nothing matches, get(0) throws and the test fails.
        find(label).get(0).performClick();
        Host.idleFor(50);
    }

    static <T extends Activity> T start(Class<T> c) {
        return Robolectric.buildActivity(c).setup().get();
    }

    public static String toast() {
        return ShadowToast.getTextOfLatestToast();
    }

    static String next(Activity a) {
        Intent i = shadowOf(a).getNextStartedActivity();
        // substring(10) drops the leading .activity. of the short class name, so
        // .activity.PageActivity becomes PageActivity. A pageSlug extra is appended after a space.
        return i.getComponent().getShortClassName().substring(10) + (i.hasExtra("pageSlug") ? " " + i.getStringExtra("pageSlug") : "");
    }

    // J13
    @Test
    public void emailLoginThroughVerification() {
        String email = newEmail();
        // No verification is sent, so the first submit reaches the not-activated dialog.
        FirebaseAuth.getInstance().createUserWithEmailAndPassword(email, "secret1");
        LoginActivity a = start(LoginActivity.class);
        a.findViewById(R.id.show_email).performClick();
        assertEquals(View.GONE, a.findViewById(R.id.form_sosmed).getVisibility());
        assertEquals(View.VISIBLE, a.findViewById(R.id.form_email).getVisibility());
        a.findViewById(R.id.btn_kembali).performClick();
        assertEquals(View.VISIBLE, a.findViewById(R.id.form_sosmed).getVisibility());

        submit(a, R.id.btn_masuk, R.id.email, email, R.id.password, "secret1");
        assertTrue(shows(R.string.account_not_activated));
        ShadowSystemClock.advanceBy(Duration.ofSeconds(2));
        press(R.string.check_again);
        assertTrue(shows(R.string.account_not_activated));
        // Sending the verification is what lets the next submit log in; until then the member
        // stays logged out.
        press(R.string.send_verification_email);
        assertTrue(shows(R.string.email_sent));
        assertFalse(Session.getInstance().isLoggedIn());

        // The email and password typed earlier are still in place, so this submit only clicks.
        submit(a, R.id.btn_masuk);
        until(Session.getInstance()::isLoggedIn);
        assertEquals(email, Session.getInstance().getMember().getMemberEmail());
        // For an email login the welcome toast ends with the part of the address before the at
        // sign.
        assertEquals(a.getString(R.string.login_success_welcome) + email.split("@")[0], toast());
        assertEquals("NavigationActivity", next(a));
        assertTrue(a.isFinishing());
    }

    /** Plays the sign-in host: answers the started intent with an account. */
    static void signInThrough(int button, String action, String email) {
        LoginActivity a = start(LoginActivity.class);
        a.findViewById(button).performClick();
        // The action of the started intent tells which provider was asked. The result extras carry
        // the account's email and name, and the welcome toast uses that name.
        Intent asked = shadowOf(a).getNextStartedActivity();
        assertEquals(action, asked.getAction());
        shadowOf(a).receiveResult(asked, Activity.RESULT_OK, new Intent().putExtra("email", email).putExtra("name", "Sosmed User"));
        until(Session.getInstance()::isLoggedIn);
        assertEquals(email, Session.getInstance().getMember().getMemberEmail());
        assertEquals(a.getString(R.string.login_success_welcome) + "Sosmed User", toast());
        assertEquals("NavigationActivity", next(a));
    }

    // J13: Google and Facebook end as the email sign-in does; the links
    @Test
    public void socialLoginAndLinks() {
        signInThrough(R.id.login_google, "com.google.android.gms.auth.GOOGLE_SIGN_IN", newEmail());
        // Logging out between the two providers makes the second sign-in start without a member.
        logOut();
        signInThrough(R.id.login_facebook, "com.facebook.LOGIN", newEmail());

        LoginActivity a = start(LoginActivity.class);
        List<String> opened = new ArrayList<>();
        for (int id : new int[]{R.id.btn_daftar, R.id.btn_lupa, R.id.syarat_ketentuan, R.id.kebijakan_privasi}) {
            a.findViewById(id).performClick();
            opened.add(next(a));
        }
        // Each link opens one screen, in this order; the two page links carry their slug.
        assertEquals(Arrays.asList("DaftarActivity", "LupaPasswordActivity", "PageActivity terms-of-use", "PageActivity privacy-policy"), opened);
    }

    // J13 error paths: invalid email, empty password, wrong password, member/login refused -> logged out
    @Test
    public void loginRefusals() {
        String email = newEmail();
        FirebaseAuth.getInstance().createUserWithEmailAndPassword(email, "secret1").getResult().getUser().sendEmailVerification();
        LoginActivity a = start(LoginActivity.class);
        // The request count is taken before the refusals, and the check at the end of the block
        // shows that none of them reached the API.
        int sent = Host.server.requests().size();
        submit(a, R.id.btn_masuk, R.id.email, "no-at-sign", R.id.password, "secret1");
        assertEquals(a.getString(R.string.email_tidak_valid), toast());
        submit(a, R.id.btn_masuk, R.id.email, email, R.id.password, "");
        assertEquals(a.getString(R.string.password_harus_di_isi), toast());
        FirebaseAuth.getInstance().signOut();
        // Only the password changes; the email from the previous submit stays. With Firebase
        // signed out, the wrong password fails at sign-in.
        submit(a, R.id.btn_masuk, R.id.password, "secret2");
        assertTrue(shows("wrong"));
        assertNull(FirebaseAuth.getInstance().getCurrentUser());
        assertEquals(sent, Host.server.requests().size());

        FirebaseAuth.getInstance().signInWithEmailAndPassword(email, "secret1");
        // Calls the member login step directly with a token the API refuses. The refusal must sign
        // the Firebase user out again and keep the screen open.
        a.memberLoginApi("stub-id-token.not-base64");
        until(() -> shows(R.string.gagal_login));
        assertNull(FirebaseAuth.getInstance().getCurrentUser());
        assertFalse(Session.getInstance().isLoggedIn() || a.isFinishing());

        // a failed Facebook sign-in logs nobody in, though another Firebase user is current
        FirebaseAuth.getInstance().signInWithEmailAndPassword(email, "secret1");
        LoginActivity fb = start(LoginActivity.class);
        fb.findViewById(R.id.login_facebook).performClick();
        // The result has a name but no email. The sign-in fails with the toast below, and the
        // Firebase user signed in just before must not become a logged-in member.
        shadowOf(fb).receiveResult(shadowOf(fb).getNextStartedActivity(), Activity.RESULT_OK, new Intent().putExtra("name", "No Mail"));
        Host.idleFor(1000);
        assertEquals("Authentication failed.", toast());
        assertFalse(Session.getInstance().isLoggedIn());

        // pressed as the screen closes: createProgressDialog gives no dialog, and the sign-in still ends
        LoginActivity closing = start(LoginActivity.class);
        closing.finish();
        submit(closing, R.id.btn_masuk, R.id.email, email, R.id.password, "secret1");
        until(Session.getInstance()::isLoggedIn);
    }

    // J14
    @Test
    public void registerLeadsToLogin() {
        DaftarActivity d = start(DaftarActivity.class);
        String email = newEmail();
        submit(d, R.id.btn_daftar, R.id.nama, "Dewi Lestari", R.id.email, email, R.id.password, "secret1");
        assertTrue(shows(R.string.berhasil_daftar));
        press(R.string.ok);
        // Pressing OK on the success dialog opens the login screen, which the test then uses.
        LoginActivity login = Host.follow(d, LoginActivity.class, 1000);
        submit(login, R.id.btn_masuk, R.id.email, email, R.id.password, "secret1");
        until(Session.getInstance()::isLoggedIn);
        // The member's name is the one typed at registration.
        assertEquals("Dewi Lestari", Session.getInstance().getMember().getMemberName());
    }

    // J15
    @Test
    public void forgotPasswordSendsResetMail() {
        String email = newEmail();
        FirebaseAuth.getInstance().createUserWithEmailAndPassword(email, "secret1");
        LupaPasswordActivity l = start(LupaPasswordActivity.class);
        submit(l, R.id.btn_ganti, R.id.email, email);
        assertTrue(shows(R.string.success));
        press(R.string.ok);
        assertTrue(l.isFinishing());
        // The reset screen reports RESULT_OK to its caller as it finishes.
        assertEquals(Activity.RESULT_OK, shadowOf(l).getResultCode());
    }

    // J16
    @Test
    public void changePassword() {
        String email = newEmail();
        logIn(email, "secret1");
        GantiPasswordActivity g = start(GantiPasswordActivity.class);
        submit(g, R.id.btn_simpan, R.id.lama, "secret1", R.id.baru, "secret2");
        assertTrue(shows(R.string.ganti_password_berhasil));
        press(R.string.ok);
        assertTrue(g.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(g).getResultCode());
        // Signing in with the new password proves the change reached Firebase.
        assertTrue(FirebaseAuth.getInstance().signInWithEmailAndPassword(email, "secret2").isSuccessful());
    }

    // J14, J15, J16 error paths: the form checks and the sign-in service's refusals are shown
    @Test
    public void accountFormRefusals() {
        String email = newEmail();
        DaftarActivity d = start(DaftarActivity.class);
        // Each submit changes only the fields it names, so each step tests one check: empty name,
        // short password, invalid email.
        submit(d, R.id.btn_daftar, R.id.nama, "", R.id.email, email, R.id.password, "secret1");
        assertEquals("Silahkan lengkapi form pendaftaran", toast());
        submit(d, R.id.btn_daftar, R.id.nama, "Dewi", R.id.password, "12345");
        assertEquals("Panjang minimal password adalah 6", toast());
        submit(d, R.id.btn_daftar, R.id.email, "dewi@", R.id.password, "123456");
        assertEquals(d.getString(R.string.email_tidak_valid), toast());
        assertFalse(shows(R.string.berhasil_daftar));
        // The first submit with a valid address registers it, so the identical second submit is
        // refused as already in use.
        submit(d, R.id.btn_daftar, R.id.email, email);
        submit(d, R.id.btn_daftar);
        assertTrue(shows("already in use"));

        LupaPasswordActivity l = start(LupaPasswordActivity.class);
        // Prefixing x gives an address that has no account.
        submit(l, R.id.btn_ganti, R.id.email, "x" + email);
        assertTrue(shows("no account"));
        assertFalse(l.isFinishing());

        logIn(newEmail(), "secret1");
        GantiPasswordActivity g = start(GantiPasswordActivity.class);
        submit(g, R.id.btn_simpan, R.id.lama, "secret1", R.id.baru, "12345");
        assertTrue(shows("minimal 6"));
        submit(g, R.id.btn_simpan, R.id.lama, "secret9", R.id.baru, "123456");
        assertTrue(shows("wrong"));
        assertFalse(g.isFinishing());
    }

    /** Edit screen for the member as the server has it now. */
    static UbahProfilActivity editProfile() throws Exception {
        // The session is loaded with the member as the server now holds it. The test waits for the
        // province list before opening the screen, so the province and city spinners can be
        // filled.
        Session.getInstance().logIn(RuntimeEnvironment.getApplication(),
                Api.Service.memberInfo(Session.getInstance().getMember().getMemberId()).execute().body().getResult().get(0));
        until(() -> ProvinsiList.getInstance().getResult() != null);
        return start(UbahProfilActivity.class);
    }

    static Spinner spinner(Activity a, int id) {
        return a.findViewById(id);
    }

    static List<String> lastRequest() {
        List<String> r = Host.server.requests();
        // Splits the last recorded request at ? and & into the request line and its parameters, so
        // containsAll can check the parameters in any order.
        return Arrays.asList(r.get(r.size() - 1).split("[?&]"));
    }

    // J18
    @Test
    public void editProfileSaves() throws Exception {
        logIn(newEmail(), "secret1");
        // gender is stored as 1 here and must show as male; the stored city must select its own
        // entry and province position 1.
        post(true, "name", "Rina", "gender", "1", "birthdate", "1990-05-17", "kota_id", 3171);
        UbahProfilActivity u = editProfile();
        Spinner kota = spinner(u, R.id.kota), prov = spinner(u, R.id.propinsi);
        until(() -> "Jakarta Selatan".equals(kota.getSelectedItem()));
        assertEquals(1, prov.getSelectedItemPosition());
        assertEquals(u.getString(R.string.pria), spinner(u, R.id.sex).getSelectedItem());
        assertTrue(((TextView) u.findViewById(R.id.tgl_lahir)).getText().toString().contains("1990"));

        u.findViewById(R.id.tgl_lahir).performClick();
        Host.idleFor(50);
        DatePickerDialog picker = (DatePickerDialog) u.getSupportFragmentManager().findFragmentByTag("datepicker");
        Calendar c = Calendar.getInstance();
        c.add(Calendar.DATE, 1);
        // The picker rejects tomorrow, so a birthdate cannot lie in the future. Calendar fields 1,
        // 2 and 5 are YEAR, MONTH and DATE.
        assertTrue(picker.isOutOfRange(c.get(1), c.get(2), c.get(5)));
        // Months count from zero, so 0 is January and goes out as 01 in the request.
        picker.getOnDateSetListener().onDateSet(picker, 1991, 0, 2);

        // Changing the province reloads the city spinner, so the test waits for the new list
        // before it picks a city.
        prov.setSelection(2);
        until(() -> kota.getCount() == 3 && "Depok".equals(kota.getItemAtPosition(2)));
        kota.setSelection(2);
        submit(u, R.id.btn_simpan, R.id.nama, "Rina Wati");
        until(u::isFinishing);
        assertEquals(u.getString(R.string.ubah_profil_sukses), toast());
        // gender goes out as the word male, although it was stored as 1.
        assertTrue(lastRequest().containsAll(Arrays.asList("POST /api/member/update", "name=Rina Wati", "gender=male", "birthdate=1991-01-02", "kota_id=3276")));
    }

    // J18 error paths: gender by word, province without city, no birthdate, empty or refused name
    @Test
    public void editProfileFields() throws Exception {
        logIn(newEmail(), "secret1");
        // gender given as a word, and a province without a city: the city spinner stays at
        // position 0.
        post(true, "name", "Ani", "gender", "female", "provinsi_id", 34);
        UbahProfilActivity u = editProfile();
        until(() -> spinner(u, R.id.kota).getCount() == 3);
        assertEquals(0, spinner(u, R.id.kota).getSelectedItemPosition());
        assertEquals(3, spinner(u, R.id.propinsi).getSelectedItemPosition());
        assertEquals(u.getString(R.string.wanita), spinner(u, R.id.sex).getSelectedItem());
        int sent = Host.server.requests().size();
        // An empty name is refused on the screen and no request is sent. A single space passes
        // that check, and the server's refusal is shown instead.
        submit(u, R.id.btn_simpan, R.id.nama, "");
        assertTrue(shows("Nama tidak boleh kosong"));
        assertEquals(sent, Host.server.requests().size());
        submit(u, R.id.btn_simpan, R.id.nama, " ");
        until(() -> shows("Name is required"));
        assertFalse(u.isFinishing());
        submit(u, R.id.btn_simpan, R.id.nama, "Ani");
        until(u::isFinishing);
        assertTrue(lastRequest().containsAll(Arrays.asList("gender=female", "provinsi_id=34")));
        // With no city chosen and no birthdate set, neither field is sent.
        assertFalse(lastRequest().toString().matches(".*(kota_id|birthdate).*"));
    }
}

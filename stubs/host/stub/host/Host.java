/*
 * Stand-in for the Android device's part that Robolectric leaves to its caller (see shared/BUILD.md):
 * the JVM named as Android's so Retrofit answers on the main thread, the API stand-in started and
 * the app pointed at it, FirebaseInitProvider created as Android creates manifest providers, Branch
 * pointed at its stand-in, and the main looper run until what the app waits for has happened.
 */
package stub.host;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import com.google.firebase.provider.FirebaseInitProvider;

import io.branch.referral.Branch;

import java.lang.reflect.Method;
import java.security.GeneralSecurityException;
import java.security.Provider;
import java.security.Security;
import java.util.function.BooleanSupplier;

import javax.net.ssl.SSLContext;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import stub.server.ApiServer;

public final class Host {

    public static ApiServer server;

    private Host() {}

    /** Before the app's classes load (a test class's @BeforeClass): names the JVM and starts the API stand-in. */
    public static ApiServer boot() {
        System.setProperty("java.vm.name", "Dalvik");
        if (server == null) {
            warmUpTls();
            server = ApiServer.startForApp();
        }
        pointBranch();
        return server;
    }

    /** Points Branch's calls at the stand-in in BranchServer: its API, and its CDN (the SDK's skip-list). */
    private static void pointBranch() {
        Branch.setAPIUrl(server.branchUrl());
        Branch.setCDNBaseUrl(server.branchUrl());
    }

    /**
     * The JDK's TLS classes read their elliptic-curve groups once; Robolectric puts Conscrypt first
     * among the security providers, and Conscrypt cannot describe some of them. So they are read
     * once with Conscrypt set aside, as on a JVM without it.
     */
    private static void warmUpTls() {
        Provider conscrypt = Security.getProvider("Conscrypt");
        if (conscrypt != null) Security.removeProvider(conscrypt.getName());
        try {
            SSLContext.getDefault().createSSLEngine();
        } catch (GeneralSecurityException e) {
            throw new IllegalStateException(e);
        } finally {
            if (conscrypt != null) Security.insertProviderAt(conscrypt, 1);
        }
    }

    /** Creates the manifest's FirebaseInitProvider, which Robolectric does not create itself. */
    public static void provideFirebase() {
        Robolectric.setupContentProvider(FirebaseInitProvider.class, "net.seltevia.infokostapp.firebaseinitprovider");
    }

    /** What the splash waits for on a device: Firebase's provider, Play services' token service and Branch's server. */
    public static void provideSplashServices() {
        provideFirebase();
        PlayTokenService.install();
        provideBranch();
    }

    /**
     * Makes Branch anew for this test's Application as MyApplication does (Branch's singleton outlives
     * the Application that Robolectric renews for each test), points it at its stand-in, and grants
     * the manifest's INTERNET permission, which Robolectric leaves ungranted.
     */
    public static void provideBranch() {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.INTERNET);
        try {
            Method shutDown = Branch.class.getDeclaredMethod("shutDown");
            shutDown.setAccessible(true);
            shutDown.invoke(null);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
        Branch.getAutoInstance(app);
        pointBranch();
    }

    /** Runs the main looper until the condition holds; false when it still fails after the timeout. */
    public static boolean idleUntil(BooleanSupplier condition, long timeoutMs) {
        long end = System.currentTimeMillis() + timeoutMs;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) return true;
            if (System.currentTimeMillis() > end) return false;
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                return false;
            }
        }
    }

    /** Lets the main looper and the network settle for the given time. */
    public static void idleFor(long ms) {
        idleUntil(() -> false, ms);
    }

    /** Waits for the activity to start another one, and starts it as Android would. */
    public static <T extends Activity> T follow(Activity from, Class<T> type, long timeoutMs) {
        Intent[] next = new Intent[1];
        idleUntil(() -> (next[0] = shadowOf(from).getNextStartedActivity()) != null, timeoutMs);
        if (next[0] == null || !next[0].getComponent().getClassName().equals(type.getName()))
            throw new AssertionError("expected " + type.getSimpleName() + " to start, got " + next[0]);
        return Robolectric.buildActivity(type, next[0]).setup().get();
    }
}

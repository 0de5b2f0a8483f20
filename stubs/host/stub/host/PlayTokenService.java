/*
 * Stand-in for the device's Google Play services token service (see shared/BUILD.md, "FCM token"):
 * the package com.google.android.gms installed with the permission Firebase Instance ID checks, and
 * its register service, which the real library binds and which answers each request with a token
 * it makes from the request's app id and sender, a counter and the time.
 */
package stub.host;

import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.Messenger;
import android.os.RemoteException;

import org.robolectric.RuntimeEnvironment;

public final class PlayTokenService {

    private static final String GMS = "com.google.android.gms";
    private static int count;

    /** The token handed out last; null until one was asked for. */
    public static String lastToken;

    /** Installs Play services on this test's device and answers binds to its register service; call it in each test. */
    public static void install() {
        PackageInfo gms = new PackageInfo();
        gms.packageName = GMS;
        gms.versionCode = 201817022;
        gms.requestedPermissions = new String[]{"com.google.android.c2dm.permission.SEND"};
        gms.requestedPermissionsFlags = new int[]{PackageInfo.REQUESTED_PERMISSION_GRANTED};
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(gms);
        // runs on the main looper; the request is read here, as it is recycled after
        Messenger service = new Messenger(new Handler(Looper.getMainLooper(), request -> {
            Bundle asked = request.getData().getBundle("data"), answer = new Bundle();
            lastToken = asked.getString("appid") + ":APA91b-" + asked.getString("sender") + "-" + ++count + "-" + Long.toHexString(System.nanoTime());
            answer.putString("registration_id", lastToken);
            Message reply = Message.obtain(null, 0, request.arg1, 0);
            reply.getData().putBundle("data", answer);
            try {
                request.replyTo.send(reply);
            } catch (RemoteException e) {
                throw new IllegalStateException(e);
            }
            return true;
        }));
        shadowOf(RuntimeEnvironment.getApplication()).setComponentNameAndServiceForBindServiceForIntent(
                new Intent("com.google.android.c2dm.intent.REGISTER").setPackage(GMS),
                new ComponentName(GMS, PlayTokenService.class.getName()), service.getBinder());
    }
}

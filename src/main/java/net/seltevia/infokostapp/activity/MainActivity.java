/*
 * Entry screen that waits for two asynchronous start-up jobs before sending the user home:
 * fetching the Firebase instance ID token into Session, and starting a Branch session that may
 * carry deep-link parameters. Each job sets its own done flag and calls moveOn, which goes on only
 * when both flags are true. A five-second timer started in onStart goes home anyway if either job
 * is still pending, and finish cancels that timer.
 */
package net.seltevia.infokostapp.activity;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.widget.TextView;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.iid.InstanceIdResult;

import io.branch.referral.Branch;
import io.branch.referral.BranchError;

import java.util.Locale;
import java.util.Timer;
import java.util.TimerTask;

import net.seltevia.infokostapp.R;
import net.seltevia.infokostapp.util.Helper;
import net.seltevia.infokostapp.util.Session;

import org.json.JSONException;
import org.json.JSONObject;

public class MainActivity extends BaseActivity {

    private static final String TAG = "MainActivity";

    /**
     * Written from task callbacks and read by the timer thread's log message and by moveOn.
     */
    private boolean firebaseInitDone;
    private boolean branchInitDone;
    private Timer timerTimeout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_main);

        // Shows, for example, "v.3.8.6 (116)" from the fixed version name and code.
        TextView version = (TextView)findViewById(R.id.version);
        version.setText(
                String.format(
                        Locale.getDefault(),
                        "v.%s (%d)",
                        "3.8.6",
                        116)
        );
    }

    @Override
    protected void onStart() {
        super.onStart();

        // Flags and timer are reset on every onStart, so each return to this screen restarts both
        // inits and the timeout. The previous timer is cancelled first, so only one timeout runs.
        firebaseInitDone = false;
        branchInitDone = false;
        if (timerTimeout != null) timerTimeout.cancel();
        timerTimeout = new Timer();
        // Runs after 5000 ms on the Timer's own background thread. The log names whatever is
        // unfinished, e.g. "Timeout when branch init" when only Firebase completed.
        timerTimeout.schedule(new TimerTask() {
            @Override
            public void run() {
                Log.w(TAG, "Timeout when" + (firebaseInitDone ? "" : " firebase init") + (branchInitDone ? "" : " branch init"));
                Helper.backToHome(MainActivity.this);
            }
        }, 5000);

        // Both jobs start after the timer is scheduled. When they finish in time, the timer stays
        // pending until finish cancels it.
        initFirebase();
        startBranch();
        Helper.checkNetwork(this);
    }

    public void initFirebase() {
        FirebaseInstanceId.getInstance().getInstanceId()
                .addOnCompleteListener(new OnCompleteListener<InstanceIdResult>() {
                    @Override
                    public void onComplete(Task<InstanceIdResult> task) {
                        // On failure the flag stays false, so only the timeout can move this
                        // screen on.
                        if (!task.isSuccessful()) {
                            Log.w(TAG, "getInstanceId failed", task.getException());
                            return;
                        }

                        // Get new Instance ID token
                        String token = task.getResult().getToken();

                        Log.d(TAG, "firebase token received");
                        firebaseInitDone = true;
                        Session.getInstance().setFcmToken(token);
                        moveOn();
                    }
                });
    }

    private void startBranch() {
        // Read at start time, so it reflects whichever intent onNewIntent last stored.
        final boolean isDeepLink = getIntent() != null && getIntent().getData() != null;

        Branch.BranchReferralInitListener listener = new Branch.BranchReferralInitListener() {
            @Override
            public void onInitFinished(JSONObject referringParams, BranchError error) {
                if (error == null && referringParams != null) {
                    try {
                        // Missing keys become empty strings. The values are left in static fields
                        // on NavigationActivity rather than passed as intent extras.
                        NavigationActivity.BRANCH_CONTENT_SLUG = referringParams.has("contentSlug") ?
                                referringParams.getString("contentSlug") : "";

                        NavigationActivity.BRANCH_SEARCH_PARAM = referringParams.has("searchParam") ?
                                referringParams.getString("searchParam") : "";

                        // A leading question mark is stripped, e.g. "?q=1" becomes "q=1"; an empty
                        // value is left as is.
                        if (NavigationActivity.BRANCH_SEARCH_PARAM != null
                                && !NavigationActivity.BRANCH_SEARCH_PARAM.isEmpty()
                                && NavigationActivity.BRANCH_SEARCH_PARAM.startsWith("?")) {

                            NavigationActivity.BRANCH_SEARCH_PARAM =
                                    NavigationActivity.BRANCH_SEARCH_PARAM.substring(1);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                } else if (error != null) {
                    Log.i(TAG, error.getMessage());
                }

                // Set even on error or missing params, so a Branch error does not block
                // navigation. If Branch.getInstance returns null, the listener never runs and only
                // the timeout moves on.
                branchInitDone = true;
                moveOn();
            }
        };

        // Branch init
        Branch branch = Branch.getInstance(getApplicationContext());
        if (branch != null) {
            if (isDeepLink) branch.initSession(listener, getIntent().getData(), this);
            else branch.initSession(listener);
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);

        // Without this, getIntent would keep returning the first launch intent, and startBranch
        // would not see a new deep link.
        this.setIntent(intent);
    }

    public void moveOn(){
        // Called from both callbacks; whichever job finishes second performs the navigation.
        if (!branchInitDone || !firebaseInitDone) return;

        Helper.backToHome(this);
    }

    @Override
    public void finish() {
        // Cancelling and nulling the timer stops the pending timeout from calling backToHome after
        // this screen has closed.
        if (timerTimeout != null) {
            timerTimeout.cancel();
            timerTimeout.purge();
            timerTimeout = null;
        }

        super.finish();
    }
}

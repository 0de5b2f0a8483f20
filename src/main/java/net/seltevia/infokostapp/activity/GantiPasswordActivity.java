/*
 * Changes the signed-in member's password in two chained Firebase Auth steps. A click first checks
 * Helper.checkForWriteEnable and that both fields hold at least 6 characters, then validateLogin
 * signs in again with the session member's email and the typed old password. Only when that
 * sign-in succeeds does changePassword send the new password to the current Firebase user. Each
 * step shows its own progress dialog, closes it in its completion callback, and logs analytics
 * events. Failures show the exception message, and success returns RESULT_OK once the user
 * acknowledges the alert.
 */
package net.seltevia.infokostapp.activity;

import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;

import androidx.annotation.NonNull;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.auth.AuthResult;
import com.google.firebase.auth.FirebaseAuth;
import com.scottyab.showhidepasswordedittext.ShowHidePasswordEditText;

import java.util.HashMap;
import java.util.Map;

import net.seltevia.infokostapp.OnSingleClickListener;
import net.seltevia.infokostapp.R;
import net.seltevia.infokostapp.model.Member;
import net.seltevia.infokostapp.util.Helper;
import net.seltevia.infokostapp.util.Session;
import net.seltevia.infokostapp.widget.CustomProgressDialog;

public class GantiPasswordActivity extends BaseActivity {

    private final static String TAG = "GantiPasswordActivity";
    /**
     * lama is used as the password for the sign-in check and baru as the value passed to
     * updatePassword; both are read as text only when those calls run.
     */
    private ShowHidePasswordEditText lama, baru;
    private Button btnSimpan;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ganti_password);
        showBackButton();

        lama = findViewById(R.id.lama);
        baru = findViewById(R.id.baru);
        btnSimpan = findViewById(R.id.btn_simpan);
        btnSimpan.setOnClickListener(new OnSingleClickListener() {
            @Override
            public void onSingleClick(View v) {
                // When the write check fails the click ends here and no length check or network
                // call follows.
                if (!Helper.checkForWriteEnable(GantiPasswordActivity.this)) {
                    return;
                }
                // Both fields must reach 6 characters, counting any spaces; for example an old
                // password of 5 characters stops here with the alert even if the new one is long
                // enough.
                if (lama.getText().toString().length() < 6 || baru.getText().toString().length() < 6) {
                    showAlertDialog("Panjang kata sandi minimal 6");
                    return;
                }
                validateLogin();
            }
        });
        analyticsPage("Change Password");
    }

    /**
     * Confirms the old password against Firebase by signing in with it, so a wrong old password
     * fails here and changePassword is never reached.
     */
    private void validateLogin() {
        final CustomProgressDialog dialog = createProgressDialog(R.string.menyimpan_password);
        // createProgressDialog can give null, so every show and dismiss is guarded.
        if (dialog != null) {
            dialog.show();
        }
        // The same map is reused for the success or failure event, and the failure branch adds a
        // message key to it.
        final Map<String, String> params = new HashMap<>();
        params.put("email", Session.getInstance().getMember().getMemberEmail());
        analyticsEvent("validate_login", params);
        Member member = Session.getInstance().getMember();
        FirebaseAuth.getInstance()
                .signInWithEmailAndPassword(member.getMemberEmail(), lama.getText().toString())
                .addOnCompleteListener(new OnCompleteListener<AuthResult>() {
                    @Override
                    public void onComplete(@NonNull Task<AuthResult> task) {
                        // The dialog is dismissed before branching so it closes on either outcome.
                        if (dialog != null) {
                            dialog.dismiss();
                        }
                        if (task.isSuccessful()) {
                            analyticsEvent("validate_login_success", params);
                            changePassword();
                        } else {
                            Log.w(TAG, "ChangePasswordFailed", task.getException());
                            // Falls back to "unknown" when the task carries no exception.
                            params.put("message", task.getException() != null ? task.getException().getMessage() : "unknown");
                            analyticsEvent("validate_login_failed", params);
                            showAlertDialog(task.getException() != null ? task.getException().getMessage() : "Authentication failed.");
                        }
                    }
                });
    }

    /**
     * Runs only after a successful sign-in, so the current user is the account whose old password
     * was just checked.
     */
    private void changePassword() {
        final CustomProgressDialog dialog = createProgressDialog(R.string.menyimpan_password);
        if (dialog != null) {
            dialog.show();
        }
        analyticsEvent("ganti_password", new HashMap<String, String>());
        FirebaseAuth.getInstance().getCurrentUser()
                .updatePassword(baru.getText().toString())
                .addOnCompleteListener(new OnCompleteListener<Void>() {
                    @Override
                    public void onComplete(@NonNull Task<Void> task) {
                        if (dialog != null) {
                            dialog.dismiss();
                        }
                        if (task.isSuccessful()) {
                            Log.d(TAG, "ChangePasswordSuccess");
                            analyticsEvent("ganti_password_success", new HashMap<String, String>());
                            // The result is set and the activity finished only from the alert's
                            // click handler, so the caller sees RESULT_OK after the user taps it.
                            showAlertDialog(R.string.success, R.string.ganti_password_berhasil, new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    setResult(RESULT_OK);
                                    finish();
                                }
                            });

                        } else {
                            Log.w(TAG, "ChangePasswordFailed", task.getException());
                            // This failure event sends its message in a Bundle rather than a Map,
                            // using the other analyticsEvent form.
                            Bundle params = new Bundle();
                            params.putString("message", task.getException() != null ? task.getException().getMessage() : "unknown");
                            analyticsEvent("ganti_password_failed", params);
                            showAlertDialog(task.getException() != null ? task.getException().getMessage() : "Authentication failed.");
                        }
                    }
                });
    }
}

/*
 * Registers a new account with Firebase email-and-password auth from a name, email and password
 * form. The register button validates the fields, then registerToFirebase shows a progress dialog,
 * logs analytics and creates the user. On success it sets the display name and sends a
 * verification email, then sends the user to the login screen. Failures show the exception message
 * in an alert.
 */
package net.seltevia.infokostapp.activity;

import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.auth.AuthResult;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.UserProfileChangeRequest;
import com.scottyab.showhidepasswordedittext.ShowHidePasswordEditText;

import java.util.HashMap;
import java.util.Map;

import net.seltevia.infokostapp.OnSingleClickListener;
import net.seltevia.infokostapp.R;
import net.seltevia.infokostapp.util.Helper;
import net.seltevia.infokostapp.widget.CustomProgressDialog;

public class DaftarActivity extends BaseActivity {

    private static final String TAG = "DaftarActivity";
    private EditText name, email;
    private ShowHidePasswordEditText password;
    private Button btnDaftar, btnMasuk;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_daftar);
        showBackButton();
        name = (EditText) findViewById(R.id.nama);
        email = (EditText) findViewById(R.id.email);
        password = (ShowHidePasswordEditText) findViewById(R.id.password);
        btnDaftar = (Button) findViewById(R.id.btn_daftar);
        btnMasuk = (Button) findViewById(R.id.btn_masuk);

        // The login button goes straight to the login screen without touching the form.
        btnMasuk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Helper.showLoginActivity(DaftarActivity.this);
            }
        });
        btnDaftar.setOnClickListener(new OnSingleClickListener() {
            @Override
            public void onSingleClick(View v) {
                // Helper.checkForWriteEnable can stop registration before any field is checked.
                if(!Helper.checkForWriteEnable(DaftarActivity.this))
                    return;

                // Empty fields are checked first, so a blank form gets the incomplete-form toast
                // rather than the password-length toast.
                if (password.getText().toString().length() >= 1
                        && email.getText().toString().length() >= 1
                        && name.getText().toString().length() >= 1) {


                    // The password rule comes before the email rule, so a single tap shows at most
                    // one toast; a password of 1 to 5 characters never reaches Firebase.
                    if (password.getText().toString().length() < 6) {
                        shortToast("Panjang minimal password adalah 6");
                        return;
                    } else if (Helper.isValidEmail(email.getText().toString()) == false) {
                        shortToast(getString(R.string.email_tidak_valid));
                        return;
                    }
                    registerToFirebase();

                } else {
                    shortToast("Silahkan lengkapi form pendaftaran");
                }
            }
        });
        // The page view and register_start event are logged on every creation of this screen.
        analyticsPage("Register New Account");
        analyticsEvent("register_start", new Bundle());
    }


    /**
     * Expects the click handler to have validated the fields already. The field texts are read
     * again when the task completes, so the display name is whatever the name field holds at that
     * moment.
     */
    void registerToFirebase() {
        final CustomProgressDialog dialog = createProgressDialog(R.string.progress_msg);
        if (dialog != null)
            dialog.show();

        // One map with name and email is reused for the submit, success and failure events.
        final Map<String, String> analyticsEventData = new HashMap<>();
        analyticsEventData.put("name", name.getText().toString());
        analyticsEventData.put("email", email.getText().toString());
        analyticsEvent("register_submit", analyticsEventData);
        FirebaseAuth.getInstance()
                .createUserWithEmailAndPassword(email.getText().toString(), password.getText().toString())
                .addOnCompleteListener(new OnCompleteListener<AuthResult>() {
                    @Override
                    public void onComplete(Task<AuthResult> task) {
                        if (dialog != null)
                            dialog.dismiss();

                        if (task.isSuccessful()) {
                            Log.w(TAG, "createUser:success", task.getException());
                            analyticsEvent("register_success", analyticsEventData);
                            // updateProfile and sendEmailVerification are started without waiting
                            // on their tasks, so the success alert appears even if either of them
                            // fails.
                            if (FirebaseAuth.getInstance().getCurrentUser() != null) {
                                UserProfileChangeRequest profile = new UserProfileChangeRequest.Builder()
                                        .setDisplayName(name.getText().toString())
                                        .build();
                                FirebaseAuth.getInstance().getCurrentUser().updateProfile(profile);
                                FirebaseAuth.getInstance().getCurrentUser().sendEmailVerification();
                            }
                            // Dismissing the success alert opens the login screen.
                            showAlertDialog(R.string.success, R.string.berhasil_daftar, new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    Helper.showLoginActivity(DaftarActivity.this);
                                }
                            });
                        } else {
                            Log.w(TAG, "createUser:failure", task.getException());
                            analyticsEvent("register_failed", analyticsEventData);
                            // Uses the Firebase exception message when there is one, otherwise a
                            // fixed fallback text.
                            showAlertDialog(task.getException() != null ? task.getException().getMessage() : "Authentication failed.");
                        }
                    }
                });
    }


}

/*
 * Sends a Firebase password-reset email to the typed address, after the same write-enable and
 * email-format checks the login screen uses. A progress dialog covers the request. On success, an
 * alert's button returns RESULT_OK to the caller and closes the screen; on failure, the exception
 * message or a fallback text is shown.
 */
package net.seltevia.infokostapp.activity;

import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.auth.FirebaseAuth;

import net.seltevia.infokostapp.OnSingleClickListener;
import net.seltevia.infokostapp.R;
import net.seltevia.infokostapp.util.Helper;
import net.seltevia.infokostapp.widget.CustomProgressDialog;

public class LupaPasswordActivity extends BaseActivity {

    private static final String TAG = "LupaPasswordActivity";

    private EditText email;
    private Button btnGanti;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_lupa_password);

        showBackButton();

        email = findViewById(R.id.email);

        btnGanti = (Button)findViewById(R.id.btn_ganti);
        btnGanti.setOnClickListener(new OnSingleClickListener() {
            @Override
            public void onSingleClick(View v) {
                // Each check returns early, so invalid input shows no dialog and sends no request.
                if (!Helper.checkForWriteEnable(LupaPasswordActivity.this)) return;

                if (!Helper.isValidEmail(email.getText().toString())) {
                    LupaPasswordActivity.this.shortToast(
                            LupaPasswordActivity.this.getString(R.string.email_tidak_valid)
                    );
                    return;
                }

                final CustomProgressDialog dialog = LupaPasswordActivity.this.createProgressDialog(R.string.progress_msg);
                if(dialog != null) dialog.show();

                //RESET PASSWORD
                FirebaseAuth.getInstance().sendPasswordResetEmail(email.getText().toString())
                        .addOnCompleteListener(new OnCompleteListener<Void>() {
                            @Override
                            public void onComplete(Task<Void> task) {
                                // Dismissed before branching so it closes on both outcomes.
                                if(dialog != null) dialog.dismiss();

                                if (task.isSuccessful()) {
                                    Log.d(TAG, "createUser:success");
                                    // The screen closes only when the alert button is tapped, not
                                    // as soon as the email is sent.
                                    LupaPasswordActivity.this.showAlertDialog(R.string.success, R.string.success, new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            LupaPasswordActivity.this.setResult(RESULT_OK);
                                            LupaPasswordActivity.this.finish();
                                        }
                                    });
                                } else {
                                    Log.w(TAG, "createUser:failure", task.getException());
                                    // getException can be null on a failed task, hence the
                                    // fallback text.
                                    LupaPasswordActivity.this.showAlertDialog(
                                        task.getException() != null ? task.getException().getMessage() : "Authentication failed."
                                    );
                                }
                            }
                        });
            }
        });

        analyticsPage("Forgot Password");
    }
}

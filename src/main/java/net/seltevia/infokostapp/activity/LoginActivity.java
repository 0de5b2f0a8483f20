/*
 * Signs a member in by email and password, Google or Facebook, each of which first authenticates
 * with Firebase and then sends the Firebase ID token to the app's own member-login API. The email
 * path checks that the address is verified before fetching the token through getUserTokenId. The
 * Google path returns through onActivityResult into firebaseAuthWithGoogle and AuthListener. The
 * Facebook path returns through the CallbackManager into FBCallback and handleFacebookAccessToken,
 * and both social paths then reach checkFirebaseLogin. Each successful path ends in
 * memberLoginApi, which stores the member in Session and goes home, or logs the Session out when
 * the API rejects the login.
 */
package net.seltevia.infokostapp.activity;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;
import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInClient;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.common.api.internal.OnConnectionFailedListener;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.auth.AuthCredential;
import com.google.firebase.auth.AuthResult;
import com.google.firebase.auth.FacebookAuthProvider;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseUser;
import com.google.firebase.auth.GetTokenResult;
import com.google.firebase.auth.GoogleAuthProvider;
import com.scottyab.showhidepasswordedittext.ShowHidePasswordEditText;

import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

import net.seltevia.infokostapp.OnSingleClickListener;
import net.seltevia.infokostapp.R;
import net.seltevia.infokostapp.model.Member;
import net.seltevia.infokostapp.model.MemberLogin;
import net.seltevia.infokostapp.util.Api;
import net.seltevia.infokostapp.util.Helper;
import net.seltevia.infokostapp.util.Session;
import net.seltevia.infokostapp.widget.CustomAlertDialog;
import net.seltevia.infokostapp.widget.CustomProgressDialog;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * The OnConnectionFailedListener contract is met by onConnectionFailed, which only shows an alert.
 */
public class LoginActivity extends BaseActivity implements OnConnectionFailedListener {

    private static final String TAG = "LoginActivity";
    /**
     * Request code that onActivityResult matches to pick out the Google sign-in result; the
     * Facebook result is handled by fbCallbackMgr instead.
     */
    private static final int REQ_GOOGLE = 1;

    /**
     * Two alternative panels: btnEmail and btnKembali swap their visibility so that one is shown
     * and the other is gone.
     */
    private ViewGroup formEmail, formSosmed;
    private EditText email;
    private ShowHidePasswordEditText password;
    private TextView btnMasuk, btnLupa;
    private Button btnKembali;
    private ViewGroup btnFacebook, btnGoogle, btnEmail;
    private TextView btnDaftar;
    private TextView syarat, privasi;

    /**
     * Built at the end of onCreate; the Google button only reads it when tapped, which is after
     * onCreate has finished.
     */
    private GoogleSignInClient mGoogleSignInClient;
    /**
     * Receives the Facebook activity result forwarded from onActivityResult and hands it to the
     * FBCallback registered on LoginManager.
     */
    private CallbackManager fbCallbackMgr;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_login);

        showBackButton();

        analyticsPage("Login");

        formEmail = findViewById(R.id.form_email);
        formSosmed = findViewById(R.id.form_sosmed);
        email = findViewById(R.id.email);
        password = findViewById(R.id.password);
        btnMasuk = findViewById(R.id.btn_masuk);
        btnLupa = findViewById(R.id.btn_lupa);
        btnKembali = findViewById(R.id.btn_kembali);

        btnFacebook = findViewById(R.id.login_facebook);
        btnGoogle = findViewById(R.id.login_google);
        btnEmail = findViewById(R.id.show_email);
        btnDaftar = findViewById(R.id.btn_daftar);

        syarat = findViewById(R.id.syarat_ketentuan);
        privasi = findViewById(R.id.kebijakan_privasi);

        btnFacebook.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Asks for the email and public_profile permissions; the outcome comes back
                // through onActivityResult, fbCallbackMgr and then FBCallback.
                LoginManager.getInstance().logIn(LoginActivity.this, Arrays.asList("email", "public_profile"));
            }
        });

        btnGoogle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //SIGN IN
                Intent signInIntent = mGoogleSignInClient.getSignInIntent();
                // The chosen account comes back in onActivityResult under REQ_GOOGLE.
                startActivityForResult(signInIntent, REQ_GOOGLE);
            }
        });

        btnKembali.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                formSosmed.setVisibility(View.VISIBLE);
                formEmail.setVisibility(View.GONE);
            }
        });

        btnEmail.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                formSosmed.setVisibility(View.GONE);
                formEmail.setVisibility(View.VISIBLE);
            }
        });

        syarat.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent go = new Intent(LoginActivity.this, PageActivity.class);
                // The pageSlug extra names the page PageActivity is opened for: terms-of-use here,
                // privacy-policy for the privacy link.
                go.putExtra("pageSlug", "terms-of-use");
                startActivity(go);
            }
        });

        privasi.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent go = new Intent(LoginActivity.this, PageActivity.class);
                go.putExtra("pageSlug", "privacy-policy");
                startActivity(go);
            }
        });

        btnDaftar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                Intent go = new Intent(LoginActivity.this, DaftarActivity.class);
                startActivity(go);
            }
        });

        btnLupa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                Intent go = new Intent(LoginActivity.this, LupaPasswordActivity.class);
                startActivity(go);
            }
        });

        btnMasuk.setOnClickListener(new OnSingleClickListener() {
            @Override
            public void onSingleClick(View v) {
                // Checks run in order: write-enable, email format, then a non-empty password. Any
                // failure returns before a progress dialog or network call happens.
                if (!Helper.checkForWriteEnable(LoginActivity.this)) return;

                if (!Helper.isValidEmail(email.getText().toString())) {
                    LoginActivity.this.shortToast(
                            LoginActivity.this.getString(R.string.email_tidak_valid)
                    );
                    return;
                }

                if (password.getText().toString().length() < 1) {
                    LoginActivity.this.shortToast(
                            LoginActivity.this.getString(R.string.password_harus_di_isi)
                    );
                    return;
                }

                // createProgressDialog may return null, so every show and dismiss of this dialog
                // is null-guarded.
                final CustomProgressDialog dialog = LoginActivity.this.createProgressDialog(R.string.progress_msg);
                if(dialog != null) dialog.show();

                //AUTHENTICATE
                FirebaseAuth.getInstance().signInWithEmailAndPassword(email.getText().toString(), password.getText().toString())
                        .addOnCompleteListener(new OnCompleteListener<AuthResult>() {
                            @Override
                            public void onComplete(Task<AuthResult> task) {
                                // Dismissed before branching so the dialog closes on both success
                                // and failure.
                                if (dialog != null) dialog.dismiss();

                                if (task.isSuccessful()) {
                                    //CHECK FOR VERIFIED EMAIL
                                    final FirebaseUser user = task.getResult().getUser();
                                    // Only a verified address goes on to the token exchange.
                                    // Otherwise the user stays signed in to Firebase and is
                                    // offered a re-check or a new verification email.
                                    if (user.isEmailVerified()) {
                                        //EMAIL VERIFIED
                                        getUserTokenId();
                                    } else {
                                        //EMAIL BELUM TERVERIFIKASI
                                        CustomAlertDialog alertDialog = new CustomAlertDialog(LoginActivity.this);
                                        alertDialog.setTitle(LoginActivity.this.getString(R.string.account_not_activated));
                                        alertDialog.setMessage(LoginActivity.this.getString(R.string.please_click_link_in_email_to_verify));
                                        // Re-check repeats the whole button handler, signing in
                                        // again with the current field values and reading the
                                        // verification flag from the new result.
                                        alertDialog.setPositiveButton(R.string.check_again, new View.OnClickListener() {
                                            @Override
                                            public void onClick(View v) {
                                                //RELOGIN
                                                btnMasuk.performClick();
                                            }
                                        });
                                        alertDialog.setNegativeButton(R.string.send_verification_email, new View.OnClickListener() {
                                            @Override
                                            public void onClick(View v) {
                                                //SEND VERIFICATION EMAIL
                                                user.sendEmailVerification()
                                                        .addOnCompleteListener(new OnCompleteListener<Void>() {
                                                            // The email-sent alert appears once the send task
                                                            // completes, whatever its outcome, because the task
                                                            // result is not inspected.
                                                            @Override
                                                            public void onComplete(Task<Void> task) {
                                                                //SHOW EMAIL SENT
                                                                LoginActivity.this.showAlertDialog(R.string.email_sent);
                                                            }
                                                        });
                                            }
                                        });
                                        alertDialog.show();
                                    }
                                } else {
                                    // If sign in fails, display a message to the user.
                                    LoginActivity.this.showAlertDialog(task.getException().getLocalizedMessage());

                                    //AUTHENTICATION FAILED
                                    Log.d(TAG, "login with email failed, " + task.getException().getMessage());
                                }
                            }
                        });
            }
        });

        //SET-UP GOOGLE
        GoogleSignInOptions gso = new GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
                .requestIdToken("YOUR_GOOGLE_WEB_CLIENT_ID.apps.googleusercontent.com")
                .requestEmail()
                .build();
        // Requesting the ID token matters because firebaseAuthWithGoogle rejects an account
        // without one.
        mGoogleSignInClient = GoogleSignIn.getClient(this, gso);

        //SET-UP FACEBOOK
        fbCallbackMgr = CallbackManager.Factory.create();
        // Registered on the LoginManager singleton, so FBCallback receives the outcome of the
        // logIn call started by btnFacebook.
        LoginManager.getInstance().registerCallback(fbCallbackMgr, new FBCallback());
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The Facebook manager gets every result before the resultCode filter, so its cancel and
        // error callbacks still fire for non-OK results.
        fbCallbackMgr.onActivityResult(requestCode, resultCode, data);
        super.onActivityResult(requestCode, resultCode, data);

        // A cancelled or failed Google sign-in stops here without any message.
        if (resultCode != RESULT_OK) return;

        if (requestCode == REQ_GOOGLE) {
            Task<GoogleSignInAccount> task = GoogleSignIn.getSignedInAccountFromIntent(data);
            // getResult throws ApiException when the returned intent carries a sign-in failure;
            // the catch shows its message.
            try {
                // Google Sign In was successful, authenticate with Firebase
                GoogleSignInAccount account = task.getResult(ApiException.class);
                firebaseAuthWithGoogle(account);
            } catch (ApiException e) {
                // Google Sign In failed, update UI appropriately
                e.printStackTrace();
                showAlertDialog(e.getMessage());
            }
        }
    }

    /**
     * Fetches the current Firebase user's ID token and passes it to memberLoginApi; false lets
     * Firebase reuse a cached, unexpired token. It is called only from the verified-email branch.
     * With no current user nothing happens and nothing is shown.
     */
    void getUserTokenId() {
        FirebaseUser user = FirebaseAuth.getInstance().getCurrentUser();
        if (user != null) {
            //Get Firebase User Token
            user.getIdToken(false).addOnCompleteListener(
                    new OnCompleteListener<GetTokenResult>() {
                        public void onComplete(Task<GetTokenResult> task) {
                            if (task.isSuccessful()) {

                                // If the task succeeds but carries no token, memberLoginApi still
                                // runs with null.
                                String authToken = null;
                                if (task.getResult() != null && task.getResult().getToken() != null)
                                    authToken = task.getResult().getToken();

                                //Login API
                                LoginActivity.this.memberLoginApi(authToken);
                            } else {
                                // A failed token fetch stops the flow here, so the member API is
                                // never called.
                                LoginActivity.this.showAlertDialog(task.getException().getLocalizedMessage());
                                Log.d(TAG, "login with email failed, " + task.getException().getMessage());
                            }
                        }
                    });
        }
    }

    /**
     * Posts the token to the member-login endpoint, then judges the response in three stages: a
     * non-empty error from Helper.getApiErrorMessage, an empty result list, and a non-success
     * status or null first member. Only when all three pass is the member saved to Session and the
     * user sent home.
     */
    void memberLoginApi(String token) {
        // Logs only whether a token exists, never the token value.
        Log.d(TAG, "token received = " + (token != null));

        //SEND TO API GET STATUS LOGIN
        final CustomProgressDialog dialog = LoginActivity.this.createProgressDialog(R.string.progress_msg);
        if (dialog != null) dialog.show();

        Map<String, Object> obj = new HashMap<>();
        // The body is a one-entry map under the key token; a null token is put in as is.
        obj.put("token", token);

        Call<MemberLogin> call = Api.Service.memberLogin(obj);
        call.enqueue(new Callback<MemberLogin>() {
            @Override
            public void onResponse(Call<MemberLogin> call, Response<MemberLogin> response) {
                if (dialog != null) dialog.dismiss();

                String error = Helper.getApiErrorMessage(response);
                // Any non-empty error text counts as a rejected login: the alert is shown and the
                // session logged out before returning.
                if (error.length() > 0) {
                    //FAIL
                    LoginActivity.this.showAlertDialog(LoginActivity.this.getString(R.string.gagal_login));

                    Session.getInstance().logOut(LoginActivity.this);

                    Log.e(TAG, "memberLoginApi failed, " + error);
                    return;
                }

                MemberLogin login = response.body();
                // A missing or empty result list returns with no alert and no logout; the progress
                // dialog has already been dismissed.
                if (login.getResult() == null || login.getResult().size() <= 0) return;

                // Only the first member in the list is used. Status is compared ignoring case, so
                // "SUCCESS" and "success" both pass.
                Member member = login.getResult().get(0);
                //SAVE TO SESSION
                if (!login.getStatus().equalsIgnoreCase("success") || member == null) {
                    //FAIL
                    Session.getInstance().logOut(LoginActivity.this);
                    LoginActivity.this.showAlertDialog(LoginActivity.this.getString(R.string.gagal_login));

                    Log.e(TAG, "memberLoginApi failed, " + login.getMessage());
                    return;
                }

                //SUCCESS
                LoginActivity.this.shortToast(LoginActivity.this.getString(R.string.login_success_welcome) + member.getMemberName());

                // The member is stored through Session.logIn before analytics are sent and
                // backToHome leaves this screen.
                Session.getInstance().logIn(LoginActivity.this, member);

                //ANALYTICS
                LoginActivity.this.analyticsUser(
                        String.valueOf(member.getMemberId()),
                        member.getMemberName(),
                        member.getMemberEmail()
                );

                Helper.backToHome(LoginActivity.this);
            }

            @Override
            public void onFailure(Call<MemberLogin> call, Throwable t) {
                if (dialog != null) dialog.dismiss();

                t.printStackTrace();
                // Network or conversion failures end here with a connection-error alert.
                LoginActivity.this.showAlertDialog(LoginActivity.this.getString(R.string.gagal_koneksi_error));
            }
        });
    }

    /**
     * Handles the Firebase result of the Google credential sign-in. A cancelled task shows a toast
     * and success goes on to checkFirebaseLogin. Any other failure shows the exception message, or
     * a generic login-failed alert when there is no exception.
     */
    class AuthListener implements OnCompleteListener<AuthResult> {
        @Override
        public void onComplete(Task<AuthResult> task) {
            if (task.isCanceled()) {
                LoginActivity.this.shortToast(
                        LoginActivity.this.getString(R.string.signin_canceled)
                );
            } else if (task.isSuccessful()) {
                LoginActivity.this.checkFirebaseLogin();
            } else {
                if (task.getException() != null)
                    LoginActivity.this.showAlertDialog(task.getException().getMessage());
                else
                    LoginActivity.this.showAlertDialog(R.string.gagal_login);
            }
        }
    }

    private void firebaseAuthWithGoogle(GoogleSignInAccount acct) {

        // Without an ID token there is nothing to build a Firebase credential from, so the login
        // fails here.
        if (acct == null || acct.getIdToken() == null) {
            showAlertDialog(R.string.gagal_login);
            return;
        }

        // The second argument is the access token, which is not needed when an ID token is given.
        AuthCredential credential = GoogleAuthProvider.getCredential(acct.getIdToken(), null);
        // Passing this as the activity ties the listener to this activity's lifecycle, so it is
        // removed when the activity stops.
        FirebaseAuth.getInstance().signInWithCredential(credential)
                .addOnCompleteListener(this, new AuthListener());
    }

    @Override
    public void onConnectionFailed(ConnectionResult connectionResult) {
        this.showAlertDialog(R.string.google_signin_connection_failed);
    }

    /**
     * Receives the Facebook LoginManager outcome: success passes the access token on to Firebase,
     * cancel shows a toast, and an error shows its message.
     */
    class FBCallback implements FacebookCallback<LoginResult> {
        @Override
        public void onSuccess(LoginResult loginResult) {
            handleFacebookAccessToken(loginResult.getAccessToken());
        }

        @Override
        public void onCancel() {
            LoginActivity.this.shortToast(R.string.signin_canceled);
        }

        @Override
        public void onError(FacebookException error) {
            showAlertDialog(error.getMessage());
        }
    }

    private void handleFacebookAccessToken(AccessToken token) {
        // The Facebook access token string becomes a Firebase credential. After a successful
        // sign-in, checkFirebaseLogin performs the same token exchange as the Google path.
        AuthCredential credential = FacebookAuthProvider.getCredential(token.getToken());
        FirebaseAuth.getInstance().signInWithCredential(credential)
                .addOnCompleteListener(this, new OnCompleteListener<AuthResult>() {
                    @Override
                    public void onComplete(Task<AuthResult> task) {
                        if (task.isSuccessful()) {
                            // Sign in success
                            Log.d(TAG, "signInWithCredential:success");
                            checkFirebaseLogin();
                        } else {
                            // If sign in fails, display a message to the user.
                            Log.w(TAG, "signInWithCredential:failure", task.getException());
                            // The failure itself is only logged; the user sees this fixed text.
                            LoginActivity.this.shortToast("Authentication failed.");
                        }
                    }
                });
    }

    /**
     * Unlike getUserTokenId, a failed token task is not reported here. memberLoginApi runs with a
     * null token instead, and its response decides the outcome.
     */
    private void checkFirebaseLogin() {
        FirebaseUser user = FirebaseAuth.getInstance().getCurrentUser();
        if (user == null) return;

        //Get Firebase User Token
        user.getIdToken(false).addOnCompleteListener(
                new OnCompleteListener<GetTokenResult>() {
                    public void onComplete(Task<GetTokenResult> task) {

                        String authToken = null;
                        if (task.isSuccessful() && task.getResult() != null && task.getResult().getToken() != null)
                            authToken = task.getResult().getToken();

                        //Login API
                        LoginActivity.this.memberLoginApi(authToken);
                    }
                });
    }
}

/*
 * Shows the logged-in member's profile and offers buttons to edit the profile, change the
 * password, log out and open favourites. setContent fills the text fields from the Session's
 * member. reload redirects home when nobody is logged in; otherwise it fills the fields from the
 * session, then fetches fresh data with Api.Service.memberInfo and fills them again on success.
 * The response either refreshes the session with logIn or ends it with logOut. onClick picks an
 * action by comparing the clicked view against the button fields.
 */
package net.seltevia.infokostapp.widget;

import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import net.seltevia.infokostapp.R;
import net.seltevia.infokostapp.activity.GantiPasswordActivity;
import net.seltevia.infokostapp.activity.UbahProfilActivity;
import net.seltevia.infokostapp.model.Member;
import net.seltevia.infokostapp.model.MemberInfo;
import net.seltevia.infokostapp.util.Api;
import net.seltevia.infokostapp.util.Helper;
import net.seltevia.infokostapp.util.Session;
import net.seltevia.infokostapp.util.SharedPref;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class ProfilView extends BaseCustomView implements View.OnClickListener {

    private static final String TAG = "ProfilView";
    private LinearLayout btnUbah, btnGantiPswd, btnKeluar;
    private LinearLayout btnFavorit;
    private TextView name;
    private TextView phone;
    private TextView email;
    private TextView tglLahir;
    private TextView alamat;
    private TextView kota;

    public ProfilView(Context context, AttributeSet attrs) {
        super(context, attrs);
        View view = setContentView(R.layout.view_profil);

        name = view.findViewById(R.id.name);
        phone = view.findViewById(R.id.notelp);
        email = view.findViewById(R.id.email);
        tglLahir = view.findViewById(R.id.tgl_lahir);
        alamat = view.findViewById(R.id.alamat);
        kota = view.findViewById(R.id.kota);

        btnFavorit = view.findViewById(R.id.btn_favorit);
        btnUbah = view.findViewById(R.id.btn_ubah_profil);
        btnGantiPswd = view.findViewById(R.id.btn_gantipassword);
        btnKeluar = view.findViewById(R.id.btn_keluar);

        btnFavorit.setOnClickListener(this);
        btnUbah.setOnClickListener(this);
        btnGantiPswd.setOnClickListener(this);
        btnKeluar.setOnClickListener(this);

        addView(view);

        // Redirects to the home screen with the register tab when no session exists.
        if(!Session.getInstance().isLoggedIn()){
            Helper.backToHome(getBaseActivity(), R.id.nav_daftar);
        }
    }

    public void reload(){

        // Returning here keeps setContent from reading a member when nobody is logged in.
        if(!Session.getInstance().isLoggedIn()){
            Helper.backToHome(getBaseActivity(), R.id.nav_daftar);
            return;
        }

        setContent();
        loadLoggedInMember();
    }

    private void loadLoggedInMember() {

        // The member id comes from SharedPref, not from the Session; with nothing stored, no
        // request is sent and the fields keep the session data.
        Member memberFromPref = SharedPref.getMember(getContext());
        if (memberFromPref == null) return;

        Call<MemberInfo> call = Api.Service.memberInfo(memberFromPref.getMemberId());
        call.enqueue(new Callback<MemberInfo>() {
            @Override
            public void onResponse(Call<MemberInfo> call, Response<MemberInfo> response) {

                String errorMessage = Helper.getApiErrorMessage(response);
                // Any non-empty error message counts as failure and ends the session, even though
                // the fields already show the cached member.
                if( errorMessage.length() > 0) {
                    Session.getInstance().logOut(getContext());
                    shortToast(getString(R.string.load_error) + " " + errorMessage);
                    Log.e(TAG, "memberLoginApi failed, " + errorMessage );
                }else{

                    MemberInfo memberInfo = response.body();
                    // An empty result changes neither the session nor the fields.
                    if (memberInfo.getResult() == null || memberInfo.getResult().size() == 0) return;

                    Member member = memberInfo.getResult().get(0);
                    // The status check ignores case, so "SUCCESS" also passes.
                    if( memberInfo.getStatus().equalsIgnoreCase("success") && member != null){
                        Session.getInstance().logIn(getContext(),member);
                        setContent();
                    }else{
                        // The session ends here, but the view is not redirected and the old text
                        // stays on screen.
                        Session.getInstance().logOut(getContext());
                        Log.e(TAG, "memberInfo failed, " + memberInfo.getMessage() );
                    }



                }
            }

            @Override
            public void onFailure(Call<MemberInfo> call, Throwable t) {
                t.printStackTrace();
                // A network failure leaves the session and fields as they were.
                shortToast(R.string.gagal_koneksi_error);
            }
        });
    }


    /**
     * Needs a logged-in session; called from reload and again after a successful fetch.
     */
    private void setContent() {

        Member member = Session.getInstance().getMember();

        name.setText(Helper.capitalizeFirstLetter(member.getMemberName()));
        email.setText(member.getMemberEmail());
        alamat.setText(Helper.capitalizeFirstLetter(member.getMemberAddress()));
        // A member without a kota shows an empty city.
        kota.setText(Helper.capitalizeFirstLetter(member.getKota() != null ? member.getKota().getKotaName() : ""));

        // A null birthdate shows empty text instead of being formatted.
        if(member.getMemberBirthdate() != null ) {
            tglLahir.setText(Helper.getReadableDate(member.getMemberBirthdate()));
        }else{
            tglLahir.setText("");
        }

        phone.setText(member.getMemberPhone());
    }

    @Override
    public void onClick(View v) {

        // Buttons are matched by identity against the fields set in the constructor.
        if (v == btnUbah) {
            Intent intent = new Intent(getContext(), UbahProfilActivity.class);
            startActivity(intent);
        }else if (v == btnGantiPswd) {
            Intent intent = new Intent(getContext(), GantiPasswordActivity.class);
            startActivity(intent);
        }else if (v == btnKeluar) {

            // The toast is shown before logout, then the home screen opens on the beranda tab.
            shortToast(getString(R.string.logout_berhasil));
            Session.getInstance().logOut(getContext());
            Helper.backToHome(getBaseActivity(),R.id.nav_beranda);
        }else if(v == btnFavorit){
            // Favourites are shown by the home screen with the favorit tab selected.
            Helper.backToHome(getBaseActivity(),R.id.nav_favorit);
        }
    }



}

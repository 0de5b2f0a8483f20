/*
 * Edits the logged-in member's profile through a form. onCreate fills the gender spinner and a
 * province spinner from the ProvinsiList singleton, each location list headed by a "Pilih"
 * placeholder. Choosing a province calls loadKotaLists, which empties the city spinner, fetches
 * that province's cities and rebuilds the spinner with updateSpinnerKota, preselecting the
 * member's city. setContent fills the form from Session's member. simpan validates the form, posts
 * memberUpdate and finishes on success. In both location spinners position 0 is the placeholder,
 * so a list index is always the spinner position minus one.
 */
package net.seltevia.infokostapp.activity;

import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatSpinner;

import com.wdullaer.materialdatetimepicker.date.DatePickerDialog;

import java.text.ParseException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.seltevia.infokostapp.OnSingleClickListener;
import net.seltevia.infokostapp.R;
import net.seltevia.infokostapp.model.Kota;
import net.seltevia.infokostapp.model.KotaLists;
import net.seltevia.infokostapp.model.Member;
import net.seltevia.infokostapp.model.MemberUpdate;
import net.seltevia.infokostapp.model.Provinsi;
import net.seltevia.infokostapp.model.ProvinsiList;
import net.seltevia.infokostapp.util.Api;
import net.seltevia.infokostapp.util.Helper;
import net.seltevia.infokostapp.util.Session;
import net.seltevia.infokostapp.widget.CustomProgressDialog;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class UbahProfilActivity extends BaseActivity {

    private static final String TAG = UbahProfilActivity.class.getSimpleName();

    /**
     * Replaced by each city response and read by updateSpinnerKota and simpan. Its indexes match
     * city spinner positions minus one.
     */
    private List<Kota> kotaList = new ArrayList<>();
    /**
     * Stays an empty list when the singleton has no result, in which case the province spinner
     * shows only "Pilih".
     */
    private List<Provinsi> provinsiList = new ArrayList<>();
    /**
     * Holds the picked or loaded birth date. It starts as today but is sent only once the date
     * label has text.
     */
    private Calendar calLahir;

    private EditText nama;
    private AppCompatSpinner jenisKelamin;
    private EditText tmptLahir;
    private TextView tglLahir;
    private EditText alamat;
    private AppCompatSpinner kota;
    private AppCompatSpinner propinsi;
    private EditText telpon;
    private Button btnSimpan;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ubah_profil);
        showBackButton();

        calLahir = Helper.getTodayDate();

        nama        = (EditText) findViewById(R.id.nama);
        jenisKelamin= (AppCompatSpinner) findViewById(R.id.sex);
        tmptLahir   = (EditText) findViewById(R.id.tempat_lahir);
        tglLahir    = (TextView) findViewById(R.id.tgl_lahir);
        alamat      = (EditText) findViewById(R.id.alamat);
        kota        = (AppCompatSpinner) findViewById(R.id.kota);
        propinsi    = (AppCompatSpinner) findViewById(R.id.propinsi);
        telpon      = (EditText) findViewById(R.id.telpon);
        btnSimpan   = (Button) findViewById(R.id.btn_simpan);


        // Entry order is relied on elsewhere: index 0 is female and index 1 is male, both in
        // simpan and in setContent.
        ArrayAdapter<String> sexAdapter = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_dropdown_item, new String[] {
                getString(R.string.wanita),
                getString(R.string.pria)
        });
        jenisKelamin.setAdapter(sexAdapter);


        if (ProvinsiList.getInstance() != null && ProvinsiList.getInstance().getResult() != null) {
            provinsiList = ProvinsiList.getInstance().getResult();
        }
        ArrayList<String> propNames = new ArrayList<>();
        propNames.add("Pilih");
        for (int i=0; i<provinsiList.size(); i++) {
            propNames.add(Helper.capitalizeFirstLetter(provinsiList.get(i).getProvinsiName()));
        }
        ArrayAdapter<String> propinsiAdapter = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_dropdown_item, propNames);
        propinsi.setAdapter(propinsiAdapter);
        // An Android Spinner also reports its initial selection and programmatic setSelection
        // changes, so the province chosen in setContent triggers a city load as well.
        propinsi.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                loadKotaLists();
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {
                loadKotaLists();
            }
        });


        tglLahir.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // The picker opens on the current calLahir value, which is today unless a birth
                // date was loaded or picked.
                int year = calLahir.get(Calendar.YEAR);
                int monthOfYear = calLahir.get(Calendar.MONTH);
                int dayOfMonth = calLahir.get(Calendar.DAY_OF_MONTH);
                DatePickerDialog dpd = DatePickerDialog.newInstance(new DatePickerDialog.OnDateSetListener() {
                            @Override
                            public void onDateSet(DatePickerDialog view, int year, int monthOfYear, int dayOfMonth) {
                                // The picker's zero-based month matches Calendar's, so it is
                                // stored without adjustment.
                                calLahir.set(year, monthOfYear, dayOfMonth);

                                tglLahir.setText(Helper.getReadableDate(calLahir));
                            }
                        }, year, monthOfYear, dayOfMonth
                );

                // Caps the picker at today so no future birth date can be chosen.
                dpd.setMaxDate(Helper.getTodayDate());

                dpd.show(getSupportFragmentManager(), "datepicker");
            }
        });

        btnSimpan.setOnClickListener(new OnSingleClickListener() {
            @Override
            public void onSingleClick(View v) {
                simpan();
            }
        });

        // Runs after the adapters are attached, because it selects spinner items by position.
        setContent();

        analyticsPage("Edit Profile");

    }

    /**
     * Fetches the cities of the selected province and rebuilds the city spinner when the response
     * arrives.
     */
    private void loadKotaLists() {

        // Clearing first leaves the city spinner with only "Pilih" while loading, when no province
        // is chosen, or when the request fails.
        kotaList.clear();
        updateSpinnerKota();
        // Position 0 ("Pilih") or -1 (nothing selected) means no province, so no request is sent.
        if (propinsi.getSelectedItemPosition() < 1) {
            return;
        }

        final CustomProgressDialog progressDialog = new CustomProgressDialog(this);
        progressDialog.show();

        // The id is read from the singleton rather than the provinsiList field. For example,
        // spinner position 3 maps to list index 2.
        long provId = ProvinsiList.getInstance().getResult().get(propinsi.getSelectedItemPosition()-1).getProvinsiId();
        Map<String, Object> data = new HashMap<>();
        data.put("provinsi_id", provId);

        Call<KotaLists> call = Api.Service.kotaLists(data);
        call.enqueue(new Callback<KotaLists>() {
            @Override
            public void onResponse(Call<KotaLists> call, Response<KotaLists> response) {
                progressDialog.dismiss();
                // On an empty or failed response the city spinner keeps only the placeholder,
                // since the list was cleared above.
                if (response == null || response.body() == null || response.body().getResult() == null) {
                    shortToast("Kota list is empty !");
                    Log.e(TAG, Helper.getApiErrorMessage(response));
                    return;
                }

                kotaList = response.body().getResult();

                updateSpinnerKota();
            }

            @Override
            public void onFailure(Call<KotaLists> call, Throwable t) {
                progressDialog.dismiss();
                shortToast("Failed getting kota list !");
                t.printStackTrace();
            }
        });

    }

    /**
     * Rebuilds the city adapter from kotaList and selects the member's city by id, or the
     * placeholder if none matches. For example, a match at list index 4 selects position 5. If
     * several entries share the id, the last one wins.
     */
    void updateSpinnerKota () {

        int kotaSelectedPosition = 0;
        ArrayList<String> kotaNames = new ArrayList<>();
        kotaNames.add("Pilih");

        for (int i=0; i<kotaList.size(); i++) {
            kotaNames.add(Helper.capitalizeFirstLetter((kotaList.get(i).getKotaName())));

            if (Session.getInstance().getMember() != null
                    && Session.getInstance().getMember().getKota() != null
                    && kotaList.get(i).getKotaId() == Session.getInstance().getMember().getKota().getKotaId()) {
                kotaSelectedPosition = i+1; // add 1 because of pilih
            }
        }
        ArrayAdapter<String> kotaAdapter = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_dropdown_item, kotaNames);
        kota.setAdapter(kotaAdapter);
        kota.setSelection(kotaSelectedPosition);

    }

    /**
     * Saves the form. The name is the only required field.
     */
    private void simpan() {

        // Returns without saving when Helper.checkForWriteEnable reports false.
        if (!Helper.checkForWriteEnable(this)) {
            return;
        }

        if (nama.getText().length() < 1) {
            showAlertDialog("Nama tidak boleh kosong");
            return;
        }

        // createProgressDialog may return null, so every show and dismiss of it is guarded.
        final CustomProgressDialog dialog = createProgressDialog(R.string.menyimpan_profil);
        if (dialog != null) {
            dialog.show();
        }

        Map<String, Object> data = new HashMap<>();
        data.put("member_id", Session.getInstance().getMember().getMemberId());
        data.put("name", nama.getText().toString());
        data.put("phone", telpon.getText().toString());
        data.put("address", alamat.getText().toString());
        data.put("birthplace", tmptLahir.getText().toString());
        // Position 0 maps to "female"; any other position, including -1, maps to "male".
        if (jenisKelamin.getSelectedItemPosition() == 0) {
            data.put("gender", "female");
        } else {
            data.put("gender", "male");
        }

        // The birth date is sent only when the label shows one, set by the picker or by
        // setContent. The initial "today" value is never sent on its own.
        if (tglLahir.getText().toString().length() > 0) {
            data.put("birthdate", Helper.dateToApiCompliant(calLahir));
        }

        // A city takes precedence: with both selected only kota_id is sent, with only a province
        // provinsi_id is sent, and with neither no location key is sent.
        if (propinsi.getSelectedItemPosition() > 0 && kota.getSelectedItemPosition() > 0) {
            data.put("kota_id", kotaList.get(kota.getSelectedItemPosition()-1).getKotaId());
        } else if (propinsi.getSelectedItemPosition() > 0) {
            data.put("provinsi_id", provinsiList.get(propinsi.getSelectedItemPosition()-1).getProvinsiId());
        }

        Call<MemberUpdate> call = Api.Service.memberUpdate(data);
        call.enqueue(new Callback<MemberUpdate>() {
            @Override
            public void onResponse(Call<MemberUpdate> call, Response<MemberUpdate> response) {

                if (dialog != null) {
                    dialog.dismiss();
                }
                // A non-empty message from Helper.getApiErrorMessage is treated as failure, and
                // the response body is read only after this check.
                String error = Helper.getApiErrorMessage(response);
                if (error.length() > 0) {
                    showAlertDialog(getString(R.string.load_error) + " " + error);
                    Log.e(TAG, "memberUpdate failed, " + error);
                    return;
                }

                MemberUpdate mu = response.body();
                // The status is compared case-insensitively. Any status other than "success" shows
                // the server message and keeps the screen open.
                if (mu.getStatus().equalsIgnoreCase("success")) {
                    shortToast(getString(R.string.ubah_profil_sukses));
                    finish();

                } else {
                    showAlertDialog(getString(R.string.gagal) + Helper.capitalizeFirstLetter(mu.getMessage()));
                    Log.e(TAG, "memberUpdate failed, " + mu.getMessage());
                }
            }

            @Override
            public void onFailure(Call<MemberUpdate> call, Throwable t) {

                if (dialog != null) {
                    dialog.dismiss();
                }
                t.printStackTrace();
                showAlertDialog(getString(R.string.gagal));

            }
        });

    }

    /**
     * Fills the form from Session's member and expects that member to be non-null.
     */
    private void setContent() {
        Member member = Session.getInstance().getMember();

        nama.setText(member.getMemberName());

        if (member.getMemberGender() != null) {
            try {
                // A numeric gender is used directly as the spinner position, e.g. "1" selects
                // male.
                jenisKelamin.setSelection(Integer.valueOf(member.getMemberGender()));
            } catch (NumberFormatException e) {
                // Non-numeric words for female select position 0. Every other word, including
                // "male", selects position 1.
                if (member.getMemberGender().equalsIgnoreCase("female")
                        || member.getMemberGender().equalsIgnoreCase("wanita")
                        || member.getMemberGender().equalsIgnoreCase("perempuan")
                        || member.getMemberGender().equalsIgnoreCase("cewek")) {
                    jenisKelamin.setSelection(0);
                } else {
                    jenisKelamin.setSelection(1);
                }
            }
        }

        tmptLahir.setText(Helper.fixNullString(member.getMemberBirthplace()));
        alamat.setText(Helper.fixNullString(member.getMemberAddress()));
        telpon.setText(Helper.fixNullString(member.getMemberPhone()));

        // Both spinners are reset to the placeholder before the member's province is matched by
        // id.
        propinsi.setSelection(0);
        kota.setSelection(0);

        // Only the province is selected here. The city is selected later by updateSpinnerKota,
        // once that province's cities arrive.
        if (member.getProvinsi() != null) {
            for (int i=0; i<provinsiList.size(); i++) {
                if (provinsiList.get(i).getProvinsiId() == member.getProvinsi().getProvinsiId()) {
                    propinsi.setSelection(i+1); // add one because of "Pilih"
                    break;
                }
            }

        }

        // If parsing fails, calLahir stays at today and the label stays empty, so simpan sends no
        // birth date.
        if (member.getMemberBirthdate() != null) {
            try {
                calLahir.setTime(Helper.dateFromApiCompliant(member.getMemberBirthdate()));
                tglLahir.setText(Helper.getReadableDate(calLahir));
            } catch (ParseException e) {
                e.printStackTrace();
            }
        }
    }
}

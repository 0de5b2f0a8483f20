/*
 * Lets the user narrow a property search by type, partner, price range, facilities, occupants and
 * rental period, pre-filling each control from the launching Intent's extras and returning the
 * choices under the same extra keys. onCreate binds the views, fills the two checkbox grids from
 * the FacilityLists and OccupantLists singletons, and then applies the extras. Price is held in
 * hargaMin and hargaMax, which updateHarga recomputes from the seekbar whenever a thumb moves or
 * the period changes. The period choice sets hargaBatas, the top of the price scale, so the period
 * is restored before the saved price is mapped onto the seekbar. Tapping a section title folds or
 * unfolds its content; close returns RESULT_CANCELED and submit returns RESULT_OK with the filter
 * extras.
 */
package net.seltevia.infokostapp.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.crystal.crystalrangeseekbar.interfaces.OnRangeSeekbarChangeListener;
import com.crystal.crystalrangeseekbar.widgets.CrystalRangeSeekbar;

import net.seltevia.infokostapp.R;
import net.seltevia.infokostapp.adapter.CheckboxAdapter;
import net.seltevia.infokostapp.model.Facility;
import net.seltevia.infokostapp.model.FacilityLists;
import net.seltevia.infokostapp.model.Occupant;
import net.seltevia.infokostapp.model.OccupantLists;
import net.seltevia.infokostapp.util.Helper;
import net.seltevia.infokostapp.widget.BaseGridView;

public class SearchFilterActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Each title toggles its matching content view in onClick, while btnClose ends the screen
     * without a result.
     */
    private TextView btnClose, tipeTitle, partnerTitle, hargaTitle, fasilitasTitle, penghuniTitle, periodeTitle;
    private RadioGroup tipeContent, partnerContent, periodeContent;
    private BaseGridView fasilitasContent, penghuniContent;
    private LinearLayout hargaContent;
    private TextView hargaFrom, hargaTo;
    private Button btnSubmit;
    private CrystalRangeSeekbar hargaSeekbar;
    private CheckboxAdapter fasilitasAdapter;
    /**
     * The occupant grid uses the subclass below, so checking an occupant option disables the
     * options that cannot be combined with it.
     */
    private PenghuniAdapter penghuniAdapter;
    /**
     * hargaBatas is the price that the full seekbar scale stands for (50,000,000 or 500,000,000);
     * hargaMin and hargaMax hold the chosen range in price units, written by updateHarga and
     * onCreate and read on submit.
     */
    private double hargaBatas, hargaMin, hargaMax;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search_filter);
        showBackButton();

        fasilitasAdapter = new CheckboxAdapter(this);
        penghuniAdapter = new PenghuniAdapter(this);

        btnClose = findViewById(R.id.btn_close);
        tipeTitle = findViewById(R.id.tipe_title);
        partnerTitle = findViewById(R.id.partner_title);
        hargaTitle = findViewById(R.id.harga_title);
        fasilitasTitle = findViewById(R.id.fasilitas_title);
        penghuniTitle = findViewById(R.id.penghuni_title);
        periodeTitle = findViewById(R.id.periode_title);

        tipeContent = findViewById(R.id.tipe_content);
        partnerContent = findViewById(R.id.partner_content);
        hargaContent = findViewById(R.id.harga_content);
        fasilitasContent = findViewById(R.id.fasilitas_content);
        penghuniContent = findViewById(R.id.penghuni_content);
        periodeContent = findViewById(R.id.periode_content);

        hargaSeekbar = findViewById(R.id.harga_seekbar);
        hargaFrom = findViewById(R.id.harga_from);
        hargaTo = findViewById(R.id.harga_to);
        btnSubmit = findViewById(R.id.btn_submit);

        tipeTitle.setOnClickListener(this);
        hargaTitle.setOnClickListener(this);
        partnerTitle.setOnClickListener(this);
        fasilitasTitle.setOnClickListener(this);
        penghuniTitle.setOnClickListener(this);
        periodeTitle.setOnClickListener(this);

        fasilitasContent.setAdapter(fasilitasAdapter);
        penghuniContent.setAdapter(penghuniAdapter);

        // Any thumb move re-derives hargaMin and hargaMax and refreshes both price labels.
        hargaSeekbar.setOnRangeSeekbarChangeListener(new OnRangeSeekbarChangeListener() {
            @Override
            public void valueChanged(Number minValue, Number maxValue) {
                updateHarga();
            }
        });

        tipeContent.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // nothing to do here
            }
        });

        periodeContent.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // Daily, weekly and monthly periods cap the scale at 50,000,000; all periods and
                // yearly widen it to 500,000,000, and any other id leaves hargaBatas as it was.
                // The labels are then recomputed without moving the thumbs, so a thumb at position
                // 40 reads 2,000,000 under the small cap and 20,000,000 under the large one.
                switch (checkedId) {
                    case R.id.radio_harian:
                    case R.id.radio_mingguan:
                    case R.id.radio_bulanan: // pilihan memiliki max seekbar 50.000.000
                        hargaBatas = 50000000;
                        break;
                    case R.id.radio_all_periode:
                    case R.id.radio_tahunan: // pilihan memiliki max seekbar 500.000.000
                        hargaBatas = 500000000;
                        break;
                }

                updateHarga();
            }
        });

        btnClose.setOnClickListener(this);
        btnSubmit.setOnClickListener(this);

        /**
         * Update default value
         */

        updatePenghuni();

        // Defaults to all property types, then switches to the type named by the tipe_properti
        // extra, matched case-insensitively against the same string resources getTipeHunian
        // returns; an unmatched value keeps the default.
        tipeContent.check(R.id.radio_all_property);
        if (getIntent().hasExtra("tipe_properti")) {
            if (getIntent().getStringExtra("tipe_properti").equalsIgnoreCase(getString(R.string.kost))) {
                tipeContent.check(R.id.radio_kost);
            } else if (getIntent().getStringExtra("tipe_properti").equalsIgnoreCase(getString(R.string.villa))) {
                tipeContent.check(R.id.radio_villa);
            } else if (getIntent().getStringExtra("tipe_properti").equalsIgnoreCase(getString(R.string.apartment))) {
                tipeContent.check(R.id.radio_apartment);
            } else if (getIntent().getStringExtra("tipe_properti").equalsIgnoreCase(getString(R.string.hunian_lain))) {
                tipeContent.check(R.id.radio_lain);
            }
        }

        // There is no default check for partner here, so a missing or unmatched extra leaves the
        // group unchanged.
        if (getIntent().hasExtra("partner")) {
            if (getIntent().getStringExtra("partner").equalsIgnoreCase(getString(R.string.oyo))) {
                partnerContent.check(R.id.radio_oyo);
            } else if (getIntent().getStringExtra("partner").equalsIgnoreCase(getString(R.string.reddoorz))) {
                partnerContent.check(R.id.radio_reddoorz);
            }
        }

        // The grid is filled before selections are applied so setSelected works on the loaded
        // facility names; the occupant grid is filled earlier in onCreate for the same reason.
        updateFasilitas();
        if (getIntent().hasExtra("fasilitas")) {
            fasilitasAdapter.setSelected(getIntent().getStringArrayListExtra("fasilitas"));
        }

        if (getIntent().hasExtra("penghuni")) {
            penghuniAdapter.setSelected(getIntent().getStringArrayListExtra("penghuni"));
        }

        // When a check() below changes the selection it fires the period listener, which sets
        // hargaBatas for that period, so the cap in force after this block follows the final
        // period choice.
        hargaBatas = 50000000;
        periodeContent.check(R.id.radio_all_periode);
        if (getIntent().hasExtra("periode")) {
            if (getIntent().getStringExtra("periode").equalsIgnoreCase(getString(R.string.harian))) {
                periodeContent.check(R.id.radio_harian);
            } else if (getIntent().getStringExtra("periode").equalsIgnoreCase(getString(R.string.mingguan))) {
                periodeContent.check(R.id.radio_mingguan);
            } else if (getIntent().getStringExtra("periode").equalsIgnoreCase(getString(R.string.bulanan))) {
                periodeContent.check(R.id.radio_bulanan);
            } else if (getIntent().getStringExtra("periode").equalsIgnoreCase(getString(R.string.tahunan))) {
                periodeContent.check(R.id.radio_tahunan);

                // pilihan memiliki max seekbar 500.000.000
                hargaBatas = 500000000;
            }
        }

        // Saved prices are turned into seekbar positions in thousandths of hargaBatas: with a
        // 50,000,000 cap, harga_min 2,000,000 becomes 2,000,000 * 1000 / 50,000,000 = 40. Both
        // extras must be present for either to be applied.
        if (getIntent().hasExtra("harga_min") && getIntent().hasExtra("harga_max")) {
            hargaMin = getIntent().getIntExtra("harga_min", 0);
            hargaMax = getIntent().getIntExtra("harga_max", (int) hargaBatas);

            double seekMin = hargaMin * 1000 / hargaBatas;
            double seekMax = hargaMax * 1000 / hargaBatas;

            hargaSeekbar.setMinStartValue((float) seekMin);
            hargaSeekbar.setMaxStartValue((float) seekMax);
            hargaSeekbar.apply();
        }

        // Reads the final thumb positions back so the labels and hargaMin/hargaMax match the
        // seekbar, whether or not saved prices were given.
        updateHarga();
    }

    @Override
    public void onClick(View view) {
        // Title taps fold or unfold their section; only the close and submit buttons end the
        // activity.
        if (view == tipeTitle) {
            toggleVisibility(tipeTitle, tipeContent);
        } else if (view == partnerTitle) {
            toggleVisibility(partnerTitle, partnerContent);
        } else if (view == hargaTitle) {
            toggleVisibility(hargaTitle, hargaContent);
        } else if (view == fasilitasTitle) {
            toggleVisibility(fasilitasTitle, fasilitasContent);
        } else if (view == penghuniTitle) {
            toggleVisibility(penghuniTitle, penghuniContent);
        } else if (view == periodeTitle) {
            toggleVisibility(periodeTitle, periodeContent);
        } else if (view == btnClose) {
            setResult(RESULT_CANCELED, null);
            finish();
        } else if (view == btnSubmit) {
            // The keys match the ones onCreate reads, so passing this result back when reopening
            // the screen restores the same selection. An all choice is sent as an empty string,
            // and prices are truncated to int.
            Intent data = new Intent();
            data.putExtra("tipe_properti", getTipeHunian());
            data.putExtra("fasilitas", fasilitasAdapter.getSelected());
            data.putExtra("harga_min", (int) hargaMin);
            data.putExtra("harga_max", (int) hargaMax);
            data.putExtra("penghuni", penghuniAdapter.getSelected());
            data.putExtra("periode", getPeriode());
            data.putExtra("partner", getPartner());
            setResult(RESULT_OK, data);
            finish();
        }
    }

    /**
     * utils to show/hide content
     */
    public void toggleVisibility(TextView title, View view) {
        // A GONE section is shown with an up arrow; any other state, visible or invisible, is
        // hidden with a down arrow.
        if (view.getVisibility() == View.GONE) {
            title.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_arrow_drop_up_black_24dp, 0);
            view.setVisibility(View.VISIBLE);
        } else {
            title.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_arrow_drop_down_black_24dp, 0);
            view.setVisibility(View.GONE);
        }
    }

    /**
     * Fill penghuni dengan data dari OccupantLists
     */
    private void updatePenghuni() {
        // Rebuilds the occupant names from the singleton; when it has no result, the adapter keeps
        // whatever it already held.
        if (OccupantLists.getInstance().getResult() != null) {
            penghuniAdapter.clear();
            for (Occupant item : OccupantLists.getInstance().getResult()) {
                penghuniAdapter.add(item.getOccupantName());
            }
            penghuniAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Fill fasilitas dengan data dari FacilityLists
     */
    private void updateFasilitas() {
        // Same rebuild for facility names; a null result leaves the grid untouched.
        if (FacilityLists.getInstance().getResult() != null) {
            fasilitasAdapter.clear();
            for (Facility item : FacilityLists.getInstance().getResult()) {
                fasilitasAdapter.add(item.getFacilityName());
            }
            fasilitasAdapter.notifyDataSetChanged();
        }
    }

    private String getTipeHunian() {
        String tipe = "";

        // Maps the checked id back to the string resources onCreate matches. The all-property
        // choice or no selection yields an empty string, as in getPeriode and getPartner.
        switch (tipeContent.getCheckedRadioButtonId()) {
            case R.id.radio_kost:
                tipe = getString(R.string.kost);
                break;
            case R.id.radio_villa:
                tipe = getString(R.string.villa);
                break;
            case R.id.radio_apartment:
                tipe = getString(R.string.apartment);
                break;
            case R.id.radio_lain:
                tipe = getString(R.string.hunian_lain);
                break;
        }

        return tipe;
    }

    private String getPeriode() {
        String periode = "";

        switch (periodeContent.getCheckedRadioButtonId()) {
            case R.id.radio_harian:
                periode = getString(R.string.harian);
                break;
            case R.id.radio_mingguan:
                periode = getString(R.string.mingguan);
                break;
            case R.id.radio_bulanan:
                periode = getString(R.string.bulanan);
                break;
            case R.id.radio_tahunan:
                periode = getString(R.string.tahunan);
                break;
        }

        return periode;
    }

    private String getPartner() {
        String partner = "";

        switch (partnerContent.getCheckedRadioButtonId()) {
            case R.id.radio_oyo:
                partner = getString(R.string.oyo);
                break;
            case R.id.radio_reddoorz:
                partner = getString(R.string.reddoorz);
                break;
        }

        return partner;
    }

    /**
     * update harga yang dipilih.
     */
    private void updateHarga() {
        // Positions are truncated to whole steps before scaling by hargaBatas / 1000, so prices
        // move in steps of 50,000 under the small cap and 500,000 under the large one; position
        // 40.7 becomes 40, which is 2,000,000 under a 50,000,000 cap.
        hargaMin = hargaSeekbar.getSelectedMinValue().intValue();
        hargaMin = (hargaMin * hargaBatas) / 1000;

        hargaMax = hargaSeekbar.getSelectedMaxValue().intValue();
        hargaMax = (hargaMax * hargaBatas) / 1000;

        hargaFrom.setText(Helper.readablePrice((int) hargaMin));
        hargaTo.setText(Helper.readablePrice((int) hargaMax));
    }

    /**
     * Rule untuk memilih penghuni.
     */
    private static class PenghuniAdapter extends CheckboxAdapter implements CheckboxAdapter.CheckboxCheckChangedListener {
        /**
         * Registers itself as its own check listener, so every checkbox change in the occupant
         * grid passes through checkChanged.
         */
        private PenghuniAdapter(AppCompatActivity activity) {
            super(activity);
            setListener(this);
        }

        @Override
        public void checkChanged(CheckBox checkBox, TextView textView, boolean isChecked) {
            // Labels are compared case-insensitively with the checkbox text, so they must match
            // the names from OccupantLists apart from case. Choosing khusus pria keeps only itself
            // enabled among the gender, mixed and family options.
            if (textView.getText().toString().equalsIgnoreCase("khusus pria")) { // Saat Memilih ini -> khusus wanita, suami/istri, keluarga, dan wanita pria di non aktifkan.
                if (isChecked) {
                    enableCheckbox("khusus wanita", false);
                    enableCheckbox("khusus pria", true);
                    enableCheckbox("wanita pria", false);
                    enableCheckbox("keluarga", false);
                    enableCheckbox("suami / istri", false);
                } else {
                    // Unchecking re-enables every option only once nothing is selected; while
                    // another choice stays checked, the disabled set is left as it was.
                    if (getSelected().size() == 0) {
                        enableCheckboxes(true);
                    }
                }
            } else if (textView.getText().toString().equalsIgnoreCase("khusus wanita")) { // Saat memilih ini -> khusus pria, suami/istri, keluarga, dan wanita pria di non aktifkan.
                if (isChecked) {
                    enableCheckbox("khusus wanita", true);
                    enableCheckbox("khusus pria", false);
                    enableCheckbox("wanita pria", false);
                    enableCheckbox("keluarga", false);
                    enableCheckbox("suami / istri", false);
                } else {
                    if (getSelected().size() == 0) {
                        enableCheckboxes(true);
                    }
                }
            } else { // Saat memilih selain itu -> khusus pria/wanita di non aktifkan.
                // Any other option, for example keluarga, disables both single-gender options and
                // keeps the mixed and family ones enabled so they can be combined.
                if (isChecked) {
                    enableCheckbox("khusus wanita", false);
                    enableCheckbox("khusus pria", false);
                    enableCheckbox("wanita pria", true);
                    enableCheckbox("keluarga", true);
                    enableCheckbox("suami / istri", true);
                } else {
                    if (getSelected().size() == 0) {
                        enableCheckboxes(true);
                    }
                }
            }
        }
    }

}

/*
 * Lets the user pick one of three sort options and returns it to the caller as a localized sort_by
 * string. On open, the incoming sort_by extra is compared with the same string resources to shade
 * the active option. Tapping an option sets RESULT_OK with the new value and closes the screen.
 * The close button closes without setting a result.
 */
package net.seltevia.infokostapp.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import net.seltevia.infokostapp.R;

public class SearchSortActivity extends BaseActivity implements View.OnClickListener {

    private TextView btnRekomendasi;
    private TextView btnTermurah;
    private TextView btnTermahal;
    private TextView btnClose;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search_sort);
        showBackButton();

        btnRekomendasi    = (TextView) findViewById(R.id.rekomendasi);
        btnTermurah       = (TextView) findViewById(R.id.termurah);
        btnTermahal       = (TextView) findViewById(R.id.termahal);
        btnClose          = (TextView) findViewById(R.id.btn_close);

        btnRekomendasi.setOnClickListener(this);
        btnTermurah.setOnClickListener(this);
        btnTermahal.setOnClickListener(this);
        btnClose.setOnClickListener(this);

        // The comparison uses the same resources that onClick writes, so a value produced by
        // SearchResultActivity.fixSort is recognized. An unmatched value leaves every option
        // unshaded.
        if (getIntent().hasExtra("sort_by")) {
            if (getIntent().getStringExtra("sort_by").equalsIgnoreCase(getString(R.string.rekomendasi))) {
                btnRekomendasi.setBackgroundColor(Color.parseColor("#DFDFDF"));
            } else if (getIntent().getStringExtra("sort_by").equalsIgnoreCase(getString(R.string.harga_lebih_mahal))) {
                btnTermahal.setBackgroundColor(Color.parseColor("#DFDFDF"));
            } else if (getIntent().getStringExtra("sort_by").equalsIgnoreCase(getString(R.string.harga_lebih_murah))) {
                btnTermurah.setBackgroundColor(Color.parseColor("#DFDFDF"));
            }

        }

    }

    @Override
    public void onClick(View view) {

        Intent intent = new Intent();

        // Buttons are identified by reference against the stored fields, since all four share this
        // single listener.
        if(view == btnRekomendasi) {
            intent.putExtra("sort_by", getString(R.string.rekomendasi));
        } else if(view == btnTermahal) {
            intent.putExtra("sort_by", getString(R.string.harga_lebih_mahal));
        } else if(view == btnTermurah) {
            intent.putExtra("sort_by", getString(R.string.harga_lebih_murah));
        } else if(view == btnClose) {
            finish();
            return;
        }

        // Only the three option buttons reach this point, because the close branch returns early.
        setResult(Activity.RESULT_OK, intent);
        finish();

    }
}

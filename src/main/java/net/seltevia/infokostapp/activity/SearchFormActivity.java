/*
 * Provides a search screen that queries the autocomplete service as the user types and lists
 * suggested areas and properties below the keyword field. MyTextWatcher sends a request whenever
 * the text changes other than in letter case, first cancelling any pending request and clearing
 * the old rows. The response adds one tappable row per area and per property from the first
 * result. The areas and properties lists record those rows so clearResult can remove them before
 * the next round. Tapping the search-for row or an area opens SearchResultActivity, and tapping a
 * property opens PropertyDetailActivity with its slug.
 */
package net.seltevia.infokostapp.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import java.util.ArrayList;
import java.util.List;

import net.seltevia.infokostapp.R;
import net.seltevia.infokostapp.model.Suggester;
import net.seltevia.infokostapp.util.Api;
import net.seltevia.infokostapp.util.Helper;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class SearchFormActivity extends BaseActivity {
    /**
     * Intent extra key read in onCreate into startedForResult, which defaults to false when the
     * extra is absent.
     */
    public static String EXTRA_STARTED_FOR_RESULT = "startedForResult";
    private ViewGroup areaLayout,
            propertiesLayout,
            searchForLayout;
    private TextView searchFor;
    private EditText keyword;
    /**
     * Rows added from the latest response, kept so clearResult removes only those views from their
     * layouts.
     */
    List<View> areas = new ArrayList<>(),
            properties = new ArrayList<>();

    public boolean startedForResult = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search_form);
        showBackButton();

        startedForResult = getIntent().getBooleanExtra(EXTRA_STARTED_FOR_RESULT, false);

        areaLayout = findViewById(R.id.area_layout);
        propertiesLayout = findViewById(R.id.property_layout);
        searchForLayout = findViewById(R.id.searchfor_layout);
        searchFor = findViewById(R.id.searchfor);
        keyword = findViewById(R.id.keyword);

        keyword.addTextChangedListener(new MyTextWatcher());

        searchFor.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The row is visible only for a non-empty keyword (see clearResult), and it
                // searches by the current text of the field.
                Intent intent = new Intent(SearchFormActivity.this, SearchResultActivity.class);
                intent.putExtra("keyword", keyword.getText().toString());
                startActivity(intent);
            }
        });

        // Runs before any typing, so both suggestion sections start hidden and the search-for row
        // shows only if the field already has text.
        clearResult();
        keyword.requestFocus();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    private void clearResult() {
        areaLayout.setVisibility(View.GONE);
        propertiesLayout.setVisibility(View.GONE);

        // Removes each recorded row from its layout while emptying the list, so a second call
        // finds nothing left to remove.
        while (areas.size() > 0)
            areaLayout.removeView(areas.remove(0));

        while (properties.size() > 0)
            propertiesLayout.removeView(properties.remove(0));

        // Mirrors the keyword into the search-for row and hides the row when the keyword is empty.
        searchFor.setText(keyword.getText().toString());
        searchForLayout.setVisibility(searchFor.getText().length() > 0 ? View.VISIBLE : View.GONE);
    }

    private class MyTextWatcher implements TextWatcher {
        /**
         * last is the text of the most recent request; suggesterCall is the request in flight, or
         * null once its response has been handled.
         */
        private String last = "";
        private Call<Suggester> suggesterCall = null;
        /**
         * Vertical padding for each suggestion row, resolved once when the watcher is created.
         */
        private int textViewPaddingV = (int) getResources().getDimension(R.dimen.activity_padding_half);

        @Override
        public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

        }

        @Override
        public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

        }

        @Override
        public void afterTextChanged(Editable editable) {
            // The comparison ignores case, so changing only letter case, for example Bali to bali,
            // sends no new request.
            if (!last.equalsIgnoreCase(editable.toString())) {
                last = editable.toString();
                callApi();
            }
        }

        private void callApi() {
            // Cancelling the older request keeps its response from adding rows for an outdated
            // keyword; Retrofit then reports it to onFailure, which checks isCanceled and stays
            // silent.
            if (suggesterCall != null && !suggesterCall.isCanceled())
                suggesterCall.cancel();

            // Old rows are removed before the new request is sent, so the sections stay empty
            // until the response arrives.
            clearResult();

            suggesterCall = Api.Service.autoComplete(last);
            suggesterCall.enqueue(new Callback<Suggester>() {
                @Override
                public void onResponse(Call<Suggester> call, Response<Suggester> response) {
                    String errorMessage;

                    if (response != null) {
                        // An empty message means the call succeeded, and only then is the body
                        // read.
                        errorMessage = Helper.getApiErrorMessage(response);

                        if (errorMessage.isEmpty()) {
                            Suggester suggester = response.body();
                            if (suggester != null) {
                                final List<Suggester.Result> results = suggester.getResult();
                                if (results != null && results.size() > 0) {
                                    // Only the first result is used; both the areas and the
                                    // properties come from it.
                                    Suggester.Result result = results.get(0);

                                    if (result.getArea() != null) {
                                        for (Suggester.Area area : result.getArea()) {
                                            final String areaId = area.getAreaId();
                                            final String areaName = area.getAreaName();

                                            TextView view = new TextView(SearchFormActivity.this);
                                            view.setPadding(0, textViewPaddingV, 0, textViewPaddingV);
                                            view.setTextColor(ContextCompat.getColor(SearchFormActivity.this, R.color.colorAccent));
                                            view.setText(areaName);
                                            view.setOnClickListener(new View.OnClickListener() {
                                                @Override
                                                public void onClick(View view) {
                                                    Intent intent = new Intent(SearchFormActivity.this, SearchResultActivity.class);
                                                    intent.putExtra("areaName", areaName);
                                                    intent.putExtra("areaId", areaId);
                                                    startActivity(intent);
                                                }
                                            });
                                            areaLayout.addView(view);
                                            areas.add(view);
                                        }

                                        // A section is shown only if at least one row was added;
                                        // clearResult emptied the list beforehand, so the count
                                        // covers this response only.
                                        areaLayout.setVisibility(areas.size() > 0 ? View.VISIBLE : View.GONE);
                                    }

                                    if (result.getProperty() != null) {
                                        for (Suggester.Property property : result.getProperty()) {
                                            final String propName = property.getName();
                                            final String propSlug = property.getSlug();

                                            TextView view = new TextView(SearchFormActivity.this);
                                            view.setPadding(0, textViewPaddingV, 0, textViewPaddingV);
                                            view.setTextColor(ContextCompat.getColor(SearchFormActivity.this, R.color.colorAccent));
                                            view.setText(propName);
                                            view.setOnClickListener(new View.OnClickListener() {
                                                @Override
                                                public void onClick(View view) {
                                                    Intent intent = new Intent(SearchFormActivity.this, PropertyDetailActivity.class);
                                                    intent.putExtra("slug", propSlug);
                                                    startActivity(intent);
                                                }
                                            });
                                            propertiesLayout.addView(view);
                                            properties.add(view);
                                        }

                                        propertiesLayout.setVisibility(properties.size() > 0 ? View.VISIBLE : View.GONE);
                                    }
                                }
                            }
                        }
                    } else {
                        errorMessage = "Unknown error";
                    }

                    // A null or empty message means there is nothing to report, so successful and
                    // empty responses show no toast.
                    if (errorMessage != null && !errorMessage.isEmpty())
                        shortToast(errorMessage);

                    // Clears the handle so the next callApi has no finished request to cancel.
                    suggesterCall = null;
                }

                @Override
                public void onFailure(Call<Suggester> call, Throwable t) {
                    // Cancelled requests fail here when a newer keyword replaces them, so they are
                    // ignored and only real failures show an error.
                    if (!call.isCanceled()) {
                        t.printStackTrace();
                        shortToast(R.string.load_error);
                    }
                }
            });
        }
    }
}

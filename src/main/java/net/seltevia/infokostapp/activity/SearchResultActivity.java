/*
 * Builds a search result screen by configuring a SearchResultView from intent extras and, when the
 * activity is opened with a data URI, from that URI's query parameters. onCreate applies the named
 * extras first, then turns URI parameters into a filter Intent and a sort Intent, mapping English
 * codes to localized labels through fixPriceType, fixSort, fixFacilities and fixOccupants. It
 * hands both Intents to the view and calls onRefresh last. Any result delivered to this activity
 * is forwarded to the view.
 */
package net.seltevia.infokostapp.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import java.util.ArrayList;

import net.seltevia.infokostapp.R;
import net.seltevia.infokostapp.util.Helper;
import net.seltevia.infokostapp.widget.SearchResultView;

public class SearchResultActivity extends BaseActivity {

    private static final String TAG = SearchResultActivity.class.getSimpleName();

    public static final String EXT_PREDEFINED_LOCATION = "predefinedLocation";
    public static final String EXT_KEYWORD = "keyword";
    public static final String EXT_AREANAME = "areaName";
    public static final String EXT_AREAID = "areaId";

    private SearchResultView content;



    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search_result);
        showBackButton();

        content = (SearchResultView) findViewById(R.id.content);

        // Extras are applied before the URI is read, so the URI's keyword and area, set later,
        // overwrite these values when both are present.
        if (getIntent().hasExtra(EXT_PREDEFINED_LOCATION)) {
            content.setPredefinedLocation(getIntent().getStringExtra(EXT_PREDEFINED_LOCATION));
        }

        if (getIntent().hasExtra(EXT_KEYWORD)) {
            content.setKeyword(getIntent().getStringExtra(EXT_KEYWORD));
        }

        // The area is set only when both name and id extras exist; one without the other is
        // ignored.
        if (getIntent().hasExtra(EXT_AREANAME) && getIntent().hasExtra(EXT_AREAID)) {
            content.setArea(getIntent().getStringExtra(EXT_AREANAME), getIntent().getStringExtra(EXT_AREAID));
        }

        // This branch runs only when the activity is launched with a URI. Every parameter goes
        // through Helper.fixQueryParam, and the code below treats a null result as an absent
        // parameter and skips it.
        if (getIntent() != null && getIntent().getData() != null) {

            Uri data = getIntent().getData();

            String q = Helper.fixQueryParam(data.getQueryParameter("q"));
            String type = Helper.fixQueryParam(data.getQueryParameter("type"));
            String priceType = Helper.fixQueryParam(data.getQueryParameter("price_type"));
            String order = Helper.fixQueryParam(data.getQueryParameter("order"));
            String lowestPrice = Helper.fixQueryParam(data.getQueryParameter("lowest_price"));
            String highestPrice = Helper.fixQueryParam(data.getQueryParameter("highest_price"));
            String facilitiesString = Helper.fixQueryParam(data.getQueryParameter("facility"));
            String occupantsString = Helper.fixQueryParam(data.getQueryParameter("occupants"));
            String partnerParam = Helper.fixQueryParam(data.getQueryParameter("partner_filter"));
            String areaParam = Helper.fixQueryParam(data.getQueryParameter("area"));
            String areaIdParam = Helper.fixQueryParam(data.getQueryParameter("area_id"));

            String[] facilities = null;
            String[] occupants = null;


            
            // Comma-separated lists are split in order, e.g. "wifi,ac" becomes ["wifi", "ac"].
            if (facilitiesString != null)
                facilities = facilitiesString.split(",");
            if (occupantsString != null)
                occupants = occupantsString.split(",");

            if (q != null) {
                content.setKeyword(q);
            }


                // Filter and sort values are collected in two separate Intents used only as extra
                // holders. Both are always passed to setSearchFilterSort in this branch, even when
                // no parameter filled them.
                Intent intentFilter = new Intent();
                Intent intentSort = new Intent();

                if (type != null)
                    intentFilter.putExtra("tipe_properti", type);

                if (partnerParam != null)
                    intentFilter.putExtra("partner", partnerParam);

                if (priceType != null) {
                    intentFilter.putExtra("periode", fixPriceType(priceType));
                }

                // For example, lowest_price=500000 becomes the int extra harga_min 500000. A
                // non-numeric value makes Integer.parseInt throw NumberFormatException out of
                // onCreate.
                if (lowestPrice != null) {
                    intentFilter.putExtra("harga_min", Integer.parseInt(lowestPrice));
                }

                if (highestPrice != null) {
                    intentFilter.putExtra("harga_max", Integer.parseInt(highestPrice));
                }

                // Each facility code is mapped to a display name by Helper.getFacilityName,
                // keeping order and duplicates.
                if (facilities != null && facilities.length > 0) {
                    intentFilter.putStringArrayListExtra("fasilitas", fixFacilities(facilities));
                }

                if (occupants != null && occupants.length > 0) {
                    intentFilter.putStringArrayListExtra("penghuni", fixOccupants(occupants));
                }

                // order=price-low becomes the harga_lebih_murah string, the same value
                // SearchSortActivity returns under sort_by, so both paths give the view the same
                // label.
                if (order != null) {
                    intentSort.putExtra("sort_by", fixSort(order));
                }

            // A URI area overrides any area set from the extras above, but only when both area and
            // area_id are given.
            if (areaParam != null && areaIdParam != null) {

                content.setArea(areaParam, areaIdParam);
            }


                content.setSearchFilterSort(intentFilter, intentSort);

            }

        // The refresh runs on every launch, after all setters, so the first load uses the combined
        // extra and URI state.
        content.onRefresh();

        // Both analytics calls read only the keyword extra, so a keyword taken from the URI's q
        // parameter is not reported, and a missing extra is passed as null.
        analyticsPage("Search Banner", getIntent().getStringExtra(EXT_KEYWORD));

        analyticsEvent("search_result", "query", getIntent().getStringExtra(SearchResultActivity.EXT_KEYWORD));


    }


   /**
    * Returns one occupant name per code, in input order, via Helper.getOccupantName.
    */
   private ArrayList<String> fixOccupants(String[] occupants) {
        ArrayList<String> list = new ArrayList<>();
        for (String o : occupants) {
            list.add(Helper.getOccupantName(o));
        }
        return list;
    }

    private ArrayList<String> fixFacilities (String[] facilities) {
        ArrayList<String> list = new ArrayList<>();
        for (String f : facilities) {
            list.add(Helper.getFacilityName(f));
        }
        return list;
    }


    /**
     * Matches case-insensitively, so "PRICE-LOW" and "price-low" both give the harga_lebih_murah
     * text. Any other value is returned unchanged. The input must be non-null, which the caller
     * ensures.
     */
    private String fixSort (String str) {
        if (str.equalsIgnoreCase("price-low")) {
            return getString(R.string.harga_lebih_murah);
        } else if (str.equalsIgnoreCase("price-high")) {
            return getString(R.string.harga_lebih_mahal);
        } else if (str.equalsIgnoreCase("recommended")) {
            return getString(R.string.rekomendasi);
        }
        return str;
    }

    /**
     * For example, "Monthly" returns the bulanan string. An unknown period such as "hourly" passes
     * through as given.
     */
    private String fixPriceType (String str) {
        if (str.equalsIgnoreCase("daily")) {
            return getString(R.string.harian);
        } else if (str.equalsIgnoreCase("weekly")) {
            return getString(R.string.mingguan);
        } else if (str.equalsIgnoreCase("monthly")) {
            return getString(R.string.bulanan);
        } else if (str.equalsIgnoreCase("annually")) {
            return getString(R.string.tahunan);
        }
        return str;
    }

    /**
     * Every result is forwarded regardless of request code, so the view decides which requests it
     * handles.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        content.onActivityResult(requestCode, resultCode, data);

    }
}

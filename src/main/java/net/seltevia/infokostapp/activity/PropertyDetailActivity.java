/*
 * Shows one rental property's details. onCreate builds a Property from the launching intent: the
 * last path segment of a deep-link URI, a JSON extra, or a slug extra. It binds the views, renders
 * that partial data with updatePropertyDetail, then calls reload to fetch the full record.
 * loadPropertyInfo replaces the shared data field with the first server result, re-renders,
 * refreshes the save-button label and publishes the property for search indexing on a background
 * thread. The save button toggles a bookmark through the API, then reloads the session's bookmark
 * list before relabelling; the map, share and ask buttons all act on the current data.
 */
package net.seltevia.infokostapp.activity;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.google.android.gms.maps.model.LatLng;
import com.google.gson.Gson;

import io.branch.indexing.BranchUniversalObject;
import io.branch.referral.Branch;
import io.branch.referral.BranchError;
import io.branch.referral.BranchShortLinkBuilder;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import net.seltevia.infokostapp.Config;
import net.seltevia.infokostapp.R;
import net.seltevia.infokostapp.model.BookmarkPropertyDelete;
import net.seltevia.infokostapp.model.BookmarkPropertyLists;
import net.seltevia.infokostapp.model.BookmarkPropertyStore;
import net.seltevia.infokostapp.model.Facility;
import net.seltevia.infokostapp.model.NearFacility;
import net.seltevia.infokostapp.model.Property;
import net.seltevia.infokostapp.model.PropertyInfo;
import net.seltevia.infokostapp.util.Api;
import net.seltevia.infokostapp.util.Helper;
import net.seltevia.infokostapp.util.Session;
import net.seltevia.infokostapp.widget.CustomProgressDialog;
import net.seltevia.infokostapp.widget.DetailPhotos;
import net.seltevia.infokostapp.widget.FlowLayout;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Every handler reads the single data field, so whatever loadPropertyInfo last stored is what map,
 * share, bookmark and ask act on.
 */
public class PropertyDetailActivity extends BaseActivity {
    /**
     * Key for a Gson-serialised Property; onCreate deserialises it with Property.class, so the
     * JSON field names must match that model.
     */
    public static final String EXTRA_DATA = "data";
    /**
     * Key for a bare slug; used only when the intent carries no data URI and no EXTRA_DATA, since
     * those are checked first.
     */
    public static final String EXTRA_SLUG = "slug";
    private static final String TAG = "PropertyDetailActivity";

    /**
     * Current property; starts as whatever the intent provided and is replaced wholesale by the
     * first result of each successful propertyInfo call.
     */
    private Property                data;
    /**
     * Phone rows added to ownerPhone by the last render, kept so the next render removes exactly
     * those views and leaves other children of the layout alone.
     */
    private List<View>              phoneViews;
    private TextView                title;
    private TextView                area;
    private TextView                address;
    private DetailPhotos            detailImages;
    private TextView                ownerName;
    private LinearLayout            ownerPhone;
    private TextView                lastUpdate;
    private ViewGroup               verAlamat;
    private ViewGroup               verKunjungan;
    private ViewGroup               verLayout;
    private FlowLayout              facilitiesContainer;
    private FlowLayout              nearFacilitiesContainer;
    /**
     * Chips currently inside each FlowLayout; their count after rebuilding decides whether the
     * container or its empty-state label is shown.
     */
    private List<View>              facilitiesChildrenView;
    private List<View>              nearFacilitiesChildrenView;
    private TextView                facilityEmpty;
    private TextView                 nearFacilityEmpty;

    private TextView                biayaSewa;
    private TextView                penghuni;
    private TextView                mayoritas;
    private TextView                others;
    private TextView                pet;
    private TextView                website;
    private View                    membershipIcon;
    private TextView                membershipName;

    private LinearLayout            btnMap;
    private LinearLayout            btnSimpan;
    private ImageView               btnSimpanIcon;
    private TextView                btnSimpanText;
    private Button                  btnTanya;
    private LinearLayout            btnShare;

    /**
     * Map centre passed to MapsActivity; recomputed from data on every render, so map buttons
     * pressed after a reload use the fetched coordinates.
     */
    private LatLng                  positionOnMap;

    private SwipeRefreshLayout      refreshLayout;
    /**
     * Non-null only while a propertyInfo request is in flight; loadPropertyInfo uses it as a guard
     * against starting a second request.
     */
    private CustomProgressDialog    loadDialog;

    /**
     * Rental type and duration are fixed in onCreate (daily, 1) and only read through the public
     * getters; nothing in this class changes them.
     */
    private String                  tipeSewa;
    private int                     duration;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_property_detail);
        showBackButton();
        phoneViews = new ArrayList<>();

        tipeSewa = getString(R.string.harian);
        duration = 1;

        // Sources are checked in priority order: a deep-link URI wins over EXTRA_DATA, which wins
        // over EXTRA_SLUG. A URI ending in /detail/some-slug yields the slug some-slug from its
        // last path segment.
        if (getIntent() != null) {
            if (getIntent().getData() != null) {
                Uri link = getIntent().getData();
                this.data = new Property();
                this.data.setPropertySlug(link.getLastPathSegment());
            } else if (getIntent().hasExtra(EXTRA_DATA)) {
                Gson gson = new Gson();
                // A full property JSON lets the screen render real content before the network
                // reply arrives.
                this.data = gson.fromJson(getIntent().getStringExtra(EXTRA_DATA), Property.class);
            } else if (getIntent().hasExtra(EXTRA_SLUG)) {
                this.data = new Property();
                this.data.setPropertySlug(getIntent().getStringExtra(EXTRA_SLUG));
            }
        }

        // No recognised source: log which parts of the intent were present, then fall back to an
        // empty Property so the rendering code below can dereference data without null checks; the
        // fetch then runs with that empty model's slug or id.
        if (this.data == null) {
            Log.e(TAG, getIntent() == null ? "Intent is null" : "Has Intent");
            if (getIntent() != null) {
                Log.e(TAG, getIntent().getData() == null ? "Intent getData is null" : "Has Intent getData");
                Log.e(TAG, getIntent().getExtras() == null ? "Intent getExtras is null" : "Has getExtras getData");
                Log.e(TAG, getIntent().hasExtra(EXTRA_DATA) ? "Has extra data" : "extra data is empty");
            }
            Log.e(TAG, "Null data on PropertyDetail");

            this.data = new Property();
        }

        facilitiesChildrenView = new ArrayList<>();
        nearFacilitiesChildrenView = new ArrayList<>();
        title               = (TextView) findViewById(R.id.title);
        area                = (TextView) findViewById(R.id.area);
        address             = (TextView) findViewById(R.id.address);
        detailImages        = (DetailPhotos) findViewById(R.id.detail_images);
        ownerName           = (TextView) findViewById(R.id.owner_name);
        ownerPhone          = (LinearLayout) findViewById(R.id.owner_phone);
        lastUpdate          = (TextView) findViewById(R.id.last_update);
        verAlamat           = (ViewGroup) findViewById(R.id.alamat_terverifkasi);
        verKunjungan        = (ViewGroup) findViewById(R.id.sudah_dikunjungi);
        verLayout           = (ViewGroup) findViewById(R.id.verification);
        facilitiesContainer = (FlowLayout) findViewById(R.id.facilities);
        nearFacilitiesContainer = (FlowLayout) findViewById(R.id.near_facilities);
        facilityEmpty       = (TextView) findViewById(R.id.facility_empty);
        nearFacilityEmpty   = (TextView) findViewById(R.id.near_facility_empty);

        biayaSewa           = (TextView) findViewById(R.id.biaya_sewa);
        penghuni            = (TextView) findViewById(R.id.penghuni);
        mayoritas           = (TextView) findViewById(R.id.mayoritas);
        pet                 = (TextView) findViewById(R.id.pet);
        website             = (TextView) findViewById(R.id.website);
        others              = (TextView) findViewById(R.id.other);
        membershipIcon      = findViewById(R.id.membership_icon);
        membershipName      = (TextView) findViewById(R.id.membership_name);

        btnSimpan           = (LinearLayout) findViewById(R.id.btn_simpan);
        btnSimpanIcon       = (ImageView) findViewById(R.id.btn_simpan_icon);
        btnSimpanText       = (TextView) findViewById(R.id.btn_simpan_text);
        btnTanya            = (Button) findViewById(R.id.btn_tanya);
        btnMap              = (LinearLayout) findViewById(R.id.btn_map);
        refreshLayout       = (SwipeRefreshLayout) findViewById(R.id.refresh_layout);
        btnShare            = (LinearLayout) findViewById(R.id.btn_share);

        // Computed here from the intent-provided data; updatePropertyDetail recomputes it once the
        // full record arrives.
        positionOnMap       = Helper.getLatLng(this.data);

        // set widget listeners
        btnSimpan.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(Session.getInstance().memberBookmarked(data.getPropertyId())) {
                    memberBookmarkedDelete();
                } else {
                    memberBookmarkedCreate();
                }
            }
        });

        btnTanya.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                tanyaKamar();
            }
        });

        // Both map buttons read positionOnMap at click time rather than at registration, so they
        // follow later renders.
        btnMap.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i = new Intent(PropertyDetailActivity.this, MapsActivity.class);
                i.putExtra(MapsActivity.EXTRA_LAT, positionOnMap.latitude);
                i.putExtra(MapsActivity.EXTRA_LON, positionOnMap.longitude);
                startActivity(i);
            }
        });

        findViewById(R.id.btn_map2).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i = new Intent(PropertyDetailActivity.this, MapsActivity.class);
                i.putExtra(MapsActivity.EXTRA_LAT, positionOnMap.latitude);
                i.putExtra(MapsActivity.EXTRA_LON, positionOnMap.longitude);
                startActivity(i);
            }
        });

        btnShare.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startShare();
            }
        });

        // Pull-to-refresh re-runs the same reload as startup; the spinner is stopped in both
        // propertyInfo callbacks.
        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                reload();
            }
        });

        // Render first with what the intent gave, possibly only a slug, then fetch; the fetched
        // result re-renders over it.
        updatePropertyDetail();
        reload();

        // Evaluated before the fetch completes, so it reflects only the intent-provided model, not
        // the server record.
        if(this.data != null && this.data.getPropertyName() != null) {
            analyticsPage("Property Detail", this.data.getPropertyName());

            Bundle params = new Bundle();
            params.putLong("propertyId", this.data.getPropertyId());
            params.putString("propertyName", this.data.getPropertyName());
            analyticsEvent("property_detail", params);
        } else {
            analyticsPage("Property Detail");
            analyticsEvent("property_detail", new Bundle());
        }
    }

    /**
     * Sets the label first from the session's cached bookmarks for the current id; the fetch sets
     * it again once the server record, and its id, is known.
     */
    private void reload() {
        updateBtnSimpan();
        loadPropertyInfo();
    }

    private void loadPropertyInfo() {
        // Returns without stopping the swipe spinner, so a pull during an in-flight load keeps
        // spinning until that load's callback clears it.
        if (loadDialog != null) return;	// ignore if still loading
        if (null == data) return;

        loadDialog = createProgressDialog(R.string.progress_msg);
        if(null != loadDialog) {
            loadDialog.show();
        }

        Map<String, Object> options = new HashMap<>();
        // priority from slug
        if(data.getPropertySlug() != null && !data.getPropertySlug().isEmpty()) {
            options.put("slug", data.getPropertySlug());
        } else {
            options.put("property_id", data.getPropertyId());
        }

        // Filters sent with every lookup: only active listings, scoped to the configured publisher
        // id.
        options.put("property_status", "active");
        options.put("publisher_id", Config.SELTEVIA_PUBLISHER_ID);

        Api.Service.propertyInfo(options).enqueue(new Callback<PropertyInfo>() {
            @Override
            public void onResponse(Call<PropertyInfo> call, Response<PropertyInfo> response) {
                // Dialog and spinner are cleared before any result check, so the loading guard is
                // released even on API errors.
                if (loadDialog != null) {
                    loadDialog.dismiss();
                }
                loadDialog = null;
                refreshLayout.setRefreshing(false);
                // A non-empty message from Helper.getApiErrorMessage means the server reported
                // failure; the current render is left untouched.
                String errMsg = Helper.getApiErrorMessage(response);
                if (errMsg.length() > 0) {
                    shortToast(getString(R.string.gagal) + " " + errMsg);
                    Log.e(TAG, "propertyInfo failed, " + errMsg);
                    return;
                }

                // A null body, a null list or an empty list all count as failure; only index 0 of
                // the list is ever used.
                if (response.body() == null || response.body().getResult() == null || response.body().getResult().size() == 0) {
                    shortToast(getString(R.string.gagal) + " " + errMsg);
                    Log.e(TAG, "propertyInfo failed, " + errMsg);
                    return;
                }

                // Replaces the whole model, so any intent-provided fields that the server record
                // lacks are lost here.
                data = response.body().getResult().get(0);
                updatePropertyDetail();
                // Opened by slug, the id was still unknown when reload() set the label.
                updateBtnSimpan();
                // Indexing needs a name, an address and a slug, which a slug-only start has only
                // from this point on.
                listOnGoogleSearch();
            }

            @Override
            public void onFailure(Call<PropertyInfo> call, Throwable t) {
                // Network failure: the same cleanup as on success, then a generic load-error
                // toast; data keeps its previous value.
                if (loadDialog != null) {
                    loadDialog.dismiss();
                }
                loadDialog = null;
                refreshLayout.setRefreshing(false);

                t.printStackTrace();
                shortToast(R.string.load_error);
            }
        });
    }

    /**
     * Removes this property's bookmark. The API wants the bookmark's own id, which is looked up in
     * the session by property id, so the session list must already contain it.
     */
    private void memberBookmarkedDelete() {
        if(!Session.getInstance().isLoggedIn()) {
            Helper.showLoginActivity(this);
            return;
        }

        final CustomProgressDialog dialog = createProgressDialog(R.string.progress_msg);
        if(null != dialog) {
            dialog.show();
        }

        Map<String, Object> options = new HashMap<>();
        // getMember() is reached only after the login check above.
        options.put("member_id", Session.getInstance().getMember().getMemberId());
        options.put("bookmark_id", Session.getInstance().getIdMemberBookmarked(this.data.getPropertyId()));

        Api.Service.memberBookmarkedDelete(options).enqueue(new Callback<BookmarkPropertyDelete>() {

            @Override
            public void onResponse(Call<BookmarkPropertyDelete> call, Response<BookmarkPropertyDelete> response) {
                if (dialog != null) {
                    dialog.dismiss();
                }

                String errMsg = Helper.getApiErrorMessage(response);
                if (errMsg.length() > 0) {
                    shortToast(getString(R.string.gagal) + " " + errMsg);
                    Log.e(TAG, "memberBookmarkedDelete failed, " + errMsg);
                    return;
                }

                // On success the session's bookmark list is reloaded before relabelling, because
                // updateBtnSimpan reads the session, not the API reply. If that reload fails, the
                // label keeps its old text.
                Session.getInstance().updateMemberBookmarked(PropertyDetailActivity.this, new Callback<BookmarkPropertyLists>() {

                    @Override
                    public void onResponse(Call<BookmarkPropertyLists> call, Response<BookmarkPropertyLists> response) {
                        updateBtnSimpan();
                    }

                    @Override
                    public void onFailure(Call<BookmarkPropertyLists> call, Throwable t) {
                    }
                });
            }

            @Override
            public void onFailure(Call<BookmarkPropertyDelete> call, Throwable t) {
                if (dialog != null) {
                    dialog.dismiss();
                }

                t.printStackTrace();
                shortToast(R.string.load_error);
            }
        });
    }

    /**
     * Creates a bookmark for the current property id, sent as host_id, then reloads the session
     * list so the toggle chooses delete on the next tap.
     */
    private void memberBookmarkedCreate() {
        if(!Session.getInstance().isLoggedIn()) {
            Helper.showLoginActivity(this);
            return;
        }

        final CustomProgressDialog dialog = createProgressDialog(R.string.progress_msg);
        if(null != dialog) {
            dialog.show();
        }

        Map<String, Object> options = new HashMap<>();
        options.put("member_id", Session.getInstance().getMember().getMemberId());
        options.put("host_id", data.getPropertyId());

        Api.Service.memberBookmarkedStore(options).enqueue(new Callback<BookmarkPropertyStore>() {
            @Override
            public void onResponse(Call<BookmarkPropertyStore> call, Response<BookmarkPropertyStore> response) {
                if (dialog != null) {
                    dialog.dismiss();
                }

                String errMsg = Helper.getApiErrorMessage(response);
                if (errMsg.length() > 0) {
                    shortToast(getString(R.string.gagal) + " " + errMsg);
                    Log.e(TAG, "memberBookmarkedStore failed, " + errMsg);
                    return;
                }

                // The thanks toast appears only after a store; a deletion succeeds silently.
                shortToast(R.string.terima_kasih);

                Session.getInstance().updateMemberBookmarked(PropertyDetailActivity.this, new Callback<BookmarkPropertyLists>() {
                    @Override
                    public void onResponse(Call<BookmarkPropertyLists> call, Response<BookmarkPropertyLists> response) {
                        updateBtnSimpan();
                    }

                    @Override
                    public void onFailure(Call<BookmarkPropertyLists> call, Throwable t) {
                        t.printStackTrace();
                    }
                });
            }

            @Override
            public void onFailure(Call<BookmarkPropertyStore> call, Throwable t) {
                if (dialog != null) {
                    dialog.dismiss();
                }

                t.printStackTrace();
                shortToast(R.string.load_error);
            }
        });
    }

    /**
     * Only the text changes; btnSimpanIcon is never updated here. The result depends on the
     * session's cached bookmark list for the current property id.
     */
    private void updateBtnSimpan() {
        if(Session.getInstance().memberBookmarked(this.data.getPropertyId())) {
            btnSimpanText.setText(R.string.batal_simpan);
        } else {
            btnSimpanText.setText(R.string.simpan);
        }
    }

    /**
     * Public accessors for the fixed rental type and duration set in onCreate.
     */
    public String getTipeSewa() {
        return tipeSewa;
    }

    public int getDuration() {
        return duration;
    }

    /**
     * Re-runnable render: every dynamic container is emptied before it is refilled, so it can run
     * once for the intent data and again after each fetch without duplicating rows.
     */
    private void updatePropertyDetail() {
        if(this.data == null) {
            return;
        }

        positionOnMap = Helper.getLatLng(this.data);
        title.setText(Helper.capitalizeFirstLetterOfEveryWord(this.data.getPropertyName()));
        // Four region levels, from province to village, each capitalised or left as an empty
        // string when missing. TextUtils.join keeps the empty slots, so with only province and
        // city present the text is "Province, City, , ".
        area.setText(TextUtils.join(", ", new String[] {
                this.data.getProvinsi() != null ? Helper.capitalizeFirstLetterOfEveryWord(this.data.getProvinsi().getProvinsiName()) : "",
                this.data.getKota() != null ? Helper.capitalizeFirstLetterOfEveryWord(this.data.getKota().getKotaName()) : "",
                this.data.getKecamatan() != null ? Helper.capitalizeFirstLetterOfEveryWord(this.data.getKecamatan().getKecamatanName()) : "",
                this.data.getKelurahan() != null ? Helper.capitalizeFirstLetterOfEveryWord(this.data.getKelurahan().getKelurahanName()) : ""
        }));
        // A missing or empty address shows a dash, the same placeholder used for the other and
        // website fields.
        address.setText(
                this.data.getPropertyAddress() != null && this.data.getPropertyAddress().length() > 0 ?
                Helper.capitalizeFirstLetter(this.data.getPropertyAddress()) :
                "-");

        // The badge stays hidden unless the first membership has a non-empty name whose lowercase
        // form does not contain "listing - free". Otherwise the name is shown without the
        // case-sensitive "Listing - " prefix, so "Listing - Gold" shows as "Gold".
        if(this.data.getMembership() == null || this.data.getMembership().size() <= 0 || this.data.getMembership().get(0).getMembershipName() == null || this.data.getMembership().get(0).getMembershipName().isEmpty() || this.data.getMembership().get(0).getMembershipName().toLowerCase().contains("listing - free")) {
            membershipIcon.setVisibility(View.GONE);
        } else {
            membershipIcon.setVisibility(View.VISIBLE);
            membershipName.setText(this.data.getMembership().get(0).getMembershipName().replace("Listing - ", ""));
        }

        //=== Biaya
        String buffIndo = "";
        // Each price row ends in a newline. The daily row needs both bounds above zero; the
        // weekly, monthly and yearly rows are decided by the minimum alone.
        if (this.data.getPropertyDailyMin() > 0 && this.data.getPropertyDailyMax() > 0) {
            buffIndo += String.format(Locale.getDefault(), "%s - %s /hari\n",
                    Helper.readablePrice(this.data.getPropertyDailyMin()),
                    Helper.readablePrice(this.data.getPropertyDailyMax()));
        }
        if (this.data.getPropertyWeeklyMin() > 0) {
            buffIndo += String.format(Locale.getDefault(), "%s - %s /minggu\n",
                    Helper.readablePrice(this.data.getPropertyWeeklyMin()),
                    Helper.readablePrice(this.data.getPropertyWeeklyMax()));
        }
        if (this.data.getPropertyMonthlyMin() > 0) {
            buffIndo += String.format(Locale.getDefault(), "%s - %s /bulan\n",
                    Helper.readablePrice(this.data.getPropertyMonthlyMin()),
                    Helper.readablePrice(this.data.getPropertyMonthlyMax()));
        }
        if (this.data.getPropertyAnnuallyMin() > 0) {
            buffIndo += String.format(Locale.getDefault(), "%s - %s/tahun\n",
                    Helper.readablePrice(this.data.getPropertyAnnuallyMin()),
                    Helper.readablePrice(this.data.getPropertyAnnuallyMax()));
        }

        // With no rows a placeholder line stands in, so buffIndo is never empty and the substring
        // below always has a trailing newline to drop.
        if (buffIndo.length() == 0) {
            buffIndo = "Tidak ada data\n";
        }
        // Drops only the final line break before formatting, so a daily row plus a monthly row
        // becomes two lines with no blank line after them.
        biayaSewa.setText(Helper.formatPrices(this,buffIndo.substring(0, buffIndo.length() - 1), "\n"));

        penghuni.setText(Helper.getPropertyOccupantsAsString(this.data));
        mayoritas.setText(Helper.getPropertyMayorOccupantsAsString(this.data));
        others.setText(this.data.getPropertyOther() != null && this.data.getPropertyOther().length() > 0 ? Helper.fromHtml(this.data.getPropertyOther()) : "-");
        pet.setText(this.data.isPropertyPet() ? "Boleh" : "Tidak boleh");
        website.setText(this.data.getPropertyWebsite() != null && this.data.getPropertyWebsite().length() > 0 ? this.data.getPropertyWebsite() : "-");

        // Setup image gallery
        List<String> imgUrls = new ArrayList<>();
        if(null != this.data.getVideos()) {
            for (String videoUrl : this.data.getVideos()) {
                String pattern = "(?<=watch\\?v=|/videos/|embed\\/|youtu.be\\/|\\/v\\/|\\/e\\/|watch\\?v%3D|watch\\?feature=player_embedded&v=|%2Fvideos%2F|embed%2F|youtu.be%2F|%2Fv%2F)[^#\\&\\?\\n]*";
                Pattern compiledPattern = Pattern.compile(pattern);
                Matcher matcher = compiledPattern.matcher(videoUrl);
                if (matcher.find()) {
                    // YouTube thumbnail of the matched video id
                    String thumbnailUrl = "https://img.youtube.com/vi/" + matcher.group() + "/sddefault.jpg";
                    imgUrls.add(thumbnailUrl);
                } else {
                    // Links that do not match are logged and left out of the gallery.
                    Log.w(TAG, videoUrl + " is not a youtube video!!");
                }
            }
        }
        if(null != this.data.getImages()) {
            imgUrls.addAll(this.data.getImages());
        }
        detailImages.setImages(imgUrls);

        // Setup owner phone numbers
        ownerName.setText("Hunianku");
        // The owner name and contact number are fixed strings, not taken from data, so every
        // property shows the same contact.
        String[] phoneNumbers = {"021 5550 0100 ext: 100"};

        // remove previous
        while(phoneViews.size() > 0) {
            ownerPhone.removeView(phoneViews.remove(0));
        }

        for(int i = 0; i < phoneNumbers.length; ++i) {
            // Captured per row for the click handler.
            final String number = phoneNumbers[i];
            // Inflated against ownerPhone to get its layout params, but not attached; addView
            // below attaches it.
            View phoneView = LayoutInflater.from(this).inflate(R.layout.owner_phone_view, ownerPhone, false);
            TextView textView = (TextView)phoneView.findViewById(R.id.text);
            textView.setText(number); // fill text
            phoneView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if(Helper.isTelephonyEnabled(PropertyDetailActivity.this)) {
                        Intent telpIntent = new Intent(Intent.ACTION_DIAL);
                        // Spaces are stripped before building the tel: URI. The dialer opens only
                        // when Helper reports telephony available; otherwise the tap does nothing.
                        telpIntent.setData(Uri.parse("tel:" + number.replace(" ", "")));
                        startActivity(telpIntent);
                    }
                }
            });
            phoneViews.add(phoneView); // add to current
            ownerPhone.addView(phoneView); // add to UI
        }

        // Bind last update
        lastUpdate.setText("Terakhir diupdate " + Helper.getReadableDate(this.data.getPropertyUpdated()));

        // Bind verifications
        verKunjungan.setVisibility(this.data.isPropertyVerifiedVisit() ? View.VISIBLE : View.GONE);
        // Each badge's visibility follows its own verification flag.
        verAlamat.setVisibility(this.data.isPropertyVerifiedAddress() ? View.VISIBLE : View.GONE);

        // Always hide verification layout
        verLayout.setVisibility(View.GONE);

        // Show property facilities
        while(facilitiesChildrenView.size() > 0) {
            // Facility chips are rebuilt from scratch on each render.
            facilitiesContainer.removeView(facilitiesChildrenView.remove(0));
        }

        if(null != this.data.getFacility()) {
            for(Facility f : this.data.getFacility()) {
                // Each chip's icon is chosen by facility name through
                // Helper.getFacilityDrawableId; facility names are capitalised, while
                // near-facility names below are shown as received.
                View view = View.inflate(this, R.layout.item_facility, null);
                ((TextView) view.findViewById(R.id.text)).setText(Helper.capitalizeFirstLetterOfEveryWord(f.getFacilityName()));
                ((ImageView) view.findViewById(R.id.image)).setImageResource(Helper.getFacilityDrawableId(f.getFacilityName()));
                facilitiesContainer.addView(view);
                facilitiesChildrenView.add(view);
            }
        }

        // The empty-state label replaces the container when no chip was added, which includes a
        // null list.
        if(facilitiesChildrenView.size() == 0) {
            facilityEmpty.setVisibility(View.VISIBLE);
            facilitiesContainer.setVisibility(View.GONE);
        } else {
            facilityEmpty.setVisibility(View.GONE);
            facilitiesContainer.setVisibility(View.VISIBLE);
        }

        // Show property near facilities
        while(nearFacilitiesChildrenView.size() > 0) {
            // The same tracked-removal and rebuild for nearby facilities, followed by the same
            // empty-state switch.
            nearFacilitiesContainer.removeView(nearFacilitiesChildrenView.remove(0));
        }

        if(null != this.data.getNearFacility()) {
            for (NearFacility f : this.data.getNearFacility()) {
                View view = View.inflate(this, R.layout.item_facility, null);
                ((TextView) view.findViewById(R.id.text)).setText(f.getFacilityName());
                ((ImageView) view.findViewById(R.id.image)).setImageResource(Helper.getFacilityDrawableId(f.getFacilityName()));
                nearFacilitiesContainer.addView(view);
                nearFacilitiesChildrenView.add(view);
            }
        }

        if(nearFacilitiesChildrenView.size() == 0) {
            nearFacilityEmpty.setVisibility(View.VISIBLE);
            nearFacilitiesContainer.setVisibility(View.GONE);
        } else {
            nearFacilityEmpty.setVisibility(View.GONE);
            nearFacilitiesContainer.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Publishes the current property to Branch's content index for Google Search on a new thread.
     * It runs after each successful fetch and is skipped unless name, address and slug are all
     * non-empty.
     */
    private void listOnGoogleSearch() {
        (new Thread() {
            @Override
            public void run() {
                if (null != data && null != data.getPropertyName() && !data.getPropertyName().isEmpty() && null != data.getPropertyAddress() &&  !data.getPropertyAddress().isEmpty() && null != data.getPropertySlug() && !data.getPropertySlug().isEmpty()) {

                    String imgUrl, shareDesc;
                    // The title and description built here are search-listing metadata,
                    // capitalised, unlike the share text in startShare.
                    String shareTitle = String.format("Hunianku: %s", Helper.capitalizeFirstLetterOfEveryWord(data.getPropertyName()));

                    // Uses the first image, passed through Helper.fixImageUrl, or a fixed
                    // placeholder image when the list is null or empty.
                    if (null != data.getImages() && data.getImages().size() > 0) {
                        imgUrl = Helper.fixImageUrl(data.getImages().get(0));
                    } else {
                        imgUrl = "https://hunianku.example/assets/img/no-image-698.jpg";
                    }

                    // Missing region levels become empty strings, leaving their dash separators in
                    // place.
                    shareDesc = String.format("%s %s %s - %s - %s - %s", shareTitle, Helper.capitalizeFirstLetterOfEveryWord(data.getPropertyAddress()), Helper.capitalizeFirstLetterOfEveryWord(data.getProvinsi() != null ? data.getProvinsi().getProvinsiName() : ""), Helper.capitalizeFirstLetterOfEveryWord(data.getKota() != null ? data.getKota().getKotaName() : ""), Helper.capitalizeFirstLetterOfEveryWord(data.getKecamatan() != null ? data.getKecamatan().getKecamatanName() : ""), Helper.capitalizeFirstLetterOfEveryWord(data.getKelurahan() != null ? data.getKelurahan().getKelurahanName() : ""));

                    // Keywords: two fixed terms, then "kost" plus each region name that is present
                    // (village is added before district), then the raw property name and address.
                    ArrayList<String> keywords = new ArrayList<>();
                    keywords.add("kost murah");
                    keywords.add("hunianku");
                    if (data.getProvinsi() != null) keywords.add("kost " + data.getProvinsi().getProvinsiName());
                    if (data.getKota() != null) keywords.add("kost " + data.getKota().getKotaName());
                    if (data.getKelurahan() != null) keywords.add("kost " + data.getKelurahan().getKelurahanName());
                    if (data.getKecamatan() != null) keywords.add("kost " + data.getKecamatan().getKecamatanName());
                    keywords.add(data.getPropertyName());
                    keywords.add(data.getPropertyAddress());

                    // The canonical id and URL both come from the slug, tying the index entry to
                    // the same detail path that startShare shares.
                    BranchUniversalObject buo = (new BranchUniversalObject())
                            .setCanonicalIdentifier("detail/" + data.getPropertySlug())
                            .setCanonicalUrl("http://hunianku.example/detail/" + data.getPropertySlug())
                            .setTitle(shareTitle)
                            .setContentDescription(shareDesc)
                            .setContentImageUrl(imgUrl)
                            .setContentIndexingMode(BranchUniversalObject.CONTENT_INDEX_MODE.PUBLIC)
                            .addContentMetadata("contentSlug", data.getPropertySlug())
                            .addKeyWords(keywords);

                    buo.listOnGoogleSearch(PropertyDetailActivity.this);
                }
            }
        }).start();
    }

    /**
     * Builds a Branch short link carrying the slug and social-preview metadata, then opens a share
     * chooser. If link creation reports an error, the plain web detail URL is shared instead.
     */
    public void startShare() {
        if(data == null) return;

        // Serves as the fallback share target and as the desktop, iOS and iPad destination of the
        // short link.
        final String webUrl = "http://hunianku.example/detail/" + data.getPropertySlug();

        final CustomProgressDialog progressDialog = createProgressDialog(R.string.loading);
        if(null != progressDialog) {
            progressDialog.show();
        }

        String shareDesc;
        // Share text uses the raw names without capitalisation, unlike listOnGoogleSearch.
        String shareTitle = String.format("Hunianku: %s", data.getPropertyName());
        String imgUrl;

        // The description starts with the name and appends each non-null address and region part
        // after ", ". For example, a name, address, province and city with no district or village
        // data gives four parts.
        shareDesc = data.getPropertyName();
        if(data.getPropertyAddress() != null && data.getPropertyAddress().length() > 0) shareDesc += ", " + data.getPropertyAddress();
        if(data.getProvinsi() != null && data.getProvinsi().getProvinsiName() != null) shareDesc += ", " + data.getProvinsi().getProvinsiName();
        if(data.getKota() != null && data.getKota().getKotaName() != null) shareDesc += ", " + data.getKota().getKotaName();
        if(data.getKecamatan() != null && data.getKecamatan().getKecamatanName() != null) shareDesc += ", " + data.getKecamatan().getKecamatanName();
        if(data.getKelurahan() != null && data.getKelurahan().getKelurahanName() != null) shareDesc += ", " + data.getKelurahan().getKelurahanName();

        if(null != data.getImages() && data.getImages().size() > 0) {
            imgUrl = Helper.fixImageUrl(data.getImages().get(0));
        } else {
            imgUrl = "https://hunianku.example/assets/img/no-image-698.jpg";
        }

        BranchShortLinkBuilder shareLinkBuilder = new BranchShortLinkBuilder(this)
                // add custom metadata
                .addParameters("contentSlug", data.getPropertySlug())
                // tell Branch what url to use on desktop
                .addParameters("$desktop_url", webUrl)
                // tell Branch what url to use for iOS
                .addParameters("$ios_url", webUrl)
                // tell Branch what url to use for iPad
                .addParameters("$ipad_url", webUrl)
                // add title and a short description to share sheet
                .addParameters("$og_title", shareTitle)
                .addParameters("$og_description", shareDesc)
                .addParameters("$og_image_url", imgUrl)
                ;

        // The progress dialog is dismissed in the callback before either branch, so it closes on
        // success and on error alike.
        shareLinkBuilder.generateShortUrl(new Branch.BranchLinkCreateListener() {
            @Override
            public void onLinkCreate(final String url, BranchError error) {
                if(null != progressDialog) progressDialog.dismiss();

                if(null != error) {
                    Log.w(TAG, "Error while generate short url with branch.io");
                    showShareDlg(PropertyDetailActivity.this, webUrl);
                } else {
                    showShareDlg(PropertyDetailActivity.this, url);
                }
            }
        });
    }

    /**
     * A plain-text ACTION_SEND wrapped in a chooser, so the user picks the target app each time.
     */
    private void showShareDlg(Context context, String shareUrl) {
        Intent sendIntent = new Intent();
        sendIntent.setAction(Intent.ACTION_SEND);
        sendIntent.putExtra(Intent.EXTRA_TEXT, shareUrl);
        sendIntent.setType("text/plain");
        context.startActivity(Intent.createChooser(sendIntent, "Share with"));
    }

    /**
     * The ask button opens the mobile web detail page for the slug in a browser; no in-app enquiry
     * is made here.
     */
    private void tanyaKamar() {
        if(data == null) return;

        String url = "https://m.hunianku.example/detail/" + data.getPropertySlug();
        Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        startActivity(browserIntent);
    }
}

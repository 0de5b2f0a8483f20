/*
 * Shows a paged grid of property search results for a chosen area, keyword or predefined location,
 * along with a banner carousel, a random middle banner, two recommendation slots and a
 * two-per-page pager of other properties. Filter and sort choices are kept as Intents in
 * filterResult and sortResult. They come back from other screens through onActivityResult or are
 * handed in with setSearchFilterSort. Each refresh or page change goes through nextClicked, which
 * clears the grid and then starts the property search and the three banner loaders, all of which
 * read areaId, areaLevel and filterResult. lastResult holds the last page's offset and total, and
 * paging works by adjusting that offset before the search adds one LIMIT to it. Callers set the
 * area, keyword or location first and then trigger onRefresh.
 */
package net.seltevia.infokostapp.widget;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.controller.AbstractDraweeController;
import com.facebook.drawee.drawable.ScalingUtils;
import com.facebook.drawee.view.SimpleDraweeView;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import net.seltevia.infokostapp.R;
import net.seltevia.infokostapp.SearchPrevNextInterface;
import net.seltevia.infokostapp.activity.ChooseSubAreaActivity;
import net.seltevia.infokostapp.activity.NavigationActivity;
import net.seltevia.infokostapp.activity.PropertyDetailActivity;
import net.seltevia.infokostapp.activity.SearchFilterActivity;
import net.seltevia.infokostapp.activity.SearchResultActivity;
import net.seltevia.infokostapp.activity.SearchSortActivity;
import net.seltevia.infokostapp.fragment.SearchResultFragment;
import net.seltevia.infokostapp.model.BannerLists;
import net.seltevia.infokostapp.model.PredefinedLocation;
import net.seltevia.infokostapp.model.Property;
import net.seltevia.infokostapp.model.PropertyLists;
import net.seltevia.infokostapp.model.PropertyTypeLists;
import net.seltevia.infokostapp.util.Api;
import net.seltevia.infokostapp.util.Helper;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Results from the filter, sort and area screens reach this view only through its onActivityResult
 * override. Swipe-to-refresh and the prev/next interface both lead back into the same load path.
 */
public class SearchResultView extends BaseCustomView implements SwipeRefreshLayout.OnRefreshListener, SearchPrevNextInterface {
    /**
     * Request codes tell onActivityResult which screen returned. REQ_AREA stays private because
     * only this view's header starts the area chooser.
     */
    public static final int REQ_CODE_FILTER = 1001;
    public static final int REQ_CODE_SORT = 1002;
    private static final int REQ_AREA = 1003;

    /**
     * Extra keys read from filterResult, and SORT_BY from sortResult. The same extras are copied
     * back into the filter and sort screens so they open with the current choices.
     */
    public static final String FILTER_TIPE_PROPERTI = "tipe_properti";
    public static final String FILTER_PERIODE = "periode";
    public static final String FILTER_HARGA_MIN = "harga_min";
    public static final String FILTER_HARGA_MAX = "harga_max";
    public static final String FILTER_FASILITAS = "fasilitas";
    public static final String FILTER_PENGHUNI = "penghuni";
    public static final String FILTER_PARTNER = "partner";
    public static final String SORT_BY = "sort_by";

    private static final String TAG = "SearchResultView";

    /**
     * Page size sent to the API. It matches the twelve grid slots item0 to item11, and it is the
     * step used for offsets and page numbers.
     */
    private static final int LIMIT = 12;

    private SwipeRefreshLayout swipeRefreshLayout;
    private CustomScrollView scrollView;

    private TextView header1;
    private TextView header2;

    private ViewGroup rekomendasiLayout;

    private ViewGroup middleBannerLayout;
    private SimpleDraweeView middleBannerImage;

    private TextView hunianLainHeader;
    private CustomViewPager hunianLainViewPager;
    private HunianLainAdapter hunianLainAdapter;

    private ImageButton btnNext, btnPrev;
    private TextView pageTv;

    private ImageButton btnNextHunian, btnPrevHunian;

    private ImageViewPager bannerView;

    /**
     * Null means no choice was made. On the first search, loadSearchResult replaces a null
     * filterResult with a monthly-period default.
     */
    private Intent filterResult = null;
    private Intent sortResult = null;

    private String areaId;
    private String areaLevel;
    private String areaName;

    /**
     * Set by setKeyword and setPredefinedLocation. query is sent when non-null, and latlon only
     * when non-empty.
     */
    public String query;
    public String latlon;

    /**
     * Last page returned by the API. Its offset is the base for the next request, and null makes
     * the next search start from the first page with no offset.
     */
    private PropertyLists lastResult;

    /**
     * Cards inflated into the grid, in slot order, so that clearResultGrid can take view i out of
     * slot ids[i].
     */
    private List<View> searchResultViews = new ArrayList<>();

    /**
     * Links kept at the same indexes as the carousel images, so the selected image index picks its
     * link.
     */
    private ArrayList<String> bannersLink;

    /**
     * True from the moment a property search is sent until one of its callbacks runs. Any
     * loadSearchResult call made during that time returns at once.
     */
    private boolean isLoading = false;

    public SearchResultView(Context context, AttributeSet attrs) {
        super(context, attrs);

        View v = setContentView(R.layout.view_search_result);

        // Copies the current filter extras into the filter screen. When the host is a
        // NavigationActivity showing a SearchResultFragment, the screen is started from that
        // fragment, so the result is delivered to the fragment rather than to the activity.
        v.findViewById(R.id.btn_filter).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(getContext(), SearchFilterActivity.class);

                if (filterResult != null && filterResult.getExtras() != null) {
                    intent.putExtras(filterResult.getExtras());
                }

                if (getBaseActivity() instanceof NavigationActivity &&
                        ((NavigationActivity) getBaseActivity()).getCurrentFragment() instanceof SearchResultFragment) {
                    ((NavigationActivity) getBaseActivity()).getCurrentFragment().startActivityForResult(intent, REQ_CODE_FILTER);
                } else {
                    startActivityForResult(intent, REQ_CODE_FILTER);
                }
            }
        });

        // Same routing as the filter button, but it carries the sort extras and uses
        // REQ_CODE_SORT.
        v.findViewById(R.id.btn_sort).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(getContext(), SearchSortActivity.class);

                if (sortResult != null && sortResult.getExtras() != null) {
                    intent.putExtras(sortResult.getExtras());
                }

                if (getBaseActivity() instanceof NavigationActivity &&
                        ((NavigationActivity) getBaseActivity()).getCurrentFragment() instanceof SearchResultFragment) {
                    ((NavigationActivity) getBaseActivity()).getCurrentFragment().startActivityForResult(intent, REQ_CODE_SORT);
                } else {
                    startActivityForResult(intent, REQ_CODE_SORT);
                }
            }
        });

        swipeRefreshLayout = v.findViewById(R.id.refresh_layout);
        swipeRefreshLayout.setOnRefreshListener(this);

        scrollView = v.findViewById(R.id.scroll_view);
        header1 = v.findViewById(R.id.header1);
        header2 = v.findViewById(R.id.header2);

        rekomendasiLayout = v.findViewById(R.id.rekomendasi_layout);

        middleBannerLayout = v.findViewById(R.id.middle_banner_layout);
        middleBannerImage = v.findViewById(R.id.middle_banner_image);

        hunianLainHeader = v.findViewById(R.id.hunian_lain_header);

        hunianLainViewPager = v.findViewById(R.id.hunian_lain_viewpager);
        hunianLainAdapter = new HunianLainAdapter(getContext());
        hunianLainViewPager.setAdapter(hunianLainAdapter);

        btnNext = v.findViewById(R.id.btn_next);
        btnPrev = v.findViewById(R.id.btn_prev);
        pageTv = v.findViewById(R.id.page);

        btnNextHunian = v.findViewById(R.id.btn_next_hunianlain);
        btnPrevHunian = v.findViewById(R.id.btn_prev_hunianlain);

        bannerView = v.findViewById(R.id.image_view_pager);
        bannerView.setAsBanner();

        // Opens the selected banner's link only when the index is within the carousel size and the
        // trimmed link starts with "http", ignoring case. Other links are ignored.
        bannerView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (bannersLink != null && bannersLink.size() > 0 && bannerView.size() > 0 &&
                        bannerView.getSelectedIndex() > -1 && bannerView.getSelectedIndex() < bannerView.size()) {
                    String link = bannersLink.get(bannerView.getSelectedIndex()).trim();
                    if (link.toLowerCase().startsWith("http")) {
                        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(link));
                        startActivity(intent);
                    }
                }
            }
        });

        // Opens the area chooser with whichever of the current name, id and level are non-empty.
        // Its result returns under REQ_AREA.
        header1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(getContext(), ChooseSubAreaActivity.class);

                if (areaName != null && !areaName.isEmpty()) {
                    intent.putExtra("areaName", areaName);
                }

                if (areaId != null && !areaId.isEmpty()) {
                    intent.putExtra("areaId", areaId);
                }

                if (areaLevel != null && !areaLevel.isEmpty()) {
                    intent.putExtra("areaLevel", areaLevel);
                }

                startActivityForResult(intent, REQ_AREA);
            }
        });

        btnPrev.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                prevClicked();
            }
        });

        btnNext.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                nextClicked();
            }
        });

        btnNextHunian.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                hunianLainViewPager.setCurrentItem(hunianLainViewPager.getCurrentItem() + 1);
            }
        });

        btnPrevHunian.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                hunianLainViewPager.setCurrentItem(hunianLainViewPager.getCurrentItem() - 1);
            }
        });

        hunianLainViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            // Hides prev on the first page and next on the last. With 3 pages, selecting position
            // 2 hides next and shows prev.
            @Override
            public void onPageSelected(int position) {
                btnPrevHunian.setVisibility(position == 0 ? INVISIBLE : VISIBLE);
                btnNextHunian.setVisibility(position == hunianLainAdapter.getCount() - 1 ? INVISIBLE : VISIBLE);
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });

        addView(v);
    }

    /**
     * Clearing lastResult makes loadSearchResult omit the offset, so a refresh restarts at page
     * one. Unlike prev and next, a refresh also reloads the carousel.
     */
    @Override
    public void onRefresh() {
        lastResult = null;
        nextClicked();

        reloadBanner();
    }

    /**
     * Keeps the carousel hidden until banners arrive. When an activity is present, the height
     * keeps a 600:350 ratio to the screen width: on a 1080-pixel-wide screen, 1080*350/600 gives
     * 630.
     */
    private void reloadBanner() {
        bannerView.setVisibility(GONE);

        if (getBaseActivity() != null) {
            int bannerHeight = (Helper.getScreenSize(getBaseActivity()).width() * 350) / 600;
            bannerView.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, bannerHeight));
        }

        HashMap<String, Object> params = new HashMap<>();
        // Area parameters are sent only as a pair. Without both, the request carries no area.
        if (areaLevel != null && areaId != null) {
            params.put("area_id", areaId);
            params.put("area_level", areaLevel);
        }

        Call<BannerLists> call = Api.Service.searchBannerLists(params);
        call.enqueue(new Callback<BannerLists>() {
            @Override
            public void onResponse(Call<BannerLists> call, Response<BannerLists> response) {
                // On an API error the carousel stays hidden from the start of this method, and a
                // toast is shown.
                String message = Helper.getApiErrorMessage(response);
                if (message.length() > 0) {
                    shortToast(R.string.banner_lists_error);
                    Log.e(TAG, "searchBannerLists failed, " + message);
                    return;
                }

                List<BannerLists.Banner> items = null;
                if (response.body() != null) {
                    items = response.body().getResult();
                }

                if (items != null && getContext() != null) {
                    List<BannerLists.Banner> datas = new ArrayList<>();

                    // The first two banners keep their original order at the front and the rest
                    // are shuffled. For A,B,C,D,E the result is A,B followed by C,D,E in random
                    // order. With two or fewer banners they are copied unchanged.
                    if (items.size() > 2) {
                        datas = items.subList(2, items.size());
                        Collections.shuffle(datas);

                        // Runs i=1 and then i=0, each time inserting at the front, so the list
                        // ends with items[0] before items[1].
                        for (int i = 1; i > -1; i--) {
                            datas.add(0, items.get(i));
                        }

                    } else {
                        datas = new ArrayList<>(items);
                    }

                    // Images and links are filled from the same list in the same order, which
                    // keeps the index match the click listener relies on.
                    List<String> bannerImages = new ArrayList<>();
                    bannersLink = new ArrayList<>();

                    for (BannerLists.Banner item : datas) {
                        bannerImages.add(item.getBannerImage());
                        bannersLink.add(item.getBannerLink());
                    }
                    bannerView.setImages(bannerImages);

                    // The carousel is shown only when at least one banner came back.
                    if (datas.size() > 0) {
                        bannerView.setVisibility(VISIBLE);
                    }
                }
            }

            @Override
            public void onFailure(Call<BannerLists> call, Throwable t) {
                t.printStackTrace();

                bannerView.setVisibility(GONE);
            }
        });
    }

    /**
     * Subtracts two pages because loadSearchResult adds one LIMIT back. From offset 24, 24-24=0,
     * and the search then requests offset 12, which is the previous page. With no lastResult, the
     * first page is loaded.
     */
    @Override
    public void prevClicked() {
        if (lastResult != null) {
            lastResult.setOffset(lastResult.getOffset() - LIMIT * 2);
        }

        nextClicked();
    }

    /**
     * Hides pagination and the optional sections first, and each loader shows its section again
     * only on success. The grid is emptied before the new search fills it.
     */
    @Override
    public void nextClicked() {
        hunianLainHeader.setVisibility(GONE);
        hunianLainViewPager.setVisibility(GONE);

        middleBannerLayout.setVisibility(GONE);

        btnNext.setVisibility(View.INVISIBLE);
        btnPrev.setVisibility(View.INVISIBLE);
        pageTv.setText("");

        // loadSearchResult stays ahead of the three loaders after it. It gives filterResult a
        // default when none is set, unless a search is still loading; the loaders then find none.
        clearResultGrid();
        loadSearchResult();
        loadMiddleBanner();
        loadRekomendasi();
        loadHunianLain();
    }

    /**
     * Clears the pager and hides its controls before the area check, so no stale cards remain when
     * no area is set.
     */
    private void loadHunianLain() {
        hunianLainAdapter.clear();

        btnPrevHunian.setVisibility(GONE);
        btnNextHunian.setVisibility(GONE);

        hunianLainHeader.setVisibility(GONE);
        hunianLainViewPager.setVisibility(GONE);

        if (areaLevel == null || areaId == null)
            return;

        Map<String, Object> params = new HashMap<>();

        // Sends the lowercased property type, and only after the property type list has loaded.
        if (PropertyTypeLists.getInstance().getResult() != null && filterResult != null && filterResult.hasExtra(FILTER_TIPE_PROPERTI)) {
            params.put("property_type", filterResult.getStringExtra(FILTER_TIPE_PROPERTI).toLowerCase());
        }

        if (areaLevel != null && areaId != null) {
            params.put("area_id", areaId);
            params.put("area_level", areaLevel);
        }

        Call<BannerLists> call = Api.Service.bottomBannerPropertyLists(params);
        call.enqueue(new Callback<BannerLists>() {
            @Override
            public void onResponse(Call<BannerLists> call, Response<BannerLists> response) {
                BannerLists result = response.body();
                if (result != null && result.getResult() != null && result.getResult().size() > 0 &&
                        getBaseActivity() != null && hunianLainHeader != null) {
                    List<Property> properties = new ArrayList<>();
                    // hunian lain hanya tampilkan property pertama dari tiap banner yang dikirim
                    for (BannerLists.Banner item : result.getResult()) {
                        if (item.getProperty().size() > 0) {
                            properties.add(item.getProperty().get(0));
                        }
                    }

                    // Next is visible only with more than two properties, meaning more than one
                    // two-card page. Prev stays hidden until the page changes.
                    hunianLainHeader.setVisibility(properties.size() > 0 ? VISIBLE : GONE);
                    hunianLainViewPager.setVisibility(properties.size() > 0 ? VISIBLE : GONE);
                    btnNextHunian.setVisibility(properties.size() > 2 ? VISIBLE : INVISIBLE);

                    hunianLainAdapter.clear();
                    hunianLainAdapter.setItems(properties);
                }
            }

            @Override
            public void onFailure(Call<BannerLists> call, Throwable t) {
                t.printStackTrace();
                shortToast(R.string.load_error);
            }
        });
    }

    /**
     * Empties both recommendation slots before the area check, so old cards disappear even when no
     * request is made.
     */
    private void loadRekomendasi() {
        ((ViewGroup) findViewById(R.id.rekomendasi0)).removeAllViews();
        ((ViewGroup) findViewById(R.id.rekomendasi1)).removeAllViews();

        if (areaLevel == null || areaId == null)
            return;

        Map<String, Object> params = new HashMap<>();

        if (PropertyTypeLists.getInstance().getResult() != null && filterResult != null && filterResult.hasExtra(FILTER_TIPE_PROPERTI)) {
            params.put("property_type", filterResult.getStringExtra(FILTER_TIPE_PROPERTI).toLowerCase());
        }

        if (areaLevel != null && areaId != null) {
            params.put("area_id", areaId);
            params.put("area_level", areaLevel);
        }

        Call<BannerLists> call = Api.Service.topBannerPropertyLists(params);
        call.enqueue(new Callback<BannerLists>() {
            @Override
            public void onResponse(Call<BannerLists> call, Response<BannerLists> response) {
                BannerLists result = response.body();
                if (result != null && result.getResult() != null && result.getResult().size() > 0 &&
                        getBaseActivity() != null && rekomendasiLayout != null) {
                    ViewGroup layout;
                    View view;

                    // Only the first two banners are used, one per slot, and each shows the first
                    // property of its banner. A banner without properties leaves its slot empty.
                    if (result.getResult().size() > 0 && result.getResult().get(0).getProperty().size() > 0) {
                        layout = findViewById(R.id.rekomendasi0);

                        view = LayoutInflater.from(getContext()).inflate(R.layout.item_rekomendasi, layout, false);
                        layout.addView(view);
                        setItemViewContent(view, result.getResult().get(0).getProperty().get(0));
                    }

                    if (result.getResult().size() > 1 && result.getResult().get(1).getProperty().size() > 0) {
                        layout = findViewById(R.id.rekomendasi1);

                        view = LayoutInflater.from(getContext()).inflate(R.layout.item_rekomendasi, layout, false);
                        layout.addView(view);
                        setItemViewContent(view, result.getResult().get(1).getProperty().get(0));
                    }
                }
            }

            @Override
            public void onFailure(Call<BannerLists> call, Throwable t) {
                t.printStackTrace();
                shortToast(R.string.load_error);
            }
        });
    }

    /**
     * Does not hide the banner itself; nextClicked does that. The banner is shown only when the
     * chosen banner's image URL contains "http".
     */
    public void loadMiddleBanner() {
        if (areaLevel == null || areaId == null)
            return;

        Map<String, Object> params = new HashMap<>();

        if (PropertyTypeLists.getInstance().getResult() != null && filterResult != null && filterResult.hasExtra(FILTER_TIPE_PROPERTI)) {
            params.put("property_type", filterResult.getStringExtra(FILTER_TIPE_PROPERTI).toLowerCase());
        }

        if (areaLevel != null && areaId != null) {
            params.put("area_id", areaId);
            params.put("area_level", areaLevel);
        }

        Call<BannerLists> call = Api.Service.middleBanner(params);
        call.enqueue(new Callback<BannerLists>() {
            @Override
            public void onResponse(Call<BannerLists> call, Response<BannerLists> response) {
                BannerLists result = response.body();
                if (result != null && result.getResult() != null && result.getResult().size() != 0 &&
                        getBaseActivity() != null && middleBannerLayout != null) {
                    List<BannerLists.Banner> banners = result.getResult();

                    // Picks a uniform index from 0 to size-1. With 3 banners and a random value of
                    // 0.7, 0.7*3=2.1 floors to 2.
                    BannerLists.Banner banner = banners.get((int) Math.floor(Math.random() * banners.size()));
                    if (banner != null && banner.getBannerImage() != null && banner.getBannerImage().toLowerCase().contains("http")) {
                        // The click opens the trimmed link only when it contains "http", ignoring
                        // case.
                        final String urlClick = banner.getBannerLink().trim();
                        String imageUrl = banner.getBannerImage().trim();

                        middleBannerLayout.setVisibility(VISIBLE);

                        // GIF URLs get a Fresco controller with autoplay so they animate. Other
                        // URLs are loaded as a still image.
                        if (imageUrl.toLowerCase().contains(".gif")) {
                            AbstractDraweeController controller = Fresco.newDraweeControllerBuilder()
                                    .setUri(imageUrl)
                                    .setAutoPlayAnimations(true)
                                    .build();
                            middleBannerImage.setController(controller);
                        } else {
                            middleBannerImage.setImageURI(imageUrl);
                        }

                        middleBannerImage.getHierarchy().setActualImageScaleType(ScalingUtils.ScaleType.FIT_CENTER);
                        middleBannerImage.setOnClickListener(new OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                if (urlClick.toLowerCase().contains("http")) {
                                    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(urlClick));
                                    startActivity(intent);
                                }
                            }
                        });
                    }
                }
            }

            @Override
            public void onFailure(Call<BannerLists> call, Throwable t) {
                t.printStackTrace();
                shortToast(R.string.load_error);
            }
        });
    }

    /**
     * Results other than RESULT_OK are ignored with no reload. Every OK result triggers onRefresh,
     * including an area result that lacks name or id, which keeps the old area. A new area drops
     * the filter and sort.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (resultCode != Activity.RESULT_OK) {
            return;
        }

        if (requestCode == REQ_CODE_FILTER) {
            filterResult = data;
        } else if (requestCode == REQ_CODE_SORT) {
            sortResult = data;
        } else if (requestCode == REQ_AREA) {
            if (data != null && data.hasExtra("areaName") && data.hasExtra("areaId")) {
                sortResult = null;
                filterResult = null;
                setArea(data.getStringExtra("areaName"), data.getStringExtra("areaId"));
            }
        }

        onRefresh();
    }

    /**
     * Only stores the two Intents and starts no search. A later onRefresh or nextClicked uses
     * them.
     */
    public void setSearchFilterSort(Intent filterResult, Intent sortResult) {
        this.filterResult = filterResult;
        this.sortResult = sortResult;
    }

    /**
     * Builds request parameters from location, area, keyword, paging, sort and filter, then sends
     * one search. On success it fills the grid, pagination buttons, total and page label.
     */
    public void loadSearchResult() {
        if (this.isLoading) {
            return;
        }

        this.isLoading = true;

        Map<String, Object> params = new HashMap<>();

        params.put("property_status", "active");
        params.put("limit", LIMIT);

        if (latlon != null && !latlon.isEmpty()) {
            params.put("latlon", latlon);
        }

        // The area name is split on '-', and the parts map in order to provinsi, kota, kecamatan
        // and kelurahan, each trimmed. "A - B" sends provinsi "A" and kota "B". Parts beyond the
        // fourth are ignored.
        if (areaName != null) {
            String[] areas = areaName.split("-");

            if (areas.length > 0) {
                params.put("provinsi", areas[0].trim());
            }

            if (areas.length > 1) {
                params.put("kota", areas[1].trim());
            }

            if (areas.length > 2) {
                params.put("kecamatan", areas[2].trim());
            }

            if (areas.length > 3) {
                params.put("kelurahan", areas[3].trim());
            }
        }

        if (query != null) {
            params.put("keyword", query);
        }

        // The next offset is the last offset plus LIMIT. With total 30 and offset 24, 36>=30, so
        // no request is made and isLoading is released.
        if (lastResult != null) {
            int offset = lastResult.getOffset() + LIMIT;

            if (offset >= lastResult.getTotal()) {
                isLoading = false;
                return;
            }

            params.put("limit", LIMIT);
            params.put("offset", offset);
        }

        // Sort labels are compared with localized strings. A missing or unmatched label falls back
        // to listing order, descending.
        if (sortResult != null && sortResult.hasExtra(SORT_BY)) {
            if (sortResult.getStringExtra(SORT_BY).equalsIgnoreCase(getString(R.string.rekomendasi))) {
                params.put("order_by", "listing");
                params.put("sort", "desc");
            } else if (sortResult.getStringExtra(SORT_BY).equalsIgnoreCase(getString(R.string.harga_lebih_mahal))) {
                params.put("order_by", "price");
                params.put("sort", "desc");
            } else if (sortResult.getStringExtra(SORT_BY).equalsIgnoreCase(getString(R.string.harga_lebih_murah))) {
                params.put("order_by", "price");
                params.put("sort", "asc");
            } else {
                params.put("order_by", "listing");
                params.put("sort", "desc");
            }
        } else {
            params.put("order_by", "listing");
            params.put("sort", "desc");
        }

        // The default is stored in the field, so later banner loaders and price labels see the
        // monthly period too.
        if (filterResult == null) {
            filterResult = new Intent();
            filterResult.putExtra(FILTER_PERIODE, getString(R.string.bulanan));
        }

        if (filterResult != null) {
            // Price bounds are sent only when their extras exist, so the getIntExtra defaults
            // apply only if an extra holds a non-int value.
            if (filterResult.hasExtra(FILTER_HARGA_MIN)) {
                params.put("lowest_price", filterResult.getIntExtra(FILTER_HARGA_MIN, 0));
            }
            if (filterResult.hasExtra(FILTER_HARGA_MAX)) {
                params.put("highest_price", filterResult.getIntExtra(FILTER_HARGA_MAX, 50000000));
            }

            // Maps the localized period label to an API value. An unmatched label leaves an empty
            // string.
            String periode = "";
            if (filterResult.hasExtra(FILTER_PERIODE)) {
                if (filterResult.getStringExtra(FILTER_PERIODE).equalsIgnoreCase(getString(R.string.harian))) {
                    periode = "daily";
                } else if (filterResult.getStringExtra(FILTER_PERIODE).equalsIgnoreCase(getString(R.string.mingguan))) {
                    periode = "weekly";
                } else if (filterResult.getStringExtra(FILTER_PERIODE).equalsIgnoreCase(getString(R.string.bulanan))) {
                    periode = "monthly";
                } else if (filterResult.getStringExtra(FILTER_PERIODE).equalsIgnoreCase(getString(R.string.tahunan))) {
                    periode = "annually";
                }
            }

            // The period is sent only when ordering by price.
            if (String.valueOf(params.get("order_by")).equalsIgnoreCase("price")) {
                params.put("period", periode);
            }

            // Unlike the banner loaders, the property type is sent here as stored, without
            // lowercasing.
            if (PropertyTypeLists.getInstance().getResult() != null && filterResult.hasExtra(FILTER_TIPE_PROPERTI)) {
                params.put("property_type", filterResult.getStringExtra(FILTER_TIPE_PROPERTI));
            }

            // The empty partner set by searchByPropertyType is still sent, as an empty "partner",
            // because the extra exists.
            if (filterResult.hasExtra(FILTER_PARTNER)) {
                params.put("partner", filterResult.getStringExtra(FILTER_PARTNER).toLowerCase());
            }

            // Lists become indexed keys. Values x and y become facility[0]=x and facility[1]=y,
            // and occupants follow the same pattern.
            if (filterResult.hasExtra(FILTER_FASILITAS)) {
                ArrayList<String> values = filterResult.getStringArrayListExtra(FILTER_FASILITAS);
                if (values != null) {
                    for (int i = 0; i < values.size(); i++) {
                        params.put("facility[" + i + "]", values.get(i));
                    }
                }
            }

            if (filterResult.hasExtra(FILTER_PENGHUNI)) {
                ArrayList<String> values = filterResult.getStringArrayListExtra(FILTER_PENGHUNI);
                if (values != null) {
                    for (int i = 0; i < values.size(); i++) {
                        params.put("occupant[" + i + "]", values.get(i));
                    }
                }
            }
        }

        // The dialog may be null. It is dismissed in both callbacks.
        CustomProgressDialog progressDialog = createProgressDialog(R.string.progress_msg);
        if (progressDialog != null) {
            progressDialog.show();
        }

        Call<PropertyLists> call = Api.Service.propertyLists(params);
        call.enqueue(new Callback<PropertyLists>() {
            @Override
            public void onResponse(Call<PropertyLists> call, Response<PropertyLists> response) {
                if (progressDialog != null) {
                    progressDialog.dismiss();
                }

                // The loading flag and refresh spinner are reset before the error check, so a
                // failed response still allows the next search.
                isLoading = false;
                swipeRefreshLayout.setRefreshing(false);

                // On an API error lastResult keeps the previous page, so paging continues from it.
                String message = Helper.getApiErrorMessage(response);
                if (message.length() > 0) {
                    shortToast(getString(R.string.load_error) + " " + message);
                    Log.e(TAG, "propertySearch failed, " + message);
                    return;
                }

                lastResult = response.body();

                // fill view
                setResultGrid(lastResult.getResult());

                int nextVisibility = View.VISIBLE;
                int prevVisibility = View.VISIBLE;

                // Next is hidden on the last page. With offset 24, limit 12 and total 30, 36>=30
                // hides it. Prev is hidden only at offset 0.
                if ((lastResult.getOffset() + lastResult.getLimit()) >= lastResult.getTotal()) {
                    nextVisibility = View.INVISIBLE;
                }

                if (lastResult.getOffset() == 0) {
                    prevVisibility = View.INVISIBLE;
                }

                btnNext.setVisibility(nextVisibility);
                btnPrev.setVisibility(prevVisibility);

                scrollView.setScrollY(0);

                String total = "Total " + lastResult.getTotal() + " hunian";
                header2.setText(total);

                if (lastResult.getResult() != null && lastResult.getResult().size() > 0) {
                    // The page number is ceil(offset/12)+1 out of ceil(total/12). Offset 12 with
                    // total 30 gives "Halaman 2 dari 3".
                    pageTv.setText(String.format("Halaman %d dari %d", (int) Math.ceil((double) lastResult.getOffset() / (double) LIMIT) + 1, (int) Math.ceil((double) lastResult.getTotal() / (double) LIMIT)));
                } else {
                    pageTv.setText(getString(R.string.tidak_ada_hasil));
                }
            }

            @Override
            public void onFailure(Call<PropertyLists> call, Throwable t) {
                if (progressDialog != null) {
                    progressDialog.dismiss();
                }

                isLoading = false;
                swipeRefreshLayout.setRefreshing(false);

                t.printStackTrace();
                shortToast(R.string.load_error);
            }
        });
    }

    /**
     * Replaces the whole filter with the given type, the monthly period, empty facility and
     * occupant lists and an empty partner. It also drops the sort and restarts at page one.
     */
    public void searchByPropertyType(String type) {
        filterResult = new Intent();
        filterResult.putExtra(FILTER_TIPE_PROPERTI, type);
        filterResult.putExtra(FILTER_PERIODE, getString(R.string.bulanan));
        filterResult.putExtra(FILTER_FASILITAS, new ArrayList<String>());
        filterResult.putExtra(FILTER_PENGHUNI, new ArrayList<String>());
        filterResult.putExtra(FILTER_PARTNER, "");

        sortResult = null;
        lastResult = null;

        onRefresh();
    }

    /**
     * Depends on setResultGrid having put the i-th stored view into slot ids[i]. Views are removed
     * from those slots, and the list is emptied for the next page.
     */
    private void clearResultGrid() {
        int[] ids = new int[]{
                R.id.item0, R.id.item1, R.id.item2, R.id.item3, R.id.item4, R.id.item5,
                R.id.item6, R.id.item7, R.id.item8, R.id.item9, R.id.item10, R.id.item11};

        View v;
        for (int i = 0; i < searchResultViews.size(); i++) {
            v = searchResultViews.get(i);

            ((ViewGroup) findViewById(ids[i])).removeView(v);
        }

        searchResultViews.clear();
    }

    /**
     * Result i goes into slot ids[i]. Results beyond the twelfth are skipped, and each card is
     * recorded in order for clearResultGrid.
     */
    private void setResultGrid(List<Property> datas) {
        int[] ids = new int[]{
                R.id.item0, R.id.item1, R.id.item2, R.id.item3, R.id.item4, R.id.item5,
                R.id.item6, R.id.item7, R.id.item8, R.id.item9, R.id.item10, R.id.item11};

        ViewGroup layout;
        View v;
        for (int i = 0; i < datas.size(); i++) {
            if (i >= ids.length)
                continue;

            layout = findViewById(ids[i]);

            v = LayoutInflater.from(getContext()).inflate(R.layout.item_property, layout, false);
            layout.addView(v);

            searchResultViews.add(v);

            setItemViewContent(v, datas.get(i));
        }
    }

    /**
     * Binds one property card. It is shared by the grid, the recommendation slots and the pager,
     * and it reads the period from filterResult at bind time.
     */
    private View setItemViewContent(View view, final Property content) {
        TextView title = view.findViewById(R.id.title);
        TextView address = view.findViewById(R.id.address);
        TextView price = view.findViewById(R.id.price);

        ImageView image = view.findViewById(R.id.image);
        View membershipView = view.findViewById(R.id.membership_icon);

        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getContext(), PropertyDetailActivity.class);

                // The detail screen receives the whole property as Gson JSON under "data".
                intent.putExtra("data", (new Gson()).toJson(content));

                startActivity(intent);
            }
        });

        title.setText(Helper.capitalizeFirstLetterOfEveryWord(content.getPropertyName()));
        address.setText(Helper.capitalizeFirstLetter(content.getPropertyAddress()));

        // periode
        String periode = getString(R.string.bulanan);
        if (filterResult != null && filterResult.hasExtra(FILTER_PERIODE)) {
            periode = filterResult.getStringExtra(FILTER_PERIODE);
        }

        // Shows the minimum price for the filter's period, or "Lihat detail" when that minimum is
        // not above zero. A period label matching none of the four falls back to
        // Helper.getLowestPrice.
        String priceStr = "";
        if (periode.equalsIgnoreCase(getString(R.string.harian))) {
            if (content.getPropertyDailyMin() > 0) {
                priceStr = String.format(Locale.getDefault(), "%s /hari", Helper.readablePrice(content.getPropertyDailyMin()));
            } else {
                priceStr = "Lihat detail";
            }
        } else if (periode.equalsIgnoreCase(getString(R.string.mingguan))) {
            if (content.getPropertyWeeklyMin() > 0) {
                priceStr = String.format(Locale.getDefault(), "%s /minggu", Helper.readablePrice(content.getPropertyWeeklyMin()));
            } else {
                priceStr = "Lihat detail";
            }
        } else if (periode.equalsIgnoreCase(getString(R.string.bulanan))) {
            if (content.getPropertyMonthlyMin() > 0) {
                priceStr = String.format(Locale.getDefault(), "%s /bulan", Helper.readablePrice(content.getPropertyMonthlyMin()));
            } else {
                priceStr = "Lihat detail";
            }
        } else if (periode.equalsIgnoreCase(getString(R.string.tahunan))) {
            if (content.getPropertyAnnuallyMin() > 0) {
                priceStr = String.format(Locale.getDefault(), "%s /tahun", Helper.readablePrice(content.getPropertyAnnuallyMin()));
            } else {
                priceStr = "Lihat detail";
            }
        } else {
            priceStr = Helper.getLowestPrice(content);
        }

        price.setText(Helper.formatPrice(getContext(), priceStr));

        // Uses the first image when one exists and is non-empty. Otherwise the default drawable is
        // shown.
        if (content.getImages() != null && content.getImages().size() > 0 && !content.getImages().get(0).isEmpty()) {
            Helper.loadImage(getContext(), image, content.getImages().get(0));
        } else {
            image.setImageResource(R.drawable.default_img);
        }

        // The icon shows only when the first membership name is non-empty and does not contain
        // "listing - free", ignoring case.
        if (content.getMembership() != null && content.getMembership().size() > 0 &&
                content.getMembership().get(0).getMembershipName() != null &&
                !content.getMembership().get(0).getMembershipName().isEmpty() &&
                !content.getMembership().get(0).getMembershipName().toLowerCase().contains("listing - free")) {
            membershipView.setVisibility(VISIBLE);
        } else {
            membershipView.setVisibility(GONE);
        }

        return view;
    }

    /**
     * Changes the title only when the host is a SearchResultActivity. In any other host it does
     * nothing.
     */
    private void setActivityTitle(String title) {
        if (getBaseActivity() instanceof SearchResultActivity) {
            ((SearchResultActivity) getBaseActivity()).setTitle(title);
        }
    }

    /**
     * Parses the JSON, keeps its latlon for the search and shows its title. No search is started.
     */
    public void setPredefinedLocation(String data) {
        PredefinedLocation location = (new Gson()).fromJson(data, PredefinedLocation.class);

        latlon = location.getLatlon();
        setActivityTitle(location.getTitle());
    }

    /**
     * The level follows the count of '-' parts: 1 gives provinsi, 2 kota, 3 kecamatan, and 4 or
     * more kelurahan. "A - B" gives kota. A null title leaves the previous level in place.
     */
    public void setArea(String title, String areaId) {
        setActivityTitle(title);

        this.areaName = title;

        if (areaName != null) {
            String[] areas = areaName.split("-");
            this.areaLevel = areas.length == 1 ? "provinsi" : areas.length == 2 ? "kota" : areas.length == 3 ? "kecamatan" : "kelurahan";
        }

        this.areaId = areaId;
    }

    /**
     * The title is also used as the search keyword.
     */
    public void setKeyword(String title) {
        setActivityTitle(title);

        this.query = title;
    }

    /**
     * Pager showing two property cards per page, built from the hunian lain results.
     */
    class HunianLainAdapter extends PagerAdapter {
        private final Context context;
        private List<Property> items;

        HunianLainAdapter(Context context) {
            this.context = context;
            this.items = new ArrayList<>();
        }

        public void clear() {
            this.items.clear();

            notifyDataSetChanged();
        }

        /**
         * Keeps the given list itself, not a copy, so clear() later empties that same list.
         */
        void setItems(List<Property> items) {
            this.items = items;

            notifyDataSetChanged();
        }

        /**
         * Page p shows items 2p and 2p+1 when the second exists. With 5 items, page 2 shows only
         * item 4.
         */
        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            LayoutInflater inflater = LayoutInflater.from(context);
            ViewGroup layout = (ViewGroup) inflater.inflate(R.layout.item_hunianlain, container, false);
            container.addView(layout);

            View v = inflater.inflate(R.layout.item_property, (ViewGroup) layout.findViewById(R.id.item0), false);
            ((ViewGroup) layout.findViewById(R.id.item0)).addView(v);
            setItemViewContent(v, this.items.get(position * 2));

            if (this.items.size() > (position * 2) + 1) {
                v = inflater.inflate(R.layout.item_property, (ViewGroup) layout.findViewById(R.id.item1), false);
                ((ViewGroup) layout.findViewById(R.id.item1)).addView(v);
                setItemViewContent(v, this.items.get(position * 2 + 1));
            }

            return layout;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }

        @Override
        public int getCount() {
            // Rounds up so an odd last card gets its own page. 5 items give 3 pages.
            return (int) Math.ceil((double) items.size() / 2.0);
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            // Matches by identity, because instantiateItem returns the page layout that was added
            // to the container.
            return view == object;
        }
    }
}

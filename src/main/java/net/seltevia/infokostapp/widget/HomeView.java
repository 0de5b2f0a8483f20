/*
 * Builds the home screen as a custom view: a banner carousel, a grid of recommended properties and
 * three horizontal lists of predefined locations (malls, offices and campuses), each filled by its
 * own asynchronous API call. The constructor inflates the layout, wires the lists and click
 * handlers, then calls refresh, which is also run by pull-to-refresh. Refresh shows one progress
 * dialog and starts five requests, each of which increments numLoading. Each callback decrements
 * it through doneLoad, and the dialog and spinner are cleared once the count drops to zero. A
 * second refresh is ignored while any request is still pending. Tapping a banner, property card or
 * location opens a browser, detail screen or search results.
 */
package net.seltevia.infokostapp.widget;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.gridlayout.widget.GridLayout;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

import net.seltevia.infokostapp.R;
import net.seltevia.infokostapp.activity.PropertyDetailActivity;
import net.seltevia.infokostapp.activity.SearchFormActivity;
import net.seltevia.infokostapp.activity.SearchResultActivity;
import net.seltevia.infokostapp.model.BannerLists;
import net.seltevia.infokostapp.model.Membership;
import net.seltevia.infokostapp.model.PredefinedLocation;
import net.seltevia.infokostapp.model.Property;
import net.seltevia.infokostapp.model.PropertyFlagLists;
import net.seltevia.infokostapp.util.Api;
import net.seltevia.infokostapp.util.Helper;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class HomeView extends BaseCustomView{
    private static final String TAG = "HomeView";

    private final ViewGroup bannerLayout;
    private final ImageViewPager bannerView;
    private final ImageView btnPrev;
    private final ImageView btnNext;
    private final ViewGroup searchForm;
    private CustomProgressDialog dialog;
    private int numLoading = 0; //digunain buat nge track loading, misal karena error jadi gak ke-reset
    private LinearLayout rekomendasiLayout, kampusLayout, officeLayout, mallLayout;
    private RecyclerView rvMall, rvKampus, rvOffice;
    private GridLayout gridRekomendasi;
    /**
     * Holds the property cards this view added to the grid, so a later reload can remove exactly
     * those cards and leave the grid's other children in place.
     */
    private List<View> rekomendasiList = new ArrayList<>();
    private SwipeRefreshLayout refreshLayout;
    /**
     * Kept in the same order as the images given to bannerView, so the pager's selected index can
     * be used directly to look up the matching banner link.
     */
    private List<BannerLists.Banner> banners;

    public HomeView(Context context, AttributeSet attrs) {
        super(context, attrs);
        View view = setContentView(R.layout.view_home);
        bannerLayout = view.findViewById(R.id.view_pager_layout);
        bannerView = view.findViewById(R.id.image_view_pager);
        btnPrev = view.findViewById(R.id.btn_prev);
        btnNext = view.findViewById(R.id.btn_next);
        searchForm = view.findViewById(R.id.search_form);
        rekomendasiLayout = view.findViewById(R.id.rekomendasi_layout);
        kampusLayout = view.findViewById(R.id.kampus_layout);
        officeLayout = view.findViewById(R.id.office_layout);
        mallLayout = view.findViewById(R.id.mall_layout);
        rvMall = view.findViewById(R.id.rv_malls);
        rvKampus = view.findViewById(R.id.rv_kampus);
        rvOffice = view.findViewById(R.id.rv_offices);
        gridRekomendasi = view.findViewById(R.id.grid_rekomendasi);

        //set adapters
        LinearLayoutManager llmMall = new LinearLayoutManager(getContext());
        llmMall.setOrientation(LinearLayoutManager.HORIZONTAL);
        rvMall.setLayoutManager(llmMall);
        // The type string passed to each adapter later selects the image folder used for relative
        // thumbnail names.
        rvMall.setAdapter(new PredefinedLocationAdapter("mall"));

        LinearLayoutManager llmOffice = new LinearLayoutManager(getContext());
        llmOffice.setOrientation(LinearLayoutManager.HORIZONTAL);
        rvOffice.setLayoutManager(llmOffice);
        rvOffice.setAdapter(new PredefinedLocationAdapter("office"));

        LinearLayoutManager llmKampus = new LinearLayoutManager(getContext());
        llmKampus.setOrientation(LinearLayoutManager.HORIZONTAL);
        rvKampus.setLayoutManager(llmKampus);
        rvKampus.setAdapter(new PredefinedLocationAdapter("kampus"));

        refreshLayout = view.findViewById(R.id.refresh_layout);
        // Pull-to-refresh runs the same full reload as the constructor. The spinner is stopped in
        // doneLoad when the pending count reaches zero.
        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                refresh();
            }
        });
        //set viewpager height
        if(getBaseActivity() != null){
            // Gives the pager a 600:350 aspect ratio from the screen width, for example 1080 px
            // wide gives 1080 * 350 / 600 = 630 px high. It is skipped when there is no base
            // activity, and the layout listener below sets the height again from the real measured
            // width.
            int height = Helper.getScreenSize(getBaseActivity()).width() * 350 / 600;
            bannerView.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, height));
        }
        bannerView.setAsBanner();
        bannerView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens a link only when the selected index lies inside the pager's image range.
                // Because banners and the pager images are built in the same order, the index maps
                // to the right banner.
                if(banners != null && banners.size() > 0 && bannerView.size() > 0 && (bannerView.getSelectedIndex() > -1 && bannerView.getSelectedIndex() < bannerView.size())){
                    String url = banners.get(bannerView.getSelectedIndex()).getBannerLink().trim();
                    // Only links containing "http" in any letter case are opened. Other links,
                    // including blank ones, do nothing on tap.
                    if(url.toLowerCase().contains("http")) {
                        Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                        startActivity(browserIntent);
                    }
                }
            }
        });
        bannerView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                // Passes where the width is still zero are ignored. The listener removes itself
                // only after a real width is known, so the height is set once and later layout
                // passes do not change it again.
                if(bannerView.getMeasuredWidth() > 0){
                    // The removal method was renamed in API 16, so the older name is kept for
                    // earlier platform versions.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                        bannerView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                    } else {
                        bannerView.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                    }
                    ViewGroup.LayoutParams layoutParams = bannerView.getLayoutParams();
                    layoutParams.height = bannerView.getMeasuredWidth() * 350 / 600;
                    bannerView.setLayoutParams(layoutParams);
                }
            }
        });
        //btnPrev onclick
        btnPrev.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                bannerView.scrollPrev();
            }
        });
        //btnNext onclick
        btnNext.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                bannerView.scrollNext();
            }
        });
        //search form onclick
        searchForm.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getContext(), SearchFormActivity.class);
                // With this flag the search form activity does not stay on the back stack once the
                // user leaves it.
                intent.setFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
                startActivity(intent);
            }
        });

        // The requests start before the inflated layout is attached. Their callbacks arrive later
        // and only change the visibility and content of views that already exist.
        refresh();
        addView(view);
        analyticsPage("Home");
    }

    private void refresh() {
        // A non-zero count means an earlier refresh is still running. Returning here stops
        // overlapping requests from sharing one dialog and doubling up the recommendation cards.
        if(numLoading != 0)
            return;
        dialog = createProgressDialog(R.string.progress_msg);
        // If no dialog can be created, nothing is loaded and the count stays zero.
        if(dialog == null)
            return;
        dialog.show();
        reloadBanner();
        reloadRekomendasi();
        reloadKampus();
        reloadOffice();
        reloadMall();
    }

    private void reloadMall() {
        // Every reload method increments the count before enqueuing. With five calls in refresh,
        // the count reaches five, and the last callback to finish brings it back to zero.
        numLoading++;
        // The section stays hidden until a successful response with at least one item makes it
        // visible again.
        mallLayout.setVisibility(GONE);
        Api.JsonService.mallJson().enqueue(new Callback<List<PredefinedLocation>>() {
            @Override
            public void onResponse(Call<List<PredefinedLocation>> call, Response<List<PredefinedLocation>> response) {
                // doneLoad runs first so that the count is decremented even when the error branch
                // returns early.
                doneLoad();
                String errorMsg = Helper.getApiErrorMessage(response);
                // An API error for this list is only logged and no toast is shown. The section
                // stays hidden.
                if(errorMsg.length() > 0){
                    Log.e(TAG, "reloadMall failed, " + errorMsg);
                    return;
                }

                ((PredefinedLocationAdapter) rvMall.getAdapter()).setItems(response.body());
                // Visibility follows the adapter's item count after replacement, so an empty
                // result keeps the mall section hidden.
                mallLayout.setVisibility(rvMall.getAdapter().getItemCount() > 0 ? VISIBLE : GONE);
            }

            @Override
            public void onFailure(Call<List<PredefinedLocation>> call, Throwable t) {
                t.printStackTrace();
                // On network failure a toast is shown, and doneLoad still runs so the dialog is
                // not left open.
                shortToast(R.string.gagal_koneksi_error);
                doneLoad();
            }
        });
    }

    private void reloadKampus() {
        numLoading++;
        // The campus list follows the same hide, load and show sequence as the mall list, using
        // its own endpoint and adapter.
        kampusLayout.setVisibility(GONE);
        Api.JsonService.kampusJson().enqueue(new Callback<List<PredefinedLocation>>() {
            @Override
            public void onResponse(Call<List<PredefinedLocation>> call, Response<List<PredefinedLocation>> response) {
                doneLoad();
                String errorMsg = Helper.getApiErrorMessage(response);
                if(errorMsg.length() > 0){
                    Log.e(TAG, "reloadKampus failed, " + errorMsg);
                    return;
                }

                ((PredefinedLocationAdapter) rvKampus.getAdapter()).setItems(response.body());
                kampusLayout.setVisibility(rvKampus.getAdapter().getItemCount() > 0 ? VISIBLE : GONE);
            }

            @Override
            public void onFailure(Call<List<PredefinedLocation>> call, Throwable t) {
                t.printStackTrace();
                shortToast(R.string.gagal_koneksi_error);
                doneLoad();
            }
        });
    }

    private void reloadOffice() {
        numLoading++;
        // The office list follows the same hide, load and show sequence as the mall list, using
        // its own endpoint and adapter.
        officeLayout.setVisibility(GONE);
        Api.JsonService.officeJson().enqueue(new Callback<List<PredefinedLocation>>() {
            @Override
            public void onResponse(Call<List<PredefinedLocation>> call, Response<List<PredefinedLocation>> response) {
                doneLoad();
                String errorMsg = Helper.getApiErrorMessage(response);
                if(errorMsg.length() > 0){
                    Log.e(TAG, "reloadOffice failed, " + errorMsg);
                    return;
                }

                ((PredefinedLocationAdapter) rvOffice.getAdapter()).setItems(response.body());
                officeLayout.setVisibility(rvOffice.getAdapter().getItemCount() > 0 ? VISIBLE : GONE);
            }

            @Override
            public void onFailure(Call<List<PredefinedLocation>> call, Throwable t) {
                t.printStackTrace();
                shortToast(R.string.gagal_koneksi_error);
                doneLoad();
            }
        });
    }

    private void reloadBanner() {
        numLoading++;
        // The whole carousel, including its arrows, stays hidden unless the response has at least
        // one banner.
        bannerLayout.setVisibility(GONE);
        Api.Service.homeBannerLists().enqueue(new Callback<BannerLists>() {
            @Override
            public void onResponse(Call<BannerLists> call, Response<BannerLists> response) {
                doneLoad();
                //kalau error tampilkan toast, jangan tampilkan notif kalau berhasil
                String errorMsg = Helper.getApiErrorMessage(response);
                if(errorMsg.length() > 0){
                    shortToast(R.string.banner_lists_error);
                    Log.e(TAG, "homeBannerLists failed, " + errorMsg);
                    return;
                }

                BannerLists bannerLists = response.body();
                List<BannerLists.Banner> list = bannerLists != null ? bannerLists.getResult() : null;
                // A missing body or result list, or a view no longer attached to a context, leaves
                // the carousel hidden and banners unchanged.
                if(list == null || getContext() == null)
                    return;

                // first two banners stay in front, the rest is shuffled
                if(list.size() > 2){
                    // banners is a view over positions 2 onward of the response list. Shuffling it
                    // reorders only those entries.
                    banners =list.subList(2, list.size());
                    Collections.shuffle(banners);
                    // The loop counts down from 1 to 0 and inserts each at index 0, so the second
                    // banner goes in first and the first banner ends up ahead of it. For example,
                    // A,B,C,D,E becomes A,B followed by C,D,E in random order.
                    for(int i = 1; i > -1; i--)
                        banners.add(0, list.get(i));
                }else{
                    // With two or fewer banners the original order is kept and nothing is
                    // shuffled.
                    banners = new ArrayList<>(list);
                }
                //setup imageviewpager
                List<String> images = new ArrayList<>();
                for(BannerLists.Banner banner : banners)
                    images.add(banner.getBannerImage());
                bannerView.setImages(images);
                if(banners.size() > 0){
                    bannerLayout.setVisibility(VISIBLE);
                    // The previous and next arrows are shown only when there are at least two
                    // banners to move between.
                    btnNext.setVisibility(banners.size() > 1 ? VISIBLE : GONE);
                    btnPrev.setVisibility(banners.size() > 1 ? VISIBLE : GONE);
                }
            }

            @Override
            public void onFailure(Call<BannerLists> call, Throwable t) {
                t.printStackTrace();
                shortToast(R.string.gagal_koneksi_error);
                doneLoad();
            }
        });
    }

    private void reloadRekomendasi() {
        numLoading++;
        // The section is hidden right away and becomes visible again only if this response adds at
        // least one card.
        rekomendasiLayout.setVisibility(GONE);
        //remove current items
        while(rekomendasiList.size() > 0)
            gridRekomendasi.removeView(rekomendasiList.remove(0));
        // The request is sent with an empty body, so no filter parameters are passed.
        HashMap<String, Object> body = new HashMap<>();
        Api.Service.homeRekomendasiProperty(body).enqueue(new Callback<PropertyFlagLists>() {
            @Override
            public void onResponse(Call<PropertyFlagLists> call, Response<PropertyFlagLists> response) {
                doneLoad();
                //kalau error tampilkan toast, jangan tampilkan notif kalau berhasil
                String errorMsg = Helper.getApiErrorMessage(response);
                if(errorMsg.length() > 0) {
                    // Unlike the location lists, an API error here shows a toast as well as
                    // writing to the log.
                    shortToast(R.string.kota_tujuan_load_error);
                    Log.e(TAG, "homeRekomendasiProperty failed, " + errorMsg);
                    return;
                }
                PropertyFlagLists output = response.body();

                if(output != null && output.getResult() != null && getContext() != null) {
                    for (PropertyFlagLists.Result result : output.getResult()) {
                        // Each result group adds at most one card, built from its first property.
                        // Groups with no properties are skipped.
                        if (result.getProperty() != null && result.getProperty().size() > 0) {
                            View view = LayoutInflater.from(getContext()).inflate(R.layout.item_home_property, gridRekomendasi, false);
                            setPropertyContent(view, result.getProperty().get(0));
                            gridRekomendasi.addView(view);
                            rekomendasiList.add(view);
                        }
                    }
                }
                // The section is shown only when at least one card was added, so an empty or
                // missing result keeps it hidden.
                if(rekomendasiList.size() > 0)
                    rekomendasiLayout.setVisibility(VISIBLE);
            }

            @Override
            public void onFailure(Call<PropertyFlagLists> call, Throwable t) {
                t.printStackTrace();
                shortToast(R.string.gagal_koneksi_error);
                doneLoad();
            }
        });
    }

    /**
     * Every callback path calls this exactly once. The dialog is dismissed and the refresh spinner
     * stops only when the last of the five pending loads finishes, whether it succeeds or fails.
     */
    private void doneLoad() {
        if(--numLoading <= 0){
            if(dialog != null){
                dialog.dismiss();
                dialog = null;
            }
            refreshLayout.setRefreshing(false);
        }
    }

    /**
     * Fills one recommendation card from a property and makes the card open the detail screen. The
     * property is passed to that screen as JSON under the "data" extra.
     */
    private void setPropertyContent(View view, Property content) {
        TextView title = view.findViewById(R.id.title);
        TextView addr = view.findViewById(R.id.address);
        TextView price = view.findViewById(R.id.price);
        ImageView image = view.findViewById(R.id.image);
        View membershipIcon = view.findViewById(R.id.membership_icon);
        view.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if(getContext() != null) {
                    Intent intent = new Intent(getContext(), PropertyDetailActivity.class);
                    intent.putExtra("data", new Gson().toJson(content));
                    startActivity(intent);
                }
            }
        });
        title.setText(Helper.capitalizeFirstLetterOfEveryWord(content.getPropertyName()));
        addr.setText(Helper.capitalizeFirstLetter(content.getPropertyAddress()));
        price.setText(Helper.formatPrice(getContext(), Helper.getLowestPrice(content)));
        // The first image is used only when it is a non-empty string. Otherwise a bundled
        // placeholder is shown.
        if(content.getImages().size() > 0 && !content.getImages().get(0).isEmpty()) {
            Helper.loadImage(getContext(), image, content.getImages().get(0));
        }else{
            image.setImageResource(R.drawable.default_img);
        }

        // The membership icon is hidden when there is no membership, when the first entry has a
        // null or empty name, or when that name contains "listing - free" in any letter case. It
        // is shown in every other case.
        if(content.getMembership() == null || content.getMembership().size() <= 0 || content.getMembership().get(0).getMembershipName() == null || content.getMembership().get(0).getMembershipName().isEmpty() || content.getMembership().get(0).getMembershipName().toLowerCase().contains("listing - free")){
            membershipIcon.setVisibility(GONE);
        }else{
            membershipIcon.setVisibility(VISIBLE);
        }
    }

    public void onResume() {

    }

    /**
     * Backs one horizontal location list. The type string given at construction is passed to each
     * holder on bind so that it can resolve relative thumbnail names.
     */
    class PredefinedLocationAdapter extends RecyclerView.Adapter{
        List<PredefinedLocation> items = new ArrayList<>();
        private final String type;

        public PredefinedLocationAdapter(String type) {
            this.type = type;
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(getContext()).inflate(R.layout.item_kota_tujuan, parent, false);
            return new PredefinedLocationVH(view);
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            ((PredefinedLocationVH) holder).setContent(items.get(position), type);
        }

        @Override
        public int getItemCount() {
            return items.size();
        }

        /**
         * Replaces the current items with the given list and redraws the whole list.
         */
        public void setItems(List<PredefinedLocation> list) {
            items.clear();
            items.addAll(list);
            notifyDataSetChanged();
        }
    }

    class PredefinedLocationVH extends RecyclerView.ViewHolder{

        private final TextView title;
        private final ImageView image;

        public PredefinedLocationVH(View itemView) {
            super(itemView);
            title = itemView.findViewById(R.id.title);
            image = itemView.findViewById(R.id.image);
        }

        /**
         * Binds one location. Tapping it opens search results with the location passed as JSON
         * under the "predefinedLocation" extra.
         */
        public void setContent(final PredefinedLocation content, String type) {
            title.setText(Helper.capitalizeFirstLetter(content.getTitle().toUpperCase()));
            String imgUrl = content.getThumb();
            // relative thumbnails are resolved against the image folder of the location type
            if(!imgUrl.toLowerCase().contains("http")){
                if(type.equalsIgnoreCase("kampus")){
                    imgUrl = "https://m.listing-site.example/images/bg/student/home/" + imgUrl;
                } else if(type.equalsIgnoreCase("mall")){
                    imgUrl = "https://m.listing-site.example/images/bg/mall/home/" + imgUrl;
                }else if(type.equalsIgnoreCase("office")){
                    imgUrl = "https://m.listing-site.example/images/bg/office/home/" + imgUrl;
                }
            }
            Helper.loadImage(getContext(), image, imgUrl);
            itemView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(getContext(), SearchResultActivity.class);
                    intent.putExtra("predefinedLocation", new Gson().toJson(content));
                    startActivity(intent);
                }
            });
        }
    }
}

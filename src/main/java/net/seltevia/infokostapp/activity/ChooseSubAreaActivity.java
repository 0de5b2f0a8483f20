/*
 * Shows the areas one level below the area passed in the areaName extra, and returns or forwards
 * whichever one the user taps. onCreate counts the dash-separated segments of that name to choose
 * one of four load methods. Each load method fetches models from Api.Service, keeps the raw models
 * in lists and hands only their names to MyAdapter. MyAdapter puts a header with the current area
 * name at position 0 and the names after it. On a tap, ItemVH finds the model whose name matches
 * the tapped text and builds name, id and level extras. It then either returns them to a calling
 * SearchResultActivity or opens SearchResultActivity with them.
 */
package net.seltevia.infokostapp.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import net.seltevia.infokostapp.R;
import net.seltevia.infokostapp.model.Kecamatan;
import net.seltevia.infokostapp.model.KecamatanLists;
import net.seltevia.infokostapp.model.Kelurahan;
import net.seltevia.infokostapp.model.KelurahanLists;
import net.seltevia.infokostapp.model.Kota;
import net.seltevia.infokostapp.model.KotaLists;
import net.seltevia.infokostapp.model.Provinsi;
import net.seltevia.infokostapp.model.ProvinsiList;
import net.seltevia.infokostapp.util.Api;
import net.seltevia.infokostapp.util.Helper;
import net.seltevia.infokostapp.widget.CustomProgressDialog;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class ChooseSubAreaActivity extends BaseActivity {

    /**
     * These keys are read for the incoming area name and written on the outgoing result or
     * forwarded intent; EXT_AREA_ID and EXT_AREA_LEVEL are only ever written here, never read from
     * the incoming intent.
     */
    public static final String EXT_AREA_NAME = "areaName";
    public static final String EXT_AREA_ID = "areaId";
    public static final String EXT_AREA_LEVEL = "areaLevel";

    /**
     * Holds the raw Provinsi, Kota, Kecamatan or Kelurahan models from the latest successful load,
     * so a tapped name can be mapped back to its id; each load clears it before refilling.
     */
    private List<Object> lists = new ArrayList<>();
    private MyAdapter adapter;
    private RecyclerView recyclerView;
    private TextView btnClose;
    /**
     * areaName is the incoming extra, possibly null, and is prefixed onto the name returned for
     * lower levels; areaLevel records the level of areaName itself and stays null when the segment
     * count matches no branch.
     */
    private String areaName, areaId, areaLevel;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_choose_sub_area);
        adapter = new MyAdapter();
        recyclerView = (RecyclerView) findViewById(R.id.recycler_view);
        btnClose = (TextView) findViewById(R.id.btn_close);

        areaName = getIntent().getStringExtra(EXT_AREA_NAME);
        if (areaName != null) {
            // Joined names use " - ", so "A - B" splits into "A " and " B"; two segments select
            // loadKecamatan with the trimmed last segment "B".
            final String[] splitAreaName = areaName.split("-");
            // Only the last segment goes to the API, because each load method filters by the
            // parent's name alone; four or more segments match no branch, so nothing loads and
            // only the header row shows.
            if (splitAreaName.length == 1) {
                areaLevel = "provinsi";
                loadKota(splitAreaName[0].trim());
            } else if (splitAreaName.length == 2) {
                areaLevel = "kota";
                loadKecamatan(splitAreaName[1].trim());
            } else if (splitAreaName.length == 3) {
                areaLevel = "kecamatan";
                loadKelurahan(splitAreaName[2].trim());
            }

        } else {
            // With no area passed in, the list starts at the top level and the header falls back
            // to a fixed string.
            areaLevel = "provinsi";
            loadProvinsi();
        }

        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setAdapter(adapter);
        btnClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Closing reports a cancel with no data, so a caller waiting for a result gets no
                // area.
                setResult(RESULT_CANCELED);
                finish();
            }
        });
    }

    /**
     * Fetches the top-level areas with no filter; the other three load methods repeat these steps
     * with a name filter and a different model type.
     */
    private void loadProvinsi() {
        // createProgressDialog may return null, so every show and dismiss is guarded.
        final CustomProgressDialog dialog = createProgressDialog(R.string.progress_msg);
        if (dialog != null)
            dialog.show();
        Api.Service.provinsiLists()
                .enqueue(new Callback<ProvinsiList>() {
                    @Override
                    public void onResponse(Call<ProvinsiList> call, Response<ProvinsiList> response) {
                        if (dialog != null)
                            dialog.dismiss();
                        if (response != null) {
                            ProvinsiList list = response.body();
                            if (list != null) {
                                // lists and the adapter's names are refilled from the same
                                // getResult() list, so every name on screen has a model in lists
                                // for ItemVH to find.
                                lists.clear();
                                lists.addAll(list.getResult());
                                final List<String> names = new ArrayList<>();
                                for (Provinsi item : list.getResult()) {
                                    names.add(item.getProvinsiName());
                                }
                                adapter.setItems(names);
                            }
                            // getItemCount counts the header row, so a value above 1 means at
                            // least one name is showing. Since the list is only filled here, a
                            // null body or an empty result leaves the count at 1 and falls through
                            // to the Helper error message. That message is shown only when it is
                            // neither null nor empty.
                            if (adapter.getItemCount() > 1)
                                return;
                        }
                        String errorMsg = Helper.getApiErrorMessage(response);
                        if (errorMsg != null && !errorMsg.isEmpty())
                            showAlertDialog(errorMsg);
                    }

                    @Override
                    public void onFailure(Call<ProvinsiList> call, Throwable t) {
                        if (dialog != null)
                            dialog.dismiss();
                        // Network and conversion failures arrive here instead of onResponse; they
                        // show a generic connection error instead of the Helper message.
                        t.printStackTrace();
                        showAlertDialog(R.string.gagal_koneksi_error);
                    }
                });
    }

    /**
     * Loads the areas under the named province; the name and a limit of 9999 are passed together
     * in the request map.
     */
    private void loadKota(final String provinsiName) {
        final CustomProgressDialog dialog = createProgressDialog(R.string.progress_msg);
        if (dialog != null)
            dialog.show();
        HashMap<String, Object> map = new HashMap<>();
        map.put("provinsi_name", provinsiName);
        // The large limit asks for all children in one call, since this screen has no paging.
        map.put("limit", 9999);
        Api.Service.kotaLists(map)
                .enqueue(new Callback<KotaLists>() {
                    @Override
                    public void onResponse(Call<KotaLists> call, Response<KotaLists> response) {
                        if (dialog != null)
                            dialog.dismiss();
                        if (response != null) {
                            KotaLists list = response.body();
                            if (list != null) {
                                lists.clear();
                                lists.addAll(list.getResult());
                                final List<String> names = new ArrayList<>();
                                for (Kota item : list.getResult()) {
                                    names.add(item.getKotaName());
                                }
                                adapter.setItems(names);
                            }
                            if (adapter.getItemCount() > 1)
                                return;
                        }
                        String errorMsg = Helper.getApiErrorMessage(response);
                        if (errorMsg != null && !errorMsg.isEmpty())
                            showAlertDialog(errorMsg);
                    }

                    @Override
                    public void onFailure(Call<KotaLists> call, Throwable t) {
                        if (dialog != null)
                            dialog.dismiss();
                        t.printStackTrace();
                        showAlertDialog(R.string.gagal_koneksi_error);
                    }
                });
    }

    /**
     * Same flow as loadKota, filtered by the city name taken from the second segment.
     */
    private void loadKecamatan(final String kotaName) {
        final CustomProgressDialog dialog = createProgressDialog(R.string.progress_msg);
        if (dialog != null)
            dialog.show();
        HashMap<String, Object> map = new HashMap<>();
        map.put("kota_name", kotaName);
        map.put("limit", 9999);
        Api.Service.kecamatanLists(map)
                .enqueue(new Callback<KecamatanLists>() {
                    @Override
                    public void onResponse(Call<KecamatanLists> call, Response<KecamatanLists> response) {
                        if (dialog != null)
                            dialog.dismiss();
                        if (response != null) {
                            KecamatanLists list = response.body();
                            if (list != null) {
                                lists.clear();
                                lists.addAll(list.getResult());
                                final List<String> names = new ArrayList<>();
                                for (Kecamatan item : list.getResult()) {
                                    names.add(item.getKecamatanName());
                                }
                                adapter.setItems(names);
                            }
                            if (adapter.getItemCount() > 1)
                                return;
                        }
                        String errorMsg = Helper.getApiErrorMessage(response);
                        if (errorMsg != null && !errorMsg.isEmpty())
                            showAlertDialog(errorMsg);
                    }

                    @Override
                    public void onFailure(Call<KecamatanLists> call, Throwable t) {
                        if (dialog != null)
                            dialog.dismiss();
                        t.printStackTrace();
                        showAlertDialog(R.string.gagal_koneksi_error);
                    }
                });
    }

    /**
     * Same flow as loadKota, filtered by the district name taken from the third segment.
     */
    private void loadKelurahan(final String kecamatanName) {
        final CustomProgressDialog dialog = createProgressDialog(R.string.progress_msg);
        if (dialog != null)
            dialog.show();
        HashMap<String, Object> map = new HashMap<>();
        map.put("kecamatan_name", kecamatanName);
        map.put("limit", 9999);
        Api.Service.kelurahanLists(map)
                .enqueue(new Callback<KelurahanLists>() {
                    @Override
                    public void onResponse(Call<KelurahanLists> call, Response<KelurahanLists> response) {
                        if (dialog != null)
                            dialog.dismiss();
                        if (response != null) {
                            KelurahanLists list = response.body();
                            if (list != null) {
                                lists.clear();
                                lists.addAll(list.getResult());
                                final List<String> names = new ArrayList<>();
                                for (Kelurahan item : list.getResult()) {
                                    names.add(item.getKelurahanName());
                                }
                                adapter.setItems(names);
                            }
                            if (adapter.getItemCount() > 1)
                                return;
                        }
                        String errorMsg = Helper.getApiErrorMessage(response);
                        if (errorMsg != null && !errorMsg.isEmpty())
                            showAlertDialog(errorMsg);
                    }

                    @Override
                    public void onFailure(Call<KelurahanLists> call, Throwable t) {
                        if (dialog != null)
                            dialog.dismiss();
                        t.printStackTrace();
                        showAlertDialog(R.string.gagal_koneksi_error);
                    }
                });
    }

    /**
     * Shows one header row followed by the names given to setItems; it holds only strings, and the
     * matching models stay in the activity's lists.
     */
    private class MyAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

        List<String> items = new ArrayList<>();

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // Rows are plain TextViews built in code, full width and as tall as their text, padded
            // from a dimension resource.
            final ViewGroup.LayoutParams lparam = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            final int padding = getResources().getDimensionPixelSize(R.dimen.activity_padding_half);

            // getItemViewType returns the position itself, so only position 0 reaches the header
            // branch and every other position gets an ItemVH.
            if (viewType == 0/*header*/) {
                TextView tv = new TextView(ChooseSubAreaActivity.this);
                tv.setTextColor(ContextCompat.getColor(ChooseSubAreaActivity.this, R.color.darkText));
                tv.setTextSize(20);
                tv.setLayoutParams(lparam);
                // The header gets double bottom padding to set it apart from the first name.
                tv.setPadding(0, padding, 0, padding * 2);
                return new HeaderVH(tv);
            } else {
                TextView tv = new TextView(ChooseSubAreaActivity.this);
                tv.setTextColor(ContextCompat.getColor(ChooseSubAreaActivity.this, R.color.colorAccent));
                tv.setTextSize(16);
                tv.setPadding(0, padding, 0, padding);
                tv.setLayoutParams(lparam);
                return new ItemVH(tv);
            }
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            // Names are shifted by one for the header: with items [A, B], getItemCount is 3, and
            // position 2 binds items.get(1), which is B.
            if (position == 0) {
                ((HeaderVH) holder).setText(areaName != null ? areaName : getString(R.string.belumadaarea));
            } else {
                ((ItemVH) holder).setText(items.get(position - 1));
            }
        }

        @Override
        public int getItemCount() {
            // One extra row for the header, so the count is never below 1, even before any load
            // finishes.
            return items.size() + 1;
        }

        /**
         * Copies the given names into the existing list rather than keeping the caller's list,
         * then redraws every row.
         */
        public void setItems(List<String> items) {
            this.items.clear();
            this.items.addAll(items);
            notifyDataSetChanged();
        }

        @Override
        public int getItemViewType(int position) {
            return position;
        }
    }

    /**
     * Header row holder; it only sets text and has no click handling.
     */
    private class HeaderVH extends RecyclerView.ViewHolder {

        public HeaderVH(View itemView) {
            super(itemView);
        }

        public void setText(String text) {
            ((TextView) itemView).setText(text);
        }
    }

    /**
     * Item row holder whose click turns the shown name back into a selection.
     */
    private class ItemVH extends RecyclerView.ViewHolder {

        public ItemVH(View itemView) {
            super(itemView);
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The row's text is the only link back to its model, so matching is by name,
                    // case-insensitive.
                    final String selectedItem = ((TextView) itemView).getText().toString();
                    final Intent result = new Intent();
                    // Thanks to the breaks, only the first model whose name matches is used; if
                    // none matches, the result carries no extras.
                    for (Object item : lists) {
                        if (item instanceof Provinsi) {
                            final Provinsi info = ((Provinsi) item);
                            if (info.getProvinsiName().equalsIgnoreCase(selectedItem)) {
                                // A province has no parent, so its name is returned alone and its
                                // level is provinsi.
                                result.putExtra(EXT_AREA_NAME, info.getProvinsiName());
                                result.putExtra(EXT_AREA_ID, String.valueOf(info.getProvinsiId()));
                                result.putExtra(EXT_AREA_LEVEL, "provinsi");
                                break;
                            }
                        } else if (item instanceof Kota) {
                            final Kota info = ((Kota) item);
                            if (info.getKotaName().equalsIgnoreCase(selectedItem)) {
                                // Lower levels prefix the current areaName: areaName "A" and
                                // tapped "B" give "A - B", which onCreate splits into two segments
                                // when this screen is opened again with it.
                                result.putExtra(EXT_AREA_NAME, areaName + " - " + info.getKotaName());
                                result.putExtra(EXT_AREA_ID, String.valueOf(info.getKotaId()));
                                result.putExtra(EXT_AREA_LEVEL, "kota");
                                break;
                            }
                        } else if (item instanceof Kecamatan) {
                            final Kecamatan info = ((Kecamatan) item);
                            if (info.getKecamatanName().equalsIgnoreCase(selectedItem)) {
                                result.putExtra(EXT_AREA_NAME, areaName + " - " + info.getKecamatanName());
                                result.putExtra(EXT_AREA_ID, String.valueOf(info.getKecamatanId()));
                                result.putExtra(EXT_AREA_LEVEL, "kecamatan");
                                break;
                            }
                        } else if (item instanceof Kelurahan) {
                            final Kelurahan info = ((Kelurahan) item);
                            if (info.getKelurahanName().equalsIgnoreCase(selectedItem)) {
                                result.putExtra(EXT_AREA_NAME, areaName + " - " + info.getKelurahanName());
                                result.putExtra(EXT_AREA_ID, String.valueOf(info.getKelurahanId()));
                                result.putExtra(EXT_AREA_LEVEL, "kelurahan");
                                break;
                            }
                        }
                    }


                    // getCallingActivity is non-null only when this activity was started for a
                    // result. If the caller is SearchResultActivity, the selection goes back as
                    // RESULT_OK. Otherwise a new SearchResultActivity is opened with the name and
                    // id; the level is not forwarded. Either way this screen finishes.
                    if (getCallingActivity() != null
                            && getCallingActivity().getClassName().equalsIgnoreCase(SearchResultActivity.class.getName())) {
                        setResult(RESULT_OK, result);
                        finish();
                    } else {
                        Intent i = new Intent(ChooseSubAreaActivity.this, SearchResultActivity.class);
                        i.putExtra(EXT_AREA_NAME, result.getStringExtra(EXT_AREA_NAME));
                        i.putExtra(EXT_AREA_ID, result.getStringExtra(EXT_AREA_ID));
                        startActivity(i);
                        finish();
                    }
                }
            });
        }

        /**
         * The text set here is what the click handler later reads back to find the model.
         */
        public void setText(String text) {
            ((TextView) itemView).setText(text);
        }
    }
}

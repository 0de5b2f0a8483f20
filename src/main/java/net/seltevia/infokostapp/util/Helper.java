package net.seltevia.infokostapp.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.telephony.TelephonyManager;
import android.text.Html;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.RelativeSizeSpan;
import android.text.style.StyleSpan;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.Patterns;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.annotation.DrawableRes;

import com.facebook.drawee.view.SimpleDraweeView;
import com.google.android.gms.maps.model.LatLng;
import com.google.gson.Gson;
import com.google.gson.JsonParseException;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.WeakHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;
import java.util.regex.Pattern;

import net.seltevia.infokostapp.Config;
import net.seltevia.infokostapp.R;
import net.seltevia.infokostapp.activity.LoginActivity;
import net.seltevia.infokostapp.activity.NavigationActivity;
import net.seltevia.infokostapp.model.ErrorResponse;
import net.seltevia.infokostapp.model.Facility;
import net.seltevia.infokostapp.model.FacilityLists;
import net.seltevia.infokostapp.model.MayorOccupant;
import net.seltevia.infokostapp.model.Occupant;
import net.seltevia.infokostapp.model.OccupantLists;
import net.seltevia.infokostapp.model.Property;

import okhttp3.ResponseBody;
import retrofit2.Response;

/**
 * Static helpers shared by the activities, views and adapters: navigation, network checks, API
 * error messages, text, price and date formatting, and image loading.
 */
public class Helper {

    private static final String TAG = "Helper";

    private static final Locale LOCALE_ID = new Locale("id", "ID");
    private static final String API_DATE_FORMAT = "yyyy-MM-dd";
    private static final String API_DATETIME_FORMAT = "yyyy-MM-dd HH:mm:ss";
    private static final String NO_CONNECTION_MESSAGE = "Tidak ada koneksi internet";
    private static final String NO_PRICE = "Lihat detail";

    /**
     * Facility icons by keyword, checked in insertion order against the lower-cased name; the
     * first pattern found wins. "cctv" comes before "tv", and short keywords such as "ac" must be
     * whole words so they do not match inside other words.
     */
    private static final LinkedHashMap<Pattern, Integer> FACILITY_ICONS = new LinkedHashMap<>();

    static {
        putFacilityIcon("wifi", R.drawable.ic_facility_wifi);
        putFacilityIcon("\\bac\\b", R.drawable.ic_facility_ac);
        putFacilityIcon("kamar mandi", R.drawable.ic_facility_kamar_mandi);
        putFacilityIcon("parkir", R.drawable.ic_facility_parkir);
        putFacilityIcon("dapur", R.drawable.ic_facility_dapur);
        putFacilityIcon("kasur", R.drawable.ic_facility_kasur);
        putFacilityIcon("lemari", R.drawable.ic_facility_lemari);
        putFacilityIcon("cctv", R.drawable.ic_facility_cctv);
        putFacilityIcon("\\btv\\b", R.drawable.ic_facility_tv);
        putFacilityIcon("laundry", R.drawable.ic_facility_laundry);
        putFacilityIcon("kolam", R.drawable.ic_facility_kolam_renang);
        putFacilityIcon("minimarket", R.drawable.ic_facility_minimarket);
        putFacilityIcon("rumah sakit", R.drawable.ic_facility_rumah_sakit);
        putFacilityIcon("stasiun", R.drawable.ic_facility_stasiun);
        putFacilityIcon("halte", R.drawable.ic_facility_halte);
        putFacilityIcon("masjid", R.drawable.ic_facility_masjid);
        putFacilityIcon("mall", R.drawable.ic_facility_mall);
        putFacilityIcon("perbelanjaan", R.drawable.ic_facility_mall);
        putFacilityIcon("kampus", R.drawable.ic_facility_kampus);
        putFacilityIcon("\\batm\\b", R.drawable.ic_facility_atm);
    }

    /**
     * Background threads for image downloads. Daemon threads, so they never keep the process
     * alive.
     */
    private static final ExecutorService IMAGE_EXECUTOR = Executors.newFixedThreadPool(3, new ThreadFactory() {
        @Override
        public Thread newThread(Runnable r) {
            Thread thread = new Thread(r, "Helper-image");
            thread.setDaemon(true);
            return thread;
        }
    });

    /**
     * The last url requested for each ImageView. A recycled view may be asked for a new image
     * before the old download finishes; only the latest request is shown.
     */
    private static final Map<ImageView, String> IMAGE_REQUESTS = Collections.synchronizedMap(new WeakHashMap<ImageView, String>());

    private static void putFacilityIcon(String regex, @DrawableRes int drawableId) {
        FACILITY_ICONS.put(Pattern.compile(regex), drawableId);
    }

    //=== Navigation

    /**
     * Opens the home screen (NavigationActivity) on top of a cleared stack and finishes the
     * caller. May be called from a background thread and more than once (the splash calls it
     * from its timeout and when both inits are done); once the caller is finishing, later calls do
     * nothing.
     */
    public static void backToHome(Activity activity) {
        startHome(activity, null);
    }

    /**
     * Like backToHome(Activity), and the home screen opens the menu entry navId (an R.id of a
     * navigation item).
     */
    public static void backToHome(Activity activity, int navId) {
        startHome(activity, navId);
    }

    private static void startHome(final Activity activity, final Integer navId) {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (activity.isFinishing()) return;

                Intent intent = new Intent(activity, NavigationActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
                if (navId != null) {
                    intent.putExtra(NavigationActivity.EXTRA_NAV_ID_TO_OPEN, navId.intValue());
                }
                activity.startActivity(intent);
                activity.finish();
            }
        });
    }

    public static void showLoginActivity(Activity activity) {
        activity.startActivity(new Intent(activity, LoginActivity.class));
    }

    //=== Network

    /**
     * True when the device is online. Otherwise a toast tells the user there is no connection and
     * the caller should not send anything.
     */
    public static boolean checkForWriteEnable(Activity activity) {
        if (isNetworkConnected(activity)) {
            return true;
        }
        showNoConnection(activity);
        return false;
    }

    /**
     * Shows the no-connection toast when the device is offline.
     */
    public static void checkNetwork(Activity activity) {
        if (!isNetworkConnected(activity)) {
            showNoConnection(activity);
        }
    }

    private static boolean isNetworkConnected(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (cm == null) return false;
        NetworkInfo info = cm.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    private static void showNoConnection(Activity activity) {
        Toast.makeText(activity, NO_CONNECTION_MESSAGE, Toast.LENGTH_SHORT).show();
    }

    /**
     * "" when the call succeeded (2xx) with a body. Otherwise a message that is never empty: the
     * API's error messages joined with ", ", or the HTTP code and reason when the error body has
     * none.
     */
    public static String getApiErrorMessage(Response<?> response) {
        if (response == null) {
            return "Tidak ada respons dari server";
        }

        if (response.isSuccessful()) {
            if (response.body() == null) {
                return "Respons kosong dari server (" + response.code() + ")";
            }
            return "";
        }

        ResponseBody errorBody = response.errorBody();
        if (errorBody != null) {
            try {
                ErrorResponse error = new Gson().fromJson(errorBody.string(), ErrorResponse.class);
                if (error != null && error.getMessage() != null) {
                    List<String> messages = new ArrayList<>();
                    for (String m : error.getMessage()) {
                        if (m != null && m.trim().length() > 0) {
                            messages.add(m.trim());
                        }
                    }
                    if (messages.size() > 0) {
                        return TextUtils.join(", ", messages);
                    }
                }
            } catch (IOException | JsonParseException e) {
                Log.w(TAG, "Unreadable error body, " + e.getMessage());
            }
        }

        String reason = response.message() != null ? response.message() : "";
        return (response.code() + " " + reason).trim();
    }

    //=== Text

    /**
     * Upper-cases the first character and leaves the rest as it is. null gives "".
     */
    public static String capitalizeFirstLetter(String text) {
        if (text == null || text.length() == 0) {
            return "";
        }
        return text.substring(0, 1).toUpperCase() + text.substring(1);
    }

    /**
     * Upper-cases the first character of every word (words are separated by whitespace), leaving
     * the other characters and the spacing as they are. null gives "".
     */
    public static String capitalizeFirstLetterOfEveryWord(String text) {
        if (text == null || text.length() == 0) {
            return "";
        }
        StringBuilder sb = new StringBuilder(text.length());
        boolean wordStart = true;
        for (int i = 0; i < text.length(); i++) {
            char c = text.charAt(i);
            if (Character.isWhitespace(c)) {
                wordStart = true;
                sb.append(c);
            } else if (wordStart) {
                sb.append(Character.toUpperCase(c));
                wordStart = false;
            } else {
                sb.append(c);
            }
        }
        return sb.toString();
    }

    public static CharSequence fromHtml(String html) {
        return Html.fromHtml(html == null ? "" : html, Html.FROM_HTML_MODE_LEGACY);
    }

    public static String fixNullString(String text) {
        return text == null ? "" : text;
    }

    /**
     * Cleans a deep-link query value: "+" becomes a space and the ends are trimmed. The letter
     * case is kept (callers compare ignoring case). null, and a value left empty ("lowest_price="),
     * give null, meaning "not given".
     */
    public static String fixQueryParam(String param) {
        if (param == null) {
            return null;
        }
        String value = param.replace("+", " ").trim();
        return value.isEmpty() ? null : value;
    }

    /**
     * Makes an image url absolute https: "http://x" and "//x" both become "https://x". null
     * gives "".
     */
    public static String fixImageUrl(String url) {
        if (url == null) {
            return "";
        }
        String fixed = url.trim();
        if (fixed.startsWith("http://")) {
            fixed = "https://" + fixed.substring("http://".length());
        } else if (fixed.startsWith("//")) {
            fixed = "https:" + fixed;
        }
        return fixed;
    }

    public static boolean isValidEmail(String email) {
        return !TextUtils.isEmpty(email) && Patterns.EMAIL_ADDRESS.matcher(email).matches();
    }

    //=== Prices

    /**
     * Rupiah with Indonesian digit grouping, e.g. 1500000 gives "Rp 1.500.000".
     */
    public static String readablePrice(long price) {
        DecimalFormatSymbols symbols = new DecimalFormatSymbols(LOCALE_ID);
        symbols.setGroupingSeparator('.');
        symbols.setDecimalSeparator(',');
        DecimalFormat format = new DecimalFormat("#,##0", symbols);
        return "Rp " + format.format(price);
    }

    /**
     * The lowest non-zero minimum price over the four periods with its period, e.g.
     * "Rp 1.500.000 /bulan", or "Lihat detail" when no period has a price.
     */
    public static String getLowestPrice(Property property) {
        long[] prices = new long[] {
                property.getPropertyDailyMin(),
                property.getPropertyWeeklyMin(),
                property.getPropertyMonthlyMin(),
                property.getPropertyAnnuallyMin()
        };
        String[] periods = new String[] {"/hari", "/minggu", "/bulan", "/tahun"};

        int lowest = -1;
        for (int i = 0; i < prices.length; i++) {
            if (prices[i] > 0 && (lowest < 0 || prices[i] < prices[lowest])) {
                lowest = i;
            }
        }

        if (lowest < 0) {
            return NO_PRICE;
        }
        return String.format(Locale.getDefault(), "%s %s", readablePrice(prices[lowest]), periods[lowest]);
    }

    /**
     * Styles one price text for a TextView: the amount before "/" is bold and the "/period"
     * suffix is smaller. Text without a "/" (e.g. "Lihat detail") is returned unstyled.
     */
    public static CharSequence formatPrice(Context context, String text) {
        if (text == null) {
            return "";
        }
        SpannableString spannable = new SpannableString(text);
        int slash = text.indexOf('/');
        if (slash < 0) {
            return spannable;
        }
        if (slash > 0) {
            spannable.setSpan(new StyleSpan(Typeface.BOLD), 0, slash, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        spannable.setSpan(new RelativeSizeSpan(0.8f), slash, text.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        return spannable;
    }

    /**
     * formatPrice applied to every line of text, the lines being separated by separator.
     */
    public static CharSequence formatPrices(Context context, String text, String separator) {
        if (text == null) {
            return "";
        }
        SpannableStringBuilder builder = new SpannableStringBuilder();
        String[] lines = text.split(Pattern.quote(separator), -1);
        for (int i = 0; i < lines.length; i++) {
            if (i > 0) {
                builder.append(separator);
            }
            builder.append(formatPrice(context, lines[i]));
        }
        return builder;
    }

    //=== Dates

    public static Calendar getTodayDate() {
        return Calendar.getInstance();
    }

    /**
     * The date in Config.DATE_READABLE_FORMAT with Indonesian month names, e.g. "05 Januari 1990".
     */
    public static String getReadableDate(Calendar calendar) {
        SimpleDateFormat format = new SimpleDateFormat(Config.DATE_READABLE_FORMAT, LOCALE_ID);
        format.setTimeZone(calendar.getTimeZone());
        return format.format(calendar.getTime());
    }

    /**
     * An API date ("yyyy-MM-dd HH:mm:ss" or "yyyy-MM-dd") in the readable form. A value that is
     * neither is returned unchanged; null gives "".
     */
    public static String getReadableDate(String apiDate) {
        if (apiDate == null) {
            return "";
        }
        Date date = parseDate(apiDate.trim(), API_DATETIME_FORMAT);
        if (date == null) {
            date = parseDate(apiDate.trim(), API_DATE_FORMAT);
        }
        if (date == null) {
            return apiDate;
        }
        return new SimpleDateFormat(Config.DATE_READABLE_FORMAT, LOCALE_ID).format(date);
    }

    private static Date parseDate(String text, String pattern) {
        try {
            SimpleDateFormat format = new SimpleDateFormat(pattern, Locale.US);
            format.setLenient(false);
            return format.parse(text);
        } catch (ParseException e) {
            return null;
        }
    }

    /**
     * Parses an API date "yyyy-MM-dd".
     */
    public static Date dateFromApiCompliant(String apiDate) throws ParseException {
        SimpleDateFormat format = new SimpleDateFormat(API_DATE_FORMAT, Locale.US);
        format.setLenient(false);
        return format.parse(apiDate);
    }

    /**
     * The date as the API expects it, "yyyy-MM-dd".
     */
    public static String dateToApiCompliant(Calendar calendar) {
        SimpleDateFormat format = new SimpleDateFormat(API_DATE_FORMAT, Locale.US);
        format.setTimeZone(calendar.getTimeZone());
        return format.format(calendar.getTime());
    }

    //=== Property

    /**
     * The property position; 0,0 when it has none.
     */
    public static LatLng getLatLng(Property property) {
        return new LatLng(property.getPropertyLatitude(), property.getPropertyLongitude());
    }

    /**
     * Occupant names joined with ", ", or "-" when there are none.
     */
    public static CharSequence getPropertyOccupantsAsString(Property property) {
        List<String> names = new ArrayList<>();
        if (property.getOccupant() != null) {
            for (Occupant o : property.getOccupant()) {
                if (o.getOccupantName() != null && o.getOccupantName().trim().length() > 0) {
                    names.add(capitalizeFirstLetter(o.getOccupantName().trim()));
                }
            }
        }
        return names.size() > 0 ? TextUtils.join(", ", names) : "-";
    }

    /**
     * Majority occupant names joined with ", ", or "-" when there are none.
     */
    public static CharSequence getPropertyMayorOccupantsAsString(Property property) {
        List<String> names = new ArrayList<>();
        if (property.getMayorOccupant() != null) {
            for (MayorOccupant o : property.getMayorOccupant()) {
                if (o.getOccupantName() != null && o.getOccupantName().trim().length() > 0) {
                    names.add(capitalizeFirstLetter(o.getOccupantName().trim()));
                }
            }
        }
        return names.size() > 0 ? TextUtils.join(", ", names) : "-";
    }

    /**
     * The facility name for a deep-link code, matched against the loaded facility list by slug or
     * by name (ignoring case). The code itself when nothing matches or the list is not loaded.
     */
    public static String getFacilityName(String code) {
        if (code == null) {
            return null;
        }
        String key = code.trim();
        List<Facility> facilities = FacilityLists.getInstance().getResult();
        if (facilities != null) {
            for (Facility f : facilities) {
                if (key.equalsIgnoreCase(f.getFacilitySlug()) || key.equalsIgnoreCase(f.getFacilityName())) {
                    return f.getFacilityName() != null ? f.getFacilityName() : code;
                }
            }
        }
        return code;
    }

    /**
     * The occupant name for a deep-link code, matched against the loaded occupant list by slug or
     * by name (ignoring case). The code itself when nothing matches or the list is not loaded.
     */
    public static String getOccupantName(String code) {
        if (code == null) {
            return null;
        }
        String key = code.trim();
        List<Occupant> occupants = OccupantLists.getInstance().getResult();
        if (occupants != null) {
            for (Occupant o : occupants) {
                if (key.equalsIgnoreCase(o.getOccupantSlug()) || key.equalsIgnoreCase(o.getOccupantName())) {
                    return o.getOccupantName() != null ? o.getOccupantName() : code;
                }
            }
        }
        return code;
    }

    /**
     * The icon for a facility (or near facility) name, found by keyword; a generic icon when no
     * keyword matches.
     */
    @DrawableRes
    public static int getFacilityDrawableId(String facilityName) {
        if (facilityName != null) {
            String name = facilityName.toLowerCase(Locale.US);
            for (Map.Entry<Pattern, Integer> entry : FACILITY_ICONS.entrySet()) {
                if (entry.getKey().matcher(name).find()) {
                    return entry.getValue();
                }
            }
        }
        return R.drawable.ic_facility_default;
    }

    //=== Device

    public static Rect getScreenSize(Activity activity) {
        DisplayMetrics metrics = new DisplayMetrics();
        activity.getWindowManager().getDefaultDisplay().getMetrics(metrics);
        return new Rect(0, 0, metrics.widthPixels, metrics.heightPixels);
    }

    public static float pxFromDp(float dp) {
        return dp * Resources.getSystem().getDisplayMetrics().density;
    }

    /**
     * True when the device can place phone calls.
     */
    public static boolean isTelephonyEnabled(Context context) {
        TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        return tm != null && tm.getPhoneType() != TelephonyManager.PHONE_TYPE_NONE;
    }

    //=== Analytics

    /**
     * Each entry becomes a Bundle value: Long, Integer and Double keep their type, everything
     * else is stored as its string.
     */
    public static Bundle analyticsBundleFrom(Map<String, ?> params) {
        Bundle bundle = new Bundle();
        if (params == null) {
            return bundle;
        }
        for (Map.Entry<String, ?> entry : params.entrySet()) {
            Object value = entry.getValue();
            if (value instanceof Long) {
                bundle.putLong(entry.getKey(), (Long) value);
            } else if (value instanceof Integer) {
                bundle.putInt(entry.getKey(), (Integer) value);
            } else if (value instanceof Double) {
                bundle.putDouble(entry.getKey(), (Double) value);
            } else {
                bundle.putString(entry.getKey(), value != null ? value.toString() : null);
            }
        }
        return bundle;
    }

    //=== Images

    /**
     * Shows the image at url in view. A Fresco SimpleDraweeView loads it itself; any other
     * ImageView shows the default image while the picture downloads in the background, and keeps
     * it when url is empty or the download fails.
     */
    public static void loadImage(Context context, ImageView view, String url) {
        if (!(view instanceof SimpleDraweeView)) {
            view.setImageResource(R.drawable.default_img);
        }
        load(view, url, true);
    }

    /**
     * Like loadImage but leaves the view as it is until the picture arrives (no placeholder), for
     * the zoomable viewer.
     */
    public static void loadRawImage(Context context, ImageView view, String url) {
        load(view, url, false);
    }

    private static void load(final ImageView view, String url, final boolean showDefaultOnError) {
        final String fixedUrl = fixImageUrl(url);

        if (view instanceof SimpleDraweeView) {
            IMAGE_REQUESTS.remove(view);
            if (fixedUrl.isEmpty()) {
                if (showDefaultOnError) {
                    ((SimpleDraweeView) view).setActualImageResource(R.drawable.default_img);
                }
            } else {
                ((SimpleDraweeView) view).setImageURI(fixedUrl);
            }
            return;
        }

        if (fixedUrl.isEmpty()) {
            IMAGE_REQUESTS.remove(view);
            if (showDefaultOnError) {
                view.setImageResource(R.drawable.default_img);
            }
            return;
        }

        IMAGE_REQUESTS.put(view, fixedUrl);
        IMAGE_EXECUTOR.execute(new Runnable() {
            @Override
            public void run() {
                final Bitmap bitmap = downloadBitmap(fixedUrl);
                view.post(new Runnable() {
                    @Override
                    public void run() {
                        // a newer request for this view replaces this one
                        if (!fixedUrl.equals(IMAGE_REQUESTS.get(view))) return;
                        IMAGE_REQUESTS.remove(view);

                        if (bitmap != null) {
                            view.setImageBitmap(bitmap);
                        } else if (showDefaultOnError) {
                            view.setImageResource(R.drawable.default_img);
                        }
                    }
                });
            }
        });
    }

    /**
     * Downloads and decodes an image; null when the request fails or the data is no image.
     */
    private static Bitmap downloadBitmap(String url) {
        HttpURLConnection connection = null;
        try {
            connection = (HttpURLConnection) new URL(url).openConnection();
            connection.setConnectTimeout(15000);
            connection.setReadTimeout(30000);
            connection.setInstanceFollowRedirects(true);

            if (connection.getResponseCode() / 100 != 2) {
                Log.w(TAG, "Image " + url + " answered " + connection.getResponseCode());
                return null;
            }

            InputStream in = connection.getInputStream();
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            int read;
            while ((read = in.read(buffer)) != -1) {
                out.write(buffer, 0, read);
            }
            in.close();

            byte[] bytes = out.toByteArray();
            Bitmap bitmap = BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
            if (bitmap == null) {
                Log.w(TAG, "Image " + url + " could not be decoded");
            }
            return bitmap;
        } catch (IOException | RuntimeException e) {
            Log.w(TAG, "Image " + url + " failed, " + e);
            return null;
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
    }
}

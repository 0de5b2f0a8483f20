/*
 * Builds the app's HTTP layer: one shared OkHttp client feeds two Retrofit instances, one for the
 * main API at Config.API_URL and one for static location JSON files at Config.JSON_URL. Callers
 * use the public static Service and JsonService proxies, whose methods return Retrofit Calls that
 * the caller then executes or enqueues. Every request passes through the client's interceptor,
 * which forces a network fetch and adds the Authorization header for main-API URLs. Lenient Gson
 * parses the responses into the model classes. The static fields depend on each other and are
 * initialized in declaration order: spec, then client, then each Retrofit instance, then its
 * proxy.
 */
package net.seltevia.infokostapp.util;

import com.google.gson.GsonBuilder;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import net.seltevia.infokostapp.Config;
import net.seltevia.infokostapp.model.BannerLists;
import net.seltevia.infokostapp.model.BookmarkPropertyDelete;
import net.seltevia.infokostapp.model.BookmarkPropertyLists;
import net.seltevia.infokostapp.model.BookmarkPropertyStore;
import net.seltevia.infokostapp.model.FacilityLists;
import net.seltevia.infokostapp.model.KecamatanLists;
import net.seltevia.infokostapp.model.KelurahanLists;
import net.seltevia.infokostapp.model.KotaLists;
import net.seltevia.infokostapp.model.MayorOccupantLists;
import net.seltevia.infokostapp.model.MemberFcm;
import net.seltevia.infokostapp.model.MemberInfo;
import net.seltevia.infokostapp.model.MemberLogin;
import net.seltevia.infokostapp.model.MemberUpdate;
import net.seltevia.infokostapp.model.NearFacilityLists;
import net.seltevia.infokostapp.model.OccupantLists;
import net.seltevia.infokostapp.model.PageLists;
import net.seltevia.infokostapp.model.PredefinedLocation;
import net.seltevia.infokostapp.model.PropertyFlagLists;
import net.seltevia.infokostapp.model.PropertyInfo;
import net.seltevia.infokostapp.model.PropertyLists;
import net.seltevia.infokostapp.model.PropertyTypeLists;
import net.seltevia.infokostapp.model.ProvinsiList;
import net.seltevia.infokostapp.model.Suggester;

import okhttp3.CacheControl;
import okhttp3.CipherSuite;
import okhttp3.ConnectionSpec;
import okhttp3.HttpUrl;
import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import okio.Buffer;

import retrofit2.Call;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;
import retrofit2.http.Field;
import retrofit2.http.FieldMap;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Query;
import retrofit2.http.QueryMap;

public class Api {

        public interface ApiInterface {

            @GET("banner/lists?device=android&banner_status=published&banner_name=landing%20banner")
            Call<BannerLists> homeBannerLists();

            @GET("banner/lists?device=android&banner_status=published&banner_name=search%20banner&random=true&limit=5")
            Call<BannerLists> searchBannerLists(@QueryMap Map<String, Object> data);

            @GET("banner/lists?banner_name=top banner&device=android&banner_status=published&random=true&limit=2")
            Call<BannerLists> topBannerPropertyLists(@QueryMap Map<String, Object> data);

            @GET("banner/lists?banner_name=bottom banner&device=android&banner_status=published&random=true&limit=8")
            Call<BannerLists> bottomBannerPropertyLists(@QueryMap Map<String, Object> data);

            @GET("banner/lists?banner_name=middle banner&device=android&banner_status=published&random=true&limit=1")
            Call<BannerLists> middleBanner(@QueryMap Map<String, Object> data);

            /**
             * Sent as a form-encoded POST with a single keyword field, and the reply is parsed
             * into Suggester.
             */
            @FormUrlEncoded
            @POST("es/suggester")
            Call<Suggester> autoComplete(@Field("keyword") String keyword);

            @GET("seltevia_host/lists")
            Call<PropertyLists> propertyLists(@QueryMap Map<String, Object> data);

            @GET("seltevia_host/info")
            Call<PropertyInfo> propertyInfo(@QueryMap Map<String, Object> data);

            /**
             * The fixed filters, including the publisher id, travel in the path, and the map adds
             * any further parameters.
             */
            @GET("property_flag/lists?device=android&flag=recomended&status=active&publisher_id=15377917215300")
            Call<PropertyFlagLists> homeRekomendasiProperty(@QueryMap Map<String, Object> data);

            @GET("property_type/lists")
            Call<PropertyTypeLists> propertyTypeLists();

            @GET("facility/lists?limit=1000&type=property")
            Call<FacilityLists> facilityLists();

            @GET("near_facility/lists?limit=1000")
            Call<NearFacilityLists> nearFacilityLists();

            @GET("provinsi/lists?limit=1000")
            Call<ProvinsiList> provinsiLists();

            @GET("mayor_occupant/lists?limit=1000")
            Call<MayorOccupantLists> mayorOccupantLists();

            @GET("occupant/lists?limit=1000")
            Call<OccupantLists> occupantLists();

            @GET("page/lists?limit=255&status=active&publisher=Seltevia")
            Call<PageLists> pageLists();

            @GET("property_flag/lists")
            Call<PropertyFlagLists> propertyFlagLists(@QueryMap Map<String, Object> data);

            @GET("kota/lists?limit=1000")
            Call<KotaLists> kotaLists(@QueryMap Map<String, Object> data);

            @GET("kecamatan/lists?limit=1000")
            Call<KecamatanLists> kecamatanLists(@QueryMap Map<String, Object> data);

            @GET("kelurahan/lists?limit=1000")
            Call<KelurahanLists> kelurahanLists(@QueryMap Map<String, Object> data);

            @FormUrlEncoded
            @POST("member/update")
            Call<MemberUpdate> memberUpdate(@FieldMap() Map<String, Object> data);

            @FormUrlEncoded
            @POST("member/login")
            Call<MemberLogin> memberLogin(@FieldMap() Map<String, Object> data);

            @GET("bookmark_host/lists")
            Call<BookmarkPropertyLists> memberBookmarkedLists(@QueryMap Map<String, Object> data);

            @FormUrlEncoded
            @POST("bookmark_host/store")
            Call<BookmarkPropertyStore> memberBookmarkedStore(@FieldMap() Map<String, Object> data);

            @FormUrlEncoded
            @POST("bookmark_host/delete")
            Call<BookmarkPropertyDelete> memberBookmarkedDelete(@FieldMap() Map<String, Object> data);

            /**
             * Session.updateMemberFcm calls this and passes Config.DEVICE as the type field.
             */
            @FormUrlEncoded
            @POST("member/fcm")
            Call<MemberFcm> memberFcm(@Field("member_id") long memberId, @Field("token") String token, @Field("type") String type);

            @GET("member/info")
            Call<MemberInfo> memberInfo(@Query("member_id") long memberId);

        }

        /**
         * Starts from the MODERN_TLS cipher list and appends two ECDHE_ECDSA AES-CBC suites, so a
         * server offering only those suites can still negotiate. If MODERN_TLS or its list were
         * null, the result would hold just the two added suites.
         */
        private static CipherSuite[] getCustomCipherSuites() {
            List<CipherSuite> myCipherSuites = new ArrayList<>();
            if (ConnectionSpec.MODERN_TLS != null && ConnectionSpec.MODERN_TLS.cipherSuites() != null)
                myCipherSuites.addAll(ConnectionSpec.MODERN_TLS.cipherSuites());
            myCipherSuites.add(CipherSuite.TLS_ECDHE_ECDSA_WITH_AES_128_CBC_SHA);
            myCipherSuites.add(CipherSuite.TLS_ECDHE_ECDSA_WITH_AES_256_CBC_SHA);

            return myCipherSuites.toArray(new CipherSuite[0]);
        }

        /**
         * Keeps the TLS versions and other settings of MODERN_TLS and replaces only its cipher
         * suites. It must stay declared above client, because static initializers run in textual
         * order and client reads this field.
         */
        private static final ConnectionSpec spec = new ConnectionSpec.Builder(ConnectionSpec.MODERN_TLS)
                .cipherSuites(getCustomCipherSuites())
                .build();

        private static OkHttpClient client = new OkHttpClient.Builder()
                .connectionSpecs(Collections.singletonList(spec))
                .readTimeout(30, TimeUnit.SECONDS)
                .connectTimeout(30, TimeUnit.SECONDS)
                .writeTimeout(30, TimeUnit.SECONDS)
                .addInterceptor(new Interceptor() {
                    @Override
                    public Response intercept(Chain chain) throws IOException {
                        Request original = chain.request();
                        HttpUrl originalHttpUrl = original.url();
                        RequestBody requestBody = original.body();
                        String method = original.method();

                        // Always go to the network, and add the API key for the main API host unless already set
                        Request.Builder requestBuilder = original.newBuilder()
                                .url(originalHttpUrl)
                                .method(method, requestBody)
                                .cacheControl(CacheControl.FORCE_NETWORK);

                        // The check is a substring match on the full URL, so a JSON_URL request
                        // gets the key only if its URL contains API_URL. An Authorization header
                        // that the caller already set is left in place and not duplicated.
                        if (original.url().toString().contains(Config.API_URL) && original.headers("Authorization").size() < 1) {
                            requestBuilder.addHeader("Authorization", Config.API_KEY);
                        }

                        Request request = requestBuilder.build();
                        return chain.proceed(request);
                    }
                })
                .followRedirects(true)
                .build();
        /**
         * Lenient Gson accepts slightly malformed JSON, such as unquoted names, instead of failing
         * the parse.
         */
        private static Retrofit retrofit = new Retrofit.Builder()
                .baseUrl(Config.API_URL)
                .client(client)
                .addConverterFactory(GsonConverterFactory.create(new GsonBuilder().setLenient().create()))
                .build();

        /**
         * Created once at class load, and every caller shares this proxy, e.g.
         * Api.Service.memberInfo(id).enqueue(callback).
         */
        public static ApiInterface Service = retrofit.create(ApiInterface.class);


        /**
         * Endpoints for static lists of predefined places, each a JSON array parsed into a List of
         * PredefinedLocation.
         */
        public interface JsonInterface {
            @GET("mall.json")
            Call<List<PredefinedLocation>> mallJson();

            @GET("kampus.json")
            Call<List<PredefinedLocation>> kampusJson();

            @GET("office.json")
            Call<List<PredefinedLocation>> officeJson();
        }

        /**
         * Shares client with retrofit, so these requests also pass through the interceptor and
         * bypass the cache.
         */
        private static Retrofit retrofitJson = new Retrofit.Builder()
                .baseUrl(Config.JSON_URL)
                .client(client)
                .addConverterFactory(GsonConverterFactory.create(new GsonBuilder().setLenient().create()))
                .build();

        public static JsonInterface JsonService = retrofitJson.create(JsonInterface.class);

        /**
         * Writes the body into an Okio buffer and returns it as UTF-8 text. A null body, or an
         * IOException while writing, yields an empty string.
         */
        private static String bodyToString(final RequestBody request) {
            try {
                final Buffer buffer = new Buffer();
                if (request != null) request.writeTo(buffer);
                else return "";
                return buffer.readUtf8();
            } catch (final IOException e) {
                return "";
            }
        }
    }

/*
 * Runs at process start to set up app-wide services and to queue a batch of background API
 * requests. onCreate first initialises the Session singleton, the Branch SDK and Fresco, then
 * queues up to eight Retrofit calls through Api.Service. Each call runs asynchronously, so
 * onCreate returns before any response arrives and the callbacks may finish in any order. Seven of
 * the loaders only log failures, either a non-empty message from Helper.getApiErrorMessage or a
 * transport error reported to onFailure. The logged-in-member loader is the one that changes
 * state: it refreshes or clears the Session and sets Firebase Analytics user fields.
 */
package net.seltevia.infokostapp;

import android.util.Log;

import androidx.multidex.MultiDexApplication;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.firebase.auth.FirebaseAuth;

import io.branch.referral.Branch;

import net.seltevia.infokostapp.model.FacilityLists;
import net.seltevia.infokostapp.model.MayorOccupantLists;
import net.seltevia.infokostapp.model.Member;
import net.seltevia.infokostapp.model.MemberInfo;
import net.seltevia.infokostapp.model.NearFacilityLists;
import net.seltevia.infokostapp.model.OccupantLists;
import net.seltevia.infokostapp.model.PageLists;
import net.seltevia.infokostapp.model.PropertyTypeLists;
import net.seltevia.infokostapp.model.ProvinsiList;
import net.seltevia.infokostapp.util.Api;
import net.seltevia.infokostapp.util.Helper;
import net.seltevia.infokostapp.util.Session;
import net.seltevia.infokostapp.util.SharedPref;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Extending MultiDexApplication installs multidex support before onCreate, so classes outside the
 * primary dex can load on older Android versions.
 */
public class MyApplication extends MultiDexApplication {
    private static final String TAG = "MyApplication";

    @Override
    public void onCreate() {
        super.onCreate();
        // Session gets the application context before anything else, ahead of the loaders whose
        // callbacks call Session.logIn and logOut.
        Session.getInstance().init(getApplicationContext());
        Branch.getAutoInstance(this);
        // Fresco has to be initialised before any Fresco image view is inflated, so it is done
        // once here at process start.
        initImageLoader();
        // Each load call only queues a request and returns at once; this is the order the requests
        // are queued, not the order their callbacks run.
        loadFacilityLists();
        loadNearFacilityLists();
        loadTypePropertyLists();
        loadOccupantsLists();
        loadMayorOccupantLists();
        loadLoggedInMember();
        loadPageLists();
        loadProvinsiLists();
    }

    private void initImageLoader() {
        Fresco.initialize(this);
    }

    private void loadPageLists() {
        Api.Service.pageLists().enqueue(new Callback<PageLists>() {
            @Override
            public void onResponse(Call<PageLists> call, Response<PageLists> response) {
                // A non-empty string from Helper.getApiErrorMessage is the failure signal;
                // otherwise this callback does nothing further.
                String apiErrorMessage = Helper.getApiErrorMessage(response);
                if (apiErrorMessage.length() > 0) {
                    Log.e(TAG, "loadPageLists failed, " + apiErrorMessage);
                }
            }

            @Override
            public void onFailure(Call<PageLists> call, Throwable t) {
                // onFailure covers transport errors such as no network, where no response exists;
                // a stack trace and a log line are the only handling.
                t.printStackTrace();
                Log.e(TAG, "loadPageLists failed");
            }
        });
    }

    private void loadProvinsiLists() {
        Api.Service.provinsiLists().enqueue(new Callback<ProvinsiList>() {
            @Override
            public void onResponse(Call<ProvinsiList> call, Response<ProvinsiList> response) {
                String apiErrorMessage = Helper.getApiErrorMessage(response);
                if (apiErrorMessage.length() > 0) {
                    Log.e(TAG, "loadProvinsiList failed, " + apiErrorMessage);
                }
            }

            @Override
            public void onFailure(Call<ProvinsiList> call, Throwable t) {
                t.printStackTrace();
                Log.e(TAG, "loadProvinsiList failed");
            }
        });
    }

    private void loadLoggedInMember() {
        final Member member = SharedPref.getMember(this);
        // Both a signed-in Firebase user and a member stored in SharedPref are required; if either
        // is missing, no request is made and the Session is left as it is.
        if (FirebaseAuth.getInstance().getCurrentUser()==null || member==null) {
            return;
        }

        // The id from the locally stored member is used to fetch that member's current data from
        // the server.
        Api.Service.memberInfo(member.getMemberId()).enqueue(new Callback<MemberInfo>() {
            @Override
            public void onResponse(Call<MemberInfo> call, Response<MemberInfo> response) {
                MemberInfo memberInfo = response.body();
                String apiErrorMessage = Helper.getApiErrorMessage(response);
                if (apiErrorMessage.length() > 0) {
                    // An API error logs the user out, so the stored member is dropped once the
                    // server rejects the lookup.
                    Session.getInstance().logOut(getApplicationContext());
                    Log.e(TAG, "loadLoggedInMember failed, " + apiErrorMessage);
                    return;
                }
                // Three cases count as failure: a null result list, an empty list, or a status
                // other than "success" compared case-insensitively, so "SUCCESS" passes while
                // "failed" logs out.
                if (memberInfo.getResult()==null || memberInfo.getResult().size()<=0 || !memberInfo.getStatus().equalsIgnoreCase("success")) {
                    // log out, if failed to retrieve member data
                    Session.getInstance().logOut(getApplicationContext());
                    Log.e(TAG, "loadLoggedInMember failed, member=null");
                    return;
                }
                // Only the first entry of the result list is used, and logging in again replaces
                // the session member with this fresh copy.
                Member member = memberInfo.getResult().get(0);
                // reset session
                Session.getInstance().logIn(getApplicationContext(), member);
                // setup analytics user
                FirebaseAnalytics firebaseAnalytics = FirebaseAnalytics.getInstance(getApplicationContext());
                // The analytics user id is the member id as text, so an id of 42 becomes "42".
                firebaseAnalytics.setUserId(String.valueOf(member.getMemberId()));
                firebaseAnalytics.setUserProperty("name", member.getMemberName());
                firebaseAnalytics.setUserProperty("email", member.getMemberEmail());
            }

            @Override
            public void onFailure(Call<MemberInfo> call, Throwable t) {
                // Unlike an API error, a transport failure leaves the Session untouched, so the
                // user stays logged in when offline.
                t.printStackTrace();
                Log.e(TAG, "loadLoggedInMember failed");
            }
        });

    }

    private void loadFacilityLists() {
        Api.Service.facilityLists().enqueue(new Callback<FacilityLists>() {
            @Override
            public void onResponse(Call<FacilityLists> call, Response<FacilityLists> response) {
                String apiErrorMessage = Helper.getApiErrorMessage(response);
                if (apiErrorMessage.length() > 0) {
                    Log.e(TAG, "loadFacilityLists failed, " + apiErrorMessage);
                }
            }

            @Override
            public void onFailure(Call<FacilityLists> call, Throwable t) {
                t.printStackTrace();
                Log.e(TAG, "loadFacilityLists failed");
            }
        });
    }

    private void loadNearFacilityLists() {
        // Same pattern as loadFacilityLists: only an error message or a transport failure is acted
        // on, by logging.
        Api.Service.nearFacilityLists().enqueue(new Callback<NearFacilityLists>() {
            @Override
            public void onResponse(Call<NearFacilityLists> call, Response<NearFacilityLists> response) {
                String apiErrorMessage = Helper.getApiErrorMessage(response);
                if (apiErrorMessage.length() > 0) {
                    Log.e(TAG, "loadFacilityLists failed, " + apiErrorMessage);
                }
            }

            @Override
            public void onFailure(Call<NearFacilityLists> call, Throwable t) {
                t.printStackTrace();
                Log.e(TAG, "loadFacilityLists failed");
            }
        });
    }

    private void loadTypePropertyLists() {
        Api.Service.propertyTypeLists().enqueue(new Callback<PropertyTypeLists>() {
            @Override
            public void onResponse(Call<PropertyTypeLists> call, Response<PropertyTypeLists> response) {
                String apiErrorMessage = Helper.getApiErrorMessage(response);
                if (apiErrorMessage.length() > 0) {
                    Log.e(TAG, "load propertyTypeLists failed, " + apiErrorMessage);
                }
            }

            @Override
            public void onFailure(Call<PropertyTypeLists> call, Throwable t) {
                t.printStackTrace();
                Log.e(TAG, "load propertyTypeLists failed");
            }
        });
    }

    private void loadOccupantsLists() {
        Api.Service.occupantLists().enqueue(new Callback<OccupantLists>() {
            @Override
            public void onResponse(Call<OccupantLists> call, Response<OccupantLists> response) {
                String apiErrorMessage = Helper.getApiErrorMessage(response);
                if (apiErrorMessage.length() > 0) {
                    Log.e(TAG, "load loadOccupantsLists failed, " + apiErrorMessage);
                }
            }

            @Override
            public void onFailure(Call<OccupantLists> call, Throwable t) {
                t.printStackTrace();
                Log.e(TAG, "load loadOccupantsLists failed");
            }
        });
    }

    private void loadMayorOccupantLists() {
        // Last of the startup loaders; like the others it only logs on error.
        Api.Service.mayorOccupantLists().enqueue(new Callback<MayorOccupantLists>() {
            @Override
            public void onResponse(Call<MayorOccupantLists> call, Response<MayorOccupantLists> response) {
                String apiErrorMessage = Helper.getApiErrorMessage(response);
                if (apiErrorMessage.length() > 0) {
                    Log.e(TAG, "loadMayorOccupantLists failed, " + apiErrorMessage);
                }
            }

            @Override
            public void onFailure(Call<MayorOccupantLists> call, Throwable t) {
                t.printStackTrace();
                Log.e(TAG, "loadMayorOccupantLists failed");
            }
        });
    }

}

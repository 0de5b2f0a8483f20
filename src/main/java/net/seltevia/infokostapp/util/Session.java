/*
 * Keeps the signed-in member and that member's bookmark list in one process-wide instance. init
 * loads the member saved by SharedPref, while logIn stores a new member, persists it, then starts
 * asynchronous bookmark and push-token uploads through Api.Service. isLoggedIn needs both a
 * Firebase user and a member with a positive id. The bookmark lookups answer from the cached list
 * that updateMemberBookmarked fills, and logOut clears the in-memory state and signs out of
 * Firebase.
 */
package net.seltevia.infokostapp.util;

import android.content.Context;
import android.util.Log;
import android.widget.Toast;

import com.google.firebase.auth.FirebaseAuth;

import java.util.HashMap;
import java.util.Map;

import net.seltevia.infokostapp.Config;
import net.seltevia.infokostapp.R;
import net.seltevia.infokostapp.model.BookmarkProperty;
import net.seltevia.infokostapp.model.BookmarkPropertyLists;
import net.seltevia.infokostapp.model.Member;
import net.seltevia.infokostapp.model.MemberFcm;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class Session {

    private static final String TAG = "Session";

    /**
     * Created on the first getInstance call and kept in this static field afterwards.
     */
    private static Session Instance;

    private Member member;

    /**
     * Holds the last successful bookmark response. It is null until updateMemberBookmarked
     * succeeds and again after logOut, and lookups return 0 while it is null.
     */
    private BookmarkPropertyLists memberBookmarked;

    /**
     * Stays empty until setFcmToken is called, and updateMemberFcm skips the upload while it is
     * empty.
     */
    private String fcm_token = "";

    private Session(){}

    public static Session getInstance(){
        if (Instance == null)
            Instance = new Session();

        return Instance;
    }

    /**
     * Must run before isLoggedIn can report a saved login, since member starts out null.
     * SharedPref.getMember returns null when nothing valid is stored, which leaves the session
     * logged out.
     */
    public void init(Context ctx) {
        member = SharedPref.getMember(ctx);
    }

    public boolean isLoggedIn(){
        return FirebaseAuth.getInstance().getCurrentUser() != null
                && member != null && member.getMemberId() > 0;
    }

    public Member getMember(){
        return member;
    }

    public BookmarkPropertyLists getMemberBookmarked(){
        return memberBookmarked;
    }

    public void logIn(Context ctx, Member member){
        this.member = member;
        SharedPref.saveMember(ctx, member);

        // Passes no context or callback, so a failure here only logs and shows no toast. The
        // refresh runs only if isLoggedIn is already true, which needs a current Firebase user.
        updateMemberBookmarked(null, null);
        // Sends only a token that is already set. A token set later through setFcmToken is not
        // uploaded until the next logIn.
        updateMemberFcm();
    }

    /**
     * Does nothing, and never calls cb, when not logged in. When the API returns an error message,
     * the cache stays unchanged and cb is not called, so only network failures reach cb.onFailure.
     */
    public void updateMemberBookmarked(Context ctx, Callback<BookmarkPropertyLists> cb){
        if(!isLoggedIn()) return;
        Map<String, Object> data = new HashMap<>();
        data.put("member_id", member.getMemberId());
        data.put("limit", "500");

        Api.Service.memberBookmarkedLists(data).enqueue(new Callback<BookmarkPropertyLists>() {
            @Override
            public void onResponse(Call<BookmarkPropertyLists> call, Response<BookmarkPropertyLists> response) {
                String error = Helper.getApiErrorMessage(response);
                // A non-empty message from Helper.getApiErrorMessage marks the response as failed.
                if(error.length() > 0) {
                    if(ctx != null){
                        Toast.makeText(ctx, ctx.getString(R.string.load_error) + " " + error, Toast.LENGTH_SHORT).show();
                    }
                    Log.e(TAG, "memberBookmarkedLists failed, " + error);
                }else{
                    memberBookmarked = response.body();
                    if(cb != null) cb.onResponse(call, response);
                }
            }

            @Override
            public void onFailure(Call<BookmarkPropertyLists> call, Throwable t) {
                t.printStackTrace();
                if(ctx != null){
                    Toast.makeText(ctx, ctx.getString(R.string.load_error), Toast.LENGTH_SHORT).show();
                }
                if(cb != null) cb.onFailure(call, t);
            }
        });
    }

    /**
     * The in-memory member and the bookmark cache are cleared. The saved member stays in
     * preferences.
     */
    public void logOut(Context ctx){
        member = null;
        memberBookmarked = null;
        FirebaseAuth.getInstance().signOut();
    }

    /**
     * Example: if the cache holds bookmark 42 whose first property has id 7, memberBookmarked(7)
     * is true and memberBookmarked(8) is false.
     */
    public boolean memberBookmarked(long property_id){
        return getIdMemberBookmarked(property_id) > 0;
    }

    /**
     * Scans the cached list and returns the bookmark id of the first entry whose first property
     * matches. It returns 0 when logged out, when the cache is missing, or when nothing matches,
     * and it skips entries with no property.
     */
    public long getIdMemberBookmarked(long property_id){
        if(isLoggedIn() && memberBookmarked != null && memberBookmarked.getResult() != null){
            for(BookmarkProperty bp : memberBookmarked.getResult()){
                if(bp.getProperty() != null && bp.getProperty().size() > 0
                        && bp.getProperty().get(0).getPropertyId() == property_id)
                    return bp.getBookmarkId();
            }
        }
        return 0;
    }

    public String getFcmToken(){
        return fcm_token;
    }

    /**
     * Only stores the token, which reaches the server on the next logIn.
     */
    public void setFcmToken(String fcm_token){
        this.fcm_token = fcm_token;
    }

    private void updateMemberFcm(){
        if(fcm_token != null && fcm_token.length() != 0 && member != null){
            Log.d(TAG, "Updating FCM token");
            Api.Service.memberFcm(member.getMemberId(), fcm_token, Config.DEVICE).enqueue(new Callback<MemberFcm>() {
                @Override
                public void onResponse(Call<MemberFcm> call, Response<MemberFcm> response) {
                    MemberFcm memberFcm = response.body();
                    // The status is compared case-insensitively, and a response without a body
                    // logs the HTTP code instead.
                    if(memberFcm != null && memberFcm.getStatus().equalsIgnoreCase("success")){
                        Log.d(TAG, "updateMemberFcm: success");
                    }else{
                        Log.d(TAG, "updateMemberFcm: failed " + (memberFcm != null ? memberFcm.getStatus() : response.code()));
                    }
                }
                @Override
                public void onFailure(Call<MemberFcm> call, Throwable t) {
                    t.printStackTrace();
                    Log.d(TAG, "updateMemberFcm: failed");
                }
            });
        }
    }

}

/*
 * Stores the member as JSON text under the login key of the app's private preferences and reads it
 * back with Gson.
 */
package net.seltevia.infokostapp.util;

import android.content.Context;

import com.google.gson.Gson;

import net.seltevia.infokostapp.Config;
import net.seltevia.infokostapp.model.Member;

public class SharedPref {

    public static void saveMember(Context ctx, Member member) {
        ctx.getSharedPreferences(Config.SHARED_PREF_NAME, Context.MODE_PRIVATE)
                .edit()
                .remove("login")
                .putString("login", new Gson().toJson(member))
                .apply();
    }

    /**
     * Returns null when the key is absent or the stored JSON fails to parse, so callers treat both
     * as no saved member.
     */
    public static Member getMember(Context ctx){
        String jsonMember = ctx.getSharedPreferences(Config.SHARED_PREF_NAME, Context.MODE_PRIVATE).getString("login", "");

        if(jsonMember.equalsIgnoreCase(""))
            return null;

        try {
            return new Gson().fromJson(jsonMember, Member.class);
        }catch (Exception e){
            return null;
        }
    }

}

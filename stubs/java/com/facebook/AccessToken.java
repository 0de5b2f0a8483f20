/*
 * Stand-in for Facebook Login's AccessToken (a sign-in service that cannot be had here): the token
 * string "stub-fb-token." + base64url of {"email","name"} made by the CallbackManager stand-in.
 */
package com.facebook;

public class AccessToken {

    private final String token;

    AccessToken(String token) {
        this.token = token;
    }

    public String getToken() {
        return token;
    }
}

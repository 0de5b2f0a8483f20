/*
 * Stand-in for Facebook Login's FacebookCallback (a sign-in service that cannot be had here): the
 * outcome of a login, called by the CallbackManager stand-in.
 */
package com.facebook;

public interface FacebookCallback<RESULT> {

    void onSuccess(RESULT result);

    void onCancel();

    void onError(FacebookException error);
}

/*
 * Stand-in for Facebook Login's FacebookException (a sign-in service that cannot be had here): a
 * failed login, with the message the login host gave.
 */
package com.facebook;

public class FacebookException extends RuntimeException {

    public FacebookException(String message) {
        super(message);
    }
}

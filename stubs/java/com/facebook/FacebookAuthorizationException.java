/*
 * Stand-in for the Facebook Login SDK, not the SDK itself: only the members the app calls. The
 * sign-in result (id, email, first_name, last_name) comes from the result Intent that the host
 * hands to onActivityResult.
 */
package com.facebook;

public class FacebookAuthorizationException extends FacebookException {
    public FacebookAuthorizationException(String message) {
        super(message);
    }
}

/*
 * Stand-in for the Facebook Login SDK, not the SDK itself: only the members the app calls. The
 * sign-in result (id, email, first_name, last_name) comes from the result Intent that the host
 * hands to onActivityResult.
 */
package com.facebook;

/**
 * The stand-in's token only changes through a log-in or log-out, so no change is reported here.
 */
public abstract class AccessTokenTracker {
    protected abstract void onCurrentAccessTokenChanged(AccessToken oldToken, AccessToken currentToken);
}

/*
 * Stand-in for the Facebook Login SDK, not the SDK itself: only the members the app calls. The
 * sign-in result (id, email, first_name, last_name) comes from the result Intent that the host
 * hands to onActivityResult.
 */
package com.facebook;

import android.os.Bundle;

public final class AccessToken {
    private static AccessToken current;
    /**
     * The profile the sign-in returned; the Graph "me" request answers from it.
     */
    final Bundle profile;

    AccessToken(Bundle profile) {
        this.profile = profile;
    }

    public static AccessToken getCurrentAccessToken() {
        return current;
    }

    public static void setCurrentAccessToken(AccessToken accessToken) {
        current = accessToken;
    }
}

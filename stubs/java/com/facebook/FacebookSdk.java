/*
 * Stand-in for the Facebook Login SDK, not the SDK itself: only the members the app calls. The
 * sign-in result (id, email, first_name, last_name) comes from the result Intent that the host
 * hands to onActivityResult.
 */
package com.facebook;

import android.content.Context;

public final class FacebookSdk {
    private FacebookSdk() {
    }

    /**
     * Nothing to set up: the stand-in holds no app id and makes no network call.
     */
    public static void sdkInitialize(Context context) {
    }
}

/*
 * Stand-in for Google Sign-In (Play services), not the library itself: only the members the app
 * calls. The signed-in account (email, given_name, family_name) comes from the result Intent
 * that the host hands to onActivityResult.
 */
package com.google.android.gms.auth.api.signin;

import android.content.Intent;

import com.google.android.gms.common.api.GoogleApiClient;

public final class GoogleSignInApi {
    public static final String ACTION_SIGN_IN = "com.google.android.gms.auth.GOOGLE_SIGN_IN";

    /**
     * The host's sign-in screen, started for a result.
     */
    public Intent getSignInIntent(GoogleApiClient client) {
        return new Intent(ACTION_SIGN_IN);
    }

    /**
     * Successful when the result Intent carries the account's email.
     */
    public GoogleSignInResult getSignInResultFromIntent(Intent data) {
        if (data == null || data.getStringExtra("email") == null) {
            return new GoogleSignInResult(null);
        }
        return new GoogleSignInResult(new GoogleSignInAccount(data.getStringExtra("email"),
                data.getStringExtra("given_name"), data.getStringExtra("family_name")));
    }
}

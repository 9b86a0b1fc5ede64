/*
 * Stand-in for Google Sign-In (Play services), not the library itself: only the members the app
 * calls. The signed-in account (email, given_name, family_name) comes from the result Intent
 * that the host hands to onActivityResult.
 */
package com.google.android.gms.auth.api.signin;

public final class GoogleSignInResult {
    private final GoogleSignInAccount account;

    GoogleSignInResult(GoogleSignInAccount account) {
        this.account = account;
    }

    public boolean isSuccess() {
        return account != null;
    }

    public GoogleSignInAccount getSignInAccount() {
        return account;
    }
}

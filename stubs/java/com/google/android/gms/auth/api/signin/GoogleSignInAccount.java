/*
 * Stand-in for Google Sign-In (Play services), not the library itself: only the members the app
 * calls. The signed-in account (email, given_name, family_name) comes from the result Intent
 * that the host hands to onActivityResult.
 */
package com.google.android.gms.auth.api.signin;

public final class GoogleSignInAccount {
    private final String email;
    private final String givenName;
    private final String familyName;

    GoogleSignInAccount(String email, String givenName, String familyName) {
        this.email = email;
        this.givenName = givenName;
        this.familyName = familyName;
    }

    public String getEmail() {
        return email;
    }

    public String getGivenName() {
        return givenName;
    }

    public String getFamilyName() {
        return familyName;
    }
}

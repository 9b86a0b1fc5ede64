/*
 * Stand-in for Google Sign-In (Play services), not the library itself: only the members the app
 * calls. The signed-in account (email, given_name, family_name) comes from the result Intent
 * that the host hands to onActivityResult.
 */
package com.google.android.gms.common.api;

/**
 * Names an API a client is built with; O is the type of its options.
 */
public final class Api<O> {
}

// Stand-in for Google Play services' Scopes, written for this app: the OAuth scope names it uses.
package com.google.android.gms.common;

public final class Scopes {

    public static final String PROFILE = "profile";
}

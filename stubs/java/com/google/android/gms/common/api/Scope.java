// Stand-in for Google Play services' Scope, written for this app: an OAuth scope, which the
// stand-in client accepts and ignores.
package com.google.android.gms.common.api;

public final class Scope {

    public Scope(String scopeUri) {
    }
}

// Stand-in for Google Play services' Api, written for this app: a token naming an API that a
// GoogleApiClient is built with; O is the type of its options.
package com.google.android.gms.common.api;

public final class Api<O> {
}

// Stand-in for Play services' Api: names one Play services API that a GoogleApiClient can connect to.
package com.google.android.gms.common.api;

public final class Api<O> {
    public Api(String name) {
    }
}

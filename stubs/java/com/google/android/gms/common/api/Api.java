// Stand-in for Google Play services' Api: names a service added to a GoogleApiClient; these stand-ins
// reach no Google service.
package com.google.android.gms.common.api;

public final class Api {
}

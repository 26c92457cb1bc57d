// Plain stand-in for Play services' LocationServices (com.google.android.gms.location): only the API
// token a GoogleApiClient stand-in is built with.
package com.google.android.gms.location;

import com.google.android.gms.common.api.Api;

public class LocationServices {
    public static final Api<Api.ApiOptions.NoOptions> API = new Api<>("LocationServices.API");
}

// Plain stand-in for Play services' Api (com.google.android.gms.common.api): names an API a
// GoogleApiClient stand-in is built with; nothing behind it.
package com.google.android.gms.common.api;

public final class Api<O extends Api.ApiOptions> {
    private final String name;

    public Api(String name) { this.name = name; }

    public String getName() { return name; }

    public interface ApiOptions {
        interface NotRequiredOptions extends ApiOptions {}

        final class NoOptions implements NotRequiredOptions {}
    }
}

// Plain stand-in for Play services' GoogleApiClient (com.google.android.gms.common.api): no served
// package gives one that works without the Play services app. This client only records whether it was
// connected; no API behind it is reached.
package com.google.android.gms.common.api;

import android.content.Context;

public abstract class GoogleApiClient {
    public abstract void connect();

    public abstract void disconnect();

    public abstract boolean isConnected();

    public static final class Builder {
        public Builder(Context context) {}

        public Builder addApi(Api<? extends Api.ApiOptions.NotRequiredOptions> api) { return this; }

        public GoogleApiClient build() {
            return new GoogleApiClient() {
                private boolean connected;

                // Connects at once with no callbacks, whereas Play services connects
                // asynchronously.
                @Override public void connect() { connected = true; }

                @Override public void disconnect() { connected = false; }

                @Override public boolean isConnected() { return connected; }
            };
        }
    }
}

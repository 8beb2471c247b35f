// Stand-in for Google Play services' GoogleApiClient: Google services are not rebuilt here; the client
// built connects to nothing and does nothing.
package com.google.android.gms.common.api;

import android.content.Context;

public class GoogleApiClient {

    private GoogleApiClient() {
    }

    public static class Builder {

        public Builder(Context context) {
        }

        /**
         * Ignores api; the real Builder records it for connecting.
         */
        public Builder addApi(Api api) {
            return this;
        }

        public GoogleApiClient build() {
            return new GoogleApiClient();
        }
    }
}

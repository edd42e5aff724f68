// Stand-in for the sign-in library's AcquireTokenSilentParameters (MSAL; not served by any registry); written from the app's callers.
package com.microsoft.identity.client;

import java.util.List;

/**
 * Settings of a silent token request, which uses a cached token or session and never shows a
 * sign-in page. Made with Builder and passed to IPublicClientApplication.acquireTokenSilentAsync.
 */
public class AcquireTokenSilentParameters {

    final String authority;
    final List<String> scopes;
    final AuthenticationCallback callback;

    private AcquireTokenSilentParameters(Builder builder) {
        this.authority = builder.authority;
        this.scopes = builder.scopes;
        this.callback = builder.callback;
    }

    public static class Builder {

        private String authority;
        private List<String> scopes;
        private AuthenticationCallback callback;

        public Builder() {
        }

        public Builder fromAuthority(String authority) {
            this.authority = authority;
            return this;
        }

        public Builder withScopes(List<String> scopes) {
            this.scopes = scopes;
            return this;
        }

        public Builder withCallback(AuthenticationCallback callback) {
            this.callback = callback;
            return this;
        }

        public AcquireTokenSilentParameters build() {
            return new AcquireTokenSilentParameters(this);
        }
    }
}

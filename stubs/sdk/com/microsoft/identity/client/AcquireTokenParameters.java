// Stand-in for the sign-in library's AcquireTokenParameters (MSAL; not served by any registry); written from the app's callers.
package com.microsoft.identity.client;

import android.app.Activity;

import com.microsoft.identity.client.claims.ClaimsRequest;

import java.util.List;
import java.util.Map;

/**
 * Settings of an interactive token request, made with Builder and passed to
 * IPublicClientApplication.acquireToken.
 */
public class AcquireTokenParameters {

    final Activity activity;
    final String authority;
    final List<String> scopes;
    final Prompt prompt;
    final List<Map.Entry<String, String>> extraQueryStringParameters;
    final AuthenticationCallback callback;
    final ClaimsRequest claimsRequest;

    private AcquireTokenParameters(Builder builder) {
        this.activity = builder.activity;
        this.authority = builder.authority;
        this.scopes = builder.scopes;
        this.prompt = builder.prompt;
        this.extraQueryStringParameters = builder.extraQueryStringParameters;
        this.callback = builder.callback;
        this.claimsRequest = builder.claimsRequest;
    }

    public static class Builder {

        private Activity activity;
        private String authority;
        private List<String> scopes;
        private Prompt prompt;
        private List<Map.Entry<String, String>> extraQueryStringParameters;
        private AuthenticationCallback callback;
        private ClaimsRequest claimsRequest;

        public Builder() {
        }

        /**
         * The activity from which the sign-in page is shown.
         */
        public Builder startAuthorizationFromActivity(Activity activity) {
            this.activity = activity;
            return this;
        }

        public Builder fromAuthority(String authority) {
            this.authority = authority;
            return this;
        }

        public Builder withScopes(List<String> scopes) {
            this.scopes = scopes;
            return this;
        }

        public Builder withPrompt(Prompt prompt) {
            this.prompt = prompt;
            return this;
        }

        /**
         * Extra name and value pairs added to the query string of the sign-in request.
         */
        public Builder withAuthorizationQueryStringParameters(List<Map.Entry<String, String>> parameters) {
            this.extraQueryStringParameters = parameters;
            return this;
        }

        public Builder withCallback(AuthenticationCallback callback) {
            this.callback = callback;
            return this;
        }

        public Builder withClaims(ClaimsRequest claimsRequest) {
            this.claimsRequest = claimsRequest;
            return this;
        }

        public AcquireTokenParameters build() {
            return new AcquireTokenParameters(this);
        }
    }
}

// Stand-in for the sign-in library's ClaimsRequest (MSAL; not served by any registry); written from the app's callers.
package com.microsoft.identity.client.claims;

/**
 * Extra claims to request with a token, passed with AcquireTokenParameters.Builder.withClaims.
 */
public class ClaimsRequest {

    public ClaimsRequest() {
    }
}

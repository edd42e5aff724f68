// Stand-in for the sign-in library's IAuthenticationResult (MSAL; not served by any registry); written from the app's callers.
package com.microsoft.identity.client;

/**
 * The result of a successful token request.
 */
public interface IAuthenticationResult {

    String getAccessToken();

    IAccount getAccount();
}

// Stand-in for the sign-in library's ISingleAccountPublicClientApplication (MSAL; not served by any registry); written from the app's callers.
package com.microsoft.identity.client;

/**
 * A client application that holds at most one signed-in account.
 */
public interface ISingleAccountPublicClientApplication extends IPublicClientApplication {
}

// Stand-in for the sign-in library's IAccount (MSAL; not served by any registry); written from the app's callers.
package com.microsoft.identity.client;

/**
 * A signed-in account.
 */
public interface IAccount {

    String getId();

    /**
     * The name the user signed in with.
     */
    String getUsername();

    /**
     * The raw ID token issued for this account.
     */
    String getIdToken();
}

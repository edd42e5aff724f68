// Stand-in for the sign-in library's IMultipleAccountPublicClientApplication (MSAL; not served by any registry); written from the app's callers.
package com.microsoft.identity.client;

import com.microsoft.identity.client.exception.MsalException;

import java.util.List;

/**
 * A client application that can hold several signed-in accounts.
 */
public interface IMultipleAccountPublicClientApplication extends IPublicClientApplication {

    /**
     * Returns the signed-in accounts. Blocks, so it must not be called on the main thread.
     */
    List<IAccount> getAccounts() throws InterruptedException, MsalException;

    /**
     * Signs the account out and drops its cached tokens. Blocks, so it must not be called on the
     * main thread.
     *
     * @return true if the account was signed in and has been removed
     */
    boolean removeAccount(IAccount account) throws MsalException, InterruptedException;
}

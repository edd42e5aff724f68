// Stand-in for the sign-in library's AuthenticationCallback (MSAL; not served by any registry); written from the app's callers.
package com.microsoft.identity.client;

import com.microsoft.identity.client.exception.MsalException;

/**
 * Receives the outcome of a token request, on the main thread. Exactly one method is called per
 * request.
 */
public interface AuthenticationCallback {

    void onSuccess(IAuthenticationResult authenticationResult);

    void onError(MsalException exception);

    /**
     * The user cancelled the interactive sign-in.
     */
    void onCancel();
}

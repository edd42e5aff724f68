// Stand-in for the sign-in library's IPublicClientApplication (MSAL; not served by any registry); written from the app's callers.
package com.microsoft.identity.client;

import com.microsoft.identity.client.exception.MsalException;

/**
 * A client application registered with the identity service, made with the static factories of
 * PublicClientApplication.
 */
public interface IPublicClientApplication {

    /**
     * Told, on the main thread, when PublicClientApplication.create has made the application or
     * failed to.
     */
    interface ApplicationCreatedListener {
        void onCreated(IPublicClientApplication application);

        void onError(MsalException exception);
    }

    /**
     * Told, on the main thread, when
     * PublicClientApplication.createMultipleAccountPublicClientApplication has made the
     * application or failed to.
     */
    interface IMultipleAccountApplicationCreatedListener {
        void onCreated(IMultipleAccountPublicClientApplication application);

        void onError(MsalException exception);
    }

    /**
     * Requests a token through the interactive sign-in page. The outcome goes to the parameters'
     * callback.
     */
    void acquireToken(AcquireTokenParameters acquireTokenParameters);

    /**
     * Requests a token without showing a sign-in page. The outcome goes to the parameters'
     * callback.
     */
    void acquireTokenSilentAsync(AcquireTokenSilentParameters acquireTokenSilentParameters);
}

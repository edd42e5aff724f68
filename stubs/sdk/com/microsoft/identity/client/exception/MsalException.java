// Stand-in for the sign-in library's MsalException (MSAL; not served by any registry); written from the app's callers.
package com.microsoft.identity.client.exception;

/**
 * Reports why a sign-in library request failed.
 */
public class MsalException extends Exception {

    public MsalException(String message) {
        super(message);
    }

    public MsalException(String message, Throwable cause) {
        super(message, cause);
    }
}

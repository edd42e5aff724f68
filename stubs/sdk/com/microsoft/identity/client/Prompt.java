// Stand-in for the sign-in library's Prompt (MSAL; not served by any registry); written from the app's callers.
package com.microsoft.identity.client;

/**
 * How the interactive sign-in page treats an existing session.
 */
public enum Prompt {
    /** Always ask for credentials. */
    LOGIN,
    /** Ask only when the existing session cannot be used. */
    WHEN_REQUIRED,
    /** Let the user pick one of the signed-in accounts. */
    SELECT_ACCOUNT
}

// Stand-in for the Intercom support-chat SDK's Registration (not served by any registry); written from the app's callers.
package io.intercom.android.sdk.identity;

/**
 * Identifies a user to the support-chat service, passed to Intercom.registerIdentifiedUser.
 */
public final class Registration {

    private String userId;

    private Registration() {
    }

    public static Registration create() {
        return new Registration();
    }

    public Registration withUserId(String userId) {
        this.userId = userId;
        return this;
    }
}

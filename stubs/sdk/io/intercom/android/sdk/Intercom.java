// Stand-in for the Intercom support-chat SDK's Intercom (not served by any registry); written from the app's callers.
package io.intercom.android.sdk;

import android.app.Application;

import io.intercom.android.sdk.identity.Registration;

/**
 * The support-chat client. It is set up once with initialize and then reached through client().
 *
 * This stand-in has no support-chat service behind it: every call succeeds and keeps the user's
 * registration and attributes until reset, but nothing is sent and nothing is shown.
 */
public final class Intercom {

    private static final Intercom CLIENT = new Intercom();

    private Registration registration;
    private UserAttributes userAttributes;

    private Intercom() {
    }

    public static void initialize(Application application, String apiKey, String appId) {
    }

    /**
     * Returns the single client instance.
     */
    public static Intercom client() {
        return CLIENT;
    }

    public synchronized void registerIdentifiedUser(Registration registration) {
        this.registration = registration;
    }

    public synchronized void updateUser(UserAttributes userAttributes) {
        this.userAttributes = userAttributes;
    }

    /**
     * Forgets the registered user and their attributes, as on logout.
     */
    public synchronized void reset() {
        registration = null;
        userAttributes = null;
    }

    /**
     * Opens the support-chat messenger; with no service behind this stand-in, nothing is shown.
     */
    public void displayMessenger() {
    }
}

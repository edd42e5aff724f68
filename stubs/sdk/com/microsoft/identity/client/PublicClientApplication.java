// Stand-in for the sign-in library's PublicClientApplication (MSAL; not served by any registry); written from the app's callers.
package com.microsoft.identity.client;

import android.content.Context;
import android.content.res.Resources;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;

import com.microsoft.identity.client.exception.MsalException;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

/**
 * Makes client applications of the identity service, from a configuration resource or from a
 * client ID, authority and redirect URI. Listeners and token callbacks are called on the main
 * thread.
 *
 * This stand-in is a device that cannot reach the identity service: applications are made from
 * the given configuration as usual, but every token request ends in onError with an MsalException
 * saying that no sign-in service is available. No token is ever produced and no account is ever
 * signed in.
 */
public class PublicClientApplication implements IPublicClientApplication {

    private static final String NO_SERVICE_INTERACTIVE =
            "No sign-in service is available on this device: the sign-in page cannot be shown and no token can be acquired.";
    private static final String NO_SERVICE_SILENT =
            "No sign-in service is available on this device and no account is signed in: no token can be acquired silently.";

    private final String clientId;
    private final String redirectUri;
    private final String authority;

    private PublicClientApplication(String clientId, String redirectUri, String authority) {
        this.clientId = clientId;
        this.redirectUri = redirectUri;
        this.authority = authority;
    }

    /**
     * Makes an application for the given client ID, authority URL and redirect URI. The listener
     * gets onCreated, or onError when a value is missing or the authority is not an https URL.
     */
    public static void create(Context context, final String clientId, final String authority,
                              final String redirectUri, final ApplicationCreatedListener listener) {
        if (listener == null) {
            throw new IllegalArgumentException("listener must not be null");
        }
        final String problem;
        if (context == null) {
            problem = "context must not be null";
        } else if (isEmpty(clientId)) {
            problem = "The client ID is missing.";
        } else if (isEmpty(redirectUri)) {
            problem = "The redirect URI is missing.";
        } else if (!isHttpsUrl(authority)) {
            problem = "The authority is not a valid https URL: " + authority;
        } else {
            problem = null;
        }
        postToMain(new Runnable() {
            @Override
            public void run() {
                if (problem != null) {
                    listener.onError(new MsalException(problem));
                } else {
                    listener.onCreated(new PublicClientApplication(clientId, redirectUri, authority));
                }
            }
        });
    }

    /**
     * Makes a multiple-account application from a JSON configuration in a raw resource, which
     * must give "client_id" and "redirect_uri". The resource is read off the main thread; the
     * listener gets onCreated, or onError when the resource cannot be read or lacks a value.
     */
    public static void createMultipleAccountPublicClientApplication(final Context context,
                                                                     final int configFileResourceId,
                                                                     final IMultipleAccountApplicationCreatedListener listener) {
        if (listener == null) {
            throw new IllegalArgumentException("listener must not be null");
        }
        if (context == null) {
            postToMain(new Runnable() {
                @Override
                public void run() {
                    listener.onError(new MsalException("context must not be null"));
                }
            });
            return;
        }
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    final IMultipleAccountPublicClientApplication application =
                            multipleAccountFromConfig(context, configFileResourceId);
                    postToMain(new Runnable() {
                        @Override
                        public void run() {
                            listener.onCreated(application);
                        }
                    });
                } catch (final MsalException e) {
                    postToMain(new Runnable() {
                        @Override
                        public void run() {
                            listener.onError(e);
                        }
                    });
                }
            }
        }, "PublicClientApplication-config").start();
    }

    private static IMultipleAccountPublicClientApplication multipleAccountFromConfig(Context context, int resourceId)
            throws MsalException {
        JSONObject config;
        try {
            config = new JSONObject(readRawResource(context, resourceId));
        } catch (Resources.NotFoundException | IOException e) {
            throw new MsalException("The configuration file could not be read.", e);
        } catch (JSONException e) {
            throw new MsalException("The configuration file is not a valid JSON object.", e);
        }
        String clientId = config.optString("client_id", "");
        String redirectUri = config.optString("redirect_uri", "");
        if (isEmpty(clientId)) {
            throw new MsalException("The configuration has no client_id.");
        }
        if (isEmpty(redirectUri)) {
            throw new MsalException("The configuration has no redirect_uri.");
        }
        return new MultipleAccountPublicClientApplication(clientId, redirectUri);
    }

    @Override
    public void acquireToken(AcquireTokenParameters acquireTokenParameters) {
        if (acquireTokenParameters == null || acquireTokenParameters.callback == null) {
            throw new IllegalArgumentException("The parameters and their callback must not be null");
        }
        reportError(acquireTokenParameters.callback, NO_SERVICE_INTERACTIVE);
    }

    @Override
    public void acquireTokenSilentAsync(AcquireTokenSilentParameters acquireTokenSilentParameters) {
        if (acquireTokenSilentParameters == null || acquireTokenSilentParameters.callback == null) {
            throw new IllegalArgumentException("The parameters and their callback must not be null");
        }
        reportError(acquireTokenSilentParameters.callback, NO_SERVICE_SILENT);
    }

    private static void reportError(final AuthenticationCallback callback, final String message) {
        postToMain(new Runnable() {
            @Override
            public void run() {
                callback.onError(new MsalException(message));
            }
        });
    }

    private static void postToMain(Runnable runnable) {
        new Handler(Looper.getMainLooper()).post(runnable);
    }

    private static boolean isEmpty(String value) {
        return value == null || value.trim().isEmpty();
    }

    private static boolean isHttpsUrl(String value) {
        if (isEmpty(value)) {
            return false;
        }
        Uri uri = Uri.parse(value.trim());
        return "https".equalsIgnoreCase(uri.getScheme()) && !isEmpty(uri.getHost());
    }

    private static String readRawResource(Context context, int resourceId) throws IOException {
        try (InputStream in = context.getResources().openRawResource(resourceId)) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            int read;
            while ((read = in.read(buffer)) != -1) {
                out.write(buffer, 0, read);
            }
            return new String(out.toByteArray(), StandardCharsets.UTF_8);
        }
    }

    /**
     * A multiple-account application. No account is ever signed in, so there is never one to list
     * or remove.
     */
    private static final class MultipleAccountPublicClientApplication extends PublicClientApplication
            implements IMultipleAccountPublicClientApplication {

        private MultipleAccountPublicClientApplication(String clientId, String redirectUri) {
            super(clientId, redirectUri, null);
        }

        @Override
        public List<IAccount> getAccounts() throws InterruptedException, MsalException {
            return new ArrayList<>();
        }

        @Override
        public boolean removeAccount(IAccount account) throws MsalException, InterruptedException {
            return false;
        }
    }
}

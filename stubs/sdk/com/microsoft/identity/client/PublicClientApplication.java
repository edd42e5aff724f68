// Stand-in for the sign-in library's PublicClientApplication (MSAL; not served by any registry); written from the app's callers.
package com.microsoft.identity.client;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.microsoft.identity.client.exception.MsalException;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.UUID;

/**
 * Makes client applications of the identity service, from a configuration resource or from a
 * client ID, authority and redirect URI. Listeners and token callbacks are called on the main
 * thread.
 *
 * This stand-in has no sign-in page and no identity service. An interactive request completes
 * the way the page would after the user typed an account: the account is the system property
 * signin.account (its user name, an e-mail address); with none set the user counts as having
 * closed the page (onCancel). The result carries that account and an access token made from it,
 * the scopes and the authority asked for. Signed-in accounts are kept on the device in
 * SharedPreferences of their own, per client ID, as the real library keeps its cache; a silent
 * request succeeds only for such an account (the one signed in last), else it fails.
 */
public class PublicClientApplication implements IPublicClientApplication {

    /** The account the user types on the sign-in page. */
    public static final String ACCOUNT_PROPERTY = "signin.account";
    private static final String ACCOUNT_CACHE = "com.microsoft.identity.client.accounts";

    private final Context context;
    private final String clientId;
    private final String redirectUri;
    private final String authority;

    private PublicClientApplication(Context context, String clientId, String redirectUri, String authority) {
        this.context = context.getApplicationContext();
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
                    listener.onCreated(new PublicClientApplication(context, clientId, redirectUri, authority));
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
        return new MultipleAccountPublicClientApplication(context, clientId, redirectUri);
    }

    @Override
    public void acquireToken(AcquireTokenParameters acquireTokenParameters) {
        if (acquireTokenParameters == null || acquireTokenParameters.callback == null) {
            throw new IllegalArgumentException("The parameters and their callback must not be null");
        }
        final AuthenticationCallback callback = acquireTokenParameters.callback;
        String typed = System.getProperty(ACCOUNT_PROPERTY);
        if (isEmpty(typed)) {
            postToMain(new Runnable() {
                @Override
                public void run() {
                    callback.onCancel();
                }
            });
            return;
        }
        Account account = new Account(typed.trim(), idToken(typed.trim(), acquireTokenParameters.authority));
        keepAccount(account);
        reportSuccess(callback, account, acquireTokenParameters.scopes, acquireTokenParameters.authority);
    }

    @Override
    public void acquireTokenSilentAsync(final AcquireTokenSilentParameters acquireTokenSilentParameters) {
        if (acquireTokenSilentParameters == null || acquireTokenSilentParameters.callback == null) {
            throw new IllegalArgumentException("The parameters and their callback must not be null");
        }
        new Thread(new Runnable() {
            @Override
            public void run() {
                final AuthenticationCallback callback = acquireTokenSilentParameters.callback;
                List<IAccount> accounts = cachedAccounts();
                if (accounts.isEmpty()) {
                    postToMain(new Runnable() {
                        @Override
                        public void run() {
                            callback.onError(new MsalException("No account is signed in: no token can be acquired silently."));
                        }
                    });
                    return;
                }
                String username = ((Account) accounts.get(0)).username;
                Account account = new Account(username, idToken(username, acquireTokenSilentParameters.authority));
                reportSuccess(callback, account, acquireTokenSilentParameters.scopes, acquireTokenSilentParameters.authority);
            }
        }, "PublicClientApplication-silent").start();
    }

    private void reportSuccess(final AuthenticationCallback callback, Account account, List<String> scopes, String requestAuthority) {
        final Result result = new Result(accessToken(account.username, scopes, requestAuthority), account);
        postToMain(new Runnable() {
            @Override
            public void run() {
                callback.onSuccess(result);
            }
        });
    }

    private String idToken(String username, String requestAuthority) {
        return token(claims(username, requestAuthority));
    }

    private String accessToken(String username, List<String> scopes, String requestAuthority) {
        JSONObject claims = claims(username, requestAuthority);
        try {
            claims.put("scp", scopes == null ? "" : TextUtils.join(" ", scopes));
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
        return token(claims);
    }

    /**
     * The claims of a token for the account: issuer (the authority asked for, else the
     * application's), audience (the client ID), subject (the account ID), the user name and the
     * issue and expiry times.
     */
    private JSONObject claims(String username, String requestAuthority) {
        long now = System.currentTimeMillis() / 1000;
        try {
            return new JSONObject()
                    .put("iss", requestAuthority != null ? requestAuthority : authority)
                    .put("aud", clientId)
                    .put("sub", accountId(username))
                    .put("preferred_username", username)
                    .put("email", username)
                    .put("iat", now)
                    .put("exp", now + 3600);
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * An unsigned token in the JWT form: header.claims. (each part base64url).
     */
    private static String token(JSONObject claims) {
        java.util.Base64.Encoder encoder = java.util.Base64.getUrlEncoder().withoutPadding();
        String header = "{\"alg\":\"none\",\"typ\":\"JWT\"}";
        return encoder.encodeToString(header.getBytes(StandardCharsets.UTF_8)) + "."
                + encoder.encodeToString(claims.toString().getBytes(StandardCharsets.UTF_8)) + ".";
    }

    private static String accountId(String username) {
        return UUID.nameUUIDFromBytes(username.toLowerCase(Locale.ROOT).getBytes(StandardCharsets.UTF_8)).toString();
    }

    private SharedPreferences cache() {
        return context.getSharedPreferences(ACCOUNT_CACHE, Context.MODE_PRIVATE);
    }

    /**
     * The user names signed in with this client ID, the last signed in first.
     */
    private synchronized List<String> cachedUsernames() {
        List<String> usernames = new ArrayList<>();
        try {
            JSONArray stored = new JSONArray(cache().getString(clientId, "[]"));
            for (int i = 0; i < stored.length(); i++) {
                usernames.add(stored.getString(i));
            }
        } catch (JSONException e) {
            cache().edit().remove(clientId).commit();
        }
        return usernames;
    }

    private synchronized void storeUsernames(List<String> usernames) {
        cache().edit().putString(clientId, new JSONArray(usernames).toString()).commit();
    }

    private synchronized void keepAccount(Account account) {
        List<String> usernames = cachedUsernames();
        removeIgnoringCase(usernames, account.username);
        usernames.add(0, account.username);
        storeUsernames(usernames);
    }

    List<IAccount> cachedAccounts() {
        List<IAccount> accounts = new ArrayList<>();
        for (String username : cachedUsernames()) {
            accounts.add(new Account(username, idToken(username, null)));
        }
        return accounts;
    }

    synchronized boolean forgetAccount(IAccount account) {
        List<String> usernames = cachedUsernames();
        if (account == null || !removeIgnoringCase(usernames, account.getUsername())) {
            return false;
        }
        storeUsernames(usernames);
        return true;
    }

    private static boolean removeIgnoringCase(List<String> usernames, String username) {
        for (int i = 0; i < usernames.size(); i++) {
            if (usernames.get(i).equalsIgnoreCase(username)) {
                usernames.remove(i);
                return true;
            }
        }
        return false;
    }

    private static final class Account implements IAccount {
        final String username;
        final String idToken;

        Account(String username, String idToken) {
            this.username = username;
            this.idToken = idToken;
        }

        @Override
        public String getId() {
            return accountId(username);
        }

        @Override
        public String getUsername() {
            return username;
        }

        @Override
        public String getIdToken() {
            return idToken;
        }
    }

    private static final class Result implements IAuthenticationResult {
        final String accessToken;
        final IAccount account;

        Result(String accessToken, IAccount account) {
            this.accessToken = accessToken;
            this.account = account;
        }

        @Override
        public String getAccessToken() {
            return accessToken;
        }

        @Override
        public IAccount getAccount() {
            return account;
        }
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
     * A multiple-account application: lists and removes the accounts kept for its client ID.
     */
    private static final class MultipleAccountPublicClientApplication extends PublicClientApplication
            implements IMultipleAccountPublicClientApplication {

        private MultipleAccountPublicClientApplication(Context context, String clientId, String redirectUri) {
            super(context, clientId, redirectUri, null);
        }

        @Override
        public List<IAccount> getAccounts() throws InterruptedException, MsalException {
            return cachedAccounts();
        }

        @Override
        public boolean removeAccount(IAccount account) throws MsalException, InterruptedException {
            return forgetAccount(account);
        }
    }
}

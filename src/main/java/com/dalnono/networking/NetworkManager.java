/*
 * Builds the app's Retrofit client and turns HTTP responses into strings, integers and
 * session-expiry handling. The private constructor builds an OkHttp interceptor that adds the
 * stored authorization and global device parameters as headers to each request sent through its
 * client. It then builds Retrofit against a base URL taken from the database or preferences and
 * stores the Retrofit object and ApiInterface in static fields. The static factory methods decide
 * whether the singleton is reused or replaced, and getService hands out the interface stored last.
 * Callers pass raw ResponseBody responses to the reader methods and to
 * didErrorOccurAndHandleError, which reacts to code 440 and to codes of 600 and above.
 */
package com.dalnono.networking;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import androidx.core.content.ContextCompat;

import com.dalnono.common.AppPreferences;
import com.dalnono.common.CentralScanObject;
import com.dalnono.common.DatabaseHandler;
import com.dalnono.entities.EnHttpResponse;
import com.dalnono.entities.EnvironmentObject;
import com.dalnono.login.ActiveDirectoryActivity;
import com.dalnono.login.CloudLoginActivity;
import com.dalnono.login.LoginActivity;
import com.dalnono.networking.interfaces.ApiInterface;
import com.dalnono.utilities.B2CConfiguration;
import com.dalnono.utilities.DataParser;
import com.dalnono.utilities.GlobalParams;
import com.dalnono.utilities.Utilities;

import io.intercom.android.sdk.Intercom;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.Collections;
import java.util.concurrent.TimeUnit;

import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.Protocol;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

import okio.Buffer;
import okio.BufferedSource;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public class NetworkManager {


    private final static int BUFFER_SIZE = 512;

    /**
     * Singleton set by initSharedManager, getSharedManager and getURLManager; getSingleManager
     * leaves it untouched.
     */
    private static NetworkManager sharedManager = null;

    private static OkHttpClient okHttpClient = null;

    /**
     * Per-instance preferences wrapper, read by the interceptor for the Authorization value on
     * every request and by didErrorOccurAndHandleError for the environment object.
     */
    private AppPreferences _appPrefs;

    private NetworkManager(final Context context) {

        _appPrefs = new AppPreferences(context);

        // The authorization and GlobalParams values are read inside intercept, at request time, so
        // a new token or location set after construction applies to later calls without rebuilding
        // the client.
        Interceptor interceptor = new Interceptor() {
            @Override
            public Response intercept(Chain chain) throws IOException {
                Request request = chain.request();
                String authorization = _appPrefs.getAuthorization(context);
                // header() replaces any header of the same name already set on the request, so
                // these values override anything the ApiInterface declares; the method and body
                // are carried over unchanged.
                request = request.newBuilder()
                        .header("Authorization", authorization)
                        .header("Context", GlobalParams.context)
                        .header("AppContext", GlobalParams.appContext)
                        .header("Latitude", String.valueOf(GlobalParams.WAY_LATITUDE))
                        .header("Longitude", String.valueOf(GlobalParams.WAY_LONGITUDE))
                        .header("Platform", GlobalParams.platform)
                        .header("MobileVersion", GlobalParams.versionName)
                        .header("DeviceName", GlobalParams.deviceName)
                        .header("DeviceVersion", String.valueOf(GlobalParams.deviceVersion))
                        .header("AllocationSetName", GlobalParams.allocation)
                        .method(request.method(), request.body())
                        .build();
                return chain.proceed(request);
            }
        };

        //Create OkhttpClient object
        OkHttpClient client = new OkHttpClient.Builder()
                .readTimeout(10, TimeUnit.MINUTES)
                .connectTimeout(10, TimeUnit.MINUTES)
                .addInterceptor(interceptor)
                .protocols(Collections.singletonList(Protocol.HTTP_1_1))
                .build();

        //Create retrofit object
        try {
            // requesting the base URL from the database, falling back to the stored preference
            DatabaseHandler appDB = new DatabaseHandler(context);
            // The database value takes priority; for example, if it returns null or a blank
            // string, the URL saved in AppPreferences is used instead.
            String BASE_URL = appDB.getURLFirstLogin();
            if (BASE_URL == null || Utilities.isBlank(context, BASE_URL)) {
                BASE_URL = AppPreferences.getURLFirstLogin();
            }

            // Retrofit requires a base URL ending in "/". Callbacks run on the main thread.
            restAdapter = new Retrofit.Builder()
                    .baseUrl(BASE_URL + "/")
                    .addConverterFactory(GsonConverterFactory.create())
                    .client(client)
                    .callbackExecutor(ContextCompat.getMainExecutor(context))
                    .build();

            // Any exception in this block, such as Retrofit rejecting the URL, is only logged
            // below, leaving restAdapter and apiInterface as the previous construction left them,
            // or null if none succeeded.
            apiInterface = restAdapter.create(ApiInterface.class);


        } catch (Exception e) {
            Log.d("exceptionTag", e.toString());
        }
    }

    // initiate the singleton api interface
    public static NetworkManager initSharedManager(Context application) {

        try {

            // Always replaces the singleton, unlike getSharedManager; exceptions thrown outside
            // the constructor's own try block, such as from creating AppPreferences, are logged
            // here, and the previous singleton, possibly null, is returned.
            sharedManager = new NetworkManager(application);

        } catch (Exception e) {
            Log.d("exceptionTag", e.toString());
        }
        return sharedManager;
    }

    // used duing application use to get api interface for further calls
    public static NetworkManager getSharedManager(Context context) {

        try {

            // The instance is created only on the first call, so later contexts are ignored and
            // the instance keeps the context it was built with for its preferences and
            // interceptor.
            if (null == sharedManager) {
                sharedManager = new NetworkManager(context);
            }

        } catch (Exception e) {
            Log.d("exceptionTag", e.toString());
        }
        return sharedManager;
    }

    /**
     * Returns a fresh instance without touching sharedManager, but its constructor still
     * overwrites the static restAdapter and apiInterface that getService returns for every
     * instance.
     */
    public static NetworkManager getSingleManager(Context context) {
        return new NetworkManager(context);
    }

    public static NetworkManager getURLManager(Context context) {

        try {
            if (null == sharedManager) {
                // Only when no singleton exists, the Retrofit object and interface built by the
                // constructor are replaced with ones built from the static okHttpClient field; an
                // existing singleton is returned unchanged.
                sharedManager = new NetworkManager(context);
                //Create retrofit object
                restAdapter = new Retrofit.Builder()
                        .addConverterFactory(GsonConverterFactory.create())
                        .client(okHttpClient)
                        .build();
                apiInterface = restAdapter.create(ApiInterface.class);
            }

        } catch (Exception e) {
            Log.d("exceptionTag", e.toString());
        }
        return sharedManager;
    }

    /**
     * Static, so they hold whatever the most recent construction or getURLManager call assigned.
     */
    private static Retrofit restAdapter;
    private static ApiInterface apiInterface;

    public ApiInterface getService() {
        return apiInterface;
    }


    /**
     * An empty string is returned for a missing body, an I/O error and an out-of-memory error
     * alike, so callers receive the same value in all three cases.
     */
    public String getStringFromResponse(retrofit2.Response<ResponseBody> response) {

        ResponseBody body = response.body();
        if (body == null) return "";

        StringBuilder contentBuilder = new StringBuilder();
        try {
            BufferedSource source = body.source();
            Buffer buffer = new Buffer();
            // Reads up to 8192 bytes per pass into one buffer and decodes it once at the end, so
            // multibyte characters are never split.
            while (source.read(buffer, 8192L) != -1) {
            }
            // The whole buffer is decoded in one pass and emptied by readUtf8.
            contentBuilder.append(buffer.readUtf8());
        } catch (OutOfMemoryError e) {
            Log.e("OutOfMemoryError", "Response too large, OOM occurred: " + e);
            return "";
        } catch (IOException e) {
            Log.e("Exception", "Error reading response: " + e);
            return "";
        }

        return contentBuilder.toString();
    }

    /**
     * Lines are joined without separators before parsing; for example, a body of "42\n" becomes
     * "42" and returns 42, while blank or non-numeric text throws NumberFormatException.
     */
    public int getIntFromResponse(retrofit2.Response<ResponseBody> response) {

        // Rereading the response body from stream
        BufferedReader in = new BufferedReader(new InputStreamReader(response.body().byteStream()));
        String inputLine;
        StringBuilder holder = new StringBuilder();
        try {
            while ((inputLine = in.readLine()) != null) {
                holder.append(inputLine);
            }
        } catch (IOException ex) {
            Log.e("Exception", "Error with Exception: " + ex);
            // Read errors are rethrown as IllegalStateException; the body is closed in the finally
            // block whether or not reading succeeded.
            throw new IllegalStateException(ex);
        } finally {
            response.body().close();
        }

        return Integer.parseInt(holder.toString());
    }

    /**
     * Reads errorBody instead of body and drops line breaks, so "a\nb" comes back as "ab"; on an
     * I/O error it only logs and returns the lines read so far.
     */
    public String getStringFromErrorResponse(retrofit2.Response<ResponseBody> response) {

        // Rereading the response body from stream
        BufferedReader in = new BufferedReader(new InputStreamReader(response.errorBody().byteStream()));
        String inputLine;
        StringBuilder holder = new StringBuilder();
        try {
            while ((inputLine = in.readLine()) != null) {
                holder.append(inputLine);
            }
        } catch (IOException ex) {
            Log.e("Exception", "Error with Exception: " + ex);
        } finally {
            response.errorBody().close();
        }

        return holder.toString();
    }

    // used to verify if error occurred after an API call
    public boolean didErrorOccurAndHandleError(Context context, retrofit2.Response<ResponseBody> response) {

        // return false if response is not present, so the callback can handle the case
        if (response == null) {
            return false;
        }
        // return true if any error occurred, and handle the error accordingly (like 440 for ActiveDirectory environments)
        int code = response.code();
        if (code == 440) {
            // The cast requires the caller to pass an Activity; any other Context throws
            // ClassCastException here.
            Activity activity = (Activity) context;
            Intent intent;
            try {
                // A failing chat-client reset is only logged so the logout steps below still run.
                Intercom.client().reset();
            } catch (Exception e) {
                Log.d("exceptionTag", e.toString());
            }

            AppPreferences appPreferences = new AppPreferences(context);
            // Turning off persisted login makes the next start require signing in again.
            appPreferences.savePersistLogin(false);

            // the environment's auth type decides which login screen to return to
            EnvironmentObject environmentObject = DataParser.getEnvironmentObject(_appPrefs.getEnvironmentObject());
            // ActiveDirectoryActivity is the default; the auth type match ignores case, so
            // "multitenant" selects CloudLoginActivity and "localcredentials" selects
            // LoginActivity.
            intent = new Intent(activity, ActiveDirectoryActivity.class);
            if (environmentObject.getAuthType().equalsIgnoreCase("MultiTenant")) {
                intent = new Intent(activity, CloudLoginActivity.class);
            } else if (environmentObject.getAuthType().equalsIgnoreCase("LocalCredentials")) {
                intent = new Intent(activity, LoginActivity.class);
            }

            // The shared scanner reader is released and the field cleared, so no other code
            // reaches the released object through CentralScanObject.
            if (CentralScanObject.mReaderManager != null) {
                CentralScanObject.mReaderManager.Release();
                CentralScanObject.mReaderManager = null;
            }
            B2CConfiguration.CURRENT_RESULT = null;
            // With CLEAR_TOP, if the login activity is already in the task, the activities above
            // it are closed instead of a second copy being stacked.
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            // RESULT_CANCELED with the intent reaches a caller that started this activity for a
            // result once it finishes.
            activity.setResult(Activity.RESULT_CANCELED, intent);
            activity.startActivity(intent);

            return true;
        }
        else if (code >= 600) {
            // Codes of 600 and above show a payment dialog with the response message; for example,
            // 602 returns true, while 401 or 500 fall through to false for the caller to handle.
            Utilities.showPaymentErrorDialog(context, response.message(), code);
            return true;
        }
        return false;
    }

    // used to verify if error occurred after an API call
    public boolean didErrorOccurAndHandleError(Context context, EnHttpResponse response) {

        // return false if response is not present, so the callback can handle the case
        if (response == null) {
            return false;
        }
        // return true if any error occurred, and handle the error accordingly (like 440 for ActiveDirectory environments)
        int code = response.getStatusCode();
        // Mirrors the Retrofit overload step for step, using getStatusCode and getResponse from
        // EnHttpResponse; AuthHelper.handle440 holds the same sequence, so changes to 440 handling
        // belong in all three places.
        if (code == 440) {

            Activity activity = (Activity) context;
            Intent intent;
            try {
                Intercom.client().reset();
            } catch (Exception e) {
                Log.d("exceptionTag", e.toString());
            }

            AppPreferences appPreferences = new AppPreferences(context);
            appPreferences.savePersistLogin(false);

            // the environment's auth type decides which login screen to return to
            EnvironmentObject environmentObject = DataParser.getEnvironmentObject(_appPrefs.getEnvironmentObject());
            intent = new Intent(activity, ActiveDirectoryActivity.class);
            if (environmentObject.getAuthType().equalsIgnoreCase("MultiTenant")) {
                intent = new Intent(activity, CloudLoginActivity.class);
            } else if (environmentObject.getAuthType().equalsIgnoreCase("LocalCredentials")) {
                intent = new Intent(activity, LoginActivity.class);
            }

            if (CentralScanObject.mReaderManager != null) {
                CentralScanObject.mReaderManager.Release();
                CentralScanObject.mReaderManager = null;
            }
            B2CConfiguration.CURRENT_RESULT = null;
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            activity.setResult(Activity.RESULT_CANCELED, intent);
            activity.startActivity(intent);

            return true;
        }
        else if (code >= 600) {
            Utilities.showPaymentErrorDialog(context, response.getResponse(), code);
            return true;
        }
        return false;
    }
}

package com.dalnono.networking;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.dalnono.utilities.Utilities;

import java.lang.ref.WeakReference;
import java.util.Objects;

import retrofit2.Call;
import retrofit2.Callback;

/**
 * Retrofit callback that re-enqueues a failed call up to TOTAL_RETRIES times, one second apart,
 * before giving up.
 */
public abstract class CallbackWithRetry<T> implements Callback<T> {

    /**
     * Held weakly so a pending retry does not keep an Activity alive; the popup is skipped once it
     * has been collected.
     */
    private final WeakReference<Context> contextRef;
    private Runnable failureRunnable;

    private static final String TAG = CallbackWithRetry.class.getSimpleName();

    private static final int TOTAL_RETRIES = 20;
    /**
     * Shared by every retry, because each clone enqueues this same instance.
     */
    private int retryCount = 0;

    //Constructor for CallbackWithRetry
    //@param context The context that will be used to display the information received from the API
    public CallbackWithRetry(Context context) {
        this.contextRef = new WeakReference<>(context);
    }

    //Constructor for CallbackWithRetry
    //@param context The context that will be used to display the information received from the API
    //@param runnable Run instead of the error popup once all retries have failed
    public CallbackWithRetry(Context context, Runnable runnable){
        this.contextRef = new WeakReference<>(context);
        this.failureRunnable = runnable;
    }

    @Override
    public void onFailure(Call<T> call, Throwable t) {
        Log.e(TAG, String.valueOf(t.getLocalizedMessage()));
        if (call.isCanceled()) {
            return;
        }

        // Check for if the current retry attempt exceeds the total amount of retries needed
        if(retryCount++ < TOTAL_RETRIES){
            Log.d(TAG, "Retrying... (" + retryCount + " out of " + TOTAL_RETRIES +")" );
            // Retry the request
            new Handler(Looper.getMainLooper()).postDelayed(() -> retry(call), 1000);
        } else {
            Utilities.dismissProgressDialog();
            Log.d(TAG, "Finished Retrying... (" + retryCount + " out of " + TOTAL_RETRIES +")" );
            if (failureRunnable != null)
                failureRunnable.run();
            else {
                // Finished Retrying. The request has failed
                Utilities.dismissProgressDialog();
                if (contextRef.get() != null) {
                    String errorMessage = Utilities.localizedStringForKey(contextRef.get(), "ErrorInvalidNetwork");
                    Utilities.showPopUp(contextRef.get(), errorMessage);
                }
            }
        }

    }

    //Method to retry a failed api call
    private void retry(Call<T> call){
        // A Retrofit Call can be executed only once, so a fresh clone is enqueued.
        call.clone().enqueue(this);
    }


}

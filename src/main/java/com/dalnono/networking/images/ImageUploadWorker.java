/*
 * Runs one queued image upload and maps the outcome to a work result. It reads the path and object
 * fields from the input data, sends the file as a raw octet-stream body through the shared API
 * service, and turns the HTTP result into success, failure or retry. A retry makes WorkManager
 * reschedule with the queue's backoff. Output from success or failure carries a message and a
 * finish time, and failure output also says whether the session expired.
 */
package com.dalnono.networking.images;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.work.Data;
import androidx.work.ListenableWorker;
import androidx.work.Worker;
import androidx.work.WorkerParameters;

import com.dalnono.networking.NetworkManager;
import com.dalnono.networking.interfaces.ApiInterface;

import java.io.File;
import java.io.IOException;

import okhttp3.MediaType;
import okhttp3.RequestBody;
import okhttp3.ResponseBody;

import retrofit2.Response;

public class ImageUploadWorker extends Worker {

/**
 * KEY_NOTIFY_SUCCESS is both read from the input and copied to the output. The auth-expired,
 * error-message and finished-at keys appear only in output data.
 */
public static final String KEY_FILE_PATH = "file_path";
public static final String KEY_OBJECT_NAME = "object_name";
public static final String KEY_OBJECT_TYPE = "object_type";
public static final String KEY_OBJECT_ID = "object_id";
public static final String KEY_OBJECT_REF = "object_ref";
public static final String KEY_NOTIFY_SUCCESS = "notify_success";
public static final String KEY_FORCE_FAIL = "force_fail";
public static final String KEY_AUTH_EXPIRED = "auth_expired";
public static final String KEY_ERROR_MSG = "error_msg";
public static final String KEY_FINISHED_AT = "finished_at";
public static final String TAG_UPLOAD = "image_upload";

private final ApiInterface api;

public ImageUploadWorker(@NonNull Context ctx, @NonNull WorkerParameters p) {
super(ctx, p);
api = NetworkManager.getSharedManager(ctx.getApplicationContext()).getService();
}

@NonNull
@Override
public Result doWork() {
Data in = getInputData();

// The force-fail flag returns before any file or network access, so the failure path can be
// exercised without a real upload.
if (in.getBoolean(KEY_FORCE_FAIL, false)) {
return failure("Test: simulated upload failure.", false);
}


final String path = in.getString(KEY_FILE_PATH);
final String objectType = in.getString(KEY_OBJECT_TYPE);
final String objectName = in.getString(KEY_OBJECT_NAME);
final String objectId = in.getString(KEY_OBJECT_ID);
final String objectRef = in.getString(KEY_OBJECT_REF);


// A missing path or file is a permanent failure, not a retry, because running again would find the
// same state.
if (path == null || path.isEmpty()) return failure("Missing file path", false);
File f = new File(path);
if (!f.exists()) return failure("File not found: " + path, false);

try {
RequestBody body = RequestBody.create(f, MediaType.parse("application/octet-stream"));

Response<ResponseBody> resp = api.postStoreImageAttributes(objectType, objectName, objectId, objectRef, body).execute();

if (resp.isSuccessful()) {
// The notify flag is passed through to the output so the observer of the finished work can decide
// whether to announce the success.
boolean notify = in.getBoolean(KEY_NOTIFY_SUCCESS, false);
Data out = new Data.Builder()
.putLong(KEY_FINISHED_AT, System.currentTimeMillis())
.putBoolean(KEY_NOTIFY_SUCCESS, notify)
.putString(KEY_ERROR_MSG, "Image upload succeeded.")
.build();
return Result.success(out);
}

int code = resp.code();
if (code == 440) {
return failure("Session expired. Please sign in again.", true);
} else if (code >= 500 || code == 429) {
return Result.retry();
} else {
return failure("Upload failed (" + code + ")", false);
}

} catch (IOException e) {
// I/O errors from the call are retried, while any other throwable ends the work as a failure.
return Result.retry();
} catch (Throwable t) {
return failure("Unexpected error: " + t.getMessage(), false);
}
}

private Result failure(String msg, boolean authExpired) {
try {
	Thread.sleep(1000);
} catch (InterruptedException e) {}

Data out = new Data.Builder()
.putString(KEY_ERROR_MSG, msg)
.putBoolean(KEY_AUTH_EXPIRED, authExpired)
.putLong(KEY_FINISHED_AT, System.currentTimeMillis())
.build();
return Result.failure(out);
}
}

/*
 * Builds and enqueues a one-time background upload of an image file, passing the file path, the
 * object fields and the two flags to ImageUploadWorker as input data. The request carries the
 * shared upload tag plus a session tag from the caller, so observers can track all uploads or just
 * one session's. It runs only while a network connection is available.
 */
package com.dalnono.networking.images;

import android.content.Context;

import androidx.work.BackoffPolicy;
import androidx.work.Constraints;
import androidx.work.Data;
import androidx.work.NetworkType;
import androidx.work.OneTimeWorkRequest;
import androidx.work.WorkManager;

import java.util.UUID;
import java.util.concurrent.TimeUnit;

public final class ImageUploadQueue {
	private ImageUploadQueue() {
	}

	/**
	 * Returns the request id right after enqueueing, before the upload has run, so callers can
	 * match it against the ids in later WorkInfo updates.
	 */
	public static UUID enqueueWithSession(Context ctx, String filePath, String type, String name, String id, String ref, String sessionTag, boolean notify, boolean forceFail) {
		Data input = new Data.Builder()
				.putString(ImageUploadWorker.KEY_FILE_PATH, filePath)
				.putString(ImageUploadWorker.KEY_OBJECT_TYPE, type)
				.putString(ImageUploadWorker.KEY_OBJECT_NAME, name)
				.putString(ImageUploadWorker.KEY_OBJECT_ID, id)
				.putString(ImageUploadWorker.KEY_OBJECT_REF, ref)
				.putBoolean(ImageUploadWorker.KEY_NOTIFY_SUCCESS, notify)
				.putBoolean(ImageUploadWorker.KEY_FORCE_FAIL, forceFail)
				.build();

		OneTimeWorkRequest request = new OneTimeWorkRequest.Builder(ImageUploadWorker.class)
				.setInputData(input)
				.addTag(ImageUploadWorker.TAG_UPLOAD)
				.addTag(sessionTag)
				.setConstraints(new Constraints.Builder().setRequiredNetworkType(NetworkType.CONNECTED).build())
				.setBackoffCriteria(BackoffPolicy.EXPONENTIAL, 30, TimeUnit.SECONDS)
				.build();

		WorkManager.getInstance(ctx.getApplicationContext()).enqueue(request);
		return request.getId();
	}
}

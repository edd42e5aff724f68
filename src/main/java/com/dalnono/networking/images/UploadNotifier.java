/*
 * Decides whether a finished upload should be acted on. It accepts only SUCCEEDED or FAILED work,
 * and each work id only once, because the static synchronized set keeps every id it has accepted.
 */
package com.dalnono.networking.images;

import androidx.work.WorkInfo;

import java.util.Collections;
import java.util.HashSet;
import java.util.Set;
import java.util.UUID;

public final class UploadNotifier {
	
	private static final Set<UUID> handled = java.util.Collections.synchronizedSet(new HashSet<UUID>());
	
	private UploadNotifier() {
	}

	public static boolean shouldHandle(WorkInfo info) {
		if (info == null) {
			return false;
		}
		
		WorkInfo.State s = info.getState();
		
		if (!(s == WorkInfo.State.SUCCEEDED || s == WorkInfo.State.FAILED)) {
			return false;
		}
		
		boolean added = handled.add(info.getId());
		return added;
	}
	
}

/*
 * Starts an activity in another installed package by its fixed package and class name, reporting a
 * missing target as a returned PgError rather than an exception.
 */
package de.valtalor.sdk.scanner.utils

import android.content.ActivityNotFoundException
import android.content.ComponentName
import android.content.Context
import android.content.Intent

import de.valtalor.sdk.PgError

internal object DisplayOrientationActivityHelper {

    private const val DISPLAY_ORIENTATION_ACTIVITY_PACKAGE_NAME = "de.valtalor.connect"
    private const val DISPLAY_ORIENTATION_ACTIVITY_CLASS_NAME = "de.valtalor.coreui.activities.DisplayOrientationActivity"

    /**
     * Returns null once the activity has been started, or NO_OR_UNSUPPORTED_APP_VERSION when no
     * installed app provides this component.
     */
    fun startDisplayOrientationActivity(context: Context): PgError? {
        // An explicit component names the target class directly, so no action or intent filter is
        // needed to resolve it.
        val intent = Intent().apply {
            component = ComponentName(
                DISPLAY_ORIENTATION_ACTIVITY_PACKAGE_NAME,
                DISPLAY_ORIENTATION_ACTIVITY_CLASS_NAME
            )
        }
        return try {
            context.startActivity(intent)
            null
        } catch (e: ActivityNotFoundException) {
            // Only ActivityNotFoundException is caught; any other exception from startActivity
            // reaches the caller.
            PgError(PgError.NO_OR_UNSUPPORTED_APP_VERSION)
        }
    }
}

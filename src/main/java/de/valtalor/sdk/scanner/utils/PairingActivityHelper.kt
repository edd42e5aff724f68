/*
 * Opens the pairing activity of another installed package by its fixed package and class name,
 * returning nothing to the caller.
 */
package de.valtalor.sdk.scanner.utils

import android.content.ComponentName
import android.content.Context
import android.content.Intent

internal object PairingActivityHelper {

    private const val PAIRING_ACTIVITY_PACKAGE_NAME = "de.valtalor.connect"
    private const val PAIRING_ACTIVITY_CLASS_NAME = "de.valtalor.coreui.activities.PairingActivity"

    fun startPairingActivity(context: Context) {
        val intent = Intent().apply {
            component = ComponentName(
                PAIRING_ACTIVITY_PACKAGE_NAME,
                PAIRING_ACTIVITY_CLASS_NAME
            )
        }
        // Unlike the display orientation helper, nothing here catches ActivityNotFoundException,
        // so a missing target throws.
        context.startActivity(intent)
    }

}

/*
 * Declares the deprecated scanner contract: registering and removing scan and service-event
 * callbacks, checking scanner and service connections, pairing, and disconnecting. ScannerManager
 * implements it by handing each call to a PgManager.
 */
package de.valtalor.sdk.scanner

import android.content.Context

import de.valtalor.sdk.IServiceOutput

@Suppress("unused")
@Deprecated("Please, use PgManager instead.")
interface IScannerManager {

    @Deprecated("Please, use PgManager instead.")
    fun subscribeToScans(callback: IScannerOutput)

    @Deprecated("Please, use PgManager instead.")
    fun unsubscribeFromScans(callback: IScannerOutput)

    @Deprecated("Please, use PgManager instead.")
    fun isConnectedToScanner(): Boolean

    @Deprecated("Please, use PgManager instead.")
    fun startPairing(): Boolean

    /**
     * Unlike startPairing, this needs the caller's Context.
     */
    @Deprecated("Please, use PgManager instead.")
    fun startPairingFromPinnedActivity(context: Context): Boolean

    @Deprecated("Please, use PgManager instead.")
    fun disconnect(): Boolean

    @Deprecated("Please, use PgManager instead.")
    fun subscribeToServiceEvents(callback: IServiceOutput)

    @Deprecated("Please, use PgManager instead.")
    fun unsubscribeFromServiceEvents(callback: IServiceOutput)

    /**
     * Each Boolean result is whatever the implementation reports. In ScannerManager, that value
     * comes straight from PgManager. The connect method below does the same thing as this one.
     */
    @Deprecated("Please, use PgManager instead.")
    fun ensureConnectionToService(context: Context): Boolean

    @Deprecated("Please, use PgManager instead.")
    fun isConnectedToService(): Boolean

    /**
     * Same as [ScannerManager.ensureConnectionToService]
     * @param context this should be the context of the caller
     */
    @Deprecated("Calling this has the same effect as calling ensureConnectionToService")
    fun connect(context: Context, debug: Boolean = false): Boolean
}

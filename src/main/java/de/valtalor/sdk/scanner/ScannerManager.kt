/*
 * Keeps the deprecated IScannerManager API working by passing every call to a single PgManager.
 * That PgManager is either supplied or built from an optional logger. Apart from that reference,
 * the class holds no state, so connection and subscription state live in the PgManager. Two
 * methods map to different names: disconnect calls disconnectScanner, and connect ignores its
 * debug flag and calls ensureConnectionToService.
 */
package de.valtalor.sdk.scanner

import android.content.Context

import de.valtalor.sdk.IServiceOutput
import de.valtalor.sdk.PgManager

import java.util.logging.Logger

@Suppress("unused")
@Deprecated("Please, use PgManager instead.")
class ScannerManager(
    private val pgManager: PgManager,
) : IScannerManager {

    /**
     * Passes the logger, which may be null, to a new PgManager.
     */
    constructor(
        logger: Logger? = null,
    ) : this(PgManager(logger))

    override fun subscribeToScans(callback: IScannerOutput) {
        pgManager.subscribeToScans(callback)
    }

    override fun unsubscribeFromScans(callback: IScannerOutput) {
        pgManager.unsubscribeFromScans(callback)
    }

    override fun isConnectedToScanner(): Boolean = pgManager.isConnectedToScanner()

    override fun startPairing(): Boolean {
        return pgManager.startPairing()
    }

    override fun startPairingFromPinnedActivity(context: Context): Boolean {
        return pgManager.startPairingFromPinnedActivity(context)
    }

    override fun disconnect(): Boolean = pgManager.disconnectScanner()

    override fun subscribeToServiceEvents(callback: IServiceOutput) {
        pgManager.subscribeToServiceEvents(callback)
    }

    override fun unsubscribeFromServiceEvents(callback: IServiceOutput) {
        pgManager.unsubscribeFromServiceEvents(callback)
    }

    override fun ensureConnectionToService(context: Context): Boolean = pgManager.ensureConnectionToService(context)

    override fun connect(context: Context, debug: Boolean): Boolean =  pgManager.ensureConnectionToService(context)

    override fun isConnectedToService(): Boolean = pgManager.isConnectedToService()
}

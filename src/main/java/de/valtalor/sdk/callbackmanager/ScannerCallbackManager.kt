/*
 * Relays scanner events to registered IScannerOutput callbacks through the executor-based dispatch
 * of GenericCallbackManager. Connect and disconnect are logged first on the caller's thread;
 * barcodes and state changes are dispatched without logging.
 */
package de.valtalor.sdk.callbackmanager

import de.valtalor.sdk.ConnectionStatus
import de.valtalor.sdk.scanner.BarcodeScanResults
import de.valtalor.sdk.scanner.IScannerOutput
import java.util.concurrent.ExecutorService
import java.util.logging.Logger

/**
 * @suppress
 * Internal library use only.
 */
class ScannerCallbackManager(
    logger: Logger?,
    threadPoolExecutor: ExecutorService
) : GenericCallbackManager<IScannerOutput>(logger, threadPoolExecutor) {

    /**
     * Every callback receives the same BarcodeScanResults instance, one after another within a
     * single executor task.
     */
    fun notifyOnBarcodeReceived(scannedValue: BarcodeScanResults) {
        notifyCallbacks {
            it.onBarcodeScanned(scannedValue)
        }
    }

    fun notifyOnScannerConnected() =
        log("onScannerConnected").also { notifyCallbacks { it.onScannerConnected() } }

    fun notifyOnScannerDisconnected() =
        log("onScannerDisconnected").also { notifyCallbacks { it.onScannerDisconnected() } }

    fun notifyOnScannerStateChanged(state: ConnectionStatus) =
        notifyCallbacks { it.onScannerStateChanged(state) }
}

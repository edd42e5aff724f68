/*
 * Receives decoded scans and scanner connection events. onScannerStateChanged does nothing by
 * default.
 */
package de.valtalor.sdk.scanner

import de.valtalor.sdk.ConnectionStatus

@Suppress("unused")
interface IScannerOutput {

    fun onBarcodeScanned(barcodeScanResults: BarcodeScanResults)

    fun onScannerConnected()

    fun onScannerDisconnected()

    fun onScannerStateChanged(status: ConnectionStatus) {}
}

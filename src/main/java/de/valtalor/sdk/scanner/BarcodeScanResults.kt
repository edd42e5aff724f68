/*
 * Holds one decoded barcode's content and an optional symbology name.
 */
package de.valtalor.sdk.scanner

data class BarcodeScanResults (val barcodeContent: String, val symbology: String? = null)

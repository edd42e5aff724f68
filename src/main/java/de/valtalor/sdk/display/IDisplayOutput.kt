/*
 * Callbacks for display connect and disconnect; the state-change callback has an empty default, so
 * implementing it is optional.
 */
package de.valtalor.sdk.display

import de.valtalor.sdk.ConnectionStatus

interface IDisplayOutput {
    fun onDisplayConnected()

    fun onDisplayDisconnected()

    fun onDisplayStateChanged(status: ConnectionStatus) {}
}

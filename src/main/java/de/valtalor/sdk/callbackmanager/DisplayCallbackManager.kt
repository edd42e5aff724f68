/*
 * Forwards display connection events to registered IDisplayOutput callbacks through the base
 * class's executor dispatch; connect and disconnect are logged on the caller's thread before
 * dispatch.
 */
package de.valtalor.sdk.callbackmanager

import de.valtalor.sdk.ConnectionStatus
import de.valtalor.sdk.display.IDisplayOutput
import java.util.concurrent.ExecutorService
import java.util.logging.Logger

/**
 * @suppress
 * Internal library use only.
 */
class DisplayCallbackManager(
    logger: Logger?,
    threadPoolExecutor: ExecutorService
) : GenericCallbackManager<IDisplayOutput>(logger, threadPoolExecutor) {

    fun notifyOnDisplayConnected() =
        log("onScannerConnected").also { notifyCallbacks { it.onDisplayConnected() } }

    fun notifyOnDisplayDisconnected() =
        log("onScannerDisconnected").also { notifyCallbacks { it.onDisplayDisconnected() } }

    /**
     * The state is neither logged nor altered, only passed unchanged to each callback.
     */
    fun notifyOnDisplayStateChanged(state: ConnectionStatus) =
        notifyCallbacks { it.onDisplayStateChanged(state) }

}

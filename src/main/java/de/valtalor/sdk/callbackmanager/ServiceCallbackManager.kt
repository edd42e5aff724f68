/*
 * Tells registered IServiceOutput callbacks that the service connected or disconnected,
 * dispatching on the shared executor and writing no log line for either event.
 */
package de.valtalor.sdk.callbackmanager

import de.valtalor.sdk.IServiceOutput
import java.util.concurrent.ExecutorService
import java.util.logging.Logger

/**
 * @suppress
 * Internal library use only.
 */
class ServiceCallbackManager(
    logger: Logger?,
    threadPoolExecutor: ExecutorService
) : GenericCallbackManager<IServiceOutput>(logger, threadPoolExecutor) {

    fun notifyOnServiceConnected() = notifyCallbacks { it.onServiceConnected() }

    fun notifyOnServiceDisconnected() = notifyCallbacks { it.onServiceDisconnected() }
}

/*
 * Holds a thread-safe set of subscribers and lets subclasses deliver events to them on a supplied
 * executor, so the notifying thread never runs subscriber code.
 */
package de.valtalor.sdk.callbackmanager

import java.util.Collections
import java.util.concurrent.ExecutorService
import java.util.logging.Level
import java.util.logging.Logger

/**
 * @suppress
 * Internal library use only.
 */
abstract class GenericCallbackManager<T>(
    protected val logger: Logger?,
    protected val threadPoolExecutor: ExecutorService
) {

    private val callbackCollection: MutableSet<T> =
        Collections.synchronizedSet(mutableSetOf<T>())

    /**
     * Set semantics make adding an equal callback again a no-op apart from the log line.
     */
    fun add(callback: T) = if (callbackCollection.add(callback)) {
        log("$callback registered")
    } else {
        log("$callback is already registered. Please call unsubscribeFromScans first.")
    }

    fun remove(callback: T) {
        callbackCollection.remove(callback)
        log("$callback removed from the list of subscribers.")
    }

    protected fun notifyCallbacks(action: (T) -> Unit) {
        threadPoolExecutor.execute {
            // Copying under the set's own lock gives a stable snapshot, so callbacks may subscribe
            // or unsubscribe during delivery; they run one after another in insertion order.
            synchronized(callbackCollection) { callbackCollection.toList() }.forEach {
                action(it)
            }
        }
    }

    protected fun log(message: String) {
        // Writes to standard output when no logger was supplied.
        logger?.log(Level.INFO, message) ?: println(message)
    }
}

/*
 * Logs each pg-triggers-unblocked signal on the caller's thread, then notifies every registered
 * IPgTriggersUnblockedOutput from the shared executor; the event carries no data.
 */
package de.valtalor.sdk.callbackmanager

import de.valtalor.sdk.button.IPgTriggersUnblockedOutput
import java.util.concurrent.ExecutorService
import java.util.logging.Logger

/**
 * @suppress
 * Internal library use only.
 *
 */
class PgTriggersUnblockedCallbackManager(
    logger: Logger?,
    threadPoolExecutor: ExecutorService
) : GenericCallbackManager<IPgTriggersUnblockedOutput>(logger, threadPoolExecutor) {

    fun notifyOnPgTriggersUnblocked() = log("received pgTriggerUnblocked").also {
        notifyCallbacks {
            it.onPgTriggersUnblocked()
        }
    }
}

/*
 * Logs each received button press on the caller's thread, then hands every registered
 * IButtonOutput the press from the shared executor.
 */
package de.valtalor.sdk.callbackmanager

import de.valtalor.sdk.button.ButtonPress
import de.valtalor.sdk.button.IButtonOutput
import java.util.concurrent.ExecutorService
import java.util.logging.Logger

/**
 * @suppress
 * Internal library use only.
 */
class ButtonCallbackManager(
    logger: Logger?,
    threadPoolExecutor: ExecutorService
) : GenericCallbackManager<IButtonOutput>(logger, threadPoolExecutor) {

    fun notifyOnReceivedButtonPress(buttonId: Int) = log("received buttonPress: $buttonId").also {
        notifyCallbacks {
            // A new ButtonPress is built for each callback, inside the executor task.
            it.onButtonPressed(ButtonPress(buttonId))
        }
    }
}

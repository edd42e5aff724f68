package de.valtalor.sdk

import android.content.Context
import android.os.RemoteException
import de.valtalor.sdk.button.BlockPgTriggersParams
import de.valtalor.sdk.button.IBlockPgTriggersCallback
import de.valtalor.sdk.button.IButtonOutput
import de.valtalor.sdk.button.IPgTriggersUnblockedOutput
import de.valtalor.sdk.commands.PgCommand
import de.valtalor.sdk.configuration.IPgConfigProfileCallback
import de.valtalor.sdk.configuration.IPgGetConfigProfilesCallback
import de.valtalor.sdk.configuration.PgConfigProfile
import de.valtalor.sdk.display.IDisplayOutput
import de.valtalor.sdk.display.IPgSetScreenCallback
import de.valtalor.sdk.display.PgScreenData
import de.valtalor.sdk.scanner.IPgDeviceVisibilityCallback
import de.valtalor.sdk.scanner.IPgFeedbackCallback
import de.valtalor.sdk.scanner.IPgImageCallback
import de.valtalor.sdk.scanner.IPgScannerConfigCallback
import de.valtalor.sdk.scanner.IScannerOutput
import de.valtalor.sdk.scanner.PgImageConfig
import de.valtalor.sdk.scanner.PgPredefinedFeedback
import de.valtalor.sdk.scanner.PgScannerConfig
import de.valtalor.sdk.utils.IPgSetActivityGoalsCallback
import de.valtalor.sdk.workerperformance.PgActivityGoals
import kotlin.DeprecationLevel
import kotlin.ReplaceWith

/**
 * Interface representing the Pg Service API.
 *
 * See the description of the different methods by implementations of this interface.
 */
interface IPgManager {

    // Connection (= pairing)

    /**
     * Starts pairing of the Pg Service and the associated ValtaLor device from an activity that is pinned to the screen.
     *
     * @param context the context that is used to start the activity.
     * @return a [Boolean] value indicating if the process to pairing a ValtaLor device has started.
     */
    fun startPairingFromPinnedActivity(context: Context): Boolean

    /**
     * Starts the process to pairing a ValtaLor device.
     *
     * It is recommended to use [startPairingFromPinnedActivity].
     *
     * @return a [Boolean] value indicating if the process to pairing a ValtaLor device has started.
     */
    fun startPairing(): Boolean

    /**
     * Checks if the Pg Service is connected to a (paired) ValtaLor device.
     *
     * @return a [Boolean] value indicating if the Pg Service is connected to a (paired) ValtaLor device.
     */
    @Throws(RemoteException::class)
    fun isConnectedToDisplay(): Boolean

    /**
     * Disconnects the ValtaLor device which is paired to the Pg Service.
     *
     * @return a [Boolean] value indicating if the Pg Service has disconnected itself from the ValtaLor device or not.
     */
    fun disconnectDisplay(): Boolean

    /**
     * Gathers information about the ValtaLor scanner, which is connected over the Display, and the
     * connection quality (range and signal meter).
     *
     * @param callback the callback to be invoked with the obtained information.
     */
    fun obtainDeviceVisibilityInfo(callback: IPgDeviceVisibilityCallback)

    // Display

    /**
     * Sets the section of the Pg Display to a specific content ([PgScreenData.ScreenSection])
     * as a background screen.
     *
     * @param command the [PgCommand] holding the [PgScreenData] to display.
     * @param callback the [IPgSetScreenCallback] to be executed when the command has finished
     * running, failed or was canceled.
     */
    fun setScreen(
        command: PgCommand<PgScreenData>,
        callback: IPgSetScreenCallback
    )

    /**
     * Kept at WARNING level, so existing call sites still compile and every implementation must
     * still provide this overload. From Java, a bare null as the first argument matches both
     * setScreen overloads, because both parameter types are unrelated. That call fails to
     * compile unless the argument is cast or typed; Kotlin rejects the null outright.
     */
    @Deprecated(
        "Deprecated in 1.1.0. Use setScreen(data.toCommand(), IPgSetScreenCallback) instead.",
        ReplaceWith("setScreen(data.toCommand(), callback)"),
        DeprecationLevel.WARNING
    )
    /**
     * Has the same parameter count as the command-based setScreen, so the choice of overload rests
     * only on the static type of the first argument. The suggested replacement wraps data with
     * toCommand() and passes the callback through unchanged.
     */
    fun setScreen(
        data: PgScreenData,
        callback: IPgSetScreenCallback
    )

    /**
     * Sets the section of the Pg Display to a specific content ([PgScreenData.ScreenSection])
     * as a notification.
     *
     * @param command the [PgCommand] holding the [PgScreenData] to display.
     * @param callback the [IPgSetScreenCallback] to be executed when the command has finished
     * running, failed or was canceled.
     */
    fun setNotificationScreen(
        command: PgCommand<PgScreenData>,
        callback: IPgSetScreenCallback
    )

    /**
     * The ReplaceWith expression does not mention durationMs. Applying the suggested replacement
     * therefore removes the duration argument from the call, and nothing in the expression carries
     * its value into the command.
     */
    @Deprecated(
        "Deprecated in 1.1.0. Use setNotificationScreen(data.toCommand(), IPgSetScreenCallback) instead.",
        ReplaceWith("setNotificationScreen(data.toCommand(), callback)"),
        DeprecationLevel.WARNING
    )
    /**
     * Takes an extra Int, so it never competes with the two-argument command overload during
     * resolution, even when the first argument is a literal null.
     */
    fun setNotificationScreen(
        data: PgScreenData,
        durationMs: Int,
        callback: IPgSetScreenCallback
    )

    /**
     * Registers a [IDisplayOutput] which will receive [DisplayEvent]s, i.e. the connection status.
     *
     * @param callback the [IDisplayOutput] to be notified.
     */
    fun subscribeToDisplayEvents(callback: IDisplayOutput)

    /**
     * Removes [IDisplayOutput] from a list of outputs which will receive [DisplayEvent]s, i.e. the connection status.
     */
    fun unsubscribeFromDisplayEvents(callback: IDisplayOutput)

    /**
     * Disconnects the ValtaLor device which is paired to the Pg Service.
     *
     * @return a [Boolean] value indicating if the Pg Service has disconnected itself from the ValtaLor device or not.
     */
    fun disconnectScanner(): Boolean

    /**
     * Checks if the Pg Service is connected to a (paired) ValtaLor device.
     *
     * @return a [Boolean] value indicating if the Pg Service is connected to a (paired) ValtaLor device.
     */
    fun isConnectedToScanner(): Boolean

    /**
     * Returns the configuration of the scanner, which is connected over the Display.
     *
     * @param callback the callback to be invoked with the result.
     */
    fun getScannerConfig(callback: IPgScannerConfigCallback)

    /**
     * Sets the scanner configuration of the scanner, which is connected over the Display.
     *
     * @param config The configuration of the scanner.
     * @param callback the callback to be invoked with the result.
     */
    fun setScannerConfig(config: PgScannerConfig, callback: IPgScannerConfigCallback)

    /**
     * Triggers the specified predefined feedback profile on the connected ValtaLor device.
     *
     * @param command the [PgCommand] applied to the trigger feedback action.
     * @param callback the [IPgFeedbackCallback] feedback callback for the command.
     */
    fun triggerFeedback(
        command: PgCommand<PgPredefinedFeedback>,
        callback: IPgFeedbackCallback
    )

    /**
     * Follows the same resolution rule as setScreen: a literal null first argument matches both
     * triggerFeedback overloads and will not compile without an explicit type. Raising the level
     * to ERROR or HIDDEN would stop existing call sites from compiling.
     */
    @Deprecated(
        "Deprecated in 1.1.0. Use triggerFeedback(predefinedFeedback.toCommand(), IPgFeedbackCallback) instead.",
        ReplaceWith("triggerFeedback(predefinedFeedback.toCommand(), callback)"),
        DeprecationLevel.WARNING
    )
    /**
     * Being an abstract interface member, this still needs a body in every implementation for as
     * long as it is declared here, whatever its deprecation level.
     */
    fun triggerFeedback(
        predefinedFeedback: PgPredefinedFeedback,
        callback: IPgFeedbackCallback
    )

    /**
     * Takes an image with the camera of the ValtaLor scanner.
     *
     * @param command the [PgCommand] transmitted to the scanner.
     * @param callback the [IPgImageCallback] registered for the command result.
     */
    fun takeImage(command: PgCommand<PgImageConfig>, callback: IPgImageCallback)

    /**
     * The replacement expression has no timeoutMs. The suggested rewrite therefore discards the
     * timeout value passed to this overload, and only config and callback reach the command-based
     * call.
     */
    @Deprecated(
        "Deprecated in 1.1.0. Use takeImage(config.toCommand(), IPgImageCallback) instead.",
        ReplaceWith("takeImage(config.toCommand(), callback)"),
        DeprecationLevel.WARNING
    )
    /**
     * Takes three parameters against two for the command-based takeImage, so arity alone selects
     * this overload and a null config is never ambiguous.
     */
    fun takeImage(
        config: PgImageConfig,
        timeoutMs: Int,
        callback: IPgImageCallback
    )

    /**
     * Registers a [IScannerOutput] which will receive Scans from a ValtaLor device.
     *
     * @param callback the [IScannerOutput] to be notified.
     */
    fun subscribeToScans(callback: IScannerOutput)

    /**
     * Removes [IScannerOutput] from a list of outputs which will receive Scans from a ValtaLor device.
     *
     * @param callback the [IScannerOutput] to be removed.
     */
    fun unsubscribeFromScans(callback: IScannerOutput)

    // Triggers

    /**
     * Registers an [IButtonOutput] which will receive Button Presses (= "click") from a ValtaLor device.
     *
     * @param callback the [IButtonOutput] to be notified.
     */
    fun subscribeToButtonPresses(callback: IButtonOutput)

    /**
     * Removes [IButtonOutput] from a list of outputs which will receive Button Presses (= "click") from a ValtaLor device.
     *
     * @param callback the [IButtonOutput] to be removed.
     */
    fun unsubscribeFromButtonPresses(callback: IButtonOutput)

    /**
     * Blocks or unblocks ValtaLor device triggers.
     *
     * @param command the [PgCommand] with the actual blocking input
     * @param callback the [IBlockPgTriggersCallback] result callback for the command.
     */
    fun blockPgTrigger(
            command: PgCommand<BlockPgTriggersParams>,
            callback: IBlockPgTriggersCallback
    )

    /**
     * Register an [IPgTriggersUnblockedOutput] which will receive an event when all triggers are unblocked.
     */
    fun subscribeToPgTriggersUnblocked(callback: IPgTriggersUnblockedOutput)

    /**
     * Removes [IPgTriggersUnblockedOutput] from a list of outputs which will receive an event when all triggers are unblocked.
     */
    fun unsubscribeFromPgTriggersUnblocked(callback: IPgTriggersUnblockedOutput)

    // Others

    /**
     * Sets the activity goals of the worker.
     *
     * @param command the [PgCommand] holding the activity goals.
     * @param callback the [IPgSetActivityGoalsCallback] result callback for the command.
     */
    fun setActivityGoals(
            command: PgCommand<PgActivityGoals>,
            callback: IPgSetActivityGoalsCallback,
    )

    /**
     * Gets the configuration profiles of the connected ValtaLor device.
     *
     * @param callback the callback to be invoked with the result.
     */
    fun getConfigProfiles(callback: IPgGetConfigProfilesCallback)

    /**
     * Changes the configuration profile of the scanner, which is connected over the Display.
     *
     * @param command The [PgCommand] to apply
     * @param callback the callback to be invoked when the change is applied
     */
    fun changeConfigProfile(command: PgCommand<PgConfigProfile>, callback: IPgConfigProfileCallback)

    /**
     * Register an [IServiceOutput] which will receive [ServiceEvent]s, i.e. if the connection
     * to the service is lost.
     *
     * @param callback the [IServiceOutput] to be notified.
     */
    fun subscribeToServiceEvents(callback: IServiceOutput)

    /**
     * Removes [IServiceOutput] from a list of outputs which will receive [ServiceEvent]s, i.e. if the connection
     * to the service is lost.
     *
     * @param callback the [IServiceOutput] to be removed.
     */
    fun unsubscribeFromServiceEvents(callback: IServiceOutput)

    // Service misc

    /**
     * Binds to the Pg Service.
     *
     * @param context the [Context] that is used to bind to the service.
     * @return a [Boolean] indicating if it was possible to bind or not.
     */
    fun ensureConnectionToService(context: Context): Boolean

    /**
     * Checks if the Pg SDK is connected to the Pg Service.
     */
    fun isConnectedToService(): Boolean

    /**
     * Shows a dialog to pick a screen orientation
     *
     * @param context the **activity** context that is used to show the dialog.
     * @return a [PgError] when the screen orientation can't be set
     */
    @Throws(RemoteException::class)
    fun showPickDisplayOrientationDialog(context: Context): PgError?
}

/*
 * Connects an app to a companion service over AIDL. Each public call becomes a request to
 * sdkServer, and incoming service events go out to per-topic callback managers. The init block
 * wires binder, sdkServer and an SdkClientImpl together and registers this object for service
 * connect and disconnect notifications, so construction alone starts listening. Most device
 * requests run on threadPoolExecutor through two wrapper methods. These check the service
 * connection, and optionally the scanner connection, and turn exceptions into PgError codes on the
 * caller's callback. Incoming state changes, barcodes, button presses and trigger-unblock events
 * arrive through the internal notify methods and are forwarded to the matching manager.
 */
package de.valtalor.sdk

import android.content.Context
import android.os.RemoteException

import de.valtalor.sdk.button.BlockPgTriggersParams
import de.valtalor.sdk.button.IBlockPgTriggersCallback
import de.valtalor.sdk.button.IButtonOutput
import de.valtalor.sdk.button.IPgTriggersUnblockedOutput
import de.valtalor.sdk.callbackmanager.ButtonCallbackManager
import de.valtalor.sdk.callbackmanager.DisplayCallbackManager
import de.valtalor.sdk.callbackmanager.PgTriggersUnblockedCallbackManager
import de.valtalor.sdk.callbackmanager.ScannerCallbackManager
import de.valtalor.sdk.callbackmanager.ServiceCallbackManager
import de.valtalor.sdk.commands.PgCommand
import de.valtalor.sdk.configuration.IPgConfigProfileCallback
import de.valtalor.sdk.configuration.IPgGetConfigProfilesCallback
import de.valtalor.sdk.configuration.PgConfigProfile
import de.valtalor.sdk.display.IDisplayOutput
import de.valtalor.sdk.display.IPgSetScreenCallback
import de.valtalor.sdk.display.PgScreenData
import de.valtalor.sdk.protobuf.AidlClient
import de.valtalor.sdk.protobuf.AidlClientCommandHandler
import de.valtalor.sdk.protobuf.IAidlClient
import de.valtalor.sdk.protobuf.IAidlClientCallback
import de.valtalor.sdk.protobuf.ISdkServerMethods
import de.valtalor.sdk.protobuf.SdkClientImpl
import de.valtalor.sdk.protobuf.SdkServer
import de.valtalor.sdk.scanner.BarcodeScanResults
import de.valtalor.sdk.scanner.IPgDeviceVisibilityCallback
import de.valtalor.sdk.scanner.IPgFeedbackCallback
import de.valtalor.sdk.scanner.IPgImageCallback
import de.valtalor.sdk.scanner.IPgScannerConfigCallback
import de.valtalor.sdk.scanner.IScannerOutput
import de.valtalor.sdk.scanner.PgImageConfig
import de.valtalor.sdk.scanner.PgPredefinedFeedback
import de.valtalor.sdk.scanner.PgScannerConfig
import de.valtalor.sdk.scanner.utils.DisplayOrientationActivityHelper
import de.valtalor.sdk.scanner.utils.PairingActivityHelper
import de.valtalor.sdk.utils.IPgSetActivityGoalsCallback
import de.valtalor.sdk.workerperformance.PgActivityGoals

import java.util.concurrent.ExecutorService
import java.util.concurrent.Executors
import java.util.logging.Level
import java.util.logging.Logger

/**
 * Primary constructor lets every collaborator be injected; the defaults build real instances, and
 * each default callback manager receives the same logger and threadPoolExecutor given here.
 */
@Suppress("TooManyFunctions")
class PgManager(
    private var logger: Logger? = null,
    private val threadPoolExecutor: ExecutorService,
    private val binder: IAidlClient = AidlClient(),
    private val sdkServer: ISdkServerMethods = SdkServer(),
    private val scannerCallbackManager: ScannerCallbackManager = ScannerCallbackManager(logger, threadPoolExecutor),
    private val displayCallbackManager: DisplayCallbackManager = DisplayCallbackManager(logger, threadPoolExecutor),
    private val buttonCallbackManager: ButtonCallbackManager = ButtonCallbackManager(logger, threadPoolExecutor),
    private val pgTriggersUnblockedCallbackManager: PgTriggersUnblockedCallbackManager = PgTriggersUnblockedCallbackManager(logger, threadPoolExecutor),
    private val serviceCallbackManager: ServiceCallbackManager = ServiceCallbackManager(logger, threadPoolExecutor)
) :
    IPgManager, IAidlClientCallback {

    /**
     * Java-friendly constructor: with JvmOverloads, Java callers get overloads taking nothing, a
     * logger, or a logger and an executor; the default executor is a cached thread pool, which
     * creates threads on demand and reuses idle ones.
     */
    @JvmOverloads
    constructor(
        logger: Logger? = null,
        threadPoolExecutor: ExecutorService = Executors.newCachedThreadPool()
    ) : this(
        logger,
        threadPoolExecutor,
        AidlClient(),
        SdkServer(),
        ScannerCallbackManager(logger, threadPoolExecutor),
        DisplayCallbackManager(logger, threadPoolExecutor),
        ButtonCallbackManager(logger, threadPoolExecutor),
        PgTriggersUnblockedCallbackManager(logger, threadPoolExecutor),
        ServiceCallbackManager(logger, threadPoolExecutor)
    )

    companion object {
        // Logged by wrappedAsyncApiExecution when a call is attempted without a service
        // connection.
        const val ERROR_NOT_CONNECTED_TO_APP = "ERROR: Not connected to PgConnect app"
    }

    /**
     * implementation of the interface connecting to the aidl layer of the App
     */
    private val interfaceImpl = SdkClientImpl(this)

    /**
     * Property initializers and init blocks run in declaration order, so interfaceImpl must stay
     * declared above this block for the command handler to receive it.
     */
    init {
        // Commands pushed by the service are handled through interfaceImpl, which holds a
        // reference back to this manager.
        binder.executeCommandHandler = AidlClientCommandHandler(interfaceImpl)
        // sdkServer sends its requests through the same binder that receives commands, so both
        // directions share one connection.
        sdkServer.aidlClient = binder
        // From here on the binder calls notifyOnServiceConnected and notifyOnServiceDisconnected
        // on this object.
        binder.registerServerStateCallback(this)
    }

    /**
     * Service subscribers are told first, then a fixed notice is logged, then scanner and display
     * subscribers get the current device state queried from sdkServer, so they learn it without
     * waiting for a state-change event.
     */
    override fun notifyOnServiceConnected() {
        log("onServiceConnected")
        serviceCallbackManager.notifyOnServiceConnected()

        val trialWarning =
            "Please be aware that you are using a trial version of the App/SDK.\n" +
                "Future productive versions require a one time internet connection in order to register and unlock your App/SDK."
        // Logged on every connection, through the logger if one was given, otherwise to standard
        // output.
        log(trialWarning)

        // update current state of scanner/display
        updateScannerState()
        updateDisplayState()
    }

    /**
     * Unlike the connect path, nothing is queried here: scanner and display are reported gone
     * unconditionally, each receiving the disconnected event followed by a DISCONNECTED state
     * change, the same pair onScannerConnectionStateChanged sends.
     */
    override fun notifyOnServiceDisconnected() {
        log("onServiceDisconnected")
        serviceCallbackManager.notifyOnServiceDisconnected()

        scannerCallbackManager.notifyOnScannerDisconnected()
        displayCallbackManager.notifyOnDisplayDisconnected()

        scannerCallbackManager.notifyOnScannerStateChanged(ConnectionStatus.DISCONNECTED)
        displayCallbackManager.notifyOnDisplayStateChanged(ConnectionStatus.DISCONNECTED)
    }

    override fun subscribeToServiceEvents(callback: IServiceOutput) {
        serviceCallbackManager.add(callback)
    }

    override fun unsubscribeFromServiceEvents(callback: IServiceOutput) {
        serviceCallbackManager.remove(callback)
    }

    /**
     * Asks the binder on every call; both async wrappers rely on this check, made when their task
     * runs.
     */
    override fun isConnectedToService(): Boolean = binder.isConnectedToCompanionApp()

    /**
     * Returns the binder's answer unchanged; a completed connection is reported separately through
     * notifyOnServiceConnected.
     */
    override fun ensureConnectionToService(context: Context): Boolean {
        log("connecting...")
        return binder.ensureConnectionToService(context)
    }

    override fun subscribeToScans(callback: IScannerOutput) {
        scannerCallbackManager.add(callback)
    }

    override fun unsubscribeFromScans(callback: IScannerOutput) {
        scannerCallbackManager.remove(callback)
    }

    /**
     * Queries sdkServer without first checking the service connection, unlike disconnectScanner.
     */
    override fun isConnectedToScanner(): Boolean = sdkServer.isConnectedToScanner()

    /**
     * When the service is not connected the message is only logged and the pairing request is
     * still sent; a RemoteException from sdkServer becomes false, otherwise sdkServer's own answer
     * is returned.
     */
    override fun startPairing(): Boolean {
        if (!isConnectedToService()) {
            log("Not connected to server. Make sure to call connect() first.")
        }

        return try {
            sdkServer.startPairing()
        } catch (e: RemoteException) {
            log("Had an exception talking to the service $e")
            false
        }
    }

    /**
     * Returns false without starting anything when the service is not connected; otherwise starts
     * the pairing activity and returns true, whatever that activity then does.
     */
    override fun startPairingFromPinnedActivity(context: Context): Boolean {
        if (!isConnectedToService()) {
            log("Not connected to server. Make sure to call ensureServiceConnection() first.")
            return false
        }

        PairingActivityHelper.startPairingActivity(context)

        return true
    }

    /**
     * Returns true only when the service and a scanner are both connected and the disconnect
     * request went out without a RemoteException; no scanner, or a RemoteException, yields false.
     */
    override fun disconnectScanner(): Boolean {
        if (!isConnectedToService()) {
            log("Not connected to server. Make sure to call ensureServiceConnection() first.")
            return false
        }

        try {
            if (sdkServer.isConnectedToScanner()) {
                // The scanner is addressed as DeviceType.Mark2, the same value
                // onConnectionStateChanged routes to scanner handling.
                sdkServer.disconnect(DeviceType.Mark2)
                return true
            }
        } catch (e: RemoteException) {
            log("Had an exception talking to the service $e")
        }

        return false
    }

    /**
     * Wraps the feedback in a command and delegates, so both overloads go through the same scanner
     * checks.
     */
    override fun triggerFeedback(predefinedFeedback: PgPredefinedFeedback, callback: IPgFeedbackCallback) =
        triggerFeedback(predefinedFeedback.toCommand(), callback)

    override fun triggerFeedback(command: PgCommand<PgPredefinedFeedback>, callback: IPgFeedbackCallback) =
        wrappedAsyncScannerApiExecution(callback) {
            // sdkServer receives the callback itself and reports the outcome through it; the
            // wrapper only adds connection failures and exceptions.
            sdkServer.triggerFeedback(command, callback)
        }

    /**
     * The caller's timeoutMs replaces whatever third value config held: a new PgImageConfig keeps
     * jpegQuality and resolution, so a config built with 5000 there and called with 2000 sends
     * 2000.
     */
    override fun takeImage(config: PgImageConfig, timeoutMs: Int, callback: IPgImageCallback) =
        takeImage(
            PgImageConfig(config.jpegQuality, config.resolution, timeoutMs).toCommand(),
            callback
        )

    override fun takeImage(command: PgCommand<PgImageConfig>, callback: IPgImageCallback) =
        wrappedAsyncScannerApiExecution(callback) {
            sdkServer.takeImage(command, callback)
        }

    override fun setScannerConfig(config: PgScannerConfig, callback: IPgScannerConfigCallback) =
        updateScannerConfig(config, callback)

    /**
     * Passes null instead of a config; the reply is handled exactly as for setScannerConfig.
     */
    override fun getScannerConfig(callback: IPgScannerConfigCallback) = updateScannerConfig(null, callback)

    private fun updateScannerConfig(
        config: PgScannerConfig?,
        callback: IPgScannerConfigCallback
    ) = wrappedAsyncScannerApiExecution(callback) {
        // Runs synchronously inside the executor task. A non-null result counts as success even if
        // errorCode is also set, unlike changeConfigProfile, which checks errorCode first.
        val responseWrapper = sdkServer.updateScannerConfig(config)
        val pgScannerConfig = responseWrapper.result
        if (pgScannerConfig != null) {
            callback.onScannerConfigSuccess(pgScannerConfig)
        } else {
            // A missing errorCode maps to OTHER_ERROR, the same generic code used for exceptions.
            callback.onError(PgError(responseWrapper.errorCode ?: PgError.OTHER_ERROR))
        }
    }

    override fun changeConfigProfile(
        command: PgCommand<PgConfigProfile>,
        callback: IPgConfigProfileCallback
    ) = wrappedAsyncApiExecution(callback) {
        // Runs without a scanner check. errorCode takes precedence: result and errorCode both
        // present yields onError with that code, result alone yields success, and neither yields
        // OTHER_ERROR.
        val responseWrapper = sdkServer.changeConfigProfile(command)
        val pgConfigProfile = responseWrapper.result
        if (pgConfigProfile != null) {
            if (responseWrapper.errorCode != null) {
                callback.onError(PgError(responseWrapper.errorCode))
            } else {
                callback.onConfigProfileChanged(pgConfigProfile)
            }
        } else {
            callback.onError(PgError(responseWrapper.errorCode ?: PgError.OTHER_ERROR))
        }
    }

    override fun getConfigProfiles(callback: IPgGetConfigProfilesCallback) = wrappedAsyncApiExecution(callback) {
        // Same result and errorCode handling as changeConfigProfile, also with no scanner check.
        val responseWrapper = sdkServer.getConfigProfiles()
        val pgConfigProfiles = responseWrapper.result
        if (pgConfigProfiles != null) {
            if (responseWrapper.errorCode != null) {
                callback.onError(PgError(responseWrapper.errorCode))
            } else {
                callback.onConfigProfilesReceived(pgConfigProfiles)
            }
        } else {
            callback.onError(PgError(responseWrapper.errorCode ?: PgError.OTHER_ERROR))
        }
    }

    override fun blockPgTrigger(
        command: PgCommand<BlockPgTriggersParams>,
        callback: IBlockPgTriggersCallback
    ) =
        wrappedAsyncScannerApiExecution(callback) {
            // Requires a connected scanner. The result is only tested for presence, and success is
            // reported through onBlockTriggersCommandSuccess with no payload; errorCode wins when
            // both are set.
            val responseWrapper = sdkServer.blockPgTriggers(command)
            if (responseWrapper.result != null) {
                if (responseWrapper.errorCode != null) {
                    callback.onError(PgError(responseWrapper.errorCode))
                } else {
                    callback.onBlockTriggersCommandSuccess()
                }
            } else {
                callback.onError(PgError(responseWrapper.errorCode ?: PgError.OTHER_ERROR))
            }
        }

    override fun subscribeToDisplayEvents(callback: IDisplayOutput) {
        displayCallbackManager.add(callback)
    }

    override fun unsubscribeFromDisplayEvents(callback: IDisplayOutput) {
        displayCallbackManager.remove(callback)
    }

    /**
     * Mirrors disconnectScanner for DeviceType.Device3: true only when the service and a display
     * are connected and the request went out without a RemoteException.
     */
    override fun disconnectDisplay(): Boolean {
        if (!isConnectedToService()) {
            log("Not connected to server. Make sure to call ensureServiceConnection() first.")
            return false
        }

        try {
            if (sdkServer.isConnectedToDisplay()) {
                sdkServer.disconnect(DeviceType.Device3)
                return true
            }
        } catch (e: RemoteException) {
            log("Had an exception talking to the service $e")
        }

        return false
    }

    /**
     * Like isConnectedToScanner, no service check is made first.
     */
    override fun isConnectedToDisplay(): Boolean = sdkServer.isConnectedToDisplay()

    override fun subscribeToButtonPresses(callback: IButtonOutput) {
        buttonCallbackManager.add(callback)
    }

    override fun unsubscribeFromButtonPresses(callback: IButtonOutput) {
        buttonCallbackManager.remove(callback)
    }

    override fun subscribeToPgTriggersUnblocked(callback: IPgTriggersUnblockedOutput) {
        pgTriggersUnblockedCallbackManager.add(callback)
    }

    override fun unsubscribeFromPgTriggersUnblocked(callback: IPgTriggersUnblockedOutput) {
        pgTriggersUnblockedCallbackManager.remove(callback)
    }

    /**
     * Wraps data as a command and delegates to the command overload.
     */
    override fun setScreen(data: PgScreenData, callback: IPgSetScreenCallback) = setScreen(data.toCommand(), callback)

    override fun setScreen(command: PgCommand<PgScreenData>, callback: IPgSetScreenCallback) =
        wrappedAsyncApiExecution(callback) {
            // Runs with no scanner check. A result is success even if errorCode is set; otherwise
            // errorCode is reported, with errorMessage logged when present, and when neither is
            // present a generic message is logged and OTHER_ERROR reported.
            val responseWrapper = sdkServer.setScreen(command)
            if (responseWrapper.result != null) {
                callback.onSuccess()
            } else if (responseWrapper.errorCode != null) {
                responseWrapper.errorMessage?.let { log(it) }
                callback.onError(PgError(responseWrapper.errorCode))
            } else {
                log("Had an exception talking to the service")
                callback.onError(PgError(PgError.OTHER_ERROR))
            }
        }

    /**
     * The caller's durationMs replaces the one in data; templateId, templateFields and refreshType
     * are copied into a new PgScreenData.
     */
    override fun setNotificationScreen(data: PgScreenData, durationMs: Int, callback: IPgSetScreenCallback) =
        setNotificationScreen(
            PgScreenData(data.templateId, data.templateFields, data.refreshType, durationMs).toCommand(),
            callback
        )

    override fun setNotificationScreen(command: PgCommand<PgScreenData>, callback: IPgSetScreenCallback) {
        // Checked synchronously on the caller's thread before anything is queued: a durationMs of
        // 0 or below throws IllegalArgumentException to the caller instead of reaching the
        // callback.
        require(command.commandData.durationMs > 0) { "durationMs must be greater that 0" }
        wrappedAsyncApiExecution(callback) {
            // Uses the same sdkServer.setScreen request as setScreen; only the positive-duration
            // check above sets this path apart.
            val responseWrapper = sdkServer.setScreen(command)
            if (responseWrapper.result != null) {
                callback.onSuccess()
            } else if (responseWrapper.errorCode != null) {
                responseWrapper.errorMessage?.let { log(it) }
                callback.onError(PgError(responseWrapper.errorCode))
            } else {
                log("Had an exception talking to the service")
                callback.onError(PgError(PgError.OTHER_ERROR))
            }
        }
    }

    /**
     * Runs synchronously and checks service, scanner and display in that order, returning an error
     * for the first missing link, so a display alone is not enough without a scanner.
     */
    override fun showPickDisplayOrientationDialog(context: Context): PgError? {
        if (!isConnectedToService()) {
            log("Should show PickDisplayOrientationDialog but not connected to PgConnect")
            return PgError(PgError.NOT_CONNECTED_TO_APP)
        } else if (!isConnectedToScanner()) {
            log("Should show PickDisplayOrientationDialog but not connected to a device")
            return PgError(PgError.NOT_CONNECTED_TO_DEVICE)
        } else if (!isConnectedToDisplay()) {
            log("Should show PickDisplayOrientationDialog but not connected to a display device")
            return PgError(5)
        }

        log("Showing PickDisplayOrientationDialog")
        // Whatever the helper returns, null or an error, is passed straight back to the caller.
        return DisplayOrientationActivityHelper.startDisplayOrientationActivity(context)
    }

    override fun obtainDeviceVisibilityInfo(callback: IPgDeviceVisibilityCallback) =
        wrappedAsyncScannerApiExecution(callback) {
            // Requires a scanner; sdkServer reports the visibility info through the callback
            // directly.
            sdkServer.obtainDeviceVisibilityInfo(callback)
        }

    /**
     * Goals are validated synchronously on the caller's thread. Only the first non-positive field
     * is reported, as INVALID_ARGUMENT. For example, totalStepsGoal = 0 and totalScansGoal = -1 yields
     * one onError, for steps.
     */
    override fun setActivityGoals(command: PgCommand<PgActivityGoals>, callback: IPgSetActivityGoalsCallback) {
        val activityGoal = command.commandData
        if (activityGoal.totalStepsGoal <= 0) {
            log("totalStepsGoal must be a positive number")
            callback.onError(PgError(PgError.INVALID_ARGUMENT))
            return
        }
        if (activityGoal.totalScansGoal <= 0) {
            log("totalScansGoal must be a positive number")
            callback.onError(PgError(PgError.INVALID_ARGUMENT))
            return
        }
        if (activityGoal.avgScanSpeedGoal <= 0) {
            log("avgScanSpeedGoal must be a positive number")
            callback.onError(PgError(PgError.INVALID_ARGUMENT))
            return
        }

        // needsScannerConnection is false, so goals are sent after only the service check and can
        // be set while no scanner is connected.
        wrappedAsyncScannerApiExecution(callback, needsScannerConnection = false) {
            sdkServer.setActivityGoals(command, callback)
        }
    }

    /**
     * @hide
     */
    internal fun onConnectionStateChanged(status: ConnectionStatus, deviceType: DeviceType) {
        // Routes by device type: Mark2 to scanner handling, Device3 to display handling; any other
        // type is dropped without logging.
        when (deviceType) {
            DeviceType.Mark2 -> {
                onScannerConnectionStateChanged(status)
            }
            DeviceType.Device3 -> {
                onDisplayConnectionStateChanged(status)
            }
            else -> {
            }
        }
    }

    /**
     * Forwards a received barcode to the subscribed scan callbacks.
     *
     * @param value
     */
    internal fun notifyOnReceivedBarcode(value: String?, symbology: String?) {
        // The value is logged even when null, but only non-null values reach subscribers;
        // symbology is passed through even when null.
        log("received Barcode $value")

        if (value != null) {
            val results = BarcodeScanResults(value, symbology)
            scannerCallbackManager.notifyOnBarcodeReceived(results)
        }
    }

    /**
     * Forwarded as is, with no logging or filtering of buttonId.
     */
    internal fun notifyOnReceivedButtonPress(buttonId: Int) = buttonCallbackManager.notifyOnReceivedButtonPress(buttonId)

    /**
     * Forwarded with no logging, unlike barcodes.
     */
    internal fun notifyOnPgTriggersUnblocked() = pgTriggersUnblockedCallbackManager.notifyOnPgTriggersUnblocked()

    /**
     * Every status reaches subscribers as a state change. CONNECTED also sends the connected event
     * first, while DISCONNECTED, ERROR and RECONNECTING send the disconnected event first, so
     * RECONNECTING subscribers see a disconnect before any reconnection.
     */
    private fun onScannerConnectionStateChanged(status: ConnectionStatus) {
        when (status) {
            ConnectionStatus.CONNECTED -> {
                log("scanner state: connected")
                scannerCallbackManager.notifyOnScannerConnected()
                scannerCallbackManager.notifyOnScannerStateChanged(status)
            }
            ConnectionStatus.CONNECTING -> {
                log("scanner state: connecting to a scanner")
                scannerCallbackManager.notifyOnScannerStateChanged(status)
            }
            ConnectionStatus.SETTING_UP -> {
                log("scanner state: setting up the process to start searching")
                scannerCallbackManager.notifyOnScannerStateChanged(status)
            }
            ConnectionStatus.SEARCHING -> {
                log("scanner state: Started searching ('pairing')")
                scannerCallbackManager.notifyOnScannerStateChanged(status)
            }
            ConnectionStatus.DISCONNECTED -> {
                log("scanner state: disconnected")
                scannerCallbackManager.notifyOnScannerDisconnected()
                scannerCallbackManager.notifyOnScannerStateChanged(status)
            }
            ConnectionStatus.ERROR -> {
                log("scanner state: in error")
                scannerCallbackManager.notifyOnScannerDisconnected()
                scannerCallbackManager.notifyOnScannerStateChanged(status)
            }
            ConnectionStatus.RECONNECTING -> {
                log("scanner state: disconnected due to timeout or out of range, searching for reconnection")
                scannerCallbackManager.notifyOnScannerDisconnected()
                scannerCallbackManager.notifyOnScannerStateChanged(status)
            }
        }
    }

    /**
     * Same status mapping as onScannerConnectionStateChanged, sent to displayCallbackManager
     * instead.
     */
    private fun onDisplayConnectionStateChanged(status: ConnectionStatus) {
        when (status) {
            ConnectionStatus.CONNECTED -> {
                log("display state: connected")
                displayCallbackManager.notifyOnDisplayConnected()
                displayCallbackManager.notifyOnDisplayStateChanged(status)
            }
            ConnectionStatus.CONNECTING -> {
                log("display state: connecting to a scanner")
                displayCallbackManager.notifyOnDisplayStateChanged(status)
            }
            ConnectionStatus.SETTING_UP -> {
                log("display state: setting up the process to start searching")
                displayCallbackManager.notifyOnDisplayStateChanged(status)
            }
            ConnectionStatus.SEARCHING -> {
                log("display state: Started searching ('pairing')")
                displayCallbackManager.notifyOnDisplayStateChanged(status)
            }
            ConnectionStatus.DISCONNECTED -> {
                log("display state: disconnected")
                displayCallbackManager.notifyOnDisplayDisconnected()
                displayCallbackManager.notifyOnDisplayStateChanged(status)
            }
            ConnectionStatus.ERROR -> {
                log("display state: in error")
                displayCallbackManager.notifyOnDisplayDisconnected()
                displayCallbackManager.notifyOnDisplayStateChanged(status)
            }
            ConnectionStatus.RECONNECTING -> {
                log("display state: disconnected due to timeout or out of range, searching for reconnection")
                displayCallbackManager.notifyOnDisplayDisconnected()
                displayCallbackManager.notifyOnDisplayStateChanged(status)
            }
        }
    }

    /**
     * Logs at INFO when a logger exists, otherwise prints to standard output; logger is a mutable
     * property, so Kotlin cannot smart-cast it after the null check and the double-bang is needed.
     */
    private fun log(text: String) {
        if (logger != null) {
            logger!!.log(Level.INFO, text)
        } else {
            println(text)
        }
    }

    // update the current state of the scanner
    private fun updateScannerState() {
        // Sends only the connected or disconnected event, with no state-change event, unlike
        // notifyOnServiceDisconnected.
        if (sdkServer.isConnectedToScanner()) {
            scannerCallbackManager.notifyOnScannerConnected()
        } else {
            scannerCallbackManager.notifyOnScannerDisconnected()
        }
    }

    // update the current state of the display
    private fun updateDisplayState() {
        // Same as updateScannerState for the display: one event, no state change.
        if (sdkServer.isConnectedToDisplay()) {
            displayCallbackManager.notifyOnDisplayConnected()
        } else {
            displayCallbackManager.notifyOnDisplayDisconnected()
        }
    }

    /**
     * Every scanner call returns at once and runs on threadPoolExecutor. The callback learns of
     * failure only through error codes: NOT_CONNECTED_TO_APP when the service is not connected,
     * NOT_CONNECTED_TO_DEVICE when a scanner is needed but absent, OTHER_ERROR for any exception.
     * Success callbacks invoked inside function are within the try, so one that throws is followed
     * by onError(PgError(OTHER_ERROR)) on the same callback.
     */
    private fun wrappedAsyncScannerApiExecution(
        errorCallback: IPgErrorCallback?,
        needsScannerConnection: Boolean = true,
        function: () -> Unit
    ) =
        threadPoolExecutor.execute {
            // Checked inside the task, so the outcome reflects the connection when the task runs,
            // not when the public method was called. errorCallback is nullable; with null, this
            // case is not reported or logged at all.
            if (!isConnectedToService()) {
                errorCallback?.onError(PgError(PgError.NOT_CONNECTED_TO_APP))
            } else {
                try {
                    // With needsScannerConnection false, the condition short-circuits and
                    // isConnectedToScanner is not queried.
                    if (!needsScannerConnection || sdkServer.isConnectedToScanner()) {
                        function()
                    } else {
                        errorCallback?.onError(PgError(PgError.NOT_CONNECTED_TO_DEVICE))
                    }
                } catch (e: Exception) {
                    // Catches any Exception, not only RemoteException; it is logged and reported,
                    // never rethrown to the executor.
                    log("Had an exception talking to the service $e")
                    errorCallback?.onError(PgError(PgError.OTHER_ERROR))
                }
            }
        }

    /**
     * Same as wrappedAsyncScannerApiExecution but with no scanner check, so only the codes
     * NOT_CONNECTED_TO_APP and OTHER_ERROR occur. Unlike the scanner variant, the not-connected case
     * is also logged.
     */
    private fun wrappedAsyncApiExecution(
        errorCallback: IPgErrorCallback?,
        function: () -> Unit
    ) =
        threadPoolExecutor.execute {
            // The service connection is the only gate here; with a null errorCallback, failures
            // are only logged.
            if (isConnectedToService()) {
                try {
                    function()
                } catch (e: Exception) {
                    log("Had an exception talking to the service $e")
                    errorCallback?.onError(PgError(PgError.OTHER_ERROR))
                }
            } else {
                log(ERROR_NOT_CONNECTED_TO_APP)
                errorCallback?.onError(PgError(PgError.NOT_CONNECTED_TO_APP))
            }
        }
}

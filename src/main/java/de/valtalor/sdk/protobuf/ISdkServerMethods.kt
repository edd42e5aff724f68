/*
 * Declares the operations this SDK issues toward the companion service. Results come back either
 * directly, as a Boolean or an SdkResultObject, or later through a callback parameter for
 * feedback, images, device visibility and activity goals. Many requests are wrapped in PgCommand
 * with the payload as its type argument.
 */
package de.valtalor.sdk.protobuf

import android.os.RemoteException

import de.valtalor.sdk.DeviceType
import de.valtalor.sdk.button.BlockPgTriggersParams
import de.valtalor.sdk.commands.PgCommand
import de.valtalor.sdk.configuration.PgConfigProfile
import de.valtalor.sdk.display.PgScreenData
import de.valtalor.sdk.scanner.IPgDeviceVisibilityCallback
import de.valtalor.sdk.scanner.IPgFeedbackCallback
import de.valtalor.sdk.scanner.IPgImageCallback
import de.valtalor.sdk.scanner.PgImageConfig
import de.valtalor.sdk.scanner.PgPredefinedFeedback
import de.valtalor.sdk.scanner.PgScannerConfig
import de.valtalor.sdk.utils.IPgSetActivityGoalsCallback
import de.valtalor.sdk.utils.SdkResultObject
import de.valtalor.sdk.workerperformance.PgActivityGoals

import kotlin.Unit

interface ISdkServerMethods {

    /**
     * Declared as var, so implementers must allow it to be reassigned.
     */
    var aidlClient: IAidlClient
    /**
     * Kotlin has no checked exceptions; this annotation only makes Java callers handle
     * RemoteException.
     */
    @Throws(RemoteException::class)
    fun connectDisplay(deviceName: String): Boolean

    @Throws(RemoteException::class)
    fun getConfigProfiles(): SdkResultObject<Array<PgConfigProfile>>

    @Throws(RemoteException::class)
    fun isConnectedToDisplay(): Boolean
    @Throws(RemoteException::class)
    fun isConnectedToScanner(): Boolean

    @Throws(RemoteException::class)
    fun obtainDeviceVisibilityInfo(callback: IPgDeviceVisibilityCallback)

    @Throws(RemoteException::class)
    fun triggerFeedback(feedbackCommand: PgCommand<PgPredefinedFeedback>, callback: IPgFeedbackCallback)

    /**
     * With Unit as the type argument, the result carries nothing beyond what SdkResultObject
     * itself reports.
     */
    @Throws(RemoteException::class)
    fun setScreen(setScreenCommand: PgCommand<PgScreenData>): SdkResultObject<Unit>

    @Throws(RemoteException::class)
    fun updateScannerConfig(config: PgScannerConfig?): SdkResultObject<PgScannerConfig>

    @Throws(RemoteException::class)
    fun startPairing(): Boolean

    @Throws(RemoteException::class)
    fun disconnect(deviceType: DeviceType)

    @Throws(RemoteException::class)
    fun setActivityGoals(command: PgCommand<PgActivityGoals>, callback: IPgSetActivityGoalsCallback)

    @Throws(RemoteException::class)
    fun takeImage(imageCommand: PgCommand<PgImageConfig>, callback: IPgImageCallback)

    @Throws(RemoteException::class)
    fun changeConfigProfile(profileCommand: PgCommand<PgConfigProfile>): SdkResultObject<PgConfigProfile>

    @Throws(RemoteException::class)
    fun blockPgTriggers(blockPgTriggerCommand: PgCommand<BlockPgTriggersParams>): SdkResultObject<Unit>

}

/*
 * Implements ISdkClient by unpacking each protobuf request into plain values and forwarding them
 * to a PgManager notification. It then replies with the empty default response, since no reply
 * data is carried. Status requests are translated from the protobuf enum into ConnectionStatus and
 * tagged with an SDK DeviceType.
 */
package de.valtalor.sdk.protobuf

import de.valtalor.aidlconnect.v1.proto.ApiObjects
import de.valtalor.aidlconnect.v1.proto.ApiObjects.BarcodeRequest
import de.valtalor.aidlconnect.v1.proto.ApiObjects.BarcodeResponse
import de.valtalor.aidlconnect.v1.proto.ApiObjects.ButtonPressedRequest
import de.valtalor.aidlconnect.v1.proto.ApiObjects.ButtonPressedResponse
import de.valtalor.aidlconnect.v1.proto.ApiObjects.StatusRequest
import de.valtalor.aidlconnect.v1.proto.ApiObjects.StatusResponse
import de.valtalor.aidlconnect.v1.proto.ApiObjects.TriggersUnblockedRequest
import de.valtalor.aidlconnect.v1.proto.ApiObjects.TriggersUnblockedResponse
import de.valtalor.sdk.ConnectionStatus
import de.valtalor.sdk.PgManager
import de.valtalor.sdk.utils.Logger

class SdkClientImpl(private val pgManager: PgManager) : ISdkClient {
    override fun triggersUnblocked(triggerUnblockedRequest: TriggersUnblockedRequest): TriggersUnblockedResponse {
        pgManager.notifyOnPgTriggersUnblocked()
        // getDefaultInstance returns a shared immutable empty message, so no response object is
        // built per call.
        return TriggersUnblockedResponse.getDefaultInstance()
    }

    override fun buttonPressed(buttonRequest: ButtonPressedRequest): ButtonPressedResponse {
        val buttonId = buttonRequest.buttonId
        pgManager.notifyOnReceivedButtonPress(buttonId)
        return ButtonPressedResponse.getDefaultInstance()
    }

    override fun barcodeScanned(data: BarcodeRequest): BarcodeResponse {
        val value = data.value
        val symbology = data.symbology
        pgManager.notifyOnReceivedBarcode(value, symbology)
        return BarcodeResponse.getDefaultInstance()
    }

    override fun setConnectionStatus(statusParameterObj: StatusRequest): StatusResponse {
        // This when covers every enum constant plus null, so it needs no else branch. UNRECOGNIZED
        // is what proto3 yields for a wire number unknown to this build; for example, a status
        // added on the sending side arrives here as UNRECOGNIZED and becomes ERROR.
        val connState: ConnectionStatus =
            when (statusParameterObj.status) {
                StatusRequest.Status.CONNECTED -> ConnectionStatus.CONNECTED
                StatusRequest.Status.DISCONNECTED -> ConnectionStatus.DISCONNECTED
                StatusRequest.Status.CONNECTING -> ConnectionStatus.CONNECTING
                StatusRequest.Status.ERROR -> ConnectionStatus.ERROR
                StatusRequest.Status.RECONNECTING -> ConnectionStatus.RECONNECTING
                StatusRequest.Status.SETTING_UP -> ConnectionStatus.SETTING_UP
                StatusRequest.Status.SEARCHING -> ConnectionStatus.SEARCHING
                StatusRequest.Status.UNRECOGNIZED -> {
                    Logger.e("received unrecognized connection state")
                    ConnectionStatus.ERROR
                }
                null -> {
                    Logger.e("received unrecognized connection state")
                    ConnectionStatus.ERROR
                }
            }

        // Any other value, including UNRECOGNIZED, falls to Mark2; the SDK enum is written fully
        // qualified to keep it apart from the protobuf ApiObjects.DeviceType.
        if (statusParameterObj.deviceType == ApiObjects.DeviceType.DEVICE3) {
            pgManager.onConnectionStateChanged(connState, de.valtalor.sdk.DeviceType.Device3)
        } else {
            //the default value in case of no deviceType set should be Mark2
            pgManager.onConnectionStateChanged(connState, de.valtalor.sdk.DeviceType.Mark2)
        }
        return StatusResponse.getDefaultInstance()
    }

}

/*
 * Declares the four handlers that AidlClientCommandHandler invokes, one for each request kind the
 * remote side can push. Each takes the protobuf request message and returns the matching response
 * message, which is serialized back over binder. Calls arrive on the binder thread of the incoming
 * command.
 */
package de.valtalor.sdk.protobuf

import de.valtalor.aidlconnect.v1.proto.ApiObjects.BarcodeRequest
import de.valtalor.aidlconnect.v1.proto.ApiObjects.BarcodeResponse
import de.valtalor.aidlconnect.v1.proto.ApiObjects.ButtonPressedRequest
import de.valtalor.aidlconnect.v1.proto.ApiObjects.ButtonPressedResponse
import de.valtalor.aidlconnect.v1.proto.ApiObjects.StatusRequest
import de.valtalor.aidlconnect.v1.proto.ApiObjects.StatusResponse
import de.valtalor.aidlconnect.v1.proto.ApiObjects.TriggersUnblockedRequest
import de.valtalor.aidlconnect.v1.proto.ApiObjects.TriggersUnblockedResponse

interface ISdkClient {

    fun barcodeScanned(data: BarcodeRequest): BarcodeResponse

    fun setConnectionStatus(statusParameterObj: StatusRequest): StatusResponse

    fun triggersUnblocked(triggerUnblockedRequest: TriggersUnblockedRequest): TriggersUnblockedResponse

    fun buttonPressed(buttonRequest: ButtonPressedRequest): ButtonPressedResponse

}

/*
 * Dispatches an incoming Request to the ISdkClient method that matches whichever oneof bundle
 * field is set. It then places that method's result into the Response field of the same name, so
 * each reply carries exactly one bundle that mirrors the request.
 */
package de.valtalor.sdk.protobuf

import de.valtalor.aidlconnect.v1.proto.ApiObjects.Request
import de.valtalor.aidlconnect.v1.proto.ApiObjects.Response
import de.valtalor.aidlconnect.v1.sdk.aidl.exceptions.BadTypeException
import de.valtalor.aidlconnect.v1.sdk.aidl.interfaces.IExecuteCommandHandler

class AidlClientCommandHandler(private val implementation: ISdkClient) : IExecuteCommandHandler {

    override fun handleCommand(request: Request): Response {
        val responseBuilder = Response.newBuilder()

        // bundleCase names the oneof field that is set; BUNDLE_NOT_SET or any case without a
        // branch reaches else, and the BadTypeException propagates out through AidlClient's
        // executeClientCommand.
        when (request.bundleCase) {
            Request.BundleCase.BARCODE_BUNDLE -> {
                val response = implementation.barcodeScanned(request.barcodeBundle)
                responseBuilder.setBarcodeBundle(response)
            }
            Request.BundleCase.STATUS_BUNDLE -> {
                val response = implementation.setConnectionStatus(request.statusBundle)
                responseBuilder.setStatusBundle(response)
            }
            Request.BundleCase.BUTTON_PRESSED_BUNDLE -> {
                val response = implementation.buttonPressed(request.buttonPressedBundle)
                responseBuilder.setButtonPressedBundle(response)
            }
            Request.BundleCase.TRIGGERS_UNBLOCKED_BUNDLE -> {
                val response = implementation.triggersUnblocked(request.triggersUnblockedBundle)
                responseBuilder.setTriggersUnblockedBundle(response)
            }
            else -> throw BadTypeException(request.bundleCase)
        }
        return responseBuilder.build()
    }

}

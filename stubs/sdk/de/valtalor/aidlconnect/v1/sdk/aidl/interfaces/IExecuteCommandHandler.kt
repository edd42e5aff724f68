// Stand-in for the missing piece of the Valtalor SDK, written from its callers.
package de.valtalor.aidlconnect.v1.sdk.aidl.interfaces

import de.valtalor.aidlconnect.v1.proto.ApiObjects.Request
import de.valtalor.aidlconnect.v1.proto.ApiObjects.Response

interface IExecuteCommandHandler {
    fun handleCommand(request: Request): Response
}

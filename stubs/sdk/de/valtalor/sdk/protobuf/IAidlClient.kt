// Stand-in for the missing piece of the Valtalor SDK, written from its callers.
package de.valtalor.sdk.protobuf

import android.content.Context
import android.os.RemoteException
import de.valtalor.aidlconnect.v1.proto.ApiObjects.Request
import de.valtalor.aidlconnect.v1.proto.ApiObjects.Response
import de.valtalor.aidlconnect.v1.sdk.aidl.interfaces.IExecuteCommandHandler

interface IAidlClient {
    var executeCommandHandler: IExecuteCommandHandler

    fun connectToCompanionApp(context: Context): Boolean

    fun ensureConnectionToService(context: Context): Boolean

    fun isConnectedToCompanionApp(): Boolean

    @Throws(RemoteException::class)
    fun disconnectFromCompanionApp(context: Context): Boolean

    @Throws(RemoteException::class)
    fun callServer(requestContent: Request): Response?

    fun registerServerStateCallback(callback: IAidlClientCallback)

    fun unregisterServerStateCallback(callback: IAidlClientCallback)
}

/*
 * Binds to a fixed service component in another app and exchanges protobuf-encoded byte arrays
 * with it over AIDL in both directions. Outgoing requests go through callServer to
 * executeServerCommand. Incoming commands arrive on serviceCallback, are parsed into a Request,
 * are passed to executeCommandHandler, and the Response is serialized back. Connection state lives
 * in isBound and serviceInterface, which setup, the ServiceConnection callbacks and
 * disconnectFromCompanionApp update, and each state change is announced to the listeners in
 * serverStateCallbacks. A context stored by ensureConnectionToService lets an unexpected
 * disconnect trigger a rebind.
 */
package de.valtalor.sdk.protobuf

import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.content.ServiceConnection
import android.os.DeadObjectException
import android.os.IBinder
import android.os.RemoteException

import de.valtalor.aidlconnect.v1.IAidlConnectClient
import de.valtalor.aidlconnect.v1.IAidlConnectServer
import de.valtalor.aidlconnect.v1.proto.ApiObjects.Request
import de.valtalor.aidlconnect.v1.proto.ApiObjects.Response
import de.valtalor.aidlconnect.v1.sdk.aidl.interfaces.IExecuteCommandHandler
import de.valtalor.sdk.utils.Logger

class AidlClient : IAidlClient {

    /**
     * This must be assigned before the remote side first calls back; otherwise serviceCallback
     * throws UninitializedPropertyAccessException inside the binder call.
     */
    override lateinit var executeCommandHandler: IExecuteCommandHandler

    // region Helper variables

    private var serviceInterface: IAidlConnectServer? = null

    /**
     * This stub is registered with the server so the server can call into this client;
     * executeClientCommand runs on a binder thread, and any exception from parsing or the handler
     * propagates out of that call.
     */
    private val serviceCallback = object : IAidlConnectClient.Stub() {
        @Throws(RemoteException::class)
        override fun executeClientCommand(encodedObject: ByteArray): ByteArray {
            Logger.d(encodedObject)
            val deserializedRequest = Request.parseFrom(encodedObject)
            val response = executeCommandHandler.handleCommand(deserializedRequest)
            return response.toByteArray()
        }
    }

    // region Service connection

    private val serviceConnection = object : ServiceConnection {
        override fun onServiceConnected(name: ComponentName, service: IBinder) {
            Logger.d()
            serviceInterface = IAidlConnectServer.Stub.asInterface(service)
            try {
                serviceInterface?.let {
                    // The callback is registered before listeners are notified, so a listener that
                    // reacts by calling the server already has the reverse channel in place; if
                    // registration throws, no listener is notified.
                    it.registerCallback(serviceCallback)
                    notifyServiceConnected()
                }
            } catch (e: DeadObjectException) {
                // DeadObjectException is a subclass of RemoteException, so this catch has to stay
                // before the general one.
                Logger.i("Remote server died.")
            } catch (e: RemoteException) {
                Logger.e("Service setup failed!", e)
            }
        }

        override fun onServiceDisconnected(name: ComponentName) {
            Logger.d("Service disconnected")
            serviceInterface = null
            isBound = false
            notifyServiceDisconnected()
            // This only rebinds when ensureConnectionToService stored a context; a plain
            // connectToCompanionApp does not come back by itself.
            reconnect()
        }

        // Unlike onServiceDisconnected, this path resets state but makes no reconnect attempt.
        override fun onBindingDied(name: ComponentName) {
            Logger.d("OnBinding Died")
            serviceInterface = null
            isBound = false
            notifyServiceDisconnected()
        }
    }

    // endregion

    // region Service callbacks

    private fun reconnect() {
        if (!isBound) {
            contextToReconnect?.let {
                setup(it)
            }
        }
    }

    // endregion

    // region Service connecting

    private var isBound = false
    /**
     * Set by ensureConnectionToService and cleared first thing in disconnectFromCompanionApp, so
     * an explicit disconnect stops automatic rebinding.
     */
    private var contextToReconnect: Context? = null

    private fun setup(context: Context) {
        if (isBound) return

        val intent = Intent()
        intent.component = ComponentName(PACKAGE_NAME_COMPANION, COMPANION_CLASS_NAME)
        // bindService returns false when the component cannot be bound, so isBound then stays
        // false; BIND_AUTO_CREATE starts the service if it is not running.
        isBound = context.bindService(intent, serviceConnection, Context.BIND_AUTO_CREATE)
    }

    @Throws(RemoteException::class)
    private fun notifyServiceConnected() {
        // The set is copied under the lock and iterated outside it, so listeners may register or
        // unregister while being notified without a ConcurrentModificationException.
        synchronized(serverStateCallbacks) { serverStateCallbacks.toList() }.forEach {
            it.notifyOnServiceConnected()
        }
    }

    private fun notifyServiceDisconnected() {
        synchronized(serverStateCallbacks) { serverStateCallbacks.toList() }.forEach {
            it.notifyOnServiceDisconnected()
        }
    }

    // endregion

    // region IAidlClient Implementation

    override fun connectToCompanionApp(context: Context): Boolean {
        // Returns true whenever a bind was attempted, whatever bindService returned, and false
        // when already bound.
        if (!isBound) {
            setup(context)
            return true
        }
        return false
    }

    override fun ensureConnectionToService(context: Context): Boolean {
        contextToReconnect = context
        return connectToCompanionApp(context)
    }

    /**
     * This reflects the bindService result only; serviceInterface may still be null until
     * onServiceConnected arrives.
     */
    override fun isConnectedToCompanionApp(): Boolean {
        return isBound
    }

    @Throws(RemoteException::class)
    override fun disconnectFromCompanionApp(context: Context): Boolean {
        contextToReconnect = null
        if (isBound) {
            try {
                serviceInterface?.unregisterCallback(serviceCallback)
            } finally {
                // Being in finally, unbinding and the state reset happen even when
                // unregisterCallback throws, and that exception still propagates afterwards.
                context.unbindService(serviceConnection)
                isBound = false
                serviceInterface = null
            }
            return true
        }
        return false
    }

    @Throws(RemoteException::class)
    override fun callServer(requestContent: Request): Response? {
        return serviceInterface?.let {
            Response.parseFrom(it.executeServerCommand(requestContent.toByteArray()))
        }
    }

    // endregion

    // region Server callback handling

    private val serverStateCallbacks = mutableSetOf<IAidlClientCallback>()

    override fun registerServerStateCallback(callback: IAidlClientCallback) {
        synchronized(serverStateCallbacks) {
            // Duplicates are ignored, so each listener is notified once per event.
            if (!serverStateCallbacks.contains(callback)) {
                serverStateCallbacks.add(callback)
            }
        }
    }

    override fun unregisterServerStateCallback(callback: IAidlClientCallback) {
        synchronized(serverStateCallbacks) {
            serverStateCallbacks.remove(callback)
        }
    }

    // endregion

    companion object {
        // region Defined Values
        private const val PACKAGE_NAME_COMPANION = "de.valtalor.connect"

        private const val COMPANION_CLASS_NAME = "de.valtalor.core.sdk.SdkService"
        // endregion
    }

}

/*
 * Defines the Binder interface that a client calls on a server. It offers one byte-array command
 * call and a pair of calls that hand over or withdraw an IAidlConnectClient callback. Stub
 * dispatches incoming transaction codes to the implementing class, and Proxy serializes calls for
 * a remote binder. The callback travels as a strong binder, and the receiving side turns it back
 * into an IAidlConnectClient with that interface's asInterface. Each Proxy method writes the token
 * and then its argument, and the matching onTransact branch enforces the token and reads that
 * argument in the same order.
 */
package de.valtalor.aidlconnect.v1;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public interface IAidlConnectServer extends IInterface {
    byte[] executeServerCommand(byte[] commandBytes) throws RemoteException;

    boolean registerCallback(IAidlConnectClient client) throws RemoteException;

    boolean unregisterCallback(IAidlConnectClient client) throws RemoteException;

    abstract class Stub extends Binder implements IAidlConnectServer {
        private static final String DESCRIPTOR = "de.valtalor.aidlconnect.v1.IAidlConnectServer";
        /**
         * FIRST_CALL_TRANSACTION is 1, so the three codes are 1, 2 and 3. The Proxy and Stub must
         * agree on them.
         */
        static final int TRANSACTION_executeServerCommand = IBinder.FIRST_CALL_TRANSACTION;
        static final int TRANSACTION_registerCallback = 2;
        static final int TRANSACTION_unregisterCallback = 3;

        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        /**
         * Same lookup as the client interface: a local Stub is returned directly, and any other
         * binder is wrapped in a Proxy.
         */
        public static IAidlConnectServer asInterface(IBinder binder) {
            if (binder == null) {
                return null;
            }
            IInterface localInterface = binder.queryLocalInterface(DESCRIPTOR);
            if (localInterface == null || !(localInterface instanceof IAidlConnectServer)) {
                return new Proxy(binder);
            }
            return (IAidlConnectServer) localInterface;
        }

        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            if (code == TRANSACTION_executeServerCommand) {
                data.enforceInterface(DESCRIPTOR);
                // Hands the decoded byte array to the implementation and writes back whatever
                // array it returns.
                byte[] result = executeServerCommand(data.createByteArray());
                reply.writeNoException();
                reply.writeByteArray(result);
                return true;
            } else if (code == TRANSACTION_registerCallback) {
                data.enforceInterface(DESCRIPTOR);

                // The boolean result travels as an int, 1 or 0. The binder read here may be null,
                // in which case asInterface returns null and the implementation receives a null
                // client.
                int ret = registerCallback(IAidlConnectClient.Stub.asInterface(data.readStrongBinder())) ? 1 : 0;
                reply.writeNoException();
                reply.writeInt(ret);
                return true;

            } else if (code == TRANSACTION_unregisterCallback) {
                data.enforceInterface(DESCRIPTOR);

                // Mirrors registration: the client binder is converted back with
                // IAidlConnectClient.Stub.asInterface before it is passed on.
                int ret = unregisterCallback(IAidlConnectClient.Stub.asInterface(data.readStrongBinder())) ? 1 : 0;
                reply.writeNoException();
                reply.writeInt(ret);
                return true;
            } else if (code != INTERFACE_TRANSACTION) {
                // Codes other than the three above and INTERFACE_TRANSACTION fall through to
                // Binder's default handling.
                return super.onTransact(code, data, reply, flags);
            } else {
                // Answers the interface query with this interface's descriptor string.
                reply.writeString(DESCRIPTOR);
                return true;
            }
        }

        public IBinder asBinder() {
            return this;
        }

        private static class Proxy implements IAidlConnectServer {
            private IBinder mRemote;

            Proxy(IBinder remote) {
                mRemote = remote;
            }

            public IBinder asBinder() {
                return mRemote;
            }

            public String getInterfaceDescriptor() {
                return DESCRIPTOR;
            }

            /**
             * Sends the bytes to the server and blocks until the reply returns, because the flags
             * argument is 0.
             */
            public byte[] executeServerCommand(byte[] commandBytes) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeByteArray(commandBytes);
                    mRemote.transact(TRANSACTION_executeServerCommand, data, reply, 0);
                    reply.readException();
                    return reply.createByteArray();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public boolean registerCallback(IAidlConnectClient client) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    // A null client is sent as a null binder rather than rejected; the server side
                    // then sees null.
                    IBinder clientBinder = null;
                    if (client != null) {
                        clientBinder = client.asBinder();
                    }
                    data.writeStrongBinder(clientBinder);
                    mRemote.transact(TRANSACTION_registerCallback, data, reply, 0);
                    reply.readException();
                    // Any nonzero int counts as true, which matches the 1 or 0 written by
                    // onTransact.
                    return reply.readInt() != 0;
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public boolean unregisterCallback(IAidlConnectClient client) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    IBinder clientBinder = null;
                    if (client != null) {
                        clientBinder = client.asBinder();
                    }
                    // The binder is written after the interface token, matching the order in which
                    // onTransact enforces the token and then calls readStrongBinder.
                    data.writeStrongBinder(clientBinder);
                    mRemote.transact(TRANSACTION_unregisterCallback, data, reply, 0);
                    reply.readException();
                    return reply.readInt() != 0;
                } finally {
                    // Recycling in finally returns both parcels to the pool on both success and
                    // failure.
                    reply.recycle();
                    data.recycle();
                }
            }
        }
    }
}

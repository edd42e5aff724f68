/*
 * Defines a Binder interface with one call that sends a byte array and gets a byte array back. The
 * receiving side extends Stub and implements executeClientCommand, and Stub.onTransact unpacks
 * incoming transactions into that call. The calling side gets a Proxy from asInterface, which
 * packs arguments into a Parcel and calls transact. The Proxy writes the descriptor token, then
 * the bytes, and Stub reads them back in that same order.
 */
package de.valtalor.aidlconnect.v1;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public interface IAidlConnectClient extends IInterface {
    byte[] executeClientCommand(byte[] commandBytes) throws RemoteException;

    abstract class Stub extends Binder implements IAidlConnectClient {
        private static final String DESCRIPTOR = "de.valtalor.aidlconnect.v1.IAidlConnectClient";
        /**
         * Both sides must agree on this code, because onTransact routes on it.
         */
        static final int TRANSACTION_executeClientCommand = IBinder.FIRST_CALL_TRANSACTION;

        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        /**
         * Returns the local Stub object when the binder belongs to this process, so calls skip
         * parceling; otherwise it wraps the binder in a Proxy.
         */
        public static IAidlConnectClient asInterface(IBinder binder) {
            if (binder == null) {
                return null;
            }
            IInterface localInterface = binder.queryLocalInterface(DESCRIPTOR);
            if (localInterface == null || !(localInterface instanceof IAidlConnectClient)) {
                return new Proxy(binder);
            }
            return (IAidlConnectClient) localInterface;
        }

        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            // Unknown codes go to Binder's default handling, and INTERFACE_TRANSACTION is answered
            // with the descriptor string.
            if (code != TRANSACTION_executeClientCommand) {
                if (code != INTERFACE_TRANSACTION) {
                    return super.onTransact(code, data, reply, flags);
                }
                reply.writeString(DESCRIPTOR);
                return true;
            }
            // Checks the token the Proxy wrote with writeInterfaceToken; a mismatched interface
            // fails here before any bytes are read.
            data.enforceInterface(DESCRIPTOR);
            byte[] result = executeClientCommand(data.createByteArray());
            // The no-exception header must come before the result, because the Proxy calls
            // readException before it reads the array.
            reply.writeNoException();
            reply.writeByteArray(result);
            return true;
        }

        public IBinder asBinder() {
            return this;
        }

        private static class Proxy implements IAidlConnectClient {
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

            public byte[] executeClientCommand(byte[] commandBytes) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeByteArray(commandBytes);
                    mRemote.transact(TRANSACTION_executeClientCommand, data, reply, 0);
                    reply.readException();
                    return reply.createByteArray();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }
        }
    }
}

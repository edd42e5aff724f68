// Stand-in for the Valtalor Connect app's SDK service (package de.valtalor.connect), through which the wearable scanner reaches the app; written from the in-tree SDK's calls (AidlClient, SdkServer, AidlClientCommandHandler).
package de.valtalor.core.sdk;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.os.RemoteException;

import com.google.protobuf.InvalidProtocolBufferException;

import de.valtalor.aidlconnect.v1.IAidlConnectClient;
import de.valtalor.aidlconnect.v1.IAidlConnectServer;
import de.valtalor.aidlconnect.v1.proto.ApiObjects;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The companion app's service, answering the SDK over IAidlConnectServer: apps register a
 * IAidlConnectClient to receive the scanner's state and barcodes, and ask whether the scanner is
 * connected, to start pairing and to disconnect it. Other commands are answered with an empty
 * response, which the SDK reports as an error.
 *
 * There is no wearable here: a test plays it, with simulatePairing (the scanner reads the pairing
 * code the app shows while searching) and simulateTrigger (the connected scanner reads a barcode).
 * The service serving last is the one they reach.
 */
public class SdkService extends Service {

    private static SdkService running;

    private final List<IAidlConnectClient> clients = new CopyOnWriteArrayList<>();
    // The wearable scanner (DeviceType MARK2); no display device is known.
    private boolean searching = false;
    private boolean connected = false;

    private final IAidlConnectServer.Stub binder = new IAidlConnectServer.Stub() {
        @Override
        public byte[] executeServerCommand(byte[] commandBytes) throws RemoteException {
            try {
                return execute(ApiObjects.Request.parseFrom(commandBytes)).toByteArray();
            } catch (InvalidProtocolBufferException e) {
                throw new RemoteException("Not a request: " + e.getMessage());
            }
        }

        @Override
        public boolean registerCallback(IAidlConnectClient client) {
            return client != null && !clients.contains(client) && clients.add(client);
        }

        @Override
        public boolean unregisterCallback(IAidlConnectClient client) {
            return clients.remove(client);
        }
    };

    @Override
    public void onCreate() {
        super.onCreate();
        running = this;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return binder;
    }

    private ApiObjects.Response execute(ApiObjects.Request request) {
        ApiObjects.Response.Builder response = ApiObjects.Response.newBuilder();
        switch (request.getBundleCase()) {
            case IS_CONNECTED_BUNDLE:
                ApiObjects.DeviceType type = request.getIsConnectedBundle().getDeviceType();
                response.setIsConnectedBundle(ApiObjects.IsConnectedResponse.newBuilder()
                        .setConnected(type == ApiObjects.DeviceType.MARK2 && connected)
                        .setDeviceType(type));
                break;
            case START_PAIRING_BUNDLE:
                response.setStartPairingBundle(ApiObjects.StartPairingResponse.getDefaultInstance());
                if (!connected) {
                    searching = true;
                    sendStatus(ApiObjects.StatusRequest.Status.SEARCHING);
                }
                break;
            case DISCONNECT_BUNDLE:
                response.setDisconnectBundle(ApiObjects.DisconnectResponse.getDefaultInstance());
                if (request.getDisconnectBundle().getDeviceType() == ApiObjects.DeviceType.MARK2 && connected) {
                    connected = false;
                    sendStatus(ApiObjects.StatusRequest.Status.DISCONNECTED);
                }
                break;
            default:
                break;
        }
        return response.build();
    }

    private void sendStatus(ApiObjects.StatusRequest.Status status) {
        send(ApiObjects.Request.newBuilder().setStatusBundle(ApiObjects.StatusRequest.newBuilder()
                .setStatus(status).setDeviceType(ApiObjects.DeviceType.MARK2)).build());
    }

    private void send(ApiObjects.Request request) {
        for (IAidlConnectClient client : clients) {
            try {
                client.executeClientCommand(request.toByteArray());
            } catch (RemoteException | RuntimeException e) {
                // the app is gone or could not take the command
                clients.remove(client);
            }
        }
    }

    /**
     * The wearable reads the pairing code the app shows while it searches, and connects.
     */
    public static void simulatePairing() {
        SdkService service = running;
        if (service != null && service.searching) {
            service.searching = false;
            service.connected = true;
            service.sendStatus(ApiObjects.StatusRequest.Status.CONNECTED);
        }
    }

    /**
     * The connected wearable reads a barcode of the given symbology.
     */
    public static void simulateTrigger(String barcode, String symbology) {
        SdkService service = running;
        if (service != null && service.connected) {
            service.send(ApiObjects.Request.newBuilder().setBarcodeBundle(ApiObjects.BarcodeRequest.newBuilder()
                    .setValue(barcode).setSymbology(symbology)).build());
        }
    }
}

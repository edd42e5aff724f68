// Stand-in for the BelvoMex Capture SDK's DeviceStateEvent (not served by any registry); written from the app's callers.
package com.belvomex.capture.client;

import com.belvomex.capture.types.Device;

/**
 * Posted on the event bus when a scanning device changes state. Only the SDK creates these.
 */
public final class DeviceStateEvent {

    private final Device device;
    private final DeviceState state;

    private DeviceStateEvent(Device device, DeviceState state) {
        this.device = device;
        this.state = state;
    }

    public Device getDevice() {
        return device;
    }

    public DeviceState getState() {
        return state;
    }
}

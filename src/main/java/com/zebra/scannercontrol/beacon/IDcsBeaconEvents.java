package com.zebra.scannercontrol.beacon;

import com.zebra.scannercontrol.beacon.entities.ZebraBeacon;
import com.zebra.scannercontrol.beacon.entities.ZebraBeaconFilter;

import java.util.ArrayList;

public interface IDcsBeaconEvents {
    /**
     * Called after a new beacon has been added to the list.
     *
     * @param selectedBeaconList : the current beacon list
     * @param beacon             : the beacon that was added
     */
    public void onFoundBeacon(ArrayList<ZebraBeacon> selectedBeaconList, ZebraBeacon beacon);

    /**
     * Called after a beacon has been removed from the list.
     *
     * @param selectedBeaconList : the current beacon list
     * @param beacon             : the beacon that was removed
     */
    public void onBeaconRemoved(ArrayList<ZebraBeacon> selectedBeaconList, ZebraBeacon beacon);

    /**
     * Called after a beacon already in the list has been updated.
     *
     * @param selectedBeaconList : the current beacon list
     * @param beacon             : the updated beacon
     */
    public void onBeaconUpdated(ArrayList<ZebraBeacon> selectedBeaconList, ZebraBeacon beacon);

    /**
     * @return : beacon scanning status
     */
    public boolean getBeaconScanEnable();

    /**
     * @return : the filter used to select which beacons are reported
     */
    public ZebraBeaconFilter getBeaconFilters();
}

/*
 * Holds a set of criteria for selecting beacons, with one field per beacon attribute that can be
 * filtered on. The class only stores values and applies no matching itself. Unset string criteria
 * start as null, and the five status criteria start as BeaconManager.BEACON_FILTER_ALL. Battery
 * percentage and date of manufacture are held as maps rather than single values.
 */
package com.zebra.scannercontrol.beacon.entities;

import com.zebra.scannercontrol.beacon.BeaconManager;

import java.util.HashMap;

public class ZebraBeaconFilter {

  // SCANNER Attributes Specific for Beacon discovery
  private String zModelNumber;
  /**
   * Null marks these criteria as unset; model number is also null by default, since it has no
   * initializer.
   */
  private String zSerialNumber = null;
  private String zRSSIPowerReference = null;
  /**
   * Keys map to Integer values; this class never reads or checks which keys are present.
   */
  private HashMap<String, Integer> zBatteryPercentage = null;

  /**
   * Status criteria default to BeaconManager.BEACON_FILTER_ALL rather than null, so a fresh filter
   * carries that value for all five of them.
   */
  private String zBatteryChargeStatus = BeaconManager.BEACON_FILTER_ALL;
  private String zInMotion = BeaconManager.BEACON_FILTER_ALL;
  private String zInCradle = BeaconManager.BEACON_FILTER_ALL;
  private String zConnected = BeaconManager.BEACON_FILTER_ALL;
  private String zVirtualTetherAlarm = BeaconManager.BEACON_FILTER_ALL;

  // Additional SCANNER Attributes
  private String zProductReleaseName = null;
  /**
   * Maps String keys to String values; the keys and the value format are not checked here.
   */
  private HashMap<String, String> zDateOfManufacture = null;
  private String zConfigFileName = null;


  /**
   * MODEL NUMBER FILTER
   */
  public String getzModelNumber() {
    return zModelNumber;
  }
  public void setzModelNumber(String zModelNumber) {
    this.zModelNumber = zModelNumber;
  }

  /**
   * SERIAL NUMBER FILTER
   */
  public String getzSerialNumber() {
    return zSerialNumber;
  }
  public void setzSerialNumber(String zSerialNumber) {
    this.zSerialNumber = zSerialNumber;
  }

  /**
   * RSSI FILTER
   */
  public String getzRSSIPowerReference() {
    return zRSSIPowerReference;
  }
  public void setzRSSIPowerReference(String zRSSIPowerReference) {
    this.zRSSIPowerReference = zRSSIPowerReference;
  }


  /**
   * Battery Percentage Filter
   */
  public HashMap<String, Integer> getzBatteryPercentage() {
    return zBatteryPercentage;
  }
  public void setzBatteryPercentage(HashMap<String, Integer> zBatteryPercentage) {
    // Stores the caller's map reference itself, so later changes the caller makes to that map show
    // up through the getter.
    this.zBatteryPercentage = zBatteryPercentage;
  }


  /**
   * Battery Charge Status Filter
   */
  public String getzBatteryChargeStatus() {
    return zBatteryChargeStatus;
  }
  public void setzBatteryChargeStatus(String zBatteryChargeStatus) {
    this.zBatteryChargeStatus = zBatteryChargeStatus;
  }


  /**
   * Motion State Filter
   */
  public String getzInMotion() {
    return zInMotion;
  }
  public void setzInMotion(String zInMotion) {
    this.zInMotion = zInMotion;
  }

  /**
   * Cradle Status Filter
   */
  public String getzInCradle() {
    return zInCradle;
  }
  public void setzInCradle(String zInCradle) {
    this.zInCradle = zInCradle;
  }

  /**
   * Connected Status Filter
   */
  public String getzConnected() {
    return zConnected;
  }
  public void setzConnected(String zConnected) {
    this.zConnected = zConnected;
  }

  /**
   * Virtual Tether Status Filter
   */
  public String getzVirtualTetherAlarm() {
    return zVirtualTetherAlarm;
  }
  public void setzVirtualTetherAlarm(String zVirtualTetherAlarm) {
    this.zVirtualTetherAlarm = zVirtualTetherAlarm;
  }


  /**
   * Product Release Name Filter
   */
  public String getzProductReleaseName() {
    return zProductReleaseName;
  }
  public void setzProductReleaseName(String zProductReleaseName) {
    this.zProductReleaseName = zProductReleaseName;
  }

  /**
   * Date of manufacture Filter
   */
  public HashMap<String, String> getzDateOfManufacture() {
    return zDateOfManufacture;
  }
  public void setzDateOfManufacture(HashMap<String, String> zDateOfManufacture) {
    // Like the battery map, this keeps the passed reference, and passing null returns the
    // criterion to unset.
    this.zDateOfManufacture = zDateOfManufacture;
  }

  /**
   * Configuration File Name Filter
   */
  public String getzConfigFileName() {
    return zConfigFileName;
  }
  public void setzConfigFileName(String zConfigFileName) {
    this.zConfigFileName = zConfigFileName;
  }
}

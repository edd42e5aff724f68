/*
 * Holds what is known about one scanner found through beacon discovery. The beacon's reported
 * values are kept as strings, the connection details are kept as typed values, and further
 * descriptive strings sit alongside them. All fields are mutable and set through plain setters.
 * Identity rests only on the serial number, because equals and hashCode both read it and nothing
 * else. If the serial number changes while an instance sits in a hash-based collection, that
 * collection keeps the instance under its old hash.
 */
package com.zebra.scannercontrol.beacon.entities;

import com.zebra.scannercontrol.DCSSDKDefs;

import java.util.Objects;

public class ZebraBeacon {


  // SCANNER Attributes Specific for Beacon discovery
  private String zCompanyId;
  /**
   * Every beacon attribute is stored as the raw string it was set with; nothing here parses,
   * validates or range-checks these values.
   */
  private String zScannerBeaconCode;
  private String zModelNumber;
  private String zSerialNumber;
  private String zRSSIPowerReference;

  /**
   * Status fields are strings too, so callers compare them as text rather than as numbers or
   * booleans.
   */
  private String zBatteryPercentage;
  private String zBatteryChargeStatus;
  private String zInMotion;
  private String zInCradle;
  private String zConnected;
  private String zVirtualTetherAlarm;
  private String zReserved;

  // specific DCS attributes
  private DCSSDKDefs.DCSSDK_CONN_TYPES connectionType;
  /**
   * Read through isAutoCommunicationSessionReestablishment() and written through
   * setAutoCommunicationSessionReestablishment(); the default is false.
   */
  private boolean isAutoCommunicationSessionReestablishment;
  /**
   * A plain int defaults to 0 until setScannerID is called, so 0 cannot be told apart from an ID
   * that was never assigned.
   */
  private int scannerID; // active scanner


  // Additional SCANNER Attributes
  private String zBeaconCode;
  /**
   * Kept alongside the discovery fields but, like them, never consulted by equals or hashCode.
   */
  private String zProductReleaseName;
  private String zDateOfManufacture;
  private String zConfigFileName;


  /**
   * Company ID
   */
  public String getzCompanyId() {
    return zCompanyId;
  }
  public void setzCompanyId(String zCompanyId) {
    this.zCompanyId = zCompanyId;
  }

  /**
   * Code
   */
  public String getzScannerBeaconCode() {
    return zScannerBeaconCode;
  }
  public void setzScannerBeaconCode(String zScannerBeaconCode) {
    this.zScannerBeaconCode = zScannerBeaconCode;
  }

  /**
   * Model Number
   */
  public String getzModelNumber() {
    return zModelNumber;
  }
  public void setzModelNumber(String zModelNumber) {
    this.zModelNumber = zModelNumber;
  }

  /**
   * Serial Number
   */
  public String getzSerialNumber() {
    return zSerialNumber;
  }
  public void setzSerialNumber(String zSerialNumber) {
    this.zSerialNumber = zSerialNumber;
  }

  /**
   * RSSI power
   */
  public String getzRSSIPowerReference() {
    return zRSSIPowerReference;
  }
  public void setzRSSIPowerReference(String zRSSIPowerReference) {
    this.zRSSIPowerReference = zRSSIPowerReference;
  }

  /**
   * Battery Percentage
   */
  public String getzBatteryPercentage() {
    return zBatteryPercentage;
  }
  public void setzBatteryPercentage(String zBatteryPercentage) {
    this.zBatteryPercentage = zBatteryPercentage;
  }

  /**
   * Battery Charge Status
   */
  public String getzBatteryChargeStatus() {
    return zBatteryChargeStatus;
  }
  public void setzBatteryChargeStatus(String zBatteryChargeStatus) {
    this.zBatteryChargeStatus = zBatteryChargeStatus;
  }

  /**
   * Motion Status
   */
  public String getzInMotion() {
    return zInMotion;
  }
  public void setzInMotion(String zInMotion) {
    this.zInMotion = zInMotion;
  }

  /**
   * Cradle Status
   */
  public String getzInCradle() {
    return zInCradle;
  }
  public void setzInCradle(String zInCradle) {
    this.zInCradle = zInCradle;
  }

  /**
   * Connection Status
   */
  public String getzConnected() {
    return zConnected;
  }
  public void setzConnected(String zConnected) {
    this.zConnected = zConnected;
  }

  /**
   * Virtual Tether Status
   */
  public String getzVirtualTetherAlarm() {
    return zVirtualTetherAlarm;
  }
  public void setzVirtualTetherAlarm(String zVirtualTetherAlarm) {
    this.zVirtualTetherAlarm = zVirtualTetherAlarm;
  }

  /**
   * Reserved value
   */
  public String getzReserved() {
    return zReserved;
  }
  public void setzReserved(String zReserved) {
    this.zReserved = zReserved;
  }

  /**
   * CONNECTION TYPE
   */
  public DCSSDKDefs.DCSSDK_CONN_TYPES getConnectionType() {
    return connectionType;
  }
  public void setConnectionType(DCSSDKDefs.DCSSDK_CONN_TYPES connectionType) {
    this.connectionType = connectionType;
  }


  /**
   * Auto Communication session re-establishment
   */
  public boolean isAutoCommunicationSessionReestablishment() {
    return isAutoCommunicationSessionReestablishment;
  }
  public void setAutoCommunicationSessionReestablishment(boolean autoCommunicationSessionReestablishment) {
    // The field and the getter share the name isAutoCommunicationSessionReestablishment; the
    // assignment targets the field because the parameter has a different name.
    isAutoCommunicationSessionReestablishment = autoCommunicationSessionReestablishment;
  }


  /**
   * Scanner ID
   */
  public int getScannerID() {
    return scannerID;
  }
  public void setScannerID(int scannerID) {
    this.scannerID = scannerID;
  }


  /**
   * Beacon code
   */
  public String getzBeaconCode() {
    return zBeaconCode;
  }
  public void setzBeaconCode(String zBeaconCode) {
    this.zBeaconCode = zBeaconCode;
  }

  /**
   * Product Release Name
   */
  public String getzProductReleaseName() {
    return zProductReleaseName;
  }
  public void setzProductReleaseName(String zProductReleaseName) {
    this.zProductReleaseName = zProductReleaseName;
  }

  /**
   * Date of manufacture
   */
  public String getzDateOfManufacture() {
    return zDateOfManufacture;
  }
  public void setzDateOfManufacture(String zDateOfManufacture) {
    this.zDateOfManufacture = zDateOfManufacture;
  }

  /**
   * Configuration File Name
   */
  public String getzConfigFileName() {
    return zConfigFileName;
  }
  public void setzConfigFileName(String zConfigFileName) {
    this.zConfigFileName = zConfigFileName;
  }




  // Beacons are equal when their serial numbers match
  @Override
  public boolean equals(Object obj) {

    // instanceof is false for null, so equals(null) returns false without a null check; subclass
    // instances also pass this test.
    if (obj instanceof ZebraBeacon) {
      String otherBeaconSerialNumber = ((ZebraBeacon) obj).getzSerialNumber() ;
      // Objects.equals treats two null serial numbers as equal, so two beacons that both lack a
      // serial number compare equal whatever their other fields hold.
      return Objects.equals(this.getzSerialNumber(), otherBeaconSerialNumber);
    }

    // Any object that is not a ZebraBeacon is unequal, even one with a matching serial number.
    return false;
  }

  @Override
  public int hashCode() {
    // Hashing only the serial number keeps hashCode consistent with equals; a null serial hashes
    // to 0 through Objects.hashCode.
    return Objects.hashCode(getzSerialNumber());
  }
}

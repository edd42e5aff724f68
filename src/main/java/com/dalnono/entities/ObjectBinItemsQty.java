/*
 * Holds one bin-and-item quantity record as plain fields with getters and setters and no derived
 * values. It implements Serializable with a fixed serialVersionUID, so Java serialization does not
 * compute the version from the class's shape.
 */
package com.dalnono.entities;

import java.io.Serializable;

public class ObjectBinItemsQty implements Serializable {
    private static final long serialVersionUID = -4139807853577085193L;
    private int BinID;
    private String BinNumber;
    private String BinPath;
    private String BinSeq;

    /**
     * BinQty and BinQtyDisplay are set independently: calling setBinQty(2.5f) leaves BinQtyDisplay
     * at whatever it held, 0 on a new object.
     */
    private float BinQty;
    private int BinQtyDisplay;
    private int BinType;
    private int BinStatus;
    /**
     * LotNumber is not tied to LotTrackingInd; either can be set alone.
     */
    private String LotNumber;
    private int ItemID;
    private String ItemNumber;
    private String ItemDescription;
    /**
     * Only stored; nothing here rounds BinQty by it.
     */
    private int SignificantDigits;
    private String UOMDescription;
    private int InventoryStatus;
    private boolean LotTrackingInd;
    public int getBinID() {
        return BinID;
    }
    public void setBinID(int binID) {
        BinID = binID;
    }

    public String getBinNumber() {
        return BinNumber;
    }

    public void setBinNumber(String binNumber) {
        BinNumber = binNumber;
    }
    public String getBinPath() {
        return BinPath;
    }
    public void setBinPath(String binPath) {
        BinPath = binPath;
    }
    public String getBinSeq() {
        return BinSeq;
    }
    public void setBinSeq(String binSeq) {
        BinSeq = binSeq;
    }

    public float getBinQty() {
        return BinQty;
    }
    public void setBinQty(float binQty) {
        BinQty = binQty;
    }
    public int getBinQtyDisplay() {
        return BinQtyDisplay;
    }
    public void setBinQtyDisplay(int binQtyDisplay) {
        BinQtyDisplay = binQtyDisplay;
    }

    public int getBinStatus() {
        return BinStatus;
    }

    public void setBinStatus(int binStatus) {
        this.BinStatus = binStatus;
    }

    /**
     * BinType has a getter but no setter in this class, so callers can only read it; it is 0 on a
     * new object unless filled by deserialization.
     */
    public int getBinType() {
        return BinType;
    }

    public String getLotNumber() {
        return LotNumber;
    }

    public void setLotNumber(String lotNumber) {
        this.LotNumber = lotNumber;
    }

    public String getItemNumber() {
        return ItemNumber;
    }
    public void setItemNumber(String itemNumber) {
        ItemNumber = itemNumber;
    }
    public String getItemDescription() {
        return ItemDescription;
    }
    public void setItemDescription(String itemDescription) {
        ItemDescription = itemDescription;
    }

    public int getSignificantDigits() {
        return SignificantDigits;
    }
    public void setSignificantDigits(int significantDigits) {
        SignificantDigits = significantDigits;
    }
    public int getInventoryStatus() {
        return InventoryStatus;
    }

    public void setInventoryStatus(int inventoryStatus) {
        this.InventoryStatus = inventoryStatus;
    }
    public int getItemID() {
        return ItemID;
    }
    public void setItemID(int itemID) {
        ItemID = itemID;
    }
    public String getUOMDescription() {
        return UOMDescription;
    }
    public void setUOMDescription(String uOMDescription) {
        UOMDescription = uOMDescription;
    }

    /**
     * This boolean getter uses the get prefix rather than is, unlike EnAPItemObject.
     */
    public boolean getLotTrackingInd() {
        return LotTrackingInd;
    }

    public void setLotTrackingInd(boolean lotTrackingInd) {
        this.LotTrackingInd = lotTrackingInd;
    }

}

/*
 * Serializable record for one item line tied to a bin and an order, holding item, bin, order,
 * location and ownership details plus a selection flag. Most members are plain getters and
 * setters, but getAllocationSetName and getSite each prefer one field and fall back to another,
 * returning "" rather than null when both are unset. getTransactionType reports a fixed value
 * rather than a stored one.
 */
package com.dalnono.entities;

import java.io.Serializable;

public class DetailItemObj implements Serializable {
    /**
     * Fixed so serialized instances stay readable across builds while the fields match.
     */
    private static final long serialVersionUID = -5022964931884265977L;

    private int ItemId;
    private int TransactionType;
    private int InventoryStatusId;
    private int SignificantDigits;
    private int BinID;
    private int BinTypeID;
    /**
     * Boxed Integer, so an unset percentage stays null instead of defaulting to 0.
     */
    private Integer OrderPercentComplete;

    /**
     * Quantities are float here; BinQtyDisplay is numeric in this class, not text.
     */
    private float BinQty;
    private float BinQtyDisplay;

    private String OrderNumber;
    private String ItemNumber;
    private String BinNumber;
    private String ActualBinNumber;
    private String BinPath;
    private String BinStatus;
    private String BinSeq;
    private String CoreValue;
    private String UomDescription;
    private String ItemDescription;
    private String Site;
    private String WarehouseName;
    private String OrderStatusDesc;
    private String Distance;
    private String CustomerName;
    private String CoreItemType;
    private String OwnerName;
    private String AllocationSetName;

    /**
     * Selection state set through setSelected and read through isSelected; it is serialized with
     * the rest of the record.
     */
    private boolean Selected;
    /**
     * Read through get_isLicensePlate; a new instance reports false.
     */
    private boolean IsLicensePlate;

    public void setSelected(boolean selected) {
        Selected = selected;
    }

    public boolean isSelected() {
        return Selected;
    }

    public boolean get_isLicensePlate() {
        return IsLicensePlate;
    }

    public void setBinQty(float mBinQty) {
        this.BinQty = mBinQty;
    }

    public float getBinQty() {
        return this.BinQty;
    }

    public void setBinQtyDisplay(float mBinQtyDisplay) {
        this.BinQtyDisplay = mBinQtyDisplay;
    }

    public float getBinQtyDisplay() {
        return this.BinQtyDisplay;
    }

    public void setBinID(int mBinID) {
        this.BinID = mBinID;
    }

    public int getBinID() {
        return this.BinID;
    }

    public void setBinTypeID(int mBinTypeID) {
        this.BinTypeID = mBinTypeID;
    }

    public int getBinTypeID() {
        return this.BinTypeID;
    }

    public void setSignificantDigits(int mSignificantDigits) {
        this.SignificantDigits = mSignificantDigits;
    }

    public int getSignificantDigits() {
        return this.SignificantDigits;
    }

    public void setInventoryStatusId(int mInventoryStatusId) {
        this.InventoryStatusId = mInventoryStatusId;
    }

    public int getInventoryStatusId() {
        return this.InventoryStatusId;
    }

    public void setItemId(int mItemId) {
        this.ItemId = mItemId;
    }

    public int getItemId() {
        return this.ItemId;
    }


    public void setBinNumber(String mBinNumber) {
        this.BinNumber = mBinNumber;
    }

    public String getBinNumber() {
        return this.BinNumber;
    }

    public void setActualBinNumber(String mActualBinNumber) {
        this.ActualBinNumber = mActualBinNumber;
    }

    public String getActualBinNumber() {
        return this.ActualBinNumber;
    }

    public void setBinPath(String mBinPath) {
        this.BinPath = mBinPath;
    }

    public String getBinPath() {
        return this.BinPath;
    }

    public void setBinSeq(String mBinSeq) {
        this.BinSeq = mBinSeq;
    }

    public String getBinSeq() {
        return this.BinSeq;
    }

    public void setBinStatus(String mBinStatus) {
        this.BinStatus = mBinStatus;
    }

    public String getBinStatus() {
        return this.BinStatus;
    }

    public void setCoreValue(String mCoreValue) {
        this.CoreValue = mCoreValue;
    }

    public String getCoreValue() {
        return this.CoreValue;
    }

    public void setItemNumber(String mItemNumber) {
        this.ItemNumber = mItemNumber;
    }

    public String getItemNumber() {
        return this.ItemNumber;
    }

    public void setItemDescription(String mItemDescription) {
        this.ItemDescription = mItemDescription;
    }

    public String getItemDescription() {
        return this.ItemDescription;
    }

    public void setUomDescription(String mUomDescription) {
        this.UomDescription = mUomDescription;
    }

    public String getUomDescription() {
        return this.UomDescription;
    }

    public void setCoreItemType(String mCoreItemType) {
        this.CoreItemType = mCoreItemType;
    }

    public String getCoreItemType() {
        return this.CoreItemType;
    }

    /**
     * Writes OwnerName, the field that getAllocationSetName returns when AllocationSetName is
     * null.
     */
    public void setOwnerName(String mOwnerName)
    {
        this.OwnerName = mOwnerName;
    }

    public void setAllocationSetName(String mAllocationSetName) {
        AllocationSetName = mAllocationSetName;
    }

    /**
     * AllocationSetName wins whenever it is non-null, even if it is empty; otherwise OwnerName is
     * returned, with null turned into "". For example, AllocationSetName null and OwnerName
     * "North" gives "North", and both null gives "", so the result is never null.
     */
    public String getAllocationSetName() {
        String RetOwner;
        RetOwner = this.OwnerName;
        if (RetOwner == null)
        {
            RetOwner = "";
        }
        if (this.AllocationSetName != null)
        {
            return this.AllocationSetName;
        }
        else // Allocation name is not set, so just return the Owner
        {
            return RetOwner;
        }

    }

    public void setSite(String mSiteField) {
        this.Site = mSiteField;
    }

    /**
     * Same fallback shape as getAllocationSetName: WarehouseName if non-null, else Site, else "".
     * So setSite("S1") followed by setWarehouseName("Main") makes getSite return "Main", while
     * getWarehouseName returns the raw field, which may be null.
     */
    public String getSite() {
        String RetSite;
        RetSite = this.Site;
        if (RetSite == null)
        {
            RetSite = "";
        }
        if (this.WarehouseName != null)
        {
            return this.WarehouseName;
        }
        else // warehouse name is not set, so just return the Site field
        {
            return RetSite;
        }
    }

    public void setWarehouseName(String mWarehouseName) {
        this.WarehouseName = mWarehouseName;
    }

    public String getWarehouseName() {
        return this.WarehouseName;
    }

    public void setDistance(String mDistance) {
        this.Distance = mDistance;
    }

    public String getDistance() {
        return this.Distance;
    }

    public void setOrderNumber(String mOrderNumber) {
        this.OrderNumber = mOrderNumber;
    }

    public String getOrderNumber() {
        return this.OrderNumber;
    }

    public void setCustomerName(String mCustomerName) {
        this.CustomerName = mCustomerName;
    }

    public String getCustomerName() {
        return this.CustomerName;
    }

    public void setOrderStatusDesc(String mOrderStatusDesc) {
        this.OrderStatusDesc = mOrderStatusDesc;
    }

    public String getOrderStatusDesc() {
        return this.OrderStatusDesc;
    }

    public void setOrderPercentComplete(Integer mOrderPercentComplete) {
        this.OrderPercentComplete = mOrderPercentComplete;
    }

    public Integer getOrderPercentComplete() {
        return this.OrderPercentComplete;
    }

    /**
     * Always returns 4, independent of any field.
     */
    public int getTransactionType() {
        return 4;
    }
}

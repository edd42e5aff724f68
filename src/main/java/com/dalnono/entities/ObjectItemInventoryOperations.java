package com.dalnono.entities;

import java.io.Serializable;

/**
 * Bin-level inventory row that stringForObject serializes by hand. SelectQuantity and Selected are
 * kept only in memory and are not written there.
 */
public class ObjectItemInventoryOperations implements Serializable {

    /**
     * Same number as in the other entity classes. It only has to stay unchanged for this class so
     * that earlier serialized instances still read back.
     */
    private static final long serialVersionUID = -9198049905986156509L;
    private String ItemNumber;
    private String BinNumber;
    private String ItemDescription;
    private String CoreValue;
    private String CoreItemType;
    private String BinQtyDisplay;
    private String UomDescription;
    private String BinPath;
    private String OrderNumber;
    private String AllocationSetName;
    private String BinSeq;
    private String BinStatus;
    private String Distance;
    private String WarehouseName;
    private int InventoryStatusId;
    private int ItemId;
    private int SignificantDigits;
    private int BinID;
    private int BinTypeID;
    /**
     * Written by stringForObject through Java string conversion, so 5 appears as 5.0.
     */
    private float BinQty;
    /**
     * The explicit 0 and false match the defaults, so a fresh row is unselected with nothing
     * picked.
     */
    private float SelectQuantity = 0;
    private boolean Selected = false;
    /**
     * Getter of the Item Number property.
     *
     * @return Item Numer : String
     */
    public String getItemNumber() {
        return ItemNumber;
    }

    /**
     * Setter of the Item Number property.
     *
     * @param value : String
     */
    public void setItemNumber(String value) {
        ItemNumber = value;
    }

    /**
     * Getter of the Bin Number property.
     *
     * @return Bin Number : String
     */
    public String getBinNumber() {
        return BinNumber;
    }

    /**
     * Setter of the Bin Number property.
     *
     * @param value : String
     */
    public void setBinNumber(String value) {
        BinNumber = value;
    }

    /**
     * Getter of the Item Description property.
     *
     * @return Item Descrition : String
     */
    public String getItemDescription() {
        return ItemDescription;
    }

    /**
     * Setter of the Item Descrition property.
     *
     * @param value : String
     */
    public void setItemDescription(String value) {
        ItemDescription = value;
    }

    /**
     * Getter of the Core Value property.
     *
     * @return Core Value : String
     */
    public String getCoreValue() {
        return CoreValue;
    }

    /**
     * Setter of the Core Value property.
     *
     * @param value : String
     */
    public void setCoreValue(String value) {
        CoreValue = value;
    }

    /**
     * Getter of the Core Item Type property.
     *
     * @return Core Item Type : String
     */
    public String getCoreItemType() {
        return CoreItemType;
    }

    /**
     * Setter of the Core Item Type property.
     *
     * @param value : String
     */
    public void setCoreItemType(String value) {
        CoreItemType = value;
    }

    /**
     * Getter of the Bin Quantity Display property.
     *
     * @return Bin Quantity Display : String
     */
    public String getBinQtyDisplay() {
        return BinQtyDisplay;
    }

    /**
     * Setter of the Bin Quantity Display property.
     *
     * @param value : String
     */
    public void setBinQtyDisplay(String value) {
        BinQtyDisplay = value;
    }

    /**
     * Getter of the UOM description property.
     *
     * @return UOM Description : String
     */
    public String getUomDescription() {
        return UomDescription;
    }

    /**
     * Setter of the UOM description property.
     *
     * @param value : String
     */
    public void setUomDescription(String value) {
        UomDescription = value;
    }

    /**
     * Getter of the Bin Path property.
     *
     * @return Bin Path : String
     */
    public String getBinPath() {
        return BinPath;
    }

    /**
     * Setter of the Bin Path property.
     *
     * @param value : String
     */
    public void setBinPath(String value) {
        BinPath = value;
    }

    /**
     * Getter of the Order Number property.
     *
     * @return Order Number : String
     */
    public String getOrderNumber() {
        return OrderNumber;
    }

    /**
     * Setter of the Order Number property.
     *
     * @param value : String
     */
    public void setOrderNumber(String value) {
        OrderNumber = value;
    }

    /**
     * Getter of the Allocation Set Name property.
     *
     * @return Allocation Set Name : String
     */
    public String getAllocationSetName() {
        return AllocationSetName;
    }

    /**
     * Setter of the Allocation Set Name property.
     *
     * @param value : String
     */
    public void setAllocationSetName(String value) {
        AllocationSetName = value;
    }

    /**
     * Getter of the Bin Sequence property.
     *
     * @return BinSeq : String
     */
    public String getBinSeq() {
        return BinSeq;
    }

    /**
     * Setter of the Bin Sequence property.
     *
     * @param value : String
     */
    public void setBinSeq(String value) {
        BinSeq = value;
    }

    /**
     * Getter of the Bin Status property.
     *
     * @return Bin Status : String
     */
    public String getBinStatus() {
        return BinStatus;
    }

    /**
     * Setter of the Bin Status property.
     *
     * @param value : String
     */
    public void setBinStatus(String value) {
        BinStatus = value;
    }

    /**
     * Getter of the Distance property.
     *
     * @return Distance : String
     */
    public String getDistance() {
        return Distance;
    }

    /**
     * Setter of the Distance property.
     *
     * @param value : String
     */
    public void setDistance(String value) {
        Distance = value;
    }

    /**
     * Getter of the Warehouse Name property.
     *
     * @return Warehouse Name : String
     */
    public String getWarehouseName() {
        return WarehouseName;
    }

    /**
     * Setter of the Warehouse Name property.
     *
     * @param value : String
     */
    public void setWarehouseName(String value) {
        WarehouseName = value;
    }

    /**
     * Getter of the Inventory Status ID property.
     *
     * @return Inventory Status ID : int
     */
    public int getInventoryStatusID() {
        return InventoryStatusId;
    }

    /**
     * Setter of the Inventory Status ID property.
     *
     * @param value : int
     */
    public void setInventoryStatusID(int value) {
        InventoryStatusId = value;
    }

    /**
     * Getter of the Item ID property.
     *
     * @return Item ID : int
     */
    public int getItemId() {
        return ItemId;
    }

    /**
     * Setter of the Item ID property.
     *
     * @param value : int
     */
    public void setItemId(int value) {
        ItemId = value;
    }

    /**
     * Getter of the Significant Digits property.
     *
     * @return Significant Digits : int
     */
    public int getSignificantDigits() {
        return SignificantDigits;
    }

    /**
     * Setter of the Significant Digits property.
     *
     * @param value : int
     */
    public void setSignificantDigits(int value) {
        SignificantDigits = value;
    }

    /**
     * Getter of the Bin ID property.
     *
     * @return Bin ID : int
     */
    public int getBinID() {
        return BinID;
    }

    /**
     * Setter of the Bin ID property.
     *
     * @param value : int
     */
    public void setBinID(int value) {
        BinID = value;
    }

    /**
     * Getter of the Bin Type ID property.
     *
     * @return Bin Type ID : int
     */
    public int getBinTypeID() {
        return BinTypeID;
    }

    /**
     * Setter of the Bin Type ID property.
     *
     * @param value : int
     */
    public void setBinTypeID(int value) {
        BinTypeID = value;
    }

    /**
     * Getter of the Bin Quantity property.
     *
     * @return Bin Quantity : float
     */
    public float getBinQty() {
        return BinQty;
    }

    /**
     * Setter of the Bin Quantity property.
     *
     * @param value : float
     */
    public void setBinQty(float value) {
        BinQty = value;
    }

    /**
     * Getter of the Item Selected property.
     *
     * @return Selected : boolean
     */
    public boolean isSelected() {
        return Selected;
    }

    /**
     * Setter of the Item Selected property.
     *
     * @param value : boolean
     */
    public void setSelected(boolean value) {
        Selected = value;
    }

    /**
     * Getter of the Select Quantity property.
     *
     * @return Select Quantity : float
     */
    public float getSelectQuantity() {
        return SelectQuantity;
    }

    /**
     * Setter of the Select Quantity property.
     *
     * @param value : float
     */
    public void setSelectQuantity(float value) {
        SelectQuantity = value;
    }

    /**
     * Output key order follows the statements below. Every entry but the last ends with a comma,
     * so a field added after WarehouseName must take over the trailing comma. Int fields are
     * written as bare numbers and are 0 when never set.
     */
    public String stringForObject() {
        //build each part of the object
        String objectString = "{\"ItemId\":" + ItemId + ",";
        objectString += ("\"" + "ItemNumber" + "\"" + ":" + getValueOrNullFromString(ItemNumber == null ? null : escapeQuotes(ItemNumber)) + ",");
        // Every string has its quotes escaped. Only the description goes through escapeQuotes even
        // when null, and that helper turns null into "", so a missing description is written as ""
        // rather than null. The other strings keep null.
        objectString += ("\"" + "ItemDescription" + "\"" + ":" + getValueOrNullFromString(escapeQuotes(ItemDescription)) + ",");
        objectString += ("\"" + "CoreValue" + "\"" + ":" + getValueOrNullFromString(CoreValue == null ? null : escapeQuotes(CoreValue)) + ",");
        objectString += ("\"" + "CoreItemType" + "\"" + ":" + getValueOrNullFromString(CoreItemType == null ? null : escapeQuotes(CoreItemType)) + ",");
        // Example: BinQty 12.5f writes "BinQty":12.5, and 12f writes 12.0.
        objectString += ("\"" + "BinQty" + "\"" + ":" + BinQty + ",");
        objectString += ("\"" + "BinQtyDisplay" + "\"" + ":" + getValueOrNullFromString(BinQtyDisplay == null ? null : escapeQuotes(BinQtyDisplay)) + ",");
        objectString += ("\"" + "BinPath" + "\"" + ":" + getValueOrNullFromString(BinPath == null ? null : escapeQuotes(BinPath)) + ",");
        objectString += ("\"" + "BinSeq" + "\"" + ":" + getValueOrNullFromString(BinSeq == null ? null : escapeQuotes(BinSeq)) + ",");
        objectString += ("\"" + "BinStatus" + "\"" + ":" + getValueOrNullFromString(BinStatus == null ? null : escapeQuotes(BinStatus)) + ",");
        objectString += ("\"" + "BinNumber" + "\"" + ":" + getValueOrNullFromString(BinNumber == null ? null : escapeQuotes(BinNumber)) + ",");
        objectString += ("\"" + "UomDescription" + "\"" + ":" + getValueOrNullFromString(UomDescription == null ? null : escapeQuotes(UomDescription)) + ",");
        objectString += ("\"" + "SignificantDigits" + "\"" + ":" + SignificantDigits + ",");
        objectString += ("\"" + "OrderNumber" + "\"" + ":" + getValueOrNullFromString(OrderNumber == null ? null : escapeQuotes(OrderNumber)) + ",");
        objectString += ("\"" + "InventoryStatusId" + "\"" + ":" + InventoryStatusId + ",");
        objectString += ("\"" + "BinID" + "\"" + ":" + BinID + ",");
        objectString += ("\"" + "BinTypeID" + "\"" + ":" + BinTypeID + ",");
        objectString += ("\"" + "AllocationSetName" + "\"" + ":" + getValueOrNullFromString(AllocationSetName == null ? null : escapeQuotes(AllocationSetName)) + ",");
        objectString += ("\"" + "Distance" + "\"" + ":" + getValueOrNullFromString(Distance == null ? null : escapeQuotes(Distance)) + ",");
        objectString += ("\"" + "WarehouseName" + "\"" + ":" + getValueOrNullFromString(WarehouseName == null ? null : escapeQuotes(WarehouseName)));
        objectString += "}";

        return objectString;
    }

    /**
     * Null becomes the bare JSON literal null. Anything else is wrapped in double quotes
     * unchanged, so A1 becomes "A1".
     */
    private String getValueOrNullFromString(String value) {
        return value == null ? "null" : "\"" + value + "\"";
    }

    /**
     * Null and empty both give "". Each double quote gets a backslash in front, so ab"c becomes
     * ab\"c.
     */
    private String escapeQuotes(String toBeEscaped) {
        return toBeEscaped == null || toBeEscaped.equalsIgnoreCase("") ? "" : toBeEscaped.replace("\"", "\\\"");
    }
}

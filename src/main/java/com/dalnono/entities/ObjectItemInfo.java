package com.dalnono.entities;

/**
 * Plain holder for item details. Getters return the fields unchanged, so unset strings come back
 * null and numbers come back 0, unlike the "" defaults in ObjectItemConsume.
 */
public class ObjectItemInfo {

    private static final long serialVersionUID = -7008759123045294670L;
	private String ItemNumber;
    private String CoreValue;
    private double Weight;
    /**
     * Starts at 0.0 when never set, and dividing by it then gives Infinity or NaN rather than an
     * exception.
     */
    private double BaseConversionFactor;
    private int ItemID;
    private String ItemDescription;
    private int UomTypeID;
    private String CoreItemType;

    /**
     * Getter of the Item Number.
     *
     * @return Item Number : String
     */
    public String getItemNumber() {
        return ItemNumber;
    }

    /**
     * Setter of the Item Number.
     *
     * @param value : String
     */
    public void setItemNumber(String value) {
        ItemNumber = value;
    }
    
    /**
     * Getter of the Core Value.
     *
     * @return Core Value : String
     */
    public String getCoreValue() {
        return CoreValue;
    }

    /**
     * Setter of the Core Value.
     *
     * @param value : String
     */
    public void setCoreValue(String value) {
        CoreValue = value;
    }

    /**
     * Getter of the Weight.
     *
     * @return Weight : Double
     */
    public double getWeight() {
        return Weight;
    }

    /**
     * Setter of the Weight.
     *
     * @param value : Double
     */
    public void setWeight(double value) {
        Weight = value;
    }
    
    /**
     * Getter of the Base Conversion Factor.
     *
     * @return Base Conversion Factor : Double
     */
    public double getBaseConversionFactor() {
        return BaseConversionFactor;
    }

    /**
     * Setter of the Base Conversion Factor.
     *
     * @param value : Double
     */
    public void setBaseConversionFactor(double value) {
        BaseConversionFactor = value;
    }
    
    /**
     * Getter of the Item ID.
     *
     * @return Item ID : int
     */
    public int getItemID() {
        return ItemID;
    }

    /**
     * Setter of the Item ID.
     *
     * @param value : int
     */
    public void setItemID(int value) {
        ItemID = value;
    }

    /**
     * Getter of the Item Description.
     *
     * @return Item Description : String
     */
    public String getItemDescription() {
        return ItemDescription;
    }

    /**
     * Setter of the Item Description.
     *
     * @param value : String
     */
    public void setItemDescription(String value) {
        ItemDescription = value;
    }
    
    /**
     * Getter of the Uom Type ID.
     *
     * @return Uom Type ID : int
     */
    public int getUomTypeID() {
        return UomTypeID;
    }

    /**
     * Setter of the Uom Type ID.
     *
     * @param value : int
     */
    public void setUomTypeID(int value) {
        UomTypeID = value;
    }
    
    /**
     * Getter of the Core Item Type.
     *
     * @return Core Item Type : String
     */
    public String getCoreItemType() {
        // Returns null when unset. There is no "BASIC" fallback as in
        // ObjectItemConsume.getCoreItemType().
        return CoreItemType;
    }

    /**
     * Setter of the Core Item Type.
     *
     * @param value : String
     */
    public void setCoreItemType(String value) {
        CoreItemType = value;
    }
}

package com.dalnono.entities;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * Item row for consumption. The same value can arrive under several keys, such as "ItemNumber" and
 * "_itemNumber". Each getter picks one by a fixed precedence, and most fall back to "" rather than
 * null.
 */
public class ObjectItemConsume implements Serializable {

    /**
     * Same number as in ObjectItemInventoryOperations and ObjectItemPutAwayMove. It only has to
     * stay unchanged for this class, because changing it stops earlier serialized instances from
     * being read back.
     */
    private static final long serialVersionUID = -9198049905986156509L;
    @SerializedName("SignificantDigits")
    private Integer SignificantDigits;
    @SerializedName("OwnerName")
    private String OwnerName;
    @SerializedName("UomDescription")
    private String UomDescription;
    @SerializedName("_itemDescription")
    private String _itemDescription;
    @SerializedName("OriginalIndex")
    private int OriginalIndex;
    @SerializedName("ItemDescription")
    private String ItemDescription;
    @SerializedName("ItemGenericDescription")
    private String ItemGenericDescription;
    @SerializedName("_inventoryStatusId")
    private Integer _inventoryStatusId;
    @SerializedName("ItemNumber")
    private String ItemNumber;
    private Boolean _isSelected;
    @SerializedName("_significantDigits")
    private Integer _significantDigits;
    @SerializedName("_coreItemType")
    private String _coreItemType;
    @SerializedName("CoreItemType")
    private String CoreItemType;
    @SerializedName("_CoreItemType")
    private String _CoreItemType;
    @SerializedName("InventoryStatusId")
    private Integer InventoryStatusId;

    @SerializedName("_CoreValue")
    private String _CoreValue;
    
    @SerializedName("CoreValue")
    private String CoreValue;
    
    @SerializedName("_Quantity")
    private Float _Quantity;

    @SerializedName("Quantity")
    private Float Quantity;

    @SerializedName("quantityOnHand")
    private Float quantityOnHand;

    @SerializedName("QuantityOnHand")
    private Float QuantityOnHand;
    
    @SerializedName("BinNumber")
    private String BinNumber;
    
    @SerializedName("_BinNumber")
    private String _BinNumber;
    
    @SerializedName("_ownerName")
    private String _ownerName;
    @SerializedName("_allocationSetName")
    private String _allocationSetName;
    
    @SerializedName("AllocationSetName")
    private String AllocationSetName;

    @SerializedName("ActualBinNumber")
    private String ActualBinNumber;

    @SerializedName("BinPath")
    private String BinPath;

    @SerializedName("UOM")
    private String UOM;

    @SerializedName("UOMDesc")
    private String UOMDesc;

    @SerializedName("uomDescription")
    private String uomDescription;

    @SerializedName("_uomDescription")
    private String _uomDescription;

    @SerializedName("_itemNumber")
    private String _itemNumber;

    @SerializedName("LPNumber")
    private String LPNumber;

    /**
     * Primitive, so it starts at 0. This is the value packObjectToString sends as "Quantity", not
     * getQuantity().
     */
    private float _consumeQuantity;
    
    @SerializedName("_barcode")
    private String _barcode;

    /**
     * Getter of the Item description property.
     *
     * @return Description : String
     */
    public String getDescription() {
    	// The underscore field wins. setItemDescription writes only that field, so a set value
    	// overrides the deserialized "ItemDescription".
    	String value = ItemDescription != null ? ItemDescription : "";
        return (_itemDescription != null) ? _itemDescription : value;
    }

    /**
     * Setter of the Item Description property.
     *
     * @param value : String
     */
    public void setItemDescription(String value) {
        _itemDescription = value;
    }

    /**
     * Getter of the Item Generic Description property.
     *
     * @return Generic Description : String
     */
    public String getGenericDescription() {
        return ItemGenericDescription != null ? ItemGenericDescription : "";
    }

    /**
     * Same result as getDescription().
     */
    public String getItemDescription() {
        String value = ItemDescription != null ? ItemDescription : "";
        return (_itemDescription != null) ? _itemDescription : value;
    }

    /**
     * Getter of the item number.
     *
     * @return Item Number : String
     */
    public String getItemNumber() {
    	String value = ItemNumber != null ? ItemNumber : "";
        return (_itemNumber != null) ? _itemNumber : value;
    }

    /**
     * Setter of the Item Number.
     *
     * @param value : String
     */
    public void setItemNumber(String value) {
        _itemNumber = value;
    }

    /**
     * Getter of the bin number.
     *
     * @return Bin Number : String
     */
    public String getBinNumber() {
    	String value = BinNumber != null ? BinNumber : "";
        return (_BinNumber != null) ? _BinNumber : value;
    }

    /**
     * Setter of the Bin Number.
     *
     * @param value : String
     */
    public void setBinNumber(String value) {
        _BinNumber = value;
    }

    /**
     * Getter of the bin path.
     *
     * @return Bin Path : String
     */
    public String getBinPath() {
        return BinPath != null ? BinPath : "";
    }

    /**
     * Getter of the actual bin number.
     *
     * @return Bin Number : String
     */
    public String getActualBinNumber() {
        // Unlike the other string getters, this returns null when unset.
        return ActualBinNumber;
    }

    /**
     * Setter of the actual bin number.
     *
     * @param value : String
     */
    public void setActualBinNumber(String value) {
        ActualBinNumber = value;
    }

    /**
     * Getter of the item core value.
     *
     * @return Core Value : String
     */
    public String getCoreValue() {
    	String value = CoreValue != null ? CoreValue : "";
        return (_CoreValue != null) ? _CoreValue : value;
    }

    /**
     * Setter of the Core Value.
     *
     * @param value : String
     */
    public void setCoreValue(String value) {
        // Writes both keys so the value holds whichever one the getter checks first.
        CoreValue = _CoreValue = value;
    }

    /**
     * Getter of the item core type.
     *
     * @return Core Item Type : String
     */
    public String getCoreItemType() {
        // Precedence is "_coreItemType", then "_CoreItemType", then "CoreItemType", then "BASIC"
        // when none is present.
        String value = "BASIC";
        value = (CoreItemType != null) ? CoreItemType : value;
        value = (_CoreItemType != null) ? _CoreItemType : value;
        return (_coreItemType != null) ? _coreItemType : value;
    }

    /**
     * Getter of the request quantity.
     *
     * @return Quantity : float
     */
    public float getQuantity() {
        // Precedence is "quantityOnHand", then "_Quantity", then "Quantity", then 0. A lowercase
        // "quantityOnHand" therefore replaces the request quantity here.
        float value = 0;
        value = (Quantity != null) ? Quantity : 0;
        value = (_Quantity != null) ? _Quantity : value;
        return (quantityOnHand != null) ? quantityOnHand : value;
    }

    /**
     * Getter of the on hand quantity.
     *
     * @return Quantity On Hand : float
     */
    public float getQuantityOnHand() {
        // Here "QuantityOnHand" beats "quantityOnHand". The result is 0 when neither is present.
        float value = 0;
        value = (quantityOnHand != null) ? quantityOnHand : 0;
        value = (QuantityOnHand != null) ? QuantityOnHand : value;
        return value;
    }
    
    public String getUOM() {
    	// Precedence, highest first: "UOMDesc", "UomDescription", "uomDescription",
    	// "_uomDescription", "UOM", then "".
    	String value = "";
        value = (UOM != null) ? UOM : value;
        value = (_uomDescription != null) ? _uomDescription : value;
        value = (uomDescription != null) ? uomDescription : value;
        value = (UomDescription != null) ? UomDescription : value;
        return (UOMDesc != null) ? UOMDesc : value;
    }

    public void setUom(String value) {
        // UOMDesc is not assigned, so a deserialized "UOMDesc" still takes precedence over the
        // value set here.
        UOM = _uomDescription = uomDescription = UomDescription = value;
    }
    
    /**
     * Getter of the LP Number.
     *
     * @return LP Number : String
     */
    public String getLPNumber() {
        return (LPNumber != null) ? LPNumber : "";
    }

    /**
     * Setter of the LP Number.
     *
     * @param value : String
     */
    public void setLPNumber(String value) {
        LPNumber = value;
    }

    public String get_barcode() {
        return _barcode;
    }

    public void set_barcode(String _barcode) {
        this._barcode = _barcode;
    }

    public int getSignificantDigits() {
        // "_significantDigits" is used over "SignificantDigits". The result is 0 when both are
        // absent.
        int value = 0;
        value = (SignificantDigits != null) ? SignificantDigits : value;
        return (_significantDigits != null) ? _significantDigits : value;
    }


    /**
     * Getter of the Inventory Status ID property.
     *
     * @return Inventory Status ID : int
     */
    public int getInventoryStatusId() {
        // Returns -1 when neither key is present, which keeps an absent id distinct from 0.
        int value = -1;
        value = (InventoryStatusId != null) ? InventoryStatusId : value;
        return (_inventoryStatusId != null) ? _inventoryStatusId : value;
    }    

    public int getOriginalIndex() {
        return OriginalIndex;
    }

    public void setOriginalIndex(int value) {
        OriginalIndex = value;
    }

    public Boolean getIsSelected() {
        return _isSelected;
    }

    public void setIsSelected(Boolean selected) {
        _isSelected = selected;
    }

    public float getConsumeQuantity() {
        return _consumeQuantity;
    }

    public void setConsumeQuantity(float quantity) {
        _consumeQuantity = quantity;
    }
    
    /**
     * Getter of the request allocation set name.
     *
     * @return Allocation Set Name : String
     */
    public String getAllocationSetName() {
        // Owner names outrank allocation set names: "_ownerName", "OwnerName",
        // "_allocationSetName", "AllocationSetName", then "". Once an owner name is present,
        // setAllocationSetName no longer changes the result.
        String value = "";
        value = (AllocationSetName != null) ? AllocationSetName : value;
        value = (_allocationSetName != null) ? _allocationSetName : value;
        value = (OwnerName != null) ? OwnerName : value;
        return (_ownerName != null) ? _ownerName : value;
    }

    /**
     * Setter of the Allocation Set Name property.
     *
     * @param value : String
     */
    public void setAllocationSetName(String value) {
        AllocationSetName = _allocationSetName = value;
    }

    /**
     * Setter of the Owner Name property.
     *
     * @param value : String
     */
	public void setOwnerName(String value) {
		OwnerName = _ownerName = value;
	}

    /**
     * Builds the JSON by hand with the keys FromLPNumber, ItemNumber, CoreValue, UOMDesc and
     * Quantity. The string getters used here never return null, so each value is a quoted string
     * whose content is escaped for JSON.
     */
    public String packObjectToString() {
        StringBuilder value = new StringBuilder();
        value.append("{\"FromLPNumber\":\"");
        value.append(escapeJson(getLPNumber()));
        value.append("\",");

        value.append("\"ItemNumber\":\"");
        value.append(escapeJson(getItemNumber()));
        value.append("\",");

        value.append("\"CoreValue\":\"");
        value.append(escapeJson(getCoreValue()));
        value.append("\",");

        value.append("\"UOMDesc\":\"");
        value.append(escapeJson(getUOM()));
        value.append("\",");

        value.append("\"Quantity\":");
        // Appended as a bare float number, so 3f gives 3.0 and 2.5f gives 2.5.
        value.append(getConsumeQuantity());
        value.append("}");

        return value.toString();
    }

    private static String escapeJson(String s) {
        StringBuilder out = new StringBuilder(s.length());
        for (int i = 0; i < s.length(); i++) {
            char c = s.charAt(i);
            if (c == '"' || c == '\\') {
                out.append('\\').append(c);
            } else if (c < 0x20) {
                out.append(String.format("\\u%04x", (int) c));
            } else {
                out.append(c);
            }
        }
        return out.toString();
    }

}

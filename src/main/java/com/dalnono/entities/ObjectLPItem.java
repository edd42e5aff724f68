package com.dalnono.entities;

import java.io.Serializable;

/**
 * A class of LP item parts of the application
 */
public class ObjectLPItem implements Serializable {
	/**
	 * This is the same number as in ObjectPickCommitParams. The ID is checked per class, so the
	 * match has no effect.
	 */
	private static final long serialVersionUID = 230557050580362877L;
	/**
	 * Capitalised field names are the stored names under Java serialization. No SerializedName
	 * mapping is declared, so a Gson reader would also use them as the JSON keys.
	 */
	private String ActualBinNumber;
	/**
	 * BarcodeString is stored exactly as given, with no trimming or validation.
	 */
	private String BarcodeString;
	/**
	 * BinNumber and ActualBinNumber are separate fields, and setting one leaves the other
	 * unchanged.
	 */
	private String BinNumber;
	private String ClassID;
	private String CountryOfMFG;
	/**
	 * DateCreated and OriginationDate are kept as unparsed strings. No format is checked or
	 * converted here.
	 */
	private String DateCreated;
	/**
	 * DocumentOnlyInd is a boxed Boolean, so it is null until set. Unboxing it in a condition
	 * throws NullPointerException in that case.
	 */
	private Boolean DocumentOnlyInd;
	/**
	 * Dimensions, weight, cost and quantity are floats with about seven significant digits. For
	 * example, a quantity of 16777217 is stored as 16777216.
	 */
	private float GrossWeight;
	private String HarmonizedCode;
	private float Height;
	/**
	 * InventoryStatusId reads as 0 when never set, and this class gives 0 no special meaning.
	 */
	private int InventoryStatusId;
	private String ItemDescription;
	private String ItemGenericDescription;
	private int ItemID;
	private String ItemNumber;
	private float Length;
	private String CoreValue;
	private String CoreItemType;
	private String OriginationDate;
	/**
	 * Quantity and QuantityDisplay are independent. QuantityDisplay is not derived from Quantity
	 * here, so setting one leaves the other as it was.
	 */
	private float Quantity;
	private String QuantityDisplay;
	/**
	 * SignificantDigits is an int here, and nothing in this class applies it to Quantity.
	 */
	private int SignificantDigits;
	/**
	 * StandardCost is a float, so an amount such as 0.1 is held only approximately.
	 */
	private float StandardCost;
	private String UOM;
	/**
	 * UomTypeID is a String here, unlike the numeric type IDs in the other item classes.
	 */
	private String UomTypeID;
	private float Width;
	
	/**
	 * Getting an actual bin number
	 * @return a actual bin number
	 */
	public String getActualBinNumber() {
		return ActualBinNumber;
	}

	/**
	 * Setting a actual bin number for the LP item
	 * @param actualBinNumber Actual bin number of the bin
	 */
	public void setActualBinNumber(String actualBinNumber) {
		ActualBinNumber = actualBinNumber;
	}

	/**
	 * Getting a barcode string value of the LP item
	 * @return a barcode number of the LP item
	 */
	public String getBarcodeString() {
		return BarcodeString;
	}

	/**
	 * Setting a barcode number for the LP item
	 * @param barcodeString barcode number for the LP item
	 */
	public void setBarcodeString(String barcodeString) {
		BarcodeString = barcodeString;
	}

	/**
	 * Getting a LP bin number
	 * @return a LP bin number
	 */
	public String getBinNumber() {
		return BinNumber;
	}

	/**
	 * Setting a bin number for the LP item
	 * @param binNumber bin number of the LP item
	 */
	public void setBinNumber(String binNumber) {
		BinNumber = binNumber;
	}

	/**
	 * Getting a class ID for the LP item
	 * @return a class ID for the LP item
	 */
	public String getClassID() {
		return ClassID;
	}

	/**
	 * Setting a class ID for the LP item
	 * @param classID class ID for the LP item
	 */
	public void setClassID(String classID) {
		ClassID = classID;
	}

	/**
	 * Getting a country of MFG for the LP item
	 * @return a country of MFG for the LP item
	 */
	public String getCountryOfMFG() {
		return CountryOfMFG;
	}

	/**
	 * Setting a country of MFG for the LP item
	 * @param countryOfMFG a country of MFG for the LP item
	 */
	public void setCountryOfMFG(String countryOfMFG) {
		CountryOfMFG = countryOfMFG;
	}

	/**
	 * Getting a created date of LP item
	 * @return a date of LP item created date
	 */
	public String getDateCreated() {
		return DateCreated;
	}

	/**
	 * Setting a created date for the LP item
	 * @param dateCreated created date for the LP item
	 */
	public void setDateCreated(String dateCreated) {
		DateCreated = dateCreated;
	}

	/**
	 * Getting a document only indication for the LP item
	 * @return true - if the LP is document only LP, false - not a document only LP
	 */
	public Boolean getDocumentOnlyInd() {
		// This may return null, so a caller that needs a plain boolean must check for null first.
		return DocumentOnlyInd;
	}

	/**
	 * Setting a document only indication for the LP item
	 * @param documentOnlyInd document only indication for the LP item
	 */
	public void setDocumentOnlyInd(Boolean documentOnlyInd) {
		DocumentOnlyInd = documentOnlyInd;
	}

	/**
	 * Getting a gross weight of the LP item
	 * @return a gross weight of the LP item
	 */
	public float getGrossWeight() {
		return GrossWeight;
	}

	/**
	 * Setting a gross weight for the LP item
	 * @param grossWeight gross weight for the LP item
	 */
	public void setGrossWeight(float grossWeight) {
		GrossWeight = grossWeight;
	}

	/**
	 * Getting a harmonized code of the LP item
	 * @return a harmonized code of the LP item
	 */
	public String getHarmonizedCode() {
		return HarmonizedCode;
	}

	/**
	 * Setting a harmonized code for the LP item
	 * @param harmonizedCode harmonized code for the LP item
	 */
	public void setHarmonizedCode(String harmonizedCode) {
		HarmonizedCode = harmonizedCode;
	}

	/**
	 * Getting a height of the LP item
	 * @return a height of the LP item
	 */
	public float getHeight() {
		return Height;
	}

	/**
	 * Setting a height for the LP item
	 * @param height height for the LP item
	 */
	public void setHeight(float height) {
		Height = height;
	}

	/**
	 * Getting a inventory status ID of the LP item
	 * @return a inventory status ID of the LP item
	 */
	public int getInventoryStatusId() {
		return InventoryStatusId;
	}

	/**
	 * Setting a inventory status Id for the LP item
	 * @param inventoryStatusId inventory status Id for the LP item
	 */
	public void setInventoryStatusId(int inventoryStatusId) {
		InventoryStatusId = inventoryStatusId;
	}

	/**
	 * Getting a item description for the LP item
	 * @return a item description for the LP item
	 */
	public String getItemDescription() {
		return ItemDescription;
	}

	/**
	 * Setting a item description for the LP item
	 * @param itemDescription item description for the LP item
	 */
	public void setItemDescription(String itemDescription) {
		ItemDescription = itemDescription;
	}

	/**
	 * Getting a item generic description of the LP item
	 * @return a item generic description of the LP item
	 */
	public String getItemGenericDescription() {
		return ItemGenericDescription;
	}

	/**
	 * Setting a item generic description for the LP item
	 * @param itemGenericDescription item generic description for the LP item
	 */
	public void setItemGenericDescription(String itemGenericDescription) {
		ItemGenericDescription = itemGenericDescription;
	}

	/**
	 * Getting a item ID of the LP item
	 * @return a item ID of the LP item
	 */
	public int getItemID() {
		return ItemID;
	}

	/**
	 * Setting a item ID for the LP item
	 * @param itemID item ID for the LP item
	 */
	public void setItemID(int itemID) {
		ItemID = itemID;
	}

	/**
	 * Getting a item number for the LP item
	 * @return a item number for the LP item
	 */
	public String getItemNumber() {
		return ItemNumber;
	}

	/**
	 * Setting a item number for the LP item
	 * @param itemNumber item number for the LP item
	 */
	public void setItemNumber(String itemNumber) {
		ItemNumber = itemNumber;
	}

	/**
	 * Getting a length of the LP item
	 * @return a length of the LP item
	 */
	public float getLength() {
		return Length;
	}

	/**
	 * Setting a length for the LP item
	 * @param length length for the LP item
	 */
	public void setLength(float length) {
		Length = length;
	}

	/**
	 * Getting a core value of the LP item
	 * @return a core value of the LP item
	 */
	public String getCoreValue() {
		return CoreValue;
	}

	/**
	 * Setting a core value for the LP item
	 * @param coreValue core value for the LP item
	 */
	public void setCoreValue(String coreValue) {
		CoreValue = coreValue;
	}

	/**
	 * Getting a core item type of the LP item
	 * @return a core item type of the LP item
	 */
	public String getCoreItemType() {
		return CoreItemType;
	}

	/**
	 * Settings a core item type for the LP item
	 * @param coreItemType core item type for the LP item
	 */
	public void setCoreItemType(String coreItemType) {
		CoreItemType = coreItemType;
	}

	/**
	 * Getting a original date of the LP item
	 * @return a original date of the LP item
	 */
	public String getOriginationDate() {
		return OriginationDate;
	}

	/**
	 * Setting a origination date for the LP item
	 * @param originationDate origination date for the LP item
	 */
	public void setOriginationDate(String originationDate) {
		OriginationDate = originationDate;
	}

	/**
	 * Getting a quantity number of the LP item
	 * @return a quantity number of the LP item
	 */
	public float getQuantity() {
		return Quantity;
	}

	/**
	 * Setting a quantity number for the LP item
	 * @param quantity quantity number for the LP item
	 */
	public void setQuantity(float quantity) {
		Quantity = quantity;
	}

	/**
	 * Getting a quantity display value for the LP item
	 * @return a quantity display value for the LP item
	 */
	public String getQuantityDisplay() {
		return QuantityDisplay;
	}

	/**
	 * Setting a quantity display value for the LP item
	 * @param quantityDisplay quantity display value for the LP item
	 */
	public void setQuantityDisplay(String quantityDisplay) {
		QuantityDisplay = quantityDisplay;
	}

	/**
	 * Getting a significant number of the LP item
	 * @return a significant number of the LP item
	 */
	public int getSignificantDigits() {
		return SignificantDigits;
	}

	/**
	 * Setting a significant value for the LP item
	 * @param significantDigits significant value for the LP item
	 */
	public void setSignificantDigits(int significantDigits) {
		SignificantDigits = significantDigits;
	}

	/**
	 * Getting a standard cost for the LP item
	 * @return a standard cost for the LP item
	 */
	public float getStandardCost() {
		return StandardCost;
	}

	/**
	 * Setting a standard cost for the LP item
	 * @param standardCost standard cost for the LP item
	 */
	public void setStandardCost(float standardCost) {
		StandardCost = standardCost;
	}

	/**
	 * Getting a UOM of the LP item
	 * @return a UOM of the LP item
	 */
	public String getUOM() {
		// With the accessor named getUOM, bean introspection derives the property name UOM,
		// because the first two letters are capitals.
		return UOM;
	}

	/**
	 * Setting a UOM for the LP item
	 * @param uOM UOM for the LP item
	 */
	public void setUOM(String uOM) {
		UOM = uOM;
	}

	/**
	 * Getting a UOM type of the LP item
	 * @return a UOM type of the LP item
	 */
	public String getUomTypeID() {
		return UomTypeID;
	}

	/**
	 * Setting a UOM type for the LP item
	 * @param uomTypeID UOM type for the LP item
	 */
	public void setUomTypeID(String uomTypeID) {
		UomTypeID = uomTypeID;
	}

	/**
	 * Getting a width of the LP item
	 * @return a width of the LP item
	 */
	public float getWidth() {
		return Width;
	}

	/**
	 * Setting a width for the LP item
	 * @param width width for the LP item
	 */
	public void setWidth(float width) {
		Width = width;
	}
}

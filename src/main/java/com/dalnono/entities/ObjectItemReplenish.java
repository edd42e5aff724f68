package com.dalnono.entities;

import java.io.Serializable;

/**
 * A class of Item Replenishment parts of the application
 */
public class ObjectItemReplenish implements Serializable {
	/**
	 * This fixed ID lets Java serialization read instances written before fields were added. A
	 * renamed field is read back with its default value, because the stored form matches fields by
	 * name.
	 */
	private static final long serialVersionUID = -7008759123045294670L;
	/**
	 * Field names start with a capital letter and are kept that way, since the serialized form
	 * records these exact names.
	 */
	private String ItemDescription;
	private boolean IsLp;
	private double Weight;
	private String ItemNumber;
	/**
	 * ItemID is a double, so string concatenation writes an ID of 42 as "42.0". ObjectLPItem holds
	 * the same value as an int.
	 */
	private double ItemID;
	private boolean IsFullyPickable;
	private double QuantityOnHand;
	private String BinNumber;
	/**
	 * UomTypeID is a double here, a String in ObjectLPItem and an int in ObjectLicensePlateInfo.
	 * Values pass between these classes only through an explicit conversion.
	 */
	private double UomTypeID;
	private String CoreItemType;
	private double BaseConversionFactor;
	/**
	 * IsNewBin, UpdateDefaultLp and the other primitive fields read as false or 0.0 until they are
	 * set.
	 */
	private boolean IsNewBin;
	private boolean UpdateDefaultLp;
	private String CoreValue;

	/**
	 * SignificantDigits is a double here, unlike the int in the license plate classes, so a value
	 * of 2 reads back as 2.0.
	 */
	private double SignificantDigits;
	private String UomDescription;
	private String BinPath;

	/**
	 * Getting a item description
	 * @return a item item description
	 */
	public String getItemDescription() {
		return ItemDescription;
	}

	/**
	 * Setting a item description 
	 * @param itemDescription item description of the item
	 */
	public void setItemDescription(String itemDescription) {
		ItemDescription = itemDescription;
	}

	
	/**
	 * Getting a LP status of the item
	 * @return a LP status of the item
	 */
	public boolean getIsLp() {
		// A boolean getter with a get prefix makes bean introspection see a property named isLp
		// rather than lp. The other boolean getters in this class follow the same pattern.
		return IsLp;
	}

	/**
	 * Setting a LP status of the item
	 * @param isLp LP status of the item
	 */
	public void setIsLp(boolean isLp) {
		IsLp = isLp;
	}

	/**
	 * Getting a weight of the item
	 * @return a weight of the item
	 */
	public double getWeight() {
		return Weight;
	}

	/**
	 * Setting a weight of the item
	 * @param weight weight of the item
	 */
	public void setWeight(double weight) {
		Weight = weight;
	}

	/**
	 * Getting a item number of the item
	 * @return a item number of the item
	 */
	public String getItemNumber() {
		return ItemNumber;
	}

	/**
	 * Setting a item number of the item
	 * @param itemNumber a item number of the item
	 */
	public void setItemNumber(String itemNumber) {
		ItemNumber = itemNumber;
	}

	/**
	 * Getting a item ID
	 * @return a item ID
	 */
	public double getItemID() {
		return ItemID;
	}

	/**
	 * Setting a item ID
	 * @param itemID a item ID
	 */
	public void setItemID(double itemID) {
		ItemID = itemID;
	}

	/**
	 * Getting a pickable status of the item
	 * @return a pickable status of the item
	 */
	public boolean getIsFullyPickable() {
		return IsFullyPickable;
	}

	/**
	 * Setting a pickable status of the item
	 * @param isFullyPickable A pickable status of the item
	 */
	public void setIsFullyPickable(boolean isFullyPickable) {
		IsFullyPickable = isFullyPickable;
	}

	/**
	 * Getting a quantity on the hand of the item
	 * @return quantity on hand of the item
	 */
	public double getQuantityOnHand() {
		return QuantityOnHand;
	}

	/**
	 * Setting a quantity on hand of the item
	 * @param quantityOnHand a quantity on hand of the item
	 */
	public void setQuantityOnHand(double quantityOnHand) {
		QuantityOnHand = quantityOnHand;
	}

	/**
	 * Getting a bin number of the item
	 * @return a bin number of the item
	 */
	public String getBinNumber() {
		return BinNumber;
	}

	/**
	 * Setting a bin number for the item
	 * @param binNumber bin number for the item
	 */
	public void setBinNumber(String binNumber) {
		BinNumber = binNumber;
	}

	/**
	 * Getting UOM type ID of the item
	 * @return a UOM type ID of the item
	 */
	public double getUomTypeID() {
		return UomTypeID;
	}

	/**
	 * Setting a UOM type ID for the item
	 * @param uomTypeID a UOM type ID for the item
	 */
	public void setUomTypeID(double uomTypeID) {
		UomTypeID = uomTypeID;
	}

	/**
	 * Getting a core item type of the item
	 * @return a core item type of the item
	 */
	public String getCoreItemType() {
		return CoreItemType;
	}

	/**
	 * Setting a core item type of the item
	 * @param coreItemType a core item type of the item
	 */
	public void setCoreItemType(String coreItemType) {
		CoreItemType = coreItemType;
	}

	/**
	 * Getting a base conversion factor of the item
	 * @return a conversion factor of the item
	 */
	public double getBaseConversionFactor() {
		return BaseConversionFactor;
	}

	/**
	 * Setting a base conversion factor of the item
	 * @param baseConversionFactor a conversion factor of the item
	 */
	public void setBaseConversionFactor(double baseConversionFactor) {
		BaseConversionFactor = baseConversionFactor;
	}

	/**
	 * Getting a new status of the bin
	 * @return true - if the bin is new, false - if the bin is not new
	 */
	public boolean getIsNewBin() {
		return IsNewBin;
	}

	/**
	 * Setting a new status of the bin
	 * @param isNewBin a new status of the bin
	 */
	public void setIsNewBin(boolean isNewBin) {
		IsNewBin = isNewBin;
	}

	/**
	 * Getting a UOM description for the item
	 * @return a UOM description for the item
	 */
	public String getUomDescription() {
		return UomDescription;
	}

	/**
	 * Setting a UOM description for the item
	 * @param UomDescription a UOM description for the item
	 */
	public void setUomDescription(String UomDescription) {
		this.UomDescription = UomDescription;
	}

	/**
	 * Getting a significant digit of the item
	 * @return a significant digit of the item
	 */
	public double getSignificantDigits() {
		return SignificantDigits;
	}

	/**
	 * Setting a significant digit of the item
	 * @param SignificantDigits a significant digit of the item
	 */
	public void setSignificantDigits(double SignificantDigits) {
		this.SignificantDigits = SignificantDigits;
	}

	/**
	 * Getting a default LP status of the item
	 * @return a item default LP status
	 */
	public boolean getUpdateDefaultLp() {
		return UpdateDefaultLp;
	}

	/**
	 * Setting an update default LP status
	 * @param updateDefaultLp update default LP status
	 */
	public void setUpdateDefaultLp(boolean updateDefaultLp) {
		UpdateDefaultLp = updateDefaultLp;
	}

	/**
	 * Getting a core value of the item
	 * @return a core value of the item
	 */
	public String getCoreValue() {
		return CoreValue;
	}

	/**
	 * Setting a core value of the item
	 * @param coreValue a core value of the item
	 */
	public void setCoreValue(String coreValue) {
		CoreValue = coreValue;
	}

	/**
	 * Getting a bin path of the item
	 * @return a bin path of the item
	 */
	public String getBinPath() {
		return BinPath;
	}

	/**
	 * Setting a bin path for the item
	 * @param binPath a bin path for the item
	 */
	public void setBinPath(String binPath) {
		BinPath = binPath;
	}

}

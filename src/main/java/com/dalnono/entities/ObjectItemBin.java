/*
 * Describes an item's stock in one bin as a Serializable bean: identity, unit of measure, on-hand
 * quantity, bin, weight, conversion factor and allocation data. Most accessors store and return
 * fields directly. getAllocationSetName is the exception: it merges the allocation set name and
 * the owner name into one value. The owner name has no getter of its own and is readable only
 * through that merge.
 */
package com.dalnono.entities;

import java.io.Serializable;
import java.util.ArrayList;

public class ObjectItemBin implements Serializable {

	/**
	 * Changing this value makes previously serialized instances fail to deserialize.
	 */
	private static final long serialVersionUID = -4139807853500085193L;
	
	private int ItemID;
	private String ItemNumber;
	private String CoreItemType;
	private String CoreValue;
	private int UomTypeID;
	private String UomDescription;
	/**
	 * A float gives about seven significant decimal digits, so larger or finer quantities are
	 * rounded when stored.
	 */
	private float QuantityOnHand;
	private int SignificantDigits;
	private String BinNumber;
	private String BinPath;
	/**
	 * A Boolean wrapper can be null, and testing it directly in a condition then throws
	 * NullPointerException on unboxing.
	 */
	private Boolean IsLp;
	private float Weight;
	private int BaseConversionFactor;
	private String ItemDescription;
	private String AllocationSetName;
	private String OwnerName;
	private ArrayList<String> AvailableAllocationSets;
	
	public int getItemID() {
		return ItemID;
	}
	public void setItemID(int itemID) {
		ItemID = itemID;
	}
	public String getItemNumber() {
		return ItemNumber;
	}
	public void setItemNumber(String itemNumber) {
		ItemNumber = itemNumber;
	}
	public String getCoreItemType() {
		return CoreItemType;
	}
	public void setCoreItemType(String coreItemType) {
		CoreItemType = coreItemType;
	}
	public String getCoreValue() {
		return CoreValue;
	}
	public void setCoreValue(String coreValue) {
		CoreValue = coreValue;
	}
	public int getUomTypeID() {
		return UomTypeID;
	}
	public void setUomTypeID(int uomTypeID) {
		UomTypeID = uomTypeID;
	}
	public String getUomDescription() {
		return UomDescription;
	}
	public void setUomDescription(String uomDescription) {
		UomDescription = uomDescription;
	}
	public float getQuantityOnHand() {
		return QuantityOnHand;
	}
	public void setQuantityOnHand(float quantityOnHand) {
		QuantityOnHand = quantityOnHand;
	}
	public int getSignificantDigits() {
		return SignificantDigits;
	}
	public void setSignificantDigits(int significantDigits) {
		SignificantDigits = significantDigits;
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
	public Boolean getIsLp() {
		return IsLp;
	}
	public void setIsLp(Boolean isLp) {
		IsLp = isLp;
	}
	public float getWeight() {
		return Weight;
	}
	public void setWeight(float weight) {
		Weight = weight;
	}
	public int getBaseConversionFactor() {
		return BaseConversionFactor;
	}
	public void setBaseConversionFactor(int baseConversionFactor) {
		BaseConversionFactor = baseConversionFactor;
	}
	public String getItemDescription() {
		return ItemDescription;
	}
	public void setItemDescription(String itemDescription) {
		ItemDescription = itemDescription;
	}
	
	// Owner name, when set, takes precedence over the allocation set name
	public String getAllocationSetName() {
		// Starting from "" means the method never returns null, even when both names are unset.
		String res = "";
		if(AllocationSetName != null)
			res= AllocationSetName;
		// This test runs second, so it wins. With AllocationSetName "A" and OwnerName "B" the
		// result is "B"; with OwnerName null it is "A"; with both null it is "".
		if(OwnerName != null)
			res= OwnerName;
		return res;
	}
	public void setAllocationSetName(String allocationSetName) {
		// Stored raw, but the getter may return the owner name instead, so it does not always give
		// back what this setter stored.
		AllocationSetName = allocationSetName;
	}
	public void setOwnerName(String ownerName) {
		// Setting this to null lets the allocation set name show through the getter again.
		OwnerName = ownerName;
	}
	public ArrayList<String> getAvailableAllocationSets() {
		// Returns the stored list itself rather than a copy, and the setter keeps the caller's
		// list. Changes made through either reference are seen by both.
		return AvailableAllocationSets;
	}
	public void setAvailableAllocationSets(ArrayList<String> availableAllocationSets) {
		AvailableAllocationSets = availableAllocationSets;
	}
	
	
}

/*
 * Describes one stock move from a source bin to a destination bin and warehouse, with item, core
 * value, allocation set, unit and quantity, plus a licence-plate flag and a warning flag. It is
 * Serializable so it can be passed as a whole object. objectToString renders every field as JSON
 * object text in a fixed key order. String fields go through checkEmptyString, so a null value and
 * an empty value both appear as an empty quoted string.
 */
package com.dalnono.entities;

import com.dalnono.utilities.Utilities;

import java.io.Serializable;

public class MultiLPMoveObject implements Serializable {

	private static final long serialVersionUID = 1L;
	private String FromBinNumber;
	private String ItemNumber;
	private String CoreValue;
	private String AllocationSetName;
	private String UomDescription;
	private double Quantity;
	private String ToBinNumber;
	private String ToWarehouse;
	private boolean IsLicensePlate;
	private boolean BlackBoxManufacturingShowWarning;
	private String TransactionType;

	public void setFromBinNumber(String FromBinNumber) {
		this.FromBinNumber = FromBinNumber;
	}

	public String getFromBinNumber() {
		return FromBinNumber;
	}

	public void setItemNumber(String ItemNumber) {
		this.ItemNumber = ItemNumber;
	}

	public String getItemNumber() {
		return ItemNumber;
	}

	public void setCoreValue(String CoreValue) {
		this.CoreValue = CoreValue;
	}

	public String getCoreValue() {
		return CoreValue;
	}

	public void setAllocationSetName(String AllocationSetName) {
		this.AllocationSetName = AllocationSetName;
	}

	public String getAllocationSetName() {
		return AllocationSetName;
	}

	public void setUomDescription(String UomDescription) {
		this.UomDescription = UomDescription;
	}

	public String getUomDescription() {
		return UomDescription;
	}

	public void setQuantity(double Quantity) {
		this.Quantity = Quantity;
	}

	public double getQuantity() {
		return Quantity;
	}

	public void setToBinNumber(String ToBinNumber) {
		this.ToBinNumber = ToBinNumber;
	}

	public String getToBinNumber() {
		return ToBinNumber;
	}

	public void setToWarehouse(String ToWarehouse) {
		this.ToWarehouse = ToWarehouse;
	}

	public String getToWarehouse() {
		return ToWarehouse;
	}

	public void setLicensePlate(boolean IsLicensePlate) {
		this.IsLicensePlate = IsLicensePlate;
	}

	public boolean isLicensePlate() {
		return IsLicensePlate;
	}

	public void setBlackBoxManufacturingShowWarning(boolean BlackBoxManufacturingShowWarning) {
		this.BlackBoxManufacturingShowWarning = BlackBoxManufacturingShowWarning;
	}

	public boolean isBlackBoxManufacturingShowWarning() {
		return BlackBoxManufacturingShowWarning;
	}

	public void setTransactionType(String _type) {
		TransactionType = _type;
	}

	public String getTransactionType() {
		return TransactionType;
	}

	/**
	 * Builds the JSON by hand. Each string is quoted after checkEmptyString, Quantity is written
	 * bare, and the booleans are written as bare true or false. With FromBinNumber "A1", Quantity
	 * 2 and nothing else set, the output begins {"FromBinNumber":"A1","ItemNumber":"" and contains
	 * "Quantity":2.0.
	 */
	public String objectToString() {

		StringBuilder str = new StringBuilder();
		str.append("{");
		str.append("\"FromBinNumber\":");
		str.append("\"").append(checkEmptyString(FromBinNumber)).append("\"");

		str.append(",");
		str.append("\"ItemNumber\":");
		str.append("\"").append(checkEmptyString(ItemNumber)).append("\"");

		str.append(",");
		str.append("\"CoreValue\":");
		str.append("\"").append(checkEmptyString(CoreValue)).append("\"");

		str.append(",");
		str.append("\"AllocationSetName\":");
		str.append("\"").append(checkEmptyString(AllocationSetName)).append("\"");

		str.append(",");
		str.append("\"UomDescription\":");
		str.append("\"").append(checkEmptyString(UomDescription)).append("\"");

		str.append(",");
		str.append("\"Quantity\":");
		// Appended unquoted in Java's double form, so a quantity of 3 appears as 3.0.
		str.append(Quantity);

		str.append(",");
		str.append("\"ToBinNumber\":");
		str.append("\"").append(checkEmptyString(ToBinNumber)).append("\"");

		str.append(",");
		str.append("\"ToWarehouse\":");
		str.append("\"").append(checkEmptyString(ToWarehouse)).append("\"");

		str.append(",");
		str.append("\"IsLicensePlate\":");
		str.append(IsLicensePlate ? "true" : "false");

		str.append(",");
		str.append("\"BlackBoxManufacturingShowWarning\":");
		// Gives the same true or false text as IsLicensePlate above, reached through the inverted
		// test.
		str.append(BlackBoxManufacturingShowWarning == false ? "false" : "true");

		str.append(",");
		str.append("\"TransactionType\":");
		str.append("\"").append(checkEmptyString(TransactionType)).append("\"");

		str.append("}");

		return str.toString();
	}

	/**
	 * Maps null and the empty string to an empty string and passes every other value through
	 * Utilities.escapeQuotes before it goes between the quotes in objectToString.
	 */
	private String checkEmptyString(String _str) {
		return _str == null || _str.equalsIgnoreCase("") ? "" : Utilities.escapeQuotes(_str);
	}

}

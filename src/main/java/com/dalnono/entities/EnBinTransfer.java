/*
 * Builds one transfer line through setters alone; nothing in the class reads its fields back. Any
 * field never set keeps its Java default: a null string, a quantity of 0.0 and an IsLicensePlate
 * of false.
 */
package com.dalnono.entities;

/**
 * One line of a move (api/item): an item's quantity, or a whole license plate, from one bin to
 * another.
 */
public class EnBinTransfer {
	private String FromBinNumber;
	private String ItemNumber;
	private String LotNumber;
	private String UomDescription;
	/**
	 * A double, so fractional quantities pass through unchanged; this class checks neither sign
	 * nor range.
	 */
	private double Quantity;
	private String ToBinNumber;
	private boolean IsLicensePlate;
	private String TransactionType;

	public void setFromBinNumber(String fromBinNumber) {
		FromBinNumber = fromBinNumber;
	}

	public void setItemNumber(String itemNumber) {
		ItemNumber = itemNumber;
	}

	public void setLotNumber(String lotNumber) {
		LotNumber = lotNumber;
	}

	public void setUomDescription(String uomDescription) {
		UomDescription = uomDescription;
	}

	public void setQuantity(double quantity) {
		Quantity = quantity;
	}

	public void setToBinNumber(String toBinNumber) {
		ToBinNumber = toBinNumber;
	}

	public void setIsLicensePlate(boolean isLicensePlate) {
		IsLicensePlate = isLicensePlate;
	}

	public void setTransactionType(String transactionType) {
		TransactionType = transactionType;
	}
}

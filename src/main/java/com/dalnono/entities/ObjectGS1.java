package com.dalnono.entities;

import java.io.Serializable;

/**
 * The Class ObjectGS1 defines parameters of GS1 BarCode.
 */
public class ObjectGS1  implements Serializable{
	
	/**
	 * Keep this value stable. Changing it makes previously serialized instances fail to
	 * deserialize with InvalidClassException.
	 */
	private static final long serialVersionUID = -7008759123045294670L;
	
	/** The gtin. */
	private String GTIN;
	
	/**
	 * Instantiates a new object gs1.
	 */
	public ObjectGS1(){}
	
	/**
	 * Gets the gTIN.
	 *
	 * @return the gTIN
	 */
	public String getGTIN() {
		return GTIN;
	}
	
	/**
	 * Sets the gTIN.
	 *
	 * @param gtin the new gTIN
	 */
	public void setGTIN(String gtin) {
		// Stored as given, with no trimming, length or check-digit validation. Null is accepted.
		GTIN = gtin;
	}
	
	/**
	 * Gets the item number.
	 *
	 * @return the item number
	 */
	public String getItemNumber() {
		return ItemNumber;
	}
	
	/**
	 * Sets the item number.
	 *
	 * @param itemNumber the new item number
	 */
	public void setItemNumber(String itemNumber) {
		ItemNumber = itemNumber;
	}
	
	/**
	 * Gets the core value.
	 *
	 * @return the core value
	 */
	public String getCoreValue() {
		return CoreValue;
	}
	
	/**
	 * Sets the core value.
	 *
	 * @param coreValue the new core value
	 */
	public void setCoreValue(String coreValue) {
		CoreValue = coreValue;
	}
	
	/**
	 * Gets the serial number.
	 *
	 * @return the serial number
	 */
	public String getSerialNumber() {
		return SerialNumber;
	}
	
	/**
	 * Sets the serial number.
	 *
	 * @param serialNumber the new serial number
	 */
	public void setSerialNumber(String serialNumber) {
		SerialNumber = serialNumber;
	}
	
	/**
	 * Gets the purchase order number.
	 *
	 * @return the purchase order number
	 */
	public String getPurchaseOrderNumber() {
		return PurchaseOrderNumber;
	}
	
	/**
	 * Sets the purchase order number.
	 *
	 * @param purchaseOrderNumber the new purchase order number
	 */
	public void setPurchaseOrderNumber(String purchaseOrderNumber) {
		PurchaseOrderNumber = purchaseOrderNumber;
	}
	
	/**
	 * Gets the quantity.
	 *
	 * @return the quantity
	 */
	public double getQuantity() {
		// Reads 0.0 when never set, which is indistinguishable from a quantity of zero.
		return Quantity;
	}
	
	/**
	 * Sets the quantity.
	 *
	 * @param quantity the new quantity
	 */
	public void setQuantity(double quantity) {
		Quantity = quantity;
	}
	
	/**
	 * Checks if is gs1 barcode.
	 *
	 * @return the is gs1 barcode
	 */
	public boolean isGs1Barcode() {
		// Reads false until setGs1Barcode is called. Note the setter name drops the "Is" prefix.
		return IsGs1Barcode;
	}
	
	/**
	 * Sets the gs1 barcode.
	 *
	 * @param isGs1Barcode the new gs1 barcode
	 */
	public void setGs1Barcode(boolean isGs1Barcode) {
		IsGs1Barcode = isGs1Barcode;
	}
	
	/**
	 * Gets the original barcode.
	 *
	 * @return the original barcode
	 */
	public String getOriginalBarcode() {
		return OriginalBarcode;
	}
	
	/**
	 * Sets the original barcode.
	 *
	 * @param originalBarcode the new original barcode
	 */
	public void setOriginalBarcode(String originalBarcode) {
		OriginalBarcode = originalBarcode;
	}
	
	/**
	 * Gets the expiration date.
	 *
	 * @return the expiration date
	 */
	public String getExpirationDate() {
		// Dates are held as raw Strings. No parsing or format check happens here.
		return ExpirationDate;
	}
	
	/**
	 * Sets the expiration date.
	 *
	 * @param expirationDate the new expiration date
	 */
	public void setExpirationDate(String expirationDate) {
		ExpirationDate = expirationDate;
	}
	
	/**
	 * Gets the production date.
	 *
	 * @return the production date
	 */
	public String getProductionDate() {
		return ProductionDate;
	}
	
	/**
	 * Sets the production date.
	 *
	 * @param productionDate the new production date
	 */
	public void setProductionDate(String productionDate) {
		ProductionDate = productionDate;
	}
	
	/**
	 * Gets the lot number.
	 *
	 * @return the lot number
	 */
	public String getLotNumber() {
		return LotNumber;
	}
	
	/**
	 * Sets the lot number.
	 *
	 * @param lotNumber the new lot number
	 */
	public void setLotNumber(String lotNumber) {
		LotNumber = lotNumber;
	}
	/**
	 * These fields sit below the accessors but behave like the ones above. Java serialization does
	 * not depend on declaration position.
	 */
	private String ItemNumber;
	private String CoreValue;
	private String SerialNumber;
	private String PurchaseOrderNumber;
	private double Quantity;
	private boolean IsGs1Barcode;
	private String OriginalBarcode;
	private String ExpirationDate;
	private String ProductionDate;
	private String LotNumber;
	/**
	 * Reads 0 until set. No check ties it to UOMDesc.
	 */
	private int UOMTypeID;
	
	/**
	 * Gets the uOM type id.
	 *
	 * @return the uOM type id
	 */
	public int getUOMTypeID() {
		return UOMTypeID;
	}
	
	/**
	 * Sets the uOM type id.
	 *
	 * @param uOMTypeID the new uOM type id
	 */
	public void setUOMTypeID(int uOMTypeID) {
		UOMTypeID = uOMTypeID;
	}
	
	/**
	 * Gets the uOM desc.
	 *
	 * @return the uOM desc
	 */
	public String getUOMDesc() {
		return UOMDesc;
	}
	
	/**
	 * Sets the uOM desc.
	 *
	 * @param uOMDesc the new uOM desc
	 */
	public void setUOMDesc(String uOMDesc) {
		UOMDesc = uOMDesc;
	}
	
	/**
	 * Gets the barcode type key.
	 *
	 * @return the barcode type key
	 */
	public String getBarcodeTypeKey() {
		return BarcodeTypeKey;
	}
	
	/**
	 * Sets the barcode type key.
	 *
	 * @param barcodeTypeKey the new barcode type key
	 */
	public void setBarcodeTypeKey(String barcodeTypeKey) {
		BarcodeTypeKey = barcodeTypeKey;
	}
	/**
	 * Both read null until set. BarcodeTypeKey is stored unvalidated.
	 */
	private String UOMDesc;
	private String BarcodeTypeKey;

	
	
}

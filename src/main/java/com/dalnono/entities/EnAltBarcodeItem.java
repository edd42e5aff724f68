/*
 * Serializable bean that keeps an OriginalBarcode string beside separately stored string fields
 * such as Gtin, ItemNumber, LotNumber and BinNumber, plus a double Quantity and an IsGs1Barcode
 * flag. It derives nothing itself: each setter stores its argument unchanged and each getter
 * returns it, so the code that fills an instance decides which fields agree with the barcode.
 * Unset strings stay null and the flag stays false.
 */
package com.dalnono.entities;

import java.io.Serializable;

public class EnAltBarcodeItem implements Serializable {

    /**
     * Fixed value keeps serialized instances readable across edits that leave the field set
     * compatible.
     */
    private static final long serialVersionUID = 465168745621354L;

    private String OriginalBarcode;
    private String Gtin;
    private String ItemNumber;
    private String CoreValue;
    private String SerialNumber;
    private String LotNumber;
    /**
     * Both date fields are kept as plain strings; no format is checked, parsed or compared here.
     */
    private String ExpirationDate;
    private String ProductionDate;
    private String PurchaseOrderNumber;
    private String BinNumber;
    /**
     * Defaults to 0.0 and accepts any double, so an unset quantity cannot be told apart from an
     * explicit zero.
     */
    private double Quantity;

    private boolean IsGs1Barcode;

    public EnAltBarcodeItem() {

    }

    public String getGtin() {
        return Gtin;
    }

    public void setGtin(String gtin) {
        Gtin = gtin;
    }

    public String getItemNumber() {
        return ItemNumber;
    }

    public void setItemNumber(String itemNumber) {
        ItemNumber = itemNumber;
    }

    public String getCoreValue() {
        return CoreValue;
    }

    public void setCoreValue(String coreValue) {
        CoreValue = coreValue;
    }

    public String getSerialNumber() {
        return SerialNumber;
    }

    public void setSerialNumber(String serialNumber) {
        SerialNumber = serialNumber;
    }

    public String getLotNumber() {
        return LotNumber;
    }

    public void setLotNumber(String lotNumber) {
        LotNumber = lotNumber;
    }

    public String getPurchaseOrderNumber() {
        return PurchaseOrderNumber;
    }

    public void setPurchaseOrderNumber(String purchaseOrderNumber) {
        PurchaseOrderNumber = purchaseOrderNumber;
    }

    public double getQuantity() {
        return Quantity;
    }

    public void setQuantity(double quantity) {
        Quantity = quantity;
    }


    /**
     * With the get prefix, JavaBeans introspection names this property isGs1Barcode rather than
     * gs1Barcode.
     */
    public boolean getIsGs1Barcode() {
        return IsGs1Barcode;
    }

    public void setIsGs1Barcode(boolean isGs1Barcode) {
        IsGs1Barcode = isGs1Barcode;
    }

    public String getOriginalBarcode() {
        return OriginalBarcode;
    }

    public void setOriginalBarcode(String originalBarcode) {
        OriginalBarcode = originalBarcode;
    }

    public String getProductionDate() {
        return ProductionDate;
    }

    public void setProductionDate(String productionDate) {
        ProductionDate = productionDate;
    }

    public String getBinNumber() {
        return BinNumber;
    }

    public void setBinNumber(String binNumber) {
        BinNumber = binNumber;
    }

    public String getExpirationDate() {
        return ExpirationDate;
    }

    public void setExpirationDate(String expirationDate) {
        ExpirationDate = expirationDate;
    }
}

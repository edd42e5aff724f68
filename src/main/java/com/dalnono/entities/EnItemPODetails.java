package com.dalnono.entities;

import java.io.Serializable;

/**
 * The item of a purchase order detail line (EnPODetails.Item): number, description, unit of
 * measure and its lot, serial or date. The JSON names are the field names.
 */
public class EnItemPODetails implements Serializable {
    private static final long serialVersionUID = 1L;

    private String ItemNumber;
    private String ItemDescription;
    private String UomDescription;
    private String CoreValue;
    private String CoreItemType;
    private int SignificantDigits;

    public String getItemNumber() {
        return ItemNumber;
    }

    public String getItemDescription() {
        return ItemDescription;
    }

    public String getUomDescription() {
        return UomDescription;
    }

    public String getCoreValue() {
        return CoreValue;
    }

    public void setCoreValue(String coreValue) {
        CoreValue = coreValue;
    }

    public String getCoreItemType() {
        return CoreItemType;
    }

    public int getSignificantDigits() {
        return SignificantDigits;
    }
}

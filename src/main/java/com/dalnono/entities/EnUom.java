/*
 * Serializable unit-of-measure record pairing a numeric id and a description with a
 * significant-digits count, each held as given by plain accessors.
 */
package com.dalnono.entities;

import java.io.Serializable;

public class EnUom implements Serializable {
    private static final long serialVersionUID = -6448810846548428086L;
    private int UomId;
    private String UomDescription;
    /**
     * Plain int that defaults to 0 until setSignificantDigits is called.
     */
    private int SignificantDigits;

    public EnUom() {

    }

    public int getUomId() {
        return UomId;
    }

    public void setUomId(int uomId) {
        UomId = uomId;
    }

    public String getUomDescription() {
        return UomDescription;
    }

    public void setUomDescription(String uomDescription) {
        UomDescription = uomDescription;
    }

    public int getSignificantDigits() {
        return SignificantDigits;
    }

    public void setSignificantDigits(int significantDigits) {
        SignificantDigits = significantDigits;
    }


}

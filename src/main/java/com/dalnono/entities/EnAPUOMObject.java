/*
 * Serializable bean carrying a UomId, a UomDescription and a SignificantDigits value; each setter
 * stores its argument unchecked, so a null description or any double for the numeric fields passes
 * through as given.
 */
package com.dalnono.entities;

import java.io.Serializable;

/**
 * UOM record.
 */
public class EnAPUOMObject implements Serializable {
    /**
     * Fixed so serialized instances stay readable after edits that keep the field set compatible.
     */
    private static final long serialVersionUID = 465168745621164L;

    private double UomId;
    private String UomDescription;
    private double SignificantDigits;

    public EnAPUOMObject() {
    }

    public double getUomId() {
        return UomId;
    }

    public void setUomId(double UomId) {
        this.UomId = UomId;
    }

    public String getUomDescription() {
        return UomDescription;
    }

    public void setUomDescription(String UomDescription) {
        this.UomDescription = UomDescription;
    }

    public double getSignificantDigits() {
        return SignificantDigits;
    }

    public void setSignificantDigits(double significantDigits) {
        this.SignificantDigits = significantDigits;
    }
}

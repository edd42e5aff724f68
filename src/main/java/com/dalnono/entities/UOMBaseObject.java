/*
 * Stores the shared fields of a UOM entry: its ID, description, significant digits, conversion
 * factor and maximum quantity. It has no logic.
 */
package com.dalnono.entities;

import java.io.Serializable;

/**
 * Base class for UOM instances.
 *
 */
public class UOMBaseObject implements Serializable
{        
    
	/**
	 * Checked by Java serialization on read; changing it breaks deserialization of previously
	 * written instances of this class.
	 */
	private static final long serialVersionUID = 1L;
	
	private int UomId;
    private String UomDescription;
    private int SignificantDigits;
    /**
     * The conversion factor is a float while MaxQuantity is a double, so the factor holds fewer
     * significant digits. No conversion or limit check is done here.
     */
    private float ConversionFactor;
    private double MaxQuantity;

    public int getUomId() {
        return UomId;
    }

    public void setUomId(int value) {
        this.UomId = value;
    }

    public String getUomDescription() {
        return UomDescription;
    }

    public void setUomDescription(String value) {
        this.UomDescription = value;
    }

    public int getSignificantDigits() {
        return SignificantDigits;
    }

    public void setSignificantDigits(int value) {
        this.SignificantDigits = value;
    }

    public float getConversionFactor() {
        return ConversionFactor;
    }

    public void setConversionFactor(float value) {
        this.ConversionFactor = value;
    }
    
    public double getMaxQuantity() {
        return MaxQuantity;
    }

    public void setMaxQuantity(double value) {
        this.MaxQuantity = value;
    }
}

/*
 * Records one consumption as a date string, an ObjectItemBin, a job number and a float quantity,
 * each with a plain getter and setter.
 */
package com.dalnono.entities;

import java.io.Serializable;

public class ObjectConsumption implements Serializable {

    private static final long serialVersionUID = -7008759123045294670L;

    /**
     * Read and written by getConsumptionDate and setConsumptionDate despite the differing
     * spelling; kept as an unparsed string.
     */
    private String ConsumtionDate;
    private ObjectItemBin Item;
    private String JobNumber;
    private float Quantity;

    public String getConsumptionDate() {
        return ConsumtionDate;
    }

    public void setConsumptionDate(String consumptionDate) {
        ConsumtionDate = consumptionDate;
    }

    public ObjectItemBin getItem() {
        return Item;
    }

    /**
     * Stores the given reference, so changes to that ObjectItemBin show through getItem.
     */
    public void setItem(ObjectItemBin item) {
        Item = item;
    }

    public String getJobNumber() {
        return JobNumber;
    }

    public void setJobNumber(String jobNumber) {
        JobNumber = jobNumber;
    }

    public float getQuantity() {
        return Quantity;
    }

    public void setQuantity(float quantity) {
        Quantity = quantity;
    }
}

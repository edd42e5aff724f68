package com.dalnono.entities;

import java.io.Serializable;

/**
 * A receipt of a purchase order line: how much was received into which bin, with its lot, serial
 * or date. The JSON names are the field names; undoing receipts sends them back the same way.
 */
public class EnPurchaseOrderReceiptInfo implements Serializable {
    private static final long serialVersionUID = 1L;

    private int _purchaseOrderItemShipID;
    private String _binNumber;
    private double _quantityReceived;
    private String _coreValue;

    public int get_purchaseOrderItemShipID() {
        return _purchaseOrderItemShipID;
    }

    public String get_binNumber() {
        return _binNumber;
    }

    public double get_quantityReceived() {
        return _quantityReceived;
    }

    public String get_coreValue() {
        return _coreValue;
    }
}

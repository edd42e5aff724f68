package com.dalnono.entities;

import java.io.Serializable;

/**
 * A row of the receiving list: an open purchase order, or a shipment (ASN) of one arriving on a
 * license plate. The JSON names are the field names.
 */
public class EnReceivingInfo implements Serializable {
    private static final long serialVersionUID = 1L;

    private String _poNumber;
    private String _statusDescription;
    // the shipment's number and license plate; empty for a purchase order row
    private String _shipmentNumber;
    private String _lpNumber;
    // "yyyy-MM-dd'T'HH:mm:ss"
    private String _dateShipped;
    private String _vendorName;
    private String _vendorNumber;
    private String _allocationSetName;
    // the item numbers of its lines, comma separated
    private String _items;

    public String get_poNumber() {
        return _poNumber;
    }

    public void set_poNumber(String value) {
        _poNumber = value;
    }

    public String get_statusDescription() {
        return _statusDescription;
    }

    public void set_statusDescription(String value) {
        _statusDescription = value;
    }

    public String get_shipmentNumber() {
        return _shipmentNumber;
    }

    public String get_lpNumber() {
        return _lpNumber;
    }

    public String get_dateShipped() {
        return _dateShipped;
    }

    public String get_vendorName() {
        return _vendorName;
    }

    public String get_vendorNumber() {
        return _vendorNumber;
    }

    public String get_allocationSetName() {
        return _allocationSetName;
    }

    public String get_items() {
        return _items;
    }
}

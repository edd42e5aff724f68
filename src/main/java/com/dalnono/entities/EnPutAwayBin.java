package com.dalnono.entities;

import java.io.Serializable;

/**
 * A bin suggested for putting an item away: its number and path, primary ("P") or secondary
 * ("S"), and the quantity of the item it holds, as text. The JSON names are the field names.
 */
public class EnPutAwayBin implements Serializable {
    private static final long serialVersionUID = 1L;

    private String _binNumber;
    private String _binPath;
    private String _binSeq;
    private String _binQtyDisplay = "0";

    public String get_binNumber() {
        return _binNumber;
    }

    public String get_binPath() {
        return _binPath;
    }

    public String get_binSeq() {
        return _binSeq;
    }

    public String get_binQtyDisplay() {
        return _binQtyDisplay;
    }
}

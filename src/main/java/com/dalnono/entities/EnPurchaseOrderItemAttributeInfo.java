/*
 * Serializable type with no fields beyond its fixed serialVersionUID.
 */
package com.dalnono.entities;

import java.io.Serializable;

public class EnPurchaseOrderItemAttributeInfo implements Serializable {
    private static final long serialVersionUID = 8398361215107321869L;

}

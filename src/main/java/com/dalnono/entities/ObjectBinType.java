/*
 * Pairs a bin type's String label with its int ID in a serializable record; BinTypeID defaults to
 * 0 and BinType to null until set.
 */
package com.dalnono.entities;

import java.io.Serializable;

public class ObjectBinType implements Serializable {

	private static final long serialVersionUID = -6269778013249932778L;
	private String BinType;
    private int BinTypeID;

   
    
   
	public String getBinType() {
		return BinType;
	}
	public void setBinType(String binType) {
		BinType = binType;
	}
	public int getBinTypeID() {
		return BinTypeID;
	}
	public void setBinTypeID(int binTypeID) {
		BinTypeID = binTypeID;
	}
}

/*
 * Pairs a validity flag with the list of errors found, each one an ObjectAttributeError. The flag
 * and the list are set separately, so IsValid is not computed from whether the list is empty.
 */
package com.dalnono.entities;

import java.io.Serializable;
import java.util.ArrayList;

public class ObjectAttributeValidator implements Serializable {
	private static final long serialVersionUID = -6269778013249932778L;

	private boolean IsValid;
	private ArrayList<ObjectAttributeError> ImportExceptions;

	public boolean isValid() {
		return IsValid;
	}

	public void setValid(boolean valid) {
		IsValid = valid;
	}

	public ArrayList<ObjectAttributeError> getImportExceptions() {
		return ImportExceptions;
	}

	public void setImportExceptions(ArrayList<ObjectAttributeError> importExceptions) {
		ImportExceptions = importExceptions;
	}

}

/*
 * Summarises the outcome of a batch of object attributes with total, inserted, updated and invalid
 * counts, plus the invalid entries themselves. The counts and the list are set independently, so
 * InvalidCount is not derived from the list size. The list stays null until set, and each invalid
 * entry carries its own validator with its errors.
 */
package com.dalnono.entities;

import java.io.Serializable;
import java.util.ArrayList;

public class ObjectAttributeException implements Serializable {

	private static final long serialVersionUID = -6269778013249932778L;

	private int TotalCount;
	private int InsertedCount;
	private int UpdatedCount;
	private int InvalidCount;
	private ArrayList<ObjectAttributeInvalid> InvalidObjects;

	public int getTotalCount() {
		return TotalCount;
	}

	public void setTotalCount(int totalCount) {
		TotalCount = totalCount;
	}

	public int getInsertedCount() {
		return InsertedCount;
	}

	public void setInsertedCount(int insertedCount) {
		InsertedCount = insertedCount;
	}

	public int getUpdatedCount() {
		return UpdatedCount;
	}

	public void setUpdatedCount(int updatedCount) {
		UpdatedCount = updatedCount;
	}

	public int getInvalidCount() {
		return InvalidCount;
	}

	public void setInvalidCount(int invalidCount) {
		InvalidCount = invalidCount;
	}

	public ArrayList<ObjectAttributeInvalid> getInvalidObjects() {
		return InvalidObjects;
	}

	public void setInvalidObjects(ArrayList<ObjectAttributeInvalid> invalidObjects) {
		InvalidObjects = invalidObjects;
	}
}

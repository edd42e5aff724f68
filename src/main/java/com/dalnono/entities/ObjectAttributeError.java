/*
 * Holds one validation error as a code, a message and the name of the field it concerns, all plain
 * Serializable strings with no checks. ObjectAttributeValidator carries a list of these.
 */
package com.dalnono.entities;

import java.io.Serializable;

public class ObjectAttributeError implements Serializable {
	private static final long serialVersionUID = -6269778013249932778L;

	private String ErrorCode;
	private String ErrorMessage;
	private String FieldName;

	public String getErrorCode() {
		return ErrorCode;
	}

	public void setErrorCode(String errorCode) {
		ErrorCode = errorCode;
	}

	public String getErrorMessage() {
		return ErrorMessage;
	}

	public void setErrorMessage(String errorMessage) {
		ErrorMessage = errorMessage;
	}

	public String getFieldName() {
		return FieldName;
	}

	public void setFieldName(String fieldName) {
		FieldName = fieldName;
	}
}

package com.dalnono.entities;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * A class of Reason parts of the application
 */
public class ObjectReason implements Serializable {
	private static final long serialVersionUID = -6040791657697554827L;

	/**
	 * Gson maps the JSON keys _ediShortCode and _ediShortCodeID, leading underscores included, to
	 * these fields. The key strings must match the payload, while the Java field names can change.
	 */
	@SerializedName("_ediShortCode")
	private String ediShortCode;

	@SerializedName("_ediShortCodeID")
	private int ediShortCodeID;

	/**
	 * Getting a EDI short code
	 * @return a EDI short code
	 */
	public String getEdiShortCode() {
		return ediShortCode;
	}

	/**
	 * Setting a EDI short code
	 * @param ediShortCode EDI short code
	 */
	public void setEdiShortCode(String ediShortCode) {
		this.ediShortCode = ediShortCode;
	}

	/**
	 * Getting a EDI short code ID
	 * @return a EDI short code ID
	 */
	public int getEdiShortCodeID() {
		return ediShortCodeID;
	}

	/**
	 * Setting a EDI short code ID
	 * @param ediShortCodeID EDI short code ID
	 */
	public void setEdiShortCodeID(int ediShortCodeID) {
		this.ediShortCodeID = ediShortCodeID;
	}

}

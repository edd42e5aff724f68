package com.dalnono.entities;

import com.dalnono.utilities.Utilities;

import java.io.Serializable;

/**
 * One of the identities (e.g. the orders of a picking batch) a print event is printed for.
 */
public class ObjectIdentity implements Serializable {
	private static final long serialVersionUID = 1L;
	private String Name;
	private int Value;

	public String objectToString() {
		return "{\"Name\":" + (Name != null ? "\"" + Utilities.escapeQuotes(Name) + "\"" : "null") + ",\"Value\":" + Value + "}";
	}
}

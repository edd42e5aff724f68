package com.dalnono.entities;

import java.io.Serializable;

/**
 * One localized text of the server's culture info: the localization key and its text in the
 * user's language.
 */
public class ObjectSettingLanguage implements Serializable {
	private static final long serialVersionUID = 1L;
	private String _key;
	private String _value;

	public String get_key() {
		return _key;
	}

	public String get_value() {
		return _value;
	}
}

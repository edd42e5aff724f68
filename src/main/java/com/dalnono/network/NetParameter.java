package com.dalnono.network;

/**
 * A name and value sent with a request.
 */
public class NetParameter {
	private final String _name;
	private final String _value;

	public NetParameter(String name, String value) {
		_name = name;
		_value = value;
	}

	public String getName() {
		return _name;
	}

	public String getValue() {
		return _value;
	}
}

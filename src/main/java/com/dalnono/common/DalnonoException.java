package com.dalnono.common;

/**
 * A server call of the older blocking client (HttpNetServices) that did not succeed; the message
 * is the server's answer, or what went wrong.
 */
public class DalnonoException extends Exception {

	public DalnonoException(String message) {
		super(message);
	}

	public DalnonoException(Throwable cause) {
		super(cause);
	}
}

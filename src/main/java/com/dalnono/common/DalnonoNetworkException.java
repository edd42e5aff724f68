package com.dalnono.common;

/**
 * The server could not be reached, or the connection broke off; screens show the offline message.
 */
public class DalnonoNetworkException extends DalnonoException {

	public DalnonoNetworkException(Throwable cause) {
		super(cause);
	}
}

/*
 * Base connection holding the target URL string for subclasses to use.
 */
package com.dalnono.network;

public abstract class Connection {
	protected String _urlString;
	
	public Connection() {
		
	}
	
	public Connection(String urlString) {
		_urlString = urlString;
	}
}

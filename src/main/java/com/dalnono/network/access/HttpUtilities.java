package com.dalnono.network.access;

/**
 * Values the older HTTP calls send with each request.
 */
public class HttpUtilities {
	public static String context;
	public static String versionName;
}

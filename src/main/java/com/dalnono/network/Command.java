/*
 * Base for request commands that supply name-value parameters as an array.
 */
package com.dalnono.network;

public abstract class Command {
	public abstract NetParameter[] getParams();
}

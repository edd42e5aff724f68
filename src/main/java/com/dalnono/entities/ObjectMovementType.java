package com.dalnono.entities;

import java.io.Serializable;

/**
 * A movement type (reason) of the server's list (api/movementtype), offered as the reason of a
 * returned part.
 */
public class ObjectMovementType implements Serializable {

	private String Description;

	public String getDescription() {
		return Description;
	}
}

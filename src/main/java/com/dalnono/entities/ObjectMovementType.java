package com.dalnono.entities;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * A movement type (api/movementtype) that a consumption or a return is booked as, such as
 * "Consumption" or "Scrap".
 */
public class ObjectMovementType implements Serializable {
    private static final long serialVersionUID = 1L;

    @SerializedName("MovementTypeID")
    private int id;
    @SerializedName("Description")
    private String description;

    public int getId() {
        return id;
    }

    public String getDescription() {
        return description;
    }
}

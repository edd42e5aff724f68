/*
 * Immutable device record made of a numeric type, a guid and a name, read from and written to JSON
 * under the keys "type", "guid" and "name". Equality and hashing use all three fields, and NONE
 * provides a placeholder instance.
 */
package com.belvomex.capture.types;

import com.belvomex.json.JsonObject;

import org.json.JSONObject;

/**
 * Represents a device.
 */
public final class Device implements JsonObject {
    /**
     * Device with type 0 and empty guid and name.
     */
    public static final Device NONE = new Device(0, "", "");

    public final int type;
    public final String guid;
    public final String name;

    public Device(int type, String guid, String name) {
        this.type = type;
        this.guid = guid;
        this.name = name;
    }

    /**
     * All three keys are required; a missing or wrongly typed value makes getInt or getString
     * throw JSONException.
     */
    public static Device valueOf(JSONObject object) {
        int type = object.getInt("type");
        String guid = object.getString("guid");
        String name = object.getString("name");
        return new Device(type, guid, name);
    }

    @Override
    public int hashCode() {
        // hashCode and equals call methods on guid and name, so both must be non-null.
        int result = type;
        result = 31 * result + guid.hashCode();
        result = 31 * result + name.hashCode();
        return result;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        Device device = (Device) o;
        if (type != device.type) return false;
        if (!guid.equals(device.guid)) return false;
        return name.equals(device.name);
    }

    @Override
    public JSONObject toJsonObject() {
        JSONObject result = new JSONObject();
        result.put("name", name);
        result.put("guid", guid);
        result.put("type", type);
        return result;
    }

    public int getType() {
        return type;
    }

    public String getGuid() {
        return guid;
    }

    public String getName() {
        return name;
    }
}

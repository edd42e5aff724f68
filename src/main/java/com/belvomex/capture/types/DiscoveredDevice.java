/*
 * Immutable record of a found device, identified by a unique identifier and a service UUID, plus a
 * name. valueOf puts "" in place of any missing key, so parsed instances never hold null fields.
 * toJsonObject writes the same keys back, so a value survives a JSON round trip and still equals
 * itself.
 */
package com.belvomex.capture.types;

import com.belvomex.json.JsonObject;

import org.json.JSONObject;

/**
 * A discovered device, read from and written to JSON with the keys
 * "identifierUUID", "serviceUUID" and "name".
 */
public final class DiscoveredDevice implements JsonObject {
    /**
     * Discovered device with empty name, identifier and service UUID.
     */
    public static final DiscoveredDevice NONE = new DiscoveredDevice("", "", "");

    public final String name;
    /**
     * Stored under the JSON key "identifierUUID", and serviceUuid under "serviceUUID".
     */
    public final String uniqueIdentifier;
    public final String serviceUuid;

    public DiscoveredDevice(String name, String uniqueIdentifier, String serviceUuid) {
        this.name = name;
        this.uniqueIdentifier = uniqueIdentifier;
        this.serviceUuid = serviceUuid;
    }

    /**
     * Unlike Device.valueOf, this tolerates absent keys: an object holding only "name" yields an
     * empty identifier and an empty service UUID.
     */
    public static DiscoveredDevice valueOf(JSONObject object) {
        String uniqueIdentifier = object.has("identifierUUID") ? object.getString("identifierUUID") : "";
        String name = object.has("name") ? object.getString("name") : "";
        String serviceUuid = object.has("serviceUUID") ? object.getString("serviceUUID") : "";
        return new DiscoveredDevice(name, uniqueIdentifier, serviceUuid);
    }

    @Override
    public int hashCode() {
        // Combines the fields in the order identifier, service UUID, name; all three must be
        // non-null, which holds for instances from valueOf and for NONE.
        int result = uniqueIdentifier.hashCode();
        result = 31 * result + serviceUuid.hashCode();
        result = 31 * result + name.hashCode();
        return result;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        DiscoveredDevice that = (DiscoveredDevice) o;

        if (!uniqueIdentifier.equals(that.uniqueIdentifier)) return false;
        if (!serviceUuid.equals(that.serviceUuid)) return false;
        return name.equals(that.name);
    }

    @Override
    public JSONObject toJsonObject() {
        JSONObject result = new JSONObject();
        result.put("name", name);
        result.put("identifierUUID", uniqueIdentifier);
        result.put("serviceUUID", serviceUuid);
        return result;
    }

    public String getName() {
        return name;
    }

    public String getUniqueIdentifier() {
        return uniqueIdentifier;
    }

    public String getServiceUuid() {
        return serviceUuid;
    }
}

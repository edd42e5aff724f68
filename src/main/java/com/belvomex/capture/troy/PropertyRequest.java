/*
 * Bundles a handle, an application id, a Property and an optional PropertyError into a request
 * that is only written to JSON, never parsed. Builder collects the values in any order, and build
 * passes them to the private constructor without checking them.
 */
package com.belvomex.capture.troy;

import com.belvomex.capture.Property;
import com.belvomex.json.JsonObject;

import org.json.JSONObject;

public class PropertyRequest implements JsonObject {
    public final int mHandle;
    public final String mAppId;
    public final Property mProperty;
    public final PropertyError mError;

    private PropertyRequest(int handle, String appId, Property property, PropertyError propertyError) {
        mHandle = handle;
        mAppId = appId;
        mProperty = property;
        mError = propertyError;
    }

    @Override
    public JSONObject toJsonObject() {
        JSONObject result = new JSONObject();
        result.put("handle", mHandle);
        result.put("appId", mAppId);
        // The property is required here: if Builder never set it, this dereference throws
        // NullPointerException.
        result.put("property", mProperty.toJsonObject());
        // The "error" key appears only when an error was set; a null appId is also dropped,
        // because org.json's put with a null value removes the key.
        if (mError != null) {
            result.put("error", mError.toJsonObject());
        }
        return result;
    }

    /**
     * Fields left unset default to handle 0 and null for the other three.
     */
    public static class Builder {
        private int mHandle;
        private String mAppId;
        private Property mProperty;
        private PropertyError mError;

        public Builder setHandle(int handle) {
            mHandle = handle;
            return this;
        }

        public Builder setAppId(String appId) {
            mAppId = appId;
            return this;
        }

        public Builder setProperty(Property property) {
            mProperty = property;
            return this;
        }

        public Builder setError(PropertyError error) {
            mError = error;
            return this;
        }

        public PropertyRequest build() {
            return new PropertyRequest(mHandle, mAppId, mProperty, mError);
        }
    }
}

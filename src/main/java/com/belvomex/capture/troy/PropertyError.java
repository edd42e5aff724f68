/*
 * Holds an error code and message that belong to a property request, and converts them to and from
 * a JSON object with the keys "code" and "message". The constructor is private, so instances come
 * from valueOf when parsing JSON or from Builder when creating one.
 */
package com.belvomex.capture.troy;

import com.belvomex.json.JsonObject;

import org.json.JSONObject;

public class PropertyError implements JsonObject {
    public static final int PROPERTY_NOT_SUPPORTED = -15;

    public final int mErrorCode;
    public final String mErrorMessage;

    private PropertyError(int errorCode, String errorMessage) {
        mErrorCode = errorCode;
        mErrorMessage = errorMessage;
    }

    @Override
    public JSONObject toJsonObject() {
        JSONObject result = new JSONObject();
        result.put("code", mErrorCode);
        result.put("message", mErrorMessage);
        return result;
    }

    /**
     * Both keys are required: getInt or getString throws JSONException if either is absent or of
     * the wrong type.
     */
    public static PropertyError valueOf(JSONObject object) {
        int code = object.getInt("code");
        String message = object.getString("message");

        return new PropertyError(code, message);
    }

    /**
     * Fields left unset default to code 0 and a null message, and toJsonObject leaves out a null
     * message.
     */
    public static class Builder {
        private int mErrorCode;
        private String mErrorMessage;

        public Builder setErrorCode(int errorCode) {
            mErrorCode = errorCode;
            return this;
        }

        public Builder setErrorMessage(String errorMessage) {
            mErrorMessage = errorMessage;
            return this;
        }

        public PropertyError build() {
            return new PropertyError(mErrorCode, mErrorMessage);
        }
    }
}

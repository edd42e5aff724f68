// Stand-in for the Intercom support-chat SDK's UserAttributes (not served by any registry); written from the app's callers.
package io.intercom.android.sdk;

import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Attributes of the current user, made with Builder and passed to Intercom.updateUser.
 */
public final class UserAttributes {

    private final Map<String, Object> customAttributes;

    private UserAttributes(Map<String, Object> customAttributes) {
        this.customAttributes = Collections.unmodifiableMap(new LinkedHashMap<>(customAttributes));
    }

    public static final class Builder {

        private final Map<String, Object> customAttributes = new LinkedHashMap<>();

        public Builder() {
        }

        /**
         * Sets one named attribute; a later value for the same name replaces the earlier one.
         */
        public Builder withCustomAttribute(String name, Object value) {
            customAttributes.put(name, value);
            return this;
        }

        public UserAttributes build() {
            return new UserAttributes(customAttributes);
        }
    }
}

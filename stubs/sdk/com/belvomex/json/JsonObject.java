// Stand-in for the BelvoMex Capture SDK's JsonObject (not served by any registry); written from the app's callers (the in-tree com.belvomex.capture.types classes).
package com.belvomex.json;

import org.json.JSONObject;

/**
 * A value that can write itself out as a JSON object.
 */
public interface JsonObject {

    JSONObject toJsonObject();
}

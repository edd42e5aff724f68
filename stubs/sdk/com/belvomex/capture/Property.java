// Stand-in for the BelvoMex Capture SDK's Property (not served by any registry); written from the tree's callers (com.belvomex.capture.troy.PropertyRequest).
package com.belvomex.capture;

import com.belvomex.json.JsonObject;

/**
 * A property of a Capture device, as a property request carries it; the tree only writes it out
 * as JSON.
 */
public interface Property extends JsonObject {
}

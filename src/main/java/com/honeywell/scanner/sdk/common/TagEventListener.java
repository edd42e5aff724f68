/*
 * Callback interface that receives TagEvent notifications.
 */
package com.honeywell.scanner.sdk.common;

import java.util.EventListener;

public interface TagEventListener extends EventListener {
    public void tagRead(TagEvent tagEvent);
}

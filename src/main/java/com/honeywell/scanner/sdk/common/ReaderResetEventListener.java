/*
 * Callback interface that is told of reader resets.
 */
package com.honeywell.scanner.sdk.common;

import java.util.EventListener;

public interface ReaderResetEventListener extends EventListener {
    public void readerReset(ReaderResetEvent readerResetEvent);
}

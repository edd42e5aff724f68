/*
 * Event signalling a reader reset; it carries only its source.
 */
package com.honeywell.scanner.sdk.common;

import java.util.EventObject;

public class ReaderResetEvent extends EventObject {
    public ReaderResetEvent(Object source) {
        super(source);
    }
}

package com.honeywell.scanner.sdk.common;

import java.util.EventListener;

/**
 * This interface defines an event listener 
 * interface to the Honeywell Basic Reader Java Library. 
 */

interface BasicReaderEventListener extends EventListener {
    /**
     * Called while the reader holds the lock on its listener list. Other threads adding or
     * removing listeners wait until this returns.
     */
    void receivedReaderEvent(BasicReaderEvent event);
    }

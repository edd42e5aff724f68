package com.dalnono.common;

/**
 * Receives the data the Zebra EMDK scanner decoded.
 */
public interface DalnonoEMDKCallback {
    void emdkCallbackCall(Object data);
}

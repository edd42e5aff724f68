package com.dalnono.scan;

import com.BelvoMex.ScanAPI.ISktScanObject;

/**
 * ICommandContextCallback
 *
 * delegate interface for the ScanAPI function callback.
 */
interface ICommandContextCallback
{
    /**
     * run
     *
     * run the callback
     */
    void run(
        /** scan object to access the ScanAPI */
        ISktScanObject scanObject
    );
}

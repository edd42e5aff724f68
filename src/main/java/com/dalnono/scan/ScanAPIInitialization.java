/*
 * Runs the scanning API's Open call on its own thread so the caller is not blocked, then passes
 * the returned result code to the callback.
 */
package com.dalnono.scan;

import com.BelvoMex.ScanAPI.ISktScanApi;

/**
 * Thread to execute ScanAPI Open call
 */
public class ScanAPIInitialization extends Thread
{
    public interface ICallback
    {
        void completed(long result);
    }

    /** ScanAPI object to open */
    private ISktScanApi _scanAPI;
    private ICallback _callback;

    public ScanAPIInitialization(ISktScanApi scanAPI, ICallback callback)
    {
        _scanAPI = scanAPI;
        _callback = callback;
    }

    public void run()
    {
        long result = _scanAPI.Open(null);
        // The callback runs on this worker thread, so any UI update it makes has to be posted to
        // the main thread.
        _callback.completed(result);
    }
}

/*
 * Holds one process-wide list of put-away bins behind a lazily created singleton. The list lives
 * in a static field, so every instance reads and writes the same data, and initSharedManager
 * replaces the instance but keeps the list. clearPutAwayBins empties and drops the list and
 * discards the instance, so the next getSharedManager call builds a new one with no list.
 */
package com.dalnono.putaway.singleton;

import android.util.Log;

import com.dalnono.entities.EnPutAwayBin;

import java.util.ArrayList;

//singleton
public class PutAwayBins {

    private static PutAwayBins sharedManager = null;
    private static ArrayList<EnPutAwayBin> _list;

    public static PutAwayBins initSharedManager() {
        try {
            sharedManager = new PutAwayBins();
        } catch (Exception e) {
            Log.d("exceptionTag", e.toString());
        }

        return sharedManager;
    }

    private PutAwayBins() {
    }

    public static PutAwayBins getSharedManager() {
        try {
            if (sharedManager == null) {
                sharedManager = new PutAwayBins();
            }
        } catch (Exception e) {
            Log.d("exceptionTag", e.toString());
        }
        return sharedManager;
    }

    public void clearPutAwayBins () {
        if (_list != null) {
            _list.clear();
            _list = null;
        }
        sharedManager = null;
    }

    public ArrayList<EnPutAwayBin> get_list() {
        return _list;
    }

    public void set_list(ArrayList<EnPutAwayBin> _list) {
        PutAwayBins._list = _list;
    }

    /**
     * Throws if set_list has not been called since the last clear, or if index is out of range.
     */
    public EnPutAwayBin get_bin(int index) {
        return _list.get(index);
    }

}

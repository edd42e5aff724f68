/*
 * Holds at most one Bluetooth scanner manager for the whole process in static fields.
 * createBTConnectionInstance builds it only for ClassicBT, by initializing
 * BTClassicScannerManagerImpl with the context and storing its instance. The getters return null
 * until a create succeeds, and recycleScanner clears the holder so a new create can succeed.
 */
package com.honeywell.scanner.sdk.common;

import android.content.Context;

import com.honeywell.scanner.sdk.bt.BTConnectionType;
import com.honeywell.scanner.sdk.bt.classicbt.connect.BTClassicScannerManagerImpl;

public class ScannersManager {

    private static BTConnectionType m_btType = BTConnectionType.ClassicBT;
    private static BTScannerManager m_BTScanner;

    public static boolean isExistedInstance() {
        return (m_BTScanner != null);
    }

    public static ReturnCode createBTConnectionInstance(Context context, BTConnectionType btType) {

        // A second create without recycleScanner keeps the existing manager and reports
        // Exist_instance.
        if (m_BTScanner != null)
            return ReturnCode.Exist_instance;

        if (btType == BTConnectionType.ClassicBT) {
            BTClassicScannerManagerImpl.initialize(context);
            m_BTScanner = BTClassicScannerManagerImpl.getInstance();
            m_btType = BTConnectionType.ClassicBT;
        } else {
            // Any other connection type stores nothing and reports NO_Instance.
            return ReturnCode.NO_Instance;
        }


        return ReturnCode.Success;
    }

    public static BTScannerManager getBTConnectionInstance() {

        if (m_BTScanner != null)
            return m_BTScanner;

        return null;
    }

    public static BTConnectionType getBTConnectionType() {

        if (m_BTScanner != null) {
            return m_btType;
        }

        return null;
    }

    public static void recycleScanner() {
        // Only drops the reference; no call is made on the manager.
        m_BTScanner = null;
    }
}

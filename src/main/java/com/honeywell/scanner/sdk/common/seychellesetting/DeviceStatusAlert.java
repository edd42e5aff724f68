/*
 * Builds the menu command for a device status alert: the command id followed by the decimal status
 * code, wrapped by MenuHandler.buildMenuCmd and returned as bytes in the platform charset.
 */
package com.honeywell.scanner.sdk.common.seychellesetting;

import com.honeywell.scanner.sdk.common.CommandBuilder;
import com.honeywell.scanner.sdk.dataparser.MenuHandler;

public class DeviceStatusAlert implements CommandBuilder {

    public static int Normal = 0;
    public static int BadScan = 13;
    public static int GoodScan = 14;

    private String ScannerStatusAlertCmdID = "GUITST";

    private int m_status = Normal;

    /**
     * A status other than the three constants is ignored and Normal is kept, so new
     * DeviceStatusAlert(5) builds the command from GUITST0.
     */
    public DeviceStatusAlert(int status) {
        if (status == Normal || status == BadScan || status == GoodScan) {
            m_status = status;
        }
    }

    @Override
    public byte[] buildMenuCommand() {
        String command = MenuHandler.buildMenuCmd(ScannerStatusAlertCmdID + String.valueOf(m_status));

        return command.getBytes();
    }
}

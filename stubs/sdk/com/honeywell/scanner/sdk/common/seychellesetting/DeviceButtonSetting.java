// Stand-in for the Honeywell BT scanner SDK's DeviceButtonSetting (the vendor SDK is not served by any registry); written from the tree's callers.
package com.honeywell.scanner.sdk.common.seychellesetting;

import com.honeywell.scanner.sdk.common.CommandBuilder;
import com.honeywell.scanner.sdk.dataparser.MenuHandler;

/**
 * Switches button press notifications (delivered as SData type EDT_GUIBTN) on or off. The tree
 * does not give this command's ID; "GUIBTN" is inferred from EDT_GUIBTN and the GUIxxx IDs of the
 * sibling settings, and is not verified against a scanner.
 */
public class DeviceButtonSetting implements CommandBuilder {

    private String ButtonNotifyCmdID = "GUIBTN";

    private boolean m_Enable = false;

    public DeviceButtonSetting(boolean enable) {
        m_Enable = enable;
    }

    @Override
    public byte[] buildMenuCommand() {
        // "GUIBTN1" enables and "GUIBTN0" disables before MenuHandler wraps it.
        String command = ButtonNotifyCmdID + (m_Enable ? "1" : "0");
        return MenuHandler.buildMenuCmd(command).getBytes();
    }
}

// Stand-in for the Honeywell BT scanner SDK's BarcodeConfiguration (the vendor SDK is not served by any registry); written from the tree's callers.
package com.honeywell.scanner.sdk.common.commonsetting;

import com.honeywell.scanner.sdk.common.CommandBuilder;
import com.honeywell.scanner.sdk.dataparser.MenuHandler;

/**
 * Sends menu settings given as text, for example "E13ENA1;QRCENA0". Several settings are joined
 * with ';' and go out as one menu command, as the SDK does for "P_INFO;DECHDR1".
 */
public class BarcodeConfiguration implements CommandBuilder {

    private String m_Settings = "";

    /**
     * The settings must not be null, because buildMenuCommand calls length on them.
     */
    public BarcodeConfiguration(String settings) {
        m_Settings = settings;
    }

    @Override
    public byte[] buildMenuCommand() {
        return MenuHandler.buildMenuCmd(m_Settings).getBytes();
    }
}

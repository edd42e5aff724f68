// Stand-in for the Honeywell BT scanner SDK's DeviceLanguageSetting (the vendor SDK is not served by any registry); written from the tree's callers.
package com.honeywell.scanner.sdk.common.seychellesetting;

import com.honeywell.scanner.sdk.common.CommandBuilder;
import com.honeywell.scanner.sdk.dataparser.MenuHandler;

/**
 * Sets the character set of the scanner display. The tree does not give this command's ID or
 * codes; "GUILNG" followed by the option's position (0 English, 1 Cyrillic) is a placeholder in
 * the style of the sibling GUIxxx settings and is not verified against a scanner.
 */
public class DeviceLanguageSetting implements CommandBuilder {

    private String LanguageCmdID = "GUILNG";

    private LanguageOptions m_LanguageOption = LanguageOptions.loEnglish;

    /**
     * A null option keeps loEnglish.
     */
    public DeviceLanguageSetting(LanguageOptions languageOption) {
        if (languageOption != null) {
            m_LanguageOption = languageOption;
        }
    }

    @Override
    public byte[] buildMenuCommand() {
        String command = LanguageCmdID + String.valueOf(m_LanguageOption.ordinal());
        return MenuHandler.buildMenuCmd(command).getBytes();
    }

    public enum LanguageOptions {
        loEnglish,
        loCyrillic,
    }
}

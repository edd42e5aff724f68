// Stand-in for the Honeywell BT scanner SDK's DeviceTextColorSetting (the vendor SDK is not served by any registry); written from the tree's callers.
package com.honeywell.scanner.sdk.common.seychellesetting;

import com.honeywell.scanner.sdk.common.CommandBuilder;
import com.honeywell.scanner.sdk.dataparser.MenuHandler;

/**
 * Sets one colour of the scanner display: the background or the text of one line. The tree does
 * not give this command's ID or codes; "GUICLR" followed by the two-digit positions of the colour
 * type and the colour (e.g. "GUICLR0002" for a blue background) is a placeholder in the style of
 * the sibling GUIxxx settings and is not verified against a scanner.
 */
public class DeviceTextColorSetting implements CommandBuilder {

    private String TextColorCmdID = "GUICLR";

    private TextColorType m_TextColorType = TextColorType.BgColor;

    private TextColors m_TextColor = TextColors.DefaultColor;

    public DeviceTextColorSetting() {
    }

    /**
     * The last call wins. A null argument keeps the previous value of that argument.
     */
    public void setTextColor(TextColorType colorType, TextColors color) {
        if (colorType != null) {
            m_TextColorType = colorType;
        }
        if (color != null) {
            m_TextColor = color;
        }
    }

    @Override
    public byte[] buildMenuCommand() {
        // Both enums have fewer than ten values, so one leading zero makes each code two digits.
        String command = TextColorCmdID + "0" + m_TextColorType.ordinal() + "0" + m_TextColor.ordinal();
        return MenuHandler.buildMenuCmd(command).getBytes();
    }

    public enum TextColors {
        DefaultColor,
        Red,
        Blue,
        Green,
    }

    public enum TextColorType {
        BgColor,
        FgColorUpLine,
        FgColorBottomLine,
    }
}

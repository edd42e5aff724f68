/*
 * Builds the menu command that writes one text line on the device display: the command id, a
 * two-digit line code, then the text hex-encoded, all wrapped by MenuHandler.buildMenuCmd and
 * returned as bytes.
 */
package com.honeywell.scanner.sdk.common.seychellesetting;

import com.honeywell.scanner.sdk.common.CommandBuilder;
import com.honeywell.scanner.sdk.dataparser.MenuHandler;
import com.honeywell.scanner.sdk.util.BTUtil;

public class DeviceTextSetting implements CommandBuilder {

    private String TextCommandID = "GUITXT";

    private String m_Text = "";

    private TextLineType m_TextLineType = TextLineType.UpLine;

    /**
     * A null line type keeps UpLine. The text must not be null, because buildMenuCommand calls
     * length() on it.
     */
    public DeviceTextSetting(String text, TextLineType textLine) {
        m_Text = text;
        if (textLine == TextLineType.BottomLine || textLine == TextLineType.UpLine) {
            m_TextLineType = textLine;
        }
    }

    @Override
    public byte[] buildMenuCommand() {

        String text = m_Text;
        // Empty text skips encoding and adds nothing after the line code. Other text is converted
        // by BTUtil.toUtf8 and then BTUtil.asciiToHex.
        if (m_Text.length() > 0) {
            text = BTUtil.asciiToHex(BTUtil.toUtf8(m_Text));
        }

        // UpLine keeps 00 and BottomLine gives 01.
        String lineCode = "00";

        if (m_TextLineType == TextLineType.BottomLine) {
            lineCode = "01";
        }

        String command = TextCommandID + lineCode + text;
        return MenuHandler.buildMenuCmd(command).getBytes();
    }

    public enum TextLineType {
        UpLine,
        BottomLine,
    }

}
